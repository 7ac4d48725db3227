/*
 * Shows the user's fund receive statement on the shared recharge layout, hiding the recharge form
 * and showing the report panel. As soon as the activity is created, it fetches the statement in
 * the background if a connection is available. The task reads stored login credentials and loads a
 * list of FundReceiveStatementHelper records. onPostExecute then rebuilds the report panel with
 * one vertical block of text views per record. A "Record not found" message appears for an empty
 * list or for any record whose FROM value is "-1".
 */
package in.seldeto.app.netlink.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.netlink.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class FundReceiveStatement extends Fragment {

    /**
     * Opened in onPreExecute to read the credentials sent with the report request.
     */
    private SharedPreferences mySession; //Stored user session from login
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    TextView txtBalance;

    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private ProgressDialog progressDialog;

    /**
     * Both scroll views live in the shared layout; they are toggled so that only the report area
     * shows.
     */
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout mainPanel, reportPanel;
    /**
     * Reused working fields; each new row or message overwrites them while the report is built.
     */
    private AppCompatTextView atv;
    private LinearLayout ll;
    private TextView tv;

    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.FundReceiveStatementService fundRecieveStatementService = rServices.new FundReceiveStatementService();

    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private String UMobile = "", Password = "";
    private String rech_status = "";
    /**
     * Filled in doInBackground and read in onPostExecute.
     */
    private List<FundReceiveStatementHelper> objFundRList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            // Locks the activity to portrait while this report is on screen.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("FundReceive Statement");
            super.onActivityCreated(savedInstanceState);

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Fund Receive Statement...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);

            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            // The fetch starts immediately; with no connection only a toast appears and the report
            // panel stays as it was.
            if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                startMyAsyncTask();
            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The progress dialog is shown before execute and hidden in onPostExecute. The weak reference
     * is set first so isPendingAsyncTask finds this task.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask mt = new MyAsyncTask(FundReceiveStatement.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(mt);
        mt.execute();
    }

    /**
     * As an inner class, the task fills the fragment's fields and panels directly.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundReceiveStatement> pActWeakRef;

        private MyAsyncTask(FundReceiveStatement rReportFragActivity) {
            this.pActWeakRef = new WeakReference<FundReceiveStatement>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch; missing keys give empty strings.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // rech_status is always "1" here, and onPostExecute reads objFundRList rather than the
            // returned value.
            objFundRList = fundRecieveStatementService.getFundRecieveReport(UMobile, Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            // Hidden before the attachment check so it never outlives the task.
            progressDialog.hide();
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                if (isPendingAsyncTask()) {
                    // Clears earlier results so that repeated fetches do not stack up.
                    reportPanel.removeAllViews();
                    // This instance is used only by the empty-list branch; the loop creates a
                    // fresh layout for each record.
                    ll = new LinearLayout(getActivity());
                    if (objFundRList.size() > 0) {
                        try {
                            for (int i = 0; i < objFundRList.size(); i++) {
                                ll = new LinearLayout(getActivity());
                                ll.setOrientation(LinearLayout.VERTICAL);

                                // A FROM value of "-1" marks a record with no data, so its block
                                // shows the not-found message; a list holding one such record
                                // shows that message once.
                                if (!objFundRList.get(i).getFROM().equals("-1")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                    // Numbered from 1, so the first record reads "Transaction 1".
                                    tv.setText("Transaction " + (i + 1));
                                    ll.addView(tv);
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("DateTime - " + objFundRList.get(i).getFDATE());
                                    ll.addView(tv);
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("TxnID - " + objFundRList.get(i).getTID());
                                    ll.addView(tv);
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Received From - " + objFundRList.get(i).getFROM());
                                    // Lets the user select and copy the sender's details.
                                    tv.setTextIsSelectable(true);
                                    ll.addView(tv);
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    // The amount is prefixed with the rupiya string resource and a
                                    // space.
                                    tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objFundRList.get(i).getAMOUNT());
                                    ll.addView(tv);
                                }else {
                                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                    atv.setText("Record not found! Please try again later...");
                                    ll.addView(atv);
                                }
                                reportPanel.addView(ll);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Empty list: a single message block is added in place of any rows.
                        ll.setOrientation(LinearLayout.VERTICAL);
                        atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                        atv.setText("Record not found! Please try again later...");
                        ll.addView(atv);
                        reportPanel.addView(ll);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Returns true only when the referenced task still exists and has not reached FINISHED, which
     * holds during its own onPostExecute.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null) {
            if (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}

/*
 * Shows the logged-in user's fund receive statement as soon as the fragment opens. It reuses the
 * recharge layout, hiding the form and showing the report panel. If the device is connected,
 * MyAsyncTask reads the stored credentials, fetches the record list on a background thread into
 * objFundRList, and then rebuilds reportPanel with one block of text per record. A record whose
 * sender is "-1", or an empty list, is shown as a "Record not found" message instead.
 */
package in.seldeto.app.yashrecharge.fragments;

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

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class FundReceiveStatement extends Fragment {

    SeldetoServices rServices = new SeldetoServices();
    /**
     * This inner-class instance is bound to rServices and used only from doInBackground.
     */
    SeldetoServices.FundReceiveStatementService fundRecieveStatementService = rServices.new FundReceiveStatementService();
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    TextView txtBalance;
    private SharedPreferences mySession;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private String rech_status = "";
    /**
     * Both scroll panels belong to the shared recharge layout; only their visibility is switched
     * here.
     */
    private ScrollView rechReportPanel;

    private ScrollView rechPanel;
    private LinearLayout mainPanel;
    /**
     * Filled by doInBackground and read by onPostExecute on the UI thread.
     */
    private List<FundReceiveStatementHelper> objFundRList;
    private LinearLayout reportPanel;
    /**
     * These three are scratch views, reassigned for each line of text and each record while the
     * report is built.
     */
    private LinearLayout ll;
    private TextView tv;
    private AppCompatTextView atv;
    private String UMobile = "";
    private String Password = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // The screen is locked to portrait while the statement is shown.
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
            // The payment form is hidden and the report panel shown, so the same layout serves as
            // a report screen.
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The fetch starts as soon as the fragment opens, with no user action. Without
            // connectivity, a toast is shown and the panel stays empty.
            if (ConnectionHelper.checkInternetConenction(connectivityManager)) {
                startMyAsyncTask();

            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(FundReceiveStatement.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundReceiveStatement> pActWeakRef;

        private MyAsyncTask(FundReceiveStatement rReportFragActivity) {
            pActWeakRef = new WeakReference<>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // The credentials are read on the UI thread before doInBackground uses them.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            objFundRList = fundRecieveStatementService.getFundRecieveReport(UMobile, Password);
            // The status is always "1"; onPostExecute builds the report from objFundRList, not
            // from this value.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.hide();
            // The report is built only if the fragment is still attached and this task is still
            // tracked, since the task is not marked FINISHED until onPostExecute returns.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Old rows are removed first so a rebuild does not stack a second copy of the
                // report.
                reportPanel.removeAllViews();
                // This container is used only by the empty-list branch; the loop creates a fresh
                // one for each record.
                ll = new LinearLayout(getActivity());
                if (objFundRList.size() > 0) {
                    try {
                        for (int i = 0; i < objFundRList.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);// setting orientation to vertical or else text views
                            // will be side by side:
                            if (!(objFundRList.get(i).getFROM().equals("-1"))) {

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                // Numbering starts at 1, so index 0 is labelled "Transaction 1".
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
                                // Only the sender line can be selected, so the user can copy it.
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount is prefixed with the currency text from the string
                                // resources.
                                tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objFundRList.get(i).getAMOUNT());
                                ll.addView(tv);

                            } else {
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            }
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // If a record fails part way, a toast shows the error, and the records
                        // already added stay in the panel.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty list still gets one block, so the panel is never left blank after a
                    // successful fetch.
                    ll.setOrientation(LinearLayout.VERTICAL);// setting orientation to vertical or else text views
                    // will be side by side:
                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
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
}

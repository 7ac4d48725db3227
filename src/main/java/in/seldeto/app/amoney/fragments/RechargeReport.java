/*
 * Shows the signed-in user's recharge transactions. Once the activity is created, setup hides the
 * recharge menu scroll view, shows the report scroll view and, if the connection check passes,
 * starts a background task. The task reads the saved mobile number and password from the
 * "login_session" preferences on the UI thread, fetches the report list through the nested report
 * service off it, and then fills the report panel with one vertical block of styled text views per
 * entry. The fragment and its inner task share fields such as objRechRepLst, UMobile and Password,
 * so they depend on AsyncTask's phase order: credentials are read before the fetch and the list is
 * read after it.
 */
package in.seldeto.app.amoney.fragments;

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

import in.seldeto.app.amoney.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.RechargeReportHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class RechargeReport extends Fragment {
    private ProgressDialog progressDialog;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout mainPanel, reportPanel;
    private AlertDialog alertDialog, confirmDialog;
    private LinearLayout ll;
    /**
     * Points to the task started last; isPendingAsyncTask checks it so that only that run fills
     * the panel.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private SharedPreferences mySession;
    /**
     * Preference keys holding the login credentials; onPreExecute reads them with "" as the
     * default when a key is absent.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.RechargeReportService rechargeReportServices = rServices.new RechargeReportService();
    /**
     * Written in doInBackground and read in onPostExecute, so AsyncTask's ordering makes the write
     * come before the read.
     */
    private List<RechargeReportHelper> objRechRepLst;
    private TextView tv;
    private AppCompatTextView atv;

    /**
     * rech_status is set to "1" on every background run, whatever the fetch returns.
     */
    private String UMobile = "", Password = "", rech_status = "";

    TextView txtBalance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recharge Report");
            super.onActivityCreated(savedInstanceState);

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Recharge Report...");
            progressDialog.setIndeterminate(true);
            // The dialog starts hidden; startMyAsyncTask shows it and onPostExecute hides it.
            progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);


            /* Main MENU Panel*/
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // The inflated layout holds both the recharge menu and the report; this fragment shows
            // only the report.
            rechPanel.setVisibility(View.GONE);

            /*Recharge Report layout*/
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            // When ConnectionHelper reports no connection, only a toast is shown and the report
            // panel stays empty.
            ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
            if (ConnectionHelper.checkInternetConenction(conMgr)) {
                startMyAsyncTask();
            } else
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            // Any exception during setup, such as a missing view or action bar, ends setup at that
            // point without further handling.
            ex.getMessage();
        }
    } //onActivityCreated

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * A weak reference lets onPostExecute confirm the fragment is still alive and added before
         * it touches views.
         */
        private WeakReference<RechargeReport> pActWeakRef;

        private MyAsyncTask(RechargeReport rReportFragActivity) {
            this.pActWeakRef = new WeakReference<RechargeReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground, so the credentials are loaded before
            // the fetch uses them.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            super.onPreExecute();
        } //onPreExecute

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the resulting list is kept in the shared field for
            // onPostExecute.
            objRechRepLst = rechargeReportServices.getRechargeReport(UMobile, Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Hidden before the liveness check, so the dialog closes even when the fragment is
            // gone or a newer task has started.
            progressDialog.hide();

            // isPendingAsyncTask() still holds here because AsyncTask marks itself FINISHED only
            // after onPostExecute returns. The panel is filled only while this task is the one
            // last started and the fragment reference is still live and attached.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                reportPanel.removeAllViews();

                // Used only by the empty-list branch below; the loop makes a fresh layout for each
                // entry.
                ll = new LinearLayout(getActivity());
                if (objRechRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objRechRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // An entry whose status contains "1" is shown as a not-found message
                            // instead of details; for example, status "1" gives the message while
                            // "SUCCESS" gives the full block.
                            if (!objRechRepLst.get(i).getSTATUS().contains("1")) {
                                // The header style comes from a case-insensitive match: "success"
                                // gives header_success, "Failed" gives header_fail, and anything
                                // else, such as "PENDING", gives header_pending.
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));
                                else
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));

                                // Numbering starts at 1, so the entry at i = 0 reads "Transaction
                                // 1".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objRechRepLst.get(i).getRDATE());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                                // The transaction ID is selectable for copying only on successful
                                // entries, while the recharge number below is always selectable.
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objRechRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount is prefixed with the rupiya string resource and a
                                // space, e.g. the symbol followed by " 100".
                                tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objRechRepLst.get(i).getAMOUNT());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Operator - " + objRechRepLst.get(i).getOPNAME());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("OperatorID - " + objRechRepLst.get(i).getOPID());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Status - " + objRechRepLst.get(i).getSTATUS());
                                ll.addView(tv);
                            } else {
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            }
                            // Each block, whether details or a message, is appended in list order.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // An exception partway through stops the loop; blocks already added stay
                        // visible and the exception message appears as a toast.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With an empty list, the panel gets a single not-found message.
                    ll.setOrientation(LinearLayout.VERTICAL);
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
        } //onProgressUpdate

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        } //onCancelled

        @Override
        protected void onCancelled() {
            super.onCancelled();
        } //onCancelled
    } // MyAsynTASK

    /**
     * Needs progressDialog from onActivityCreated, since it shows it first. Replacing
     * myWeakAsyncRef makes any earlier task that is still running fail isPendingAsyncTask, so that
     * task's results are dropped.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True only while the task started last is still referenced and not FINISHED; false if no
        // task has started or the task has been garbage-collected.
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    } //isPendingAsyncTask
}

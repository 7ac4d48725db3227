/*
 * Fetches the user's dispute report as soon as the fragment's activity is created and draws one
 * block of text views per entry. The fragment shares the recharge layout, hiding the recharge
 * panel and showing the report scroll view. If the device is online, MyAsyncTask reads the saved
 * credentials on the UI thread and asks MarkDisputeReport for a list of DisputeReportHelper
 * entries in the background. It then rebuilds reportPanel, but only if it is still the newest
 * unfinished task and the fragment is still added. Entries whose status contains "1" appear as a
 * "Record not found" row instead of details.
 */
package in.seldeto.app.netlink.fragments;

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
import in.seldeto.app.netlink.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class DisputeReport extends Fragment {
    SeldetoServices rServices = new SeldetoServices();
    /**
     * MarkDisputeReport is an inner class of SeldetoServices and is created through the rServices
     * instance.
     */
    SeldetoServices.MarkDisputeReport disputeReportService = rServices.new MarkDisputeReport();
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private LinearLayout mainPanel;
    private LinearLayout reportPanel;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * rech_status only ever receives "1", set in doInBackground.
     */
    private String UMobile = "", Password = "", rech_status = "";
    TextView txtBalance;
    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout ll;
    private android.support.v7.widget.AppCompatTextView atv;
    private TextView tv;
    /**
     * Set by doInBackground and read by onPostExecute; the report is drawn from this field, not
     * from the task's result string.
     */
    private List<DisputeReportHelper> objDisputeRepLst;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the recharge screens; onActivityCreated switches which panel is visible.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Every setup step sits inside this try; a thrown exception is caught and ex.getMessage()
        // only reads the message, so later steps are skipped with nothing shown to the user.
        try {

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Report");
            super.onActivityCreated(savedInstanceState);
            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the spinner stays until onPostExecute hides it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Dispute Report...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            // The recharge panel is hidden and the report scroll view shown; report rows go into
            // reportPanel inside it.
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                    .getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
            // When offline, only a toast appears and reportPanel keeps whatever it held.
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
        // There is no pending check here; each call starts a new task and replaces myWeakAsyncRef,
        // so only the newest task passes the check in onPostExecute.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(DisputeReport.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }
    private boolean isPendingAsyncTask() {
        // True only while the last started task still exists and is PENDING or RUNNING.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<DisputeReport> pActWeakRef;

        private MyAsyncTask(DisputeReport dReportFragActivity) {
            pActWeakRef = new WeakReference<DisputeReport>(dReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; credentials are copied into fields before the background
            // call, with "" for a missing key.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);

            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread and keeps whatever list the service returns.
            objDisputeRepLst = disputeReportService.getDisputeReport(UMobile, Password);

            // The return value is always "1" whatever the list holds; onPostExecute ignores it.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Same staleness guard as in Dispute: only the latest task that has not finished, on a
            // fragment that is still reachable and added, may redraw the panel.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Old rows are removed first, so a repeat fetch replaces the report instead of
                // appending to it.
                reportPanel.removeAllViews();
                // This layout is used only by the empty-list branch; the loop builds a fresh
                // layout for each entry.
                ll = new LinearLayout(getActivity());

                if (objDisputeRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objDisputeRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // Any status that contains the character "1" gets the not-found row:
                            // "1" shows the message, while "SUCCESS" shows the details.
                            if (!objDisputeRepLst.get(i).getSTATUS().contains("1")) {

                                // The match ignores case: "Success" becomes "SUCCESS" and gets the
                                // success header style, and any other status gets the pending
                                // style.
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                else
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));

                                // Numbering follows the list index, including not-found entries:
                                // if entry 0 has status "1", the next detailed entry is labelled
                                // "Transaction 2".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);


                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objDisputeRepLst.get(i).getRDATE());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objDisputeRepLst.get(i).getTID());
                                // The transaction ID is selectable only for successful entries,
                                // while the recharge number is always selectable.
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objDisputeRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount is prefixed with the R.string.rupiya resource and a
                                // space.
                                tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objDisputeRepLst.get(i).getAMOUNT());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("RefundRequest - " + objDisputeRepLst.get(i).getREFUNDREQUEST());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Remark - " + objDisputeRepLst.get(i).getREMARK());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Status - " + objDisputeRepLst.get(i).getSTATUS());
                                ll.addView(tv);
                            } else {
                                atv = new android.support.v7.widget.AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            }
                            // Each entry's block is appended in list order.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // An exception ends the loop; blocks already added stay, and a toast shows
                        // the exception message.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With an empty list, one vertical layout holding the not-found message is
                    // added.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    atv = new android.support.v7.widget.AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
                }
            }

        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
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

/*
 * Shows the user's recharge transaction history inside the activity's recharge layout. Once the
 * activity exists, the fragment locks the screen to portrait and sets the title. It then hides the
 * recharge form and shows the report area. If a connectivity check passes, it starts a background
 * task. The task reads the stored login values on the UI thread and fetches the report list on a
 * worker thread. Back on the UI thread, it rebuilds report_panel with one vertical block per
 * record. The fragment and its inner task share fields such as objRechRepLst, UMobile, Password
 * and progressDialog.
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
import in.seldeto.app.netlink.AndroidFunctionsClass.RechargeReportHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class RechargeReport extends Fragment {
    SeldetoServices rServices = new SeldetoServices();
    /**
     * Inner-class service instance, so it has to be created through the outer SeldetoServices
     * object.
     */
    SeldetoServices.RechargeReportService rechargeReportServices = rServices.new RechargeReportService();
    TextView txtBalance;
    /**
     * reportPanel is the container that gets cleared and refilled, and ll holds the block for the
     * record being built.
     */
    private LinearLayout mainPanel, ll, reportPanel;
    private ScrollView rechPanel, rechReportPanel;
    private TextView tv;
    private AppCompatTextView atv;
    private AlertDialog confirmDialog, alertDialog;
    private ProgressDialog progressDialog;
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask makes the write visible to the later callback.
     */
    private List<RechargeReportHelper> objRechRepLst;
    /**
     * A weak reference to the newest task, so the fragment does not keep a finished task
     * reachable; isPendingAsyncTask reads it.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    /**
     * Both are filled in onPreExecute from the "login_session" preferences and become "" when a
     * key is absent.
     */
    private String UMobile = "";
    private String Password = "";
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * Set to "1" after every fetch, whatever the fetch returned.
     */
    private String rech_status = "";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are found through the activity, so this fragment's layout must already be in the
        // activity's hierarchy. An exception at any step stops the rest of setup and is caught
        // below without being shown.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recharge Report");
            super.onActivityCreated(savedInstanceState);

            // Created hidden and not cancelable; startMyAsyncTask shows it and onPostExecute hides
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Recharge Report...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // Both panels come from the same inflated layout; only the report scroll view stays
            // visible.
            rechPanel.setVisibility(View.GONE);

            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);


            // The fetch runs only when the connection check passes; otherwise a toast appears and
            // the report panel keeps its inflated content.
            if (ConnectionHelper.checkInternetConenction((ConnectivityManager)
                    getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                startMyAsyncTask();
            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * An AsyncTask can run only once, so each call builds a new task. The dialog is shown before
     * execute, so it is already up when onPreExecute runs.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        // Replacing the reference makes isPendingAsyncTask follow only the newest task.
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * True only when a task is referenced, not yet collected, and still PENDING or RUNNING. A null
     * reference, for example, gives false.
     */
    private boolean isPendingAsyncTask() {
        return ((myWeakAsyncRef != null
                && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) ? true : false);
    }

    /**
     * A non-static inner class, so it reads and writes the fragment's fields directly, while
     * pActWeakRef lets onPostExecute check whether that fragment is still added.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<RechargeReport> pActWeakRef;

        private MyAsyncTask(RechargeReport rReportFragActivity) {
            pActWeakRef = new WeakReference<RechargeReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the credentials are in place before
            // the fetch reads them.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The network call stays off the UI thread; its list is used only once onPostExecute
            // runs.
            objRechRepLst = rechargeReportServices.getRechargeReport(UMobile, Password);
            // onPostExecute ignores this value, so the constant status does not change the
            // rendering.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before the lifecycle check, so it also closes when the fragment
            // is no longer added.
            progressDialog.hide();
            // The status only becomes FINISHED after onPostExecute returns, so for this task the
            // check holds as long as the fragment is still referenced and added.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Clearing first means a repeated fetch replaces the old blocks instead of
                // appending duplicates.
                reportPanel.removeAllViews();
                // This first layout is used only in the empty-list branch; the loop makes a fresh
                // one for each record.
                ll = new LinearLayout(getActivity());
                if (objRechRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objRechRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);
                            // A STATUS containing "1" is shown as a "Record not found" message
                            // instead of details. For other values, the upper-cased status picks
                            // the header style: "Success" gives header_success, "failed" gives
                            // header_fail, and anything else, such as "PROCESSING", gives
                            // header_pending.
                            if (!objRechRepLst.get(i).getSTATUS().contains("1")) {
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));
                                else
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                // Numbering is one-based by list position, so index 0 reads
                                // "Transaction 1".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);

                                // Date
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime" + " - " + objRechRepLst.get(i).getRDATE());
                                ll.addView(tv);

                                // Transaction ID
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                                // The transaction ID can be selected only on successful records;
                                // the recharge number below can always be selected.
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                // Recharge No
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No" + " - " + objRechRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                // Amt
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The currency symbol comes from the rupiya string resource, e.g.
                                // symbol, a space, then "100".
                                tv.setText("Amount" + " - " + getActivity().getResources().getString(R.string.rupiya) + " " + objRechRepLst.get(i).getAMOUNT());
                                ll.addView(tv);

                                //Operator
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Operator" + " - " + objRechRepLst.get(i).getOPNAME());
                                ll.addView(tv);

                                // Operator ID
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("OperatorID" + " - " + objRechRepLst.get(i).getOPID());
                                ll.addView(tv);

                                // Status
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Status" + " - " + objRechRepLst.get(i).getSTATUS());
                                ll.addView(tv);
                            } else {
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            }
                            // Every list entry adds one block, including message blocks, so the
                            // panel holds as many blocks as the list has entries.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // An exception partway through ends the loop; blocks already added stay
                        // and the message is toasted.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty list yields a single message block.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
                }
            }
        }


        /**
         * The task never publishes progress, and these overrides only defer to AsyncTask.
         */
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

/*
 * Shows the funds the logged-in user has received, inside a layout shared with other screens.
 * Setup hides the recharge form, shows the report panel and, if the connection check passes,
 * starts one background task. The task reads the stored login name and password on the UI thread,
 * fetches the list on a worker thread, then rebuilds reportPanel with one vertical block per
 * entry. The task's phases pass data through fragment fields (UMobile, Password, objFundRList),
 * not through task parameters or its return value.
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
import in.seldeto.app.amoney.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class FundReceiveStatement extends Fragment {
    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout mainPanel;
    private LinearLayout reportPanel;
    private AlertDialog confirmDialog;
   private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    /**
     * Weak handle to the last task started, read only by isPendingAsyncTask; once the task is
     * garbage-collected nothing counts as pending.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * Inner-class instance bound to rServices, so rServices must stay declared above it, because
     * field initializers run in order.
     */
    SeldetoServices.FundReceiveStatementService fundRecieveStatementService = rServices.new FundReceiveStatementService();
    /**
     * Written by doInBackground and read by onPostExecute; null until the first task finishes its
     * background step.
     */
    private List<FundReceiveStatementHelper> objFundRList;
    private LinearLayout ll;
    private  TextView tv;
    private AppCompatTextView atv;
    /**
     * These two keys index the "login_session" preferences read in onPreExecute.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile="";
    private String Password="";
    /**
     * Always set to "1" after the fetch; it is only returned as the task result, which
     * onPostExecute passes to super and does not otherwise use.
     */
    private String rech_status="";
    TextView txtBalance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated finds views through the activity rather than through this root view.
        final View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception during setup, such as a missing action bar or view id, is caught and its
        // message dropped, so the screen stays empty instead of crashing.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("FundReceive Statement");
            super.onActivityCreated(savedInstanceState);
            // Built once here as non-cancelable and hidden; startMyAsyncTask shows it and
            // onPostExecute hides it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Fund Receive Statement...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            this.txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel=(LinearLayout)getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout)getActivity().findViewById(R.id.report_panel) ;
            // With no connection only a toast appears; no task starts and reportPanel keeps what
            // it already held.
            if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                startMyAsyncTask();
            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ee)
        {
            ee.getMessage();
        }
    }

    private void startMyAsyncTask() {
        // No pending check is made here; each call starts a new task and replaces the weak
        // reference.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True while the last task is still referenced and its status is PENDING or RUNNING.
        // AsyncTask sets FINISHED only after onPostExecute returns, so a call made inside
        // onPostExecute still sees RUNNING.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }
    /**
     * A non-static inner class: it reads and writes the fragment's fields and calls the fragment's
     * getActivity() directly.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundReceiveStatement> pActWeakRef;
        private MyAsyncTask(FundReceiveStatement rReportFragActivity) {
            pActWeakRef = new WeakReference<FundReceiveStatement>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; missing keys yield empty strings, which
            // are sent to the service unchanged.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the list is stored in the shared field for onPostExecute,
            // which runs on the UI thread.
            objFundRList = fundRecieveStatementService.getFundRecieveReport(UMobile,Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Rows are drawn only if the fragment is still referenced and attached and the task
            // has not finished.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                // Clearing first makes a repeated run replace the report instead of appending to
                // it.
                reportPanel.removeAllViews();
                // Only the empty-list branch uses this layout; the loop creates a fresh one for
                // each entry.
                ll = new LinearLayout(getActivity());

                if (objFundRList.size()>0) {
                    try {
                        // Each entry gets its own block, so a "-1" entry shows the not-found
                        // message while the other entries still show details. Numbering follows
                        // the list index, so a marker at index 0 followed by a real entry labels
                        // that entry Transaction 2.
                        for (int i = 0; i < objFundRList.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // A sender of "-1" marks an entry with no record
                            if (objFundRList.get(i).getFROM().equals("-1")) {
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);

                            } else {
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                // Example: three real entries are headed Transaction 1, 2 and 3,
                                // from the index plus one.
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
                                // Only the sender line can be selected and copied.
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount is prefixed with the R.string.rupiya resource and a
                                // space.
                                tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objFundRList.get(i).getAMOUNT());
                                ll.addView(tv);
                            }

                            reportPanel.addView(ll);
                        }
                    }catch (Exception ee)
                    {
                        // An exception while building rows, such as a null getFROM(), stops the
                        // loop and shows its message; blocks already added stay in the panel.
                        Toast.makeText(FundReceiveStatement.this.getContext(),ee.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // For an empty list, the layout created before the size check holds a single
                    // not-found message.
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
        }

        /**
         * Both cancellation overrides only defer to AsyncTask; nothing in the shown code cancels
         * the task.
         */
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

/*
 * Shows the logged-in user's dispute report inside the shared recharge layout. Once the activity
 * exists, it locks portrait orientation, swaps the recharge form panel for the report scroll panel
 * and starts one background fetch. The inner task reads the stored mobile number and password on
 * the UI thread and calls the dispute-report service off it. It then builds one vertical block of
 * styled text views per returned record into the report panel. The fragment's fields are the state
 * shared between these steps, and the progress dialog must exist before the task starts because
 * the task hides it when done.
 */
package in.seldeto.app.v1.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import in.seldeto.app.v1.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class DisputeReport extends Fragment {

    /**
     * Keys looked up in the "login_session" preferences file; a missing key yields an empty string
     * rather than null.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * Built as an inner-class instance of the service, so it needs the rServices instance above;
     * field initializers run top to bottom, so rServices is already set here.
     */
    SeldetoServices.MarkDisputeReport disputeReportService = rServices.new MarkDisputeReport();
    private SharedPreferences mySession;
    private ProgressDialog progressDialog;
    private LinearLayout mainPanel;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout reportPanel;
    private AlertDialog alertDialog, confirmDialog;
    TextView txtBalance;
    private String UMobile = "";
    private String Password = "";
    /**
     * Points at the most recently started task and is held weakly, so this field alone does not
     * keep a task object alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    /**
     * Written by the background thread and read in onPostExecute; AsyncTask runs onPostExecute
     * only after doInBackground returns, so the assignment is visible by then.
     */
    private List<DisputeReportHelper> objDisputeRepLst;
    private String rech_status = "";
    private LinearLayout ll;
    private AppCompatTextView atv;
    private TextView tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Everything runs inside one try, so a failure in any lookup skips every later step,
        // including the fetch at the end.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Report");

            super.onActivityCreated(savedInstanceState);
            // Built hidden here and shown by startMyAsyncTask; it must exist before the task runs
            // because onPostExecute hides it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Dispute Report...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            // Views are looked up through the activity rather than the inflated root view; by
            // onActivityCreated the fragment's view is already attached to the activity.
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            // The layout is shared with the recharge screens, so the recharge form panel is hidden
            // and the report scroll panel is shown instead.
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            startMyAsyncTask();


        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    /**
     * Shows the spinner, records the task in the weak reference and only then executes it, so
     * isPendingAsyncTask can find this task when its onPostExecute runs.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(DisputeReport.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }


    /**
     * True when the tracked task still exists and has not reached FINISHED. AsyncTask sets
     * FINISHED only after onPostExecute returns, so inside onPostExecute the check passes while
     * the reference still resolves.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Held weakly so onPostExecute can check that the fragment still exists and is added
         * before touching its views.
         */
        private WeakReference<DisputeReport> pActWeakRef;

        private MyAsyncTask(DisputeReport dReportFragActivity) {
            pActWeakRef = new WeakReference<DisputeReport>(dReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // read the stored login credentials
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            // onPreExecute runs on the UI thread before doInBackground starts, so both credentials
            // are in the fields before the background thread reads them.
            UMobile = mySession.getString(USER_MOBILE, ""); //1st is key name, 2nd is default value
            Password = mySession.getString(PASSWORD, ""); //1st is key name, 2nd is default value
            super.onPreExecute();
        }

        // This is run in a background thread
        @Override
        protected String doInBackground(String... strings) {
            // The only work done off the UI thread; afterwards the status is set to "1" whatever
            // the list holds.
            objDisputeRepLst = disputeReportService.getDisputeReport(UMobile,Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Hidden before the attachment check, so the spinner goes away even when the views are
            // not rebuilt.
            progressDialog.hide();
            // Views are rebuilt only if the fragment is still attached and this task is the one
            // still tracked.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Clears the output of any earlier run so blocks do not stack up.
                reportPanel.removeAllViews();
                // This layout is used only by the empty-list branch below; the loop creates a
                // fresh layout for each record.
                ll = new LinearLayout(getActivity());
                if (objDisputeRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objDisputeRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // A status containing "1" marks a record with no data, and that record
                            // gets the not-found message instead of details; e.g. status "1" shows
                            // the message, while "SUCCESS" or "PENDING" shows the full block.
                            if (!objDisputeRepLst.get(i).getSTATUS().contains("1")) {

                                // The header style is chosen by a case-insensitive SUCCESS match:
                                // "Success" gets header_success, and any other status gets
                                // header_pending.
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                else
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));

                                // Numbering is 1-based from the list index, so the third record (i
                                // = 2) is headed "Transaction 3".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objDisputeRepLst.get(i).getRDATE());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objDisputeRepLst.get(i).getTID());
                                // The transaction id is selectable only on successful records,
                                // while the recharge number below is selectable on every record.
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objDisputeRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount is prefixed with the rupiya string resource and a
                                // single space.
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
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            }
                            // Each block is added as soon as it is built, so if a later record
                            // throws, the earlier blocks stay visible and the exception message
                            // appears as a toast.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With an empty list, one not-found message is placed in the layout created
                    // before the size check.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
                }
            }
        }


        /**
         * Default behaviour only; this class never calls publishProgress or cancel.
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

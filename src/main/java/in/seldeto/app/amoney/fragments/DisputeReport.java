/*
 * Fetches the signed-in user's dispute report from a remote service and renders each record as a
 * stack of styled text views. onActivityCreated switches the shared recharge layout into report
 * mode, checks connectivity and starts a background task. The task reads the stored login on the
 * UI thread, calls the dispute service off it, and builds the views in onPostExecute. The fields
 * UMobile, Password and objDisputeRepLst pass data between those task stages, so each must be set
 * before the stage that reads it.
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
import in.seldeto.app.amoney.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class DisputeReport extends Fragment {

    TextView txtBalance;
    private LinearLayout mainPanel;
    private LinearLayout ll;
    private LinearLayout reportPanel;
    private TextView tv;
    private AppCompatTextView atv;
    /**
     * Both scroll views come from the recharge_activity layout; this fragment hides the entry form
     * and shows only the report area.
     */
    private ScrollView rechReportPanel, rechPanel;
    private AlertDialog confirmDialog, alertDialog;
    private ProgressDialog progressDialog;

    /**
     * Held weakly so the fragment does not keep a finished task alive; isPendingAsyncTask reads it
     * to decide whether a result may still be applied.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * MarkDisputeReport is an inner class of SeldetoServices, so it needs an outer instance, which
     * rServices supplies.
     */
    SeldetoServices.MarkDisputeReport disputeReportService = rServices.new MarkDisputeReport();

    /**
     * Keys under which the login name and password are read from the "login_session" preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private String UMobile = "", Password = "", rech_status = "";

    private List<DisputeReportHelper> objDisputeRepLst;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_activity, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are looked up through the activity rather than the inflated view, which only works
        // once the fragment's layout is attached; that is why this setup runs here and not in
        // onCreateView.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Report");
            super.onActivityCreated(savedInstanceState);

            // Created hidden and non-cancelable so the user cannot dismiss it while the request
            // runs; startMyAsyncTask shows it and onPostExecute hides it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Dispute Report...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);

            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService
                    (getActivity().getBaseContext().CONNECTIVITY_SERVICE);
            // Without a connection no task starts, the report panel keeps whatever it held, and
            // only a toast is shown.
            if (ConnectionHelper.checkInternetConenction(cm))
                startMyAsyncTask();
            else
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet",
                        Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    /**
     * The dialog is shown before execute so it covers the whole request; the new task replaces any
     * earlier one in myWeakAsyncRef.
     */
    private void startMyAsyncTask() {
        progressDialog.show();

        MyAsyncTask myAsyncTask = new MyAsyncTask(DisputeReport.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    // Return true if an AsyncTask is currently pending
    private boolean isPendingAsyncTask() {
        // A null reference or a collected task counts as not busy; only a live task whose status
        // is PENDING or RUNNING makes this true.
        boolean bBusy = false;
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null) {
            bBusy = !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
        }

        return bBusy;
    }


    private class MyAsyncTask extends AsyncTask<String, String, String> {

        // Keep a WeakReference to our parent to avoid memory leak
        private WeakReference<DisputeReport> pActWeakRef;

        private MyAsyncTask(DisputeReport dReportFragActivity) {
            pActWeakRef = new WeakReference<>(dReportFragActivity);
        }


        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the credentials are copied into
            // fields the background thread then reads; a missing key yields an empty string.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            // The service call runs off the UI thread; rech_status is set to "1" whatever the list
            // holds, so the returned value carries no outcome.
            objDisputeRepLst = disputeReportService.getDisputeReport(UMobile, Password);
            rech_status = "1";

            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.hide();

            // While onPostExecute runs, the AsyncTask status is still RUNNING (it becomes FINISHED
            // only after this method returns), so isPendingAsyncTask passes while the tracked task
            // is alive; the other two checks drop the result if the fragment was collected or
            // detached.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Earlier content is cleared first so a repeated load replaces the records instead
                // of appending to them.
                reportPanel.removeAllViews();
                ll = new LinearLayout(getActivity());

                if (objDisputeRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objDisputeRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // A record whose STATUS contains "1" is rendered as the not-found
                            // message instead of details; every other record gets a header plus
                            // seven detail lines.
                            if (!objDisputeRepLst.get(i).getSTATUS().contains("1")) {
                                // Matching is case-insensitive: "Success" or "SUCCESS" picks the
                                // header_success style, and anything else, such as "PENDING",
                                // picks header_pending.
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                else
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));

                                // The number comes from the list index, so skipped not-found
                                // records still use up a number; if record 0 has status "1", the
                                // next record is titled "Transaction 2".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objDisputeRepLst.get(i).getRDATE());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objDisputeRepLst.get(i).getTID());
                                // The transaction id can be selected and copied only for
                                // successful records, while the recharge number below is always
                                // selectable.
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objDisputeRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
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
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(),
                                        R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            }

                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With an empty list, the single layout created above carries one not-found
                    // message.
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

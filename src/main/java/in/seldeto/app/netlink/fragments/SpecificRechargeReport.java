/*
 * Shows the recharge report for one number that the user types, reusing the host activity's
 * recharge layout: the recharge form is hidden and the report panel and search bar are shown.
 * Tapping the search button with non-blank input and a passing connection check starts
 * MyAsyncTask. On the UI thread the task reads the stored login name and password from the
 * "login_session" preferences, together with the typed number, into fragment fields. It then calls
 * the specific-report service in the background and keeps the returned list in objRechRepLst. When
 * it completes, it clears the report panel and adds one vertical block of styled text views per
 * record, or a single not-found message when the list is empty.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * The views used below are found through getActivity().findViewById, so they must be present in
 * the activity's view hierarchy by the time onActivityCreated runs.
 */
public class SpecificRechargeReport extends Fragment {

    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    TextView txtBalance;
    private LinearLayout mainPanel;
    private LinearLayout reportPanel;
    private LinearLayout searchPanel;
    private EditText txtSpecific;
    private ImageButton img_btn_specific;

    private AlertDialog confirmDialog;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask orders these, so no extra locking is used.
     */
    private List<RechargeReportHelper> objRechRepLst;
    /**
     * Points at the most recently started task only; each search replaces it, and
     * isPendingAsyncTask consults it.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private LinearLayout ll;
    private AppCompatTextView atv;
    private TextView tv;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * SpecificReportService is an inner class of SeldetoServices, so it is created through the
     * rServices instance with the qualified new syntax.
     */
    SeldetoServices.SpecificReportService specificReportServices = rServices.new SpecificReportService();
    /**
     * Keys under which the login name and password are read from the "login_session" preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * These three are filled in onPreExecute on the UI thread, then passed to the service in
     * doInBackground.
     */
    private String UMobile = "";
    private String Password = "";
    private String SpecificNumber = "";
    private String rech_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // Locks the screen to portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Specific Recharge Report");

            super.onActivityCreated(savedInstanceState);
            // Built once and non-cancelable, so the user cannot dismiss it while a request runs;
            // hide() leaves it ready for startMyAsyncTask to show and onPostExecute to hide.
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Getting Specific Recharge Report...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // Hides the recharge form and shows the report scroll view of the same layout.
            rechPanel.setVisibility(View.GONE);

            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);

            this.mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);

            this.reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            this.searchPanel = (LinearLayout) getActivity().findViewById(R.id.panel_search_bar);
            // The search bar is made visible here because the search button below is the only way
            // a report is requested.
            this.searchPanel.setVisibility(View.VISIBLE);

            this.txtSpecific = (EditText) getActivity().findViewById(R.id.txt_search_specific);

            this.img_btn_specific = (ImageButton) getActivity().findViewById(R.id.img_btn_search_specific);

            this.img_btn_specific.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input, such as "   ", trims to "" and only moves
                    // focus back to the field.
                    if (!(txtSpecific.getText().toString().trim().equals(""))) {

                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The window token comes from the focused view, so the keyboard is hidden
                        // only when some view has focus.
                        if (getActivity().getCurrentFocus() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // If the connectivity check fails, a toast is shown and no task is
                        // started.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                    } else
                        txtSpecific.requestFocus();


                }
            });

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void startMyAsyncTask() {
        // The dialog is shown before execute, so it stays up from onPreExecute until onPostExecute
        // hides it.
        this.progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        // Runs with no arguments; doInBackground takes its inputs from the fields set in
        // onPreExecute.
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True only while the latest task is still reachable and its status is PENDING or RUNNING;
        // false before any search.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * As a non-static inner class, the task reads and writes the fragment's fields directly across
     * its UI-thread and worker-thread phases.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<SpecificRechargeReport> pActWeakRef;

        /**
         * As an inner class the task still holds the fragment strongly, so onPostExecute also
         * checks isAdded().
         */
        private MyAsyncTask(SpecificRechargeReport rReportFragActivity) {
            // this field keeps only a weak reference to the fragment
            pActWeakRef = new WeakReference<SpecificRechargeReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so reading the EditText here is allowed; missing credentials
            // default to "".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            SpecificNumber = txtSpecific.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread and blocks until the service returns; rech_status is then
            // set to "1" and returned as the result.
            objRechRepLst = specificReportServices.getSpecificReport(UMobile, Password, SpecificNumber);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Only delegates to AsyncTask.
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before the guard, so it closes even when the result is not
            // shown.
            progressDialog.hide();
            // Runs only while the fragment is still referenced and added and the most recently
            // started task has not reached FINISHED; AsyncTask marks a task FINISHED only after its
            // onPostExecute returns, so the latest task passes here.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                // Clearing first keeps the results of earlier searches from piling up in the
                // panel.
                reportPanel.removeAllViews();
                // This container is the one used by the empty-list branch below; the loop makes a
                // fresh one per record.
                ll = new LinearLayout(getActivity());

                // A list with at least one record builds one block per record; an empty list shows
                // a single not-found message.
                if (objRechRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objRechRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // Records whose status contains "1" get the not-found message; the
                            // others get a header styled by status: "Failed" uppercases to
                            // "FAILED" and uses header_fail, while "Processing" falls through to
                            // header_pending.
                            if (!objRechRepLst.get(i).getSTATUS().contains("1")) {
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                } else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));

                                } else {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                }
                                // Numbering starts at 1, so index 0 shows as "Transaction 1".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objRechRepLst.get(i).getRDATE());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                                // The transaction ID can be selected only on success rows, while
                                // the recharge number below can always be selected.
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                    tv.setTextIsSelectable(true);
                                }
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objRechRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount is prefixed with the rupiya string resource and a
                                // space.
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
                            // Each record's block is appended in list order.
                            reportPanel.addView(ll);

                        }
                    } catch (Exception ex) {
                        // An exception partway through the loop shows its message in a toast;
                        // blocks added before it stay in the panel.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Empty-list case: the container created before the check holds the not-found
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
        protected void onCancelled(String s) {
            // Both cancellation callbacks only delegate to AsyncTask.
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}

/*
 * Shows the recharge transactions for one number typed into a search bar, reusing views that
 * already live in the host activity's layout. onActivityCreated wires the search button, and a
 * non-blank entry hides the keyboard and calls startMyAsyncTask, which shows the progress dialog
 * and runs MyAsyncTask. The task reads saved login values and the search text on the UI thread,
 * fetches the report list off it, then rebuilds the report panel with one block per record.
 * Credentials, search text, the result list and the view builders are fragment fields shared
 * between the task's steps.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.v1.AndroidFunctionsClass.RechargeReportHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpecificRechargeReport extends Fragment {
    /**
     * specificReportServices is an inner-class instance, so it needs rServices as its enclosing
     * object.
     */
    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.SpecificReportService specificReportServices = rServices.new SpecificReportService();
    /**
     * These are preference keys, not values: they name the entries in "login_session" from which
     * the login mobile and password are read.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private SharedPreferences mySession;
    private String UMobile = "";
    private String Password = "";
    private String SpecificNumber = "";
    private String rech_status = "";

    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * AsyncTask runs them in that order, so the list is set before it is rendered.
     */
    private List<RechargeReportHelper> objRechRepLst;

    TextView txtBalance;

    private ScrollView rechPanel,
            rechReportPanel;

    private LinearLayout mainPanel,
            reportPanel,
            searchPanel;

    private ImageButton img_btn_specific;

    private EditText txtSpecific;

    private AlertDialog
            alertDialog,
            confirmDialog;
    private ProgressDialog progressDialog;

    private AppCompatTextView atv;

    /**
     * ll, tv and atv are scratch references reused for every view built in onPostExecute; each new
     * view replaces the previous one once it has been added.
     */
    private LinearLayout ll;

    private TextView tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Views are later looked up through getActivity() rather than rootView, so their ids are
        // found once this layout is attached to the activity.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception thrown during setup is caught below and nothing further is done with it,
        // so setup simply stops at the failing step.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Specific Recharge Report");

            super.onActivityCreated(savedInstanceState);

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Specific Recharge Report...");
            progressDialog.setIndeterminate(true);
            // The dialog is created once and hidden; startMyAsyncTask shows it and onPostExecute
            // hides it, so one instance serves every search.
            progressDialog.hide();


            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // Switches the shared layout to report mode: the recharge form is hidden, and the
            // report scroll area and search bar are shown.
            rechPanel.setVisibility(View.GONE);

            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);

            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            searchPanel = (LinearLayout) getActivity().findViewById(R.id.panel_search_bar);
            searchPanel.setVisibility(View.VISIBLE);

            txtSpecific = (EditText) getActivity().findViewById(R.id.txt_search_specific);

            img_btn_specific = (ImageButton) getActivity().findViewById(R.id.img_btn_search_specific);
            img_btn_specific.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input, e.g. "   ", does not start a search; focus
                    // returns to the field instead.
                    if (!(txtSpecific.getText().toString().trim().equals(""))) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can be null when no view has focus, so the keyboard is
                        // only hidden when a window token is available.
                        if (getActivity().getCurrentFocus() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        startMyAsyncTask();
                    } else {
                        txtSpecific.requestFocus();
                    }
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    private void startMyAsyncTask() {

        progressDialog.show();

        MyAsyncTask myAsyncTask = new MyAsyncTask(SpecificRechargeReport.this);
        // Only the latest task is remembered; a second search replaces this reference, and
        // isPendingAsyncTask then reports on the new task.
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();

    }

    /**
     * True only when a task was started, is still reachable through the weak reference, and its
     * status is not FINISHED.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null &&
                myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * All three generic types are String; execute is called with no parameters, and no progress is
     * published.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Holds the fragment weakly so a running task does not keep it alive; onPostExecute checks
         * it before touching views.
         */
        private WeakReference<SpecificRechargeReport> pActWeakRef;

        private MyAsyncTask(SpecificRechargeReport rReportFragActivity) {
            this.pActWeakRef = new WeakReference<SpecificRechargeReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {


            // Runs on the UI thread before doInBackground, so the activity and the EditText are
            // read here and copied into fields the background step uses.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            SpecificNumber = txtSpecific.getText().toString().trim();


            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            // The only work done off the UI thread; the call returns the list for this mobile,
            // password and search number.
            objRechRepLst = specificReportServices.getSpecificReport(UMobile, Password, SpecificNumber);
            // rech_status is always "1" here, and onPostExecute does not read the result.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.hide();

            // The panel is rebuilt only while the fragment exists and is attached and the
            // remembered task is not marked finished; otherwise the result is dropped after the
            // dialog is hidden.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                // Old results are cleared first so repeated searches do not stack.
                reportPanel.removeAllViews();
                ll = new LinearLayout(getActivity());

                // An empty list goes to the else branch below, which shows a single not-found
                // message.
                if (objRechRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objRechRepLst.size(); i++) {

                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);
                            // A STATUS containing "1" is shown as a not-found message instead of a
                            // transaction; any other STATUS builds a full block.
                            if (!objRechRepLst.get(i).getSTATUS().contains("1")) {

                                // Matching is case-insensitive via toUpperCase, e.g. "Failed"
                                // becomes "FAILED" and gets header_fail; a status matching neither
                                // word, such as "Pending", gets header_pending.
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                } else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));
                                } else {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                }
                                // Numbering follows list position, so the third record is
                                // "Transaction 3" even if an earlier record was shown as not
                                // found.
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objRechRepLst.get(i).getRDATE());
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                                // The transaction id is selectable only for successful records,
                                // while the recharge number below is always selectable.
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objRechRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The currency symbol comes from the rupiya string resource and is
                                // followed by a space and the raw amount.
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
                            // Each record gets its own vertical LinearLayout, appended to
                            // reportPanel in list order.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // An exception while building ends the loop; blocks already added stay in
                        // the panel, and the message is shown as a long toast.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reuses the ll created above the size check, so the empty case still yields
                    // one vertical block.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
                }
            }
        }

        /**
         * The remaining overrides only defer to AsyncTask's default behaviour.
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

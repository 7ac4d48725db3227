/*
 * Looks up recharge transactions for a number typed into a search bar and lists them as styled
 * text rows. onActivityCreated reuses the shared recharge layout, hiding the recharge form and
 * showing the report and search panels, then wires the search button to startMyAsyncTask.
 * MyAsyncTask reads the saved login credentials and the typed number into fields in onPreExecute,
 * fetches the list in doInBackground into objRechRepLst, and renders it in onPostExecute. Setup
 * must run before any search, because the progress dialog and every view the task touches are
 * assigned there.
 */
package in.seldeto.app.yashrecharge.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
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

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.RechargeReportHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpecificRechargeReport  extends Fragment{

    /**
     * Keys into the "login_session" preferences, not the stored values; a missing key reads back
     * as an empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout mainPanel, searchPanel, reportPanel;
    private EditText txtSpecific;
    private ImageButton img_btn_specific;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * Inner-class instance, so it needs the enclosing rServices object to be built first.
     */
    SeldetoServices.SpecificReportService specificReportServices = rServices.new SpecificReportService();
    TextView txtBalance;
    private SharedPreferences mySession;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs on the main
     * thread after doInBackground returns.
     */
    private List<RechargeReportHelper> objRechRepLst;

    private String UMobile = "";
    private String Password = "";
    private String SpecificNumber = "";
    private LinearLayout ll;
    private TextView tv;
    private String rech_status = "";

    private ProgressDialog progressDialog;
    /**
     * Weak, so this tracking does not keep a finished task alive; isPendingAsyncTask reads it to
     * tell whether the last started task is still the live one.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private android.support.v7.app.AlertDialog alertDialog;
    private android.support.v7.app.AlertDialog confirmDialog;
    private AppCompatTextView atv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recharge_activity, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // Orientation is locked to portrait. The cast below requires an AppCompatActivity
            // host; any exception in this block is caught at the end, and every later setup step
            // is skipped, leaving the search button without a listener.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Specific Recharge Report");//set title
            super.onActivityCreated(savedInstanceState);

            // Built once here and hidden until a search starts, so startMyAsyncTask depends on
            // this method having run.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Specific Recharge Report...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            // Views come from the activity because by onActivityCreated the layout inflated in
            // onCreateView is attached to the activity's hierarchy.
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // The same layout holds both the recharge form and the report area, so the form is
            // hidden and the report area shown.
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
                public void onClick(View view) {
                    // Blank or whitespace-only input does not search; focus goes back to the field
                    // instead.
                    if (!txtSpecific.getText().toString().trim().equals("")) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // getCurrentFocus() returns null when no view has focus.
                        if (getActivity().getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // With no connection only a toast is shown, and no task or progress dialog
                        // is started.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        txtSpecific.requestFocus();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

    }

    private  void startMyAsyncTask() //this function will start Asynch task
    {
        // The dialog is not cancelable, so it blocks the screen until onPostExecute hides it.
        progressDialog.show();
        // The task holds the fragment only weakly, so a slow request does not keep a removed
        // fragment in memory.
        MyAsyncTask myAsyncTask = new MyAsyncTask(SpecificRechargeReport.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask()//true while the last started task has not finished
    {
        // Status moves PENDING to RUNNING to FINISHED; this is true while a task from
        // startMyAsyncTask is still alive and in its first two states.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<SpecificRechargeReport> pActWeakRef;
        private MyAsyncTask(SpecificRechargeReport rReportFragActivity) {
            pActWeakRef = new WeakReference<SpecificRechargeReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread, so reading the EditText here is allowed, while
            // doInBackground only uses the copied strings.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            SpecificNumber = txtSpecific.getText().toString().trim();
            super.onPreExecute();
        }

        @Override

        protected String doInBackground(String... params) {
            // Passes the stored mobile, password and trimmed search text; the result replaces any
            // list from an earlier search.
            objRechRepLst = specificReportServices.getSpecificReport(UMobile, Password, SpecificNumber);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before the early return below, so the dialog goes away even when the result
            // is dropped.
            progressDialog.hide();



            // Stops when the fragment has been collected or is no longer added, or this task is no
            // longer the one tracked in myWeakAsyncRef. The weak reference can also be cleared
            // mid-run, in which case a finished result is silently dropped.
            if (null == pActWeakRef.get() || !pActWeakRef.get().isAdded() || !isPendingAsyncTask()) {
                return;
            }

            // Clears rows from any earlier search before adding new ones.
            reportPanel.removeAllViews();
            ll = new LinearLayout(getActivity());

            // An empty list falls to the else branch, which shows a single "Record not found" row.
            if (objRechRepLst.size() > 0) {
                try {

                    for (int i = 0; i < objRechRepLst.size(); i++) {
                        ll = new LinearLayout(getActivity());
                        ll.setOrientation(LinearLayout.VERTICAL);

                        // A status containing "1" marks a placeholder record, not a transaction,
                        // so it becomes a "Record not found" row. For example, status "1" gives
                        // that message, while "SUCCESS" gives a full transaction block.
                        if(!(objRechRepLst.get(i).getSTATUS().contains("1"))) //record data, if available
                        {

                            // Header style is picked by case-insensitive match: "Success" gives
                            // header_success, "failed" gives header_fail, and anything else, such
                            // as "PENDING", gives header_pending.
                            if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                            } else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED")) {
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));
                            } else {
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                            }
                            // Numbering uses the list position plus one, so placeholder entries
                            // still use up a number; a placeholder at index 0 followed by a real
                            // record shows "Transaction 2".
                            tv.setText("Transaction " + (i + 1));
                            ll.addView(tv);

                            tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                            tv.setText("DateTime - " + objRechRepLst.get(i).getRDATE());
                            ll.addView(tv);

                            tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                            tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                            // Only successful transactions let the user select and copy the
                            // transaction ID, while the recharge number below is always
                            // selectable.
                            if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                tv.setTextIsSelectable(true);
                            }
                            ll.addView(tv);

                            tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                            tv.setText("Recharge No - " + objRechRepLst.get(i).getRECHARGENO());
                            tv.setTextIsSelectable(true);
                            ll.addView(tv);

                            tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                            // The currency symbol comes from the rupiya string resource and is
                            // followed by a space, giving for example the symbol then " 10" for an
                            // amount of 10.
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
                        }
                        else //to display record not available message
                        {
                            atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                            atv.setText("Record not found! Please try again later...");
                            ll.addView(atv);
                        }
                        // Each record gets its own vertical LinearLayout, so one transaction's
                        // rows stay grouped within reportPanel.
                        reportPanel.addView(ll);
                    }
                } catch (Exception ex) {
                    // A failure partway through the list keeps the rows already added and shows
                    // the exception message as a toast.
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // Reuses the layout made before the size check, since the loop that would replace
                // it did not run.
                ll.setOrientation(LinearLayout.VERTICAL);
                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                atv.setText("Record not found! Please try again later...");
                ll.addView(atv);
                reportPanel.addView(ll);
            }
        }



    /**
     * This override and the two cancel overrides below only call the superclass methods and add no
     * behaviour of their own.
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

/*
 * Lets the user look up recharge transactions for one number and lists each match as a block of
 * text views. onActivityCreated hides the recharge form, shows the report area and search bar, and
 * wires the search button. A click with non-blank text and a working connection calls
 * startMyAsyncTask, which shows the progress dialog and runs MyAsyncTask. The task reads the
 * stored login and the search text on the UI thread and fetches the list on a worker thread.
 * onPostExecute then clears reportPanel and rebuilds it. The task's phases pass data to each other
 * only through the fragment's fields (UMobile, Password, SpecificNumber, objRechRepLst).
 */
package in.seldeto.app.amoney.fragments;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class SpecificRechargeReport extends Fragment {
    TextView txtBalance;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * An inner-class instance needs an outer instance, so this is created from rServices.
     */
    SeldetoServices.SpecificReportService specificReportServices = rServices.new SpecificReportService();
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * it stays null until the first search finishes.
     */
    private List<RechargeReportHelper> objRechRepLst;
    private AppCompatTextView atv ;
    private LinearLayout ll;
    private TextView tv;
    private LinearLayout mainPanel;
    private ScrollView rechPanel,rechReportPanel;
    private LinearLayout searchPanel,reportPanel;
    private EditText txtSpecific;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private ProgressDialog progressDialog;
    private ImageButton img_btn_specific;
    /**
     * Points at the most recently started task, so isPendingAsyncTask only ever checks that one.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    /**
     * onPreExecute sets the first three and doInBackground reads them. rech_status is always set
     * to "1" once a fetch runs.
     */
    private String UMobile = "", Password = "", SpecificNumber = "", rech_status = "";
    private SharedPreferences mySession;
    /**
     * The keys for the stored login in the "login_session" preferences, read in onPreExecute.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    public SpecificRechargeReport() { }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared recharge layout holds both the recharge form and the report views.
        // onActivityCreated finds them through the activity and switches which one is visible.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception during setup, such as a missing action bar or view, ends setup at that
        // point and leaves the later views unwired.
        try{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Specific Recharge Report");
            super.onActivityCreated(savedInstanceState);
            // A single dialog is built here and then shown and hidden for each search. Because it
            // cannot be cancelled, the user cannot dismiss it while a fetch is running.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Specific Recharge Report..." );
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            rechPanel=(ScrollView)getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);

            rechReportPanel=(ScrollView)getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);

            mainPanel=(LinearLayout)getActivity().findViewById(R.id.rech_report_container);
            reportPanel=(LinearLayout)getActivity().findViewById(R.id.report_panel);

            searchPanel=(LinearLayout)getActivity().findViewById(R.id.panel_search_bar);
            searchPanel.setVisibility(View.VISIBLE);
            txtSpecific=(EditText)getActivity().findViewById(R.id.txt_search_specific);
            img_btn_specific=(ImageButton) getActivity().findViewById(R.id.img_btn_search_specific);

            img_btn_specific.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input starts no search; focus goes back to the
                    // field instead.
                    if(!txtSpecific.getText().toString().trim().equals("")) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // getCurrentFocus returns null when no view has focus, so the keyboard is
                        // only hidden when there is a focused window token.
                        if(getActivity().getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // Without a connection no task starts and the progress dialog is never
                        // shown.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        txtSpecific.requestFocus();
                    }
                }
            });
        }
        catch (Exception Ex){
            Ex.getMessage();
        }
    }


    private void startMyAsyncTask(){
        // The dialog is shown before execute. execute runs onPreExecute on this thread right away.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(SpecificRechargeReport.this);
        // Holding the task only weakly lets it be collected. Once it is collected,
        // isPendingAsyncTask returns false.
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True only when a task has been started, is still reachable, and has not reached
        // FINISHED.
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * As an inner class it reads and writes the fragment's fields directly. pActWeakRef is used
     * only to check that the fragment is still attached.
     */
    private class MyAsyncTask extends AsyncTask<String,String,String> {
        private WeakReference<SpecificRechargeReport> pActWeakRef;

        private MyAsyncTask(SpecificRechargeReport rReportFragActivity) {
            pActWeakRef = new WeakReference<SpecificRechargeReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread while the fragment is attached. A missing credential falls
            // back to "".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            // The search text is copied here so the worker thread never touches the EditText.
            SpecificNumber=txtSpecific.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. Each search replaces the previous list.
            objRechRepLst = specificReportServices.getSpecificReport(UMobile,Password,SpecificNumber);
            // onPostExecute receives this constant but does not use it to decide what to draw.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Results are drawn only while the fragment is still referenced and attached; otherwise
            // the list is fetched but never shown.
            if(pActWeakRef.get()!=null && pActWeakRef.get().isAdded()) {
                // AsyncTask marks the task FINISHED only after onPostExecute returns, so this
                // holds for the task just run while the weak reference still points to it. If
                // the task has been collected, the old report stays on screen.
                if (isPendingAsyncTask()) {
                    // Clearing first makes each search replace the earlier results instead of
                    // adding to them.
                    reportPanel.removeAllViews();
                    // This container is used only by the empty-list branch; the loop creates a
                    // fresh one for each record.
                    ll = new LinearLayout(getActivity());
                    if(objRechRepLst.size()>0) {
                        try {
                            for (int i = 0; i < objRechRepLst.size(); i++) {
                                ll = new LinearLayout(getActivity());
                                ll.setOrientation(LinearLayout.VERTICAL);

                                // A STATUS containing "1" anywhere is treated as a no-record
                                // marker and shows the not-found text in place of that entry.
                                // Otherwise the header style is chosen case-insensitively, with
                                // SUCCESS checked first. For example, "Failed" gets header_fail
                                // and "Pending" gets header_pending.
                                if(!objRechRepLst.get(i).getSTATUS().contains("1")) {
                                    if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                        tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                    } else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED")) {
                                        tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));
                                    } else {
                                        tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                    }
                                    // Numbering follows list position, starting at 1, so the first
                                    // record reads "Transaction 1".
                                    tv.setText("Transaction " + (i + 1));
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("DateTime - " + objRechRepLst.get(i).getRDATE());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                                    if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                        // The TxnID can be selected (and so copied) only on
                                        // successful entries, while the recharge number below can
                                        // always be selected.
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
                                }else{
                                    atv=new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                    atv.setText("Record not found! Please try again later...");
                                    ll.addView(atv);
                                }

                                // Each record's block, including a not-found block, is added in
                                // list order.
                                reportPanel.addView(ll);
                            }
                        } catch (Exception Ex) {
                            // An exception partway through stops the loop. Blocks added before it
                            // stay on screen, and the message is shown as a toast.
                            Toast.makeText(getContext(), Ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // An empty list shows a single not-found message in place of any
                        // transactions.
                        ll.setOrientation(LinearLayout.VERTICAL);
                        atv=new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                        atv.setText("Record not found! Please try again later...");
                        ll.addView(atv);
                        reportPanel.addView(ll);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // No progress is ever published, so this only calls the default.
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            // Neither cancellation callback hides the progress dialog; they only call the
            // defaults.
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}

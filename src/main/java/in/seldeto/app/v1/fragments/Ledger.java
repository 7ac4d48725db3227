/*
 * Shows the user's ledger. It reuses the recharge layout, hides its form panel, shows the report
 * panel and starts a background fetch right away. The task reads the stored credentials on the UI
 * thread and loads a list of ledger entries through the ledger service. When it completes, it
 * appends one vertical block per entry to the report panel. Rows are added only while the fragment
 * is attached and the task is still tracked.
 */
package in.seldeto.app.v1.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import in.seldeto.app.v1.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class Ledger extends Fragment {

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * LederService is an inner class, so it is created through the enclosing rServices instance.
     */
    SeldetoServices.LederService ledgerServices = rServices.new LederService();
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask runs these two steps in that
     * order.
     */
    private List<LedgerHelper> objLedgerLst;
    private String UMobile = "";
    private String Password = "";
    private String rech_status = "";
    private ScrollView rechPanel;
    private LinearLayout mainPanel;
    TextView txtBalance;
    private LinearLayout reportPanel;
    private ScrollView rechReportPanel;
    /**
     * ll, tv and atv hold the row block and text view being built at the moment, and each is
     * overwritten for the next row.
     */
    private LinearLayout ll;
    private TextView tv;
    private AppCompatTextView atv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // Forces the hosting activity into portrait orientation.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Ledger");
            super.onActivityCreated(savedInstanceState);

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Ledger...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // The layout is shared with the recharge screens: the form scroll view is hidden, the
            // report scroll view is shown, and rows go into reportPanel.
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            // The fetch starts without any user action; if an earlier step throws, the catch below
            // discards the exception and no fetch starts.
            startMyAsyncTask();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    //*************************To use AsyncTask with the progress dialog**************************************
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /*****((((((***********************PROGRESS DIALOG*****************************))))))************/

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Ledger> pActWeakRef;

        private MyAsyncTask(Ledger rLedgerFragActivity) {
            this.pActWeakRef = new WeakReference<Ledger>(rLedgerFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; missing preference keys yield empty credentials.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            objLedgerLst = ledgerServices.getLedger(UMobile, Password);
            // The status is always "1" whatever the list holds, so onPostExecute inspects the list
            // rather than the result.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.hide();
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // Same guard as the recharge screen: the task counts as FINISHED only after
                // onPostExecute returns, so this passes while it is still referenced.
                if (isPendingAsyncTask() == true) {
                    ll = new LinearLayout(getActivity());

                    // An empty list adds one "Record not found" block; otherwise one block is
                    // added per entry.
                    if (objLedgerLst.size() > 0) {
                        try
                        {
                            for (int i = 0; i < objLedgerLst.size(); i++) {
                                ll = new LinearLayout(getActivity());
                                ll.setOrientation(LinearLayout.VERTICAL);
                                // An entry whose status contains "1" is shown as the not-found
                                // message instead of details. For example, status "Done" gives a
                                // "DONE" header followed by description, amount and balance rows.
                                if (!objLedgerLst.get(i).getSTATUS().contains("1")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));

                                    // The header shows the status in upper case and trimmed,
                                    // styled with header_pending.
                                    tv.setText(objLedgerLst.get(i).getSTATUS().toUpperCase().trim());
                                    ll.addView(tv);
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Description- " + objLedgerLst.get(i).getDESCRIPTION());
                                    ll.addView(tv);
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    // The currency symbol comes from the rupiya string resource,
                                    // placed before the amount.
                                    tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objLedgerLst.get(i).getAMOUNT());
                                    ll.addView(tv);
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Balance - " + getActivity().getResources().getString(R.string.rupiya) + " " + objLedgerLst.get(i).getBALANCEAMOUNT());
                                    ll.addView(tv);

                                } else {
                                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                    atv.setText("Record not found! Please try again later...");
                                    ll.addView(atv);
                                }
                                reportPanel.addView(ll);
                            }
                        }
                        catch (Exception ex)
                        {
                            // A failure inside the loop ends it with a toast; blocks already added
                            // stay on screen.
                            Toast.makeText(getContext(), ex.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    } else {

                        // Reuses the empty layout created before the size check.
                        ll.setOrientation(LinearLayout.VERTICAL);
                        atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                        atv.setText("Record not found! Please try again later...");
                        ll.addView(atv);

                        reportPanel.addView(ll);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // These hooks only call super; nothing in this task publishes progress.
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

    private boolean isPendingAsyncTask() {
        // Returns true only when a task has been started, is still referenced and has not reached
        // FINISHED.
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return true;
        }
        return false;
    }
}

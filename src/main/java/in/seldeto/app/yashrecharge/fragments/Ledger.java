/*
 * Shows the logged-in user's ledger as a stacked list of text blocks, switching the shared
 * recharge layout into its report mode. onActivityCreated sets up a hidden progress dialog and
 * looks up the panels. If the device is online, it starts MyAsyncTask. The task reads the saved
 * login from SharedPreferences on the UI thread and fetches the ledger list in the background.
 * Back on the UI thread, it adds one LinearLayout per entry to reportPanel. Because the task is an
 * inner class, it reads and writes the fragment's fields directly, including the credentials, the
 * result list and the reusable views.
 */
package in.seldeto.app.yashrecharge.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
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

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class Ledger extends Fragment {

    SeldetoServices rServices = new SeldetoServices();
    /**
     * An inner-class instance of LederService, so it needs the enclosing SeldetoServices instance
     * created on the line above.
     */
    SeldetoServices.LederService ledgerServices = rServices.new LederService();

    private SharedPreferences mySession;
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    /**
     * Keys into the "login_session" preferences file, read in onPreExecute; a missing key yields
     * an empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    TextView txtBalance;
    private LinearLayout reportPanel;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout ll;
    private LinearLayout mainPanel;
    private TextView tv;
    private AppCompatTextView atv;
    private String UMobile = "";
    private String Password = "";

    private String rech_status = "";
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask orders these two calls, so no
     * extra locking is used.
     */
    private List<LedgerHelper> objLedgerLst;

    public Ledger() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container,
                false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {

            // Any exception from the steps in this try block jumps to the catch, which skips every
            // later step, including the connectivity check and the task start. The cast on the
            // next line requires an AppCompatActivity host with a support action bar.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Ledger");
            super.onActivityCreated(savedInstanceState);
            // The dialog is created hidden and non-cancelable: startMyAsyncTask shows it and
            // onPostExecute hides it, so the back key cannot dismiss it mid-load.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Ledger...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            // These views are looked up through the activity's view tree rather than through the
            // inflated root view.
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // The recharge form and the report area share one layout; hiding the form and showing
            // the report scroll view puts the screen in report mode.
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // When offline, only a short toast appears, and neither the dialog nor the task is
            // started.
            boolean connected = ConnectionHelper.checkInternetConenction(connectivityManager);
            if (connected) {
                startMyAsyncTask();
            } else {
                Toast.makeText(getActivity(),
                        "Problem! Couldn't connect to Internet",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The dialog is shown before execute so it is already up when onPreExecute runs. Only a weak
     * reference to the task is kept, and isPendingAsyncTask reads it.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Returns true only if a task was started, is still reachable, and has not reached FINISHED.
     * Before the first start, the reference is null, so this returns false.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null &&
                myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }


    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Used only in onPostExecute, to skip building rows once the fragment is gone or no longer
         * added.
         */
        private WeakReference<Ledger> pActWeakRef;

        private MyAsyncTask(Ledger rLedgerFragActivity) {
            this.pActWeakRef = new WeakReference<Ledger>(rLedgerFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so UMobile and Password are set by the
            // time the service call reads them.
            mySession = getActivity().
                    getSharedPreferences("login_session",
                            Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            objLedgerLst = ledgerServices.getLedger(UMobile, Password);

            // The status is set to "1" whatever getLedger returned; onPostExecute decides what to
            // show from objLedgerLst alone.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Rows are only added while the fragment is still referenced and added and the task
            // is still counted as pending.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // A fresh LinearLayout is made here; only the empty-list branch uses it, and the
                // loop replaces it for each row.
                if (isPendingAsyncTask()) {
                    ll = new LinearLayout(getActivity());
                    if (objLedgerLst.size() > 0) {
                        try {
                            for (int i = 0; i < objLedgerLst.size(); i++) {

                                ll = new LinearLayout(getActivity());
                                ll.setOrientation(LinearLayout.VERTICAL);

                                // An entry whose status text contains "1" shows the "Record not
                                // found" message instead of its data. For example, status
                                // "success" gets a "SUCCESS" header followed by description,
                                // amount and balance lines.
                                if (!(objLedgerLst.get(i).getSTATUS().contains("1"))) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(),
                                            R.style.header_pending));
                                    tv.setText(objLedgerLst.get(i).getSTATUS().toUpperCase().
                                            trim());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(),
                                            R.style.txt_view_for_report));
                                    tv.setText("Description- " + objLedgerLst.get(i)
                                            .getDESCRIPTION());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(),
                                            R.style.txt_view_for_report));
                                    tv.setText("Amount - " +
                                            getActivity().getResources().getString(R.string.rupiya)
                                            + " " + objLedgerLst.get(i).getAMOUNT());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(),
                                            R.style.txt_view_for_report));
                                    tv.setText("Balance - " +
                                            getActivity().getResources().getString(R.string.rupiya)
                                            + " " + objLedgerLst.get(i).getBALANCEAMOUNT());
                                    ll.addView(tv);

                                } else {
                                    atv = new AppCompatTextView
                                            (new ContextThemeWrapper(getActivity(),
                                                    R.style.full_msg));
                                    atv.setText("Record not found! Please try again later...");
                                    ll.addView(atv);
                                }
                                // Each entry adds its own vertical block to reportPanel, so the
                                // panel ends up with one block per list element, in list order.
                                reportPanel.addView(ll);

                            }

                        } catch (Exception ex) {

                            // An exception while building a row shows its message in a long toast;
                            // blocks added before it stay in the panel, and later entries are not
                            // drawn.
                            Toast.makeText(getContext()
                                    , ex.getMessage()
                                    , Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // An empty list adds a single message block, so the panel is never left
                        // blank.
                        ll.setOrientation(LinearLayout.VERTICAL);
                        atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(),
                                R.style.full_msg));
                        atv.setText("Record not found! Please try again later...");
                        ll.addView(atv);
                        reportPanel.addView(ll);
                    }
                }
            }

        }

        /**
         * These three overrides only delegate to the AsyncTask defaults; the task never calls
         * publishProgress.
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

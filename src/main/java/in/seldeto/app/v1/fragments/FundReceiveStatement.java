/*
 * Shows the signed-in user's received-fund history inside the shared recharge layout.
 * onActivityCreated switches the activity's panels to the report view and starts MyAsyncTask. The
 * task reads the saved login name and password from the "login_session" preferences on the UI
 * thread and fetches the list through FundReceiveStatementService on a worker thread. It then
 * rebuilds reportPanel with one block of text views per entry. The progress dialog is shown when
 * the task starts and hidden when it posts its result, and fragment fields carry the credentials
 * and the fetched list between these steps.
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

import in.seldeto.app.v1.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class FundReceiveStatement extends Fragment {

    /**
     * Keys under which the login name and password are read from the "login_session" preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    TextView txtBalance;

    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;

    private SharedPreferences mySession;
    /**
     * Both panels belong to the activity's layout, not to rootView; onActivityCreated hides the
     * recharge form and shows the report scroll view.
     */
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout mainPanel;
    private LinearLayout reportPanel;
    private AppCompatTextView atv;
    private TextView tv;
    private LinearLayout ll;

    /**
     * Weak reference to the most recently started task, read by isPendingAsyncTask, so the
     * fragment does not keep a finished task in memory.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * The inner service class needs an enclosing SeldetoServices instance, so rServices must be
     * created first, as the field order does here.
     */
    SeldetoServices.FundReceiveStatementService fundRecieveStatementService = rServices.new FundReceiveStatementService();
    /**
     * Filled by doInBackground on the worker thread and read in onPostExecute on the UI thread.
     */
    private List<FundReceiveStatementHelper> objFundRList;

    /**
     * The credentials are copied here in onPreExecute so that doInBackground can pass them to the
     * service without reading preferences itself.
     */
    private String UMobile = "", Password = "", rech_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views used later are found through getActivity().findViewById, which sees this
        // layout once it is attached to the activity's window.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception in these steps ends setup at that point without a message; for example, if
        // a panel lookup returns null, the task is never started.
        try {
            //activity's screen fixed into portrait, it can be change by using SCREEN_ORIENTATION_SENSOR
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //here we are changing title of fragment, after overriding onActivityCreated method of fragment
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("FundReceive Statement");

            super.onActivityCreated(savedInstanceState);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Fund Receive Statement...");
            progressDialog.setIndeterminate(true);
            // The dialog is prepared hidden here, and startMyAsyncTask shows it.
            progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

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
     * Shows the progress dialog and runs a new task on every call, replacing the weak reference
     * with the new task.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * True while the last started task is still referenced and has not reached FINISHED; AsyncTask
     * sets FINISHED only after onPostExecute returns, so this check still passes inside
     * onPostExecute.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Held weakly so that a running task does not keep a removed fragment in memory;
         * onPostExecute checks it before touching any views.
         */
        private WeakReference<FundReceiveStatement> pActWeakRef;

        private MyAsyncTask(FundReceiveStatement rReportFragActivity) {
            pActWeakRef = new WeakReference<FundReceiveStatement>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; a missing key gives an empty string, which is still sent to
            // the service.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            objFundRList = fundRecieveStatementService.getFundRecieveReport(UMobile, Password);
            // The status is always "1", so the outcome of the fetch is judged only by the list in
            // onPostExecute.
            rech_status="1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Views are rebuilt only while this fragment is still added and the task reference is
            // still alive.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Clearing first means a later run replaces the earlier report instead of adding
                // to it.
                reportPanel.removeAllViews();
                ll = new LinearLayout(getActivity());
                // An empty list shows a single "Record not found" message in the else branch,
                // using the layout created just above.
                if (objFundRList.size() > 0) {
                    try {
                        for (int i = 0; i < objFundRList.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);
                            // An entry whose FROM is "-1" is shown as the not-found message in its
                            // own block instead of as transaction details.
                            if (objFundRList.get(i).getFROM().equals("-1")) {
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            } else {
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                // Numbering is one-based, so the entry at index 2 is labelled
                                // "Transaction 3".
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
                                // Only the sender line is made selectable, so its text can be
                                // copied.
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);

                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount follows the rupiya string resource and a space, so an
                                // amount of "500" shows as that text, a space, then 500.
                                tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objFundRList.get(i).getAMOUNT());
                                ll.addView(tv);
                            }
                            reportPanel.addView(ll);
                        }

                    } catch (Exception ex) {
                        // A failure while building a block stops the loop; blocks already added
                        // stay visible, and the exception message is shown as a toast.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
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

/*
 * Shows the logged-in user's recharge transaction history. When the host activity is created, the
 * fragment locks portrait orientation, hides the recharge form, shows the report area and starts a
 * background task. The task reads the saved credentials, fetches the report list on a worker
 * thread, then on the main thread rebuilds the report panel. Each entry becomes one vertical block
 * of styled text views, or a "not found" message is shown instead. The credentials, fetched list
 * and panel references are fields shared by the fragment and its inner task, so the views must be
 * found before the task is started.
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

import in.seldeto.app.v1.AndroidFunctionsClass.RechargeReportHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class RechargeReport extends Fragment {

    /**
     * Keys in the "login_session" preferences under which the saved mobile number and password are
     * read.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeReportService is an inner class of SeldetoServices, so it can only be built through
     * an outer instance.
     */
    SeldetoServices.RechargeReportService rechargeReportServices = rServices.new RechargeReportService();
    TextView txtBalance;
    private AppCompatTextView atv;
    private LinearLayout ll;
    private TextView tv;
    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout reportPanel;
    private LinearLayout mainPanel;
    private ProgressDialog progressDialog;
    /**
     * Tracks only the most recently started task without keeping it alive, for isPendingAsyncTask.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private List<RechargeReportHelper> objRechRepLst;
    private SharedPreferences mySession;
    private String UMobile = "", Password = "";
    /**
     * Set to "1" after every fetch and returned as the task result, but onPostExecute does not
     * read it.
     */
    private String rech_status = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup stops at the first exception, such as a missing action bar or view, and then no
        // task is started.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recharge Report");
            super.onActivityCreated(savedInstanceState);
            // Created hidden. It is shown by startMyAsyncTask and hidden in onPostExecute, and it
            // cannot be cancelled by the user while loading.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Recharge Report...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            // This runs last because onPostExecute writes into reportPanel, which must already be
            // assigned.
            startMyAsyncTask();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The dialog is shown before execute, so it is visible for the whole task, including
     * onPreExecute.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        // Starting again replaces the reference, so earlier tasks are no longer tracked.
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Returns false if no task was started or it was collected. Otherwise it returns true until
     * that task's status is FINISHED.
     */
    private boolean isPendingAsyncTask(){
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<RechargeReport> pActWeakRef;

        /**
         * Holds the fragment weakly so onPostExecute can check it is still present and added
         * before touching its views.
         */
        private MyAsyncTask(RechargeReport rReportFragActivity){
            this.pActWeakRef=new WeakReference<RechargeReport>(rReportFragActivity);
        }

        /**
         * Runs on the main thread before doInBackground, so the credential fields are set before
         * the worker reads them.
         */
        @Override
        protected void onPreExecute() {
            // Missing credentials fall back to empty strings and are still sent to the service.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread and stores the list in a fragment field that onPostExecute
            // reads on the main thread.
            objRechRepLst = rechargeReportServices.getRechargeReport(UMobile, Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // AsyncTask marks itself FINISHED only after onPostExecute returns, so during this
            // call the check passes for the current task. It skips the UI work if the fragment is
            // detached or the task reference is gone.
            if(pActWeakRef.get()!=null && pActWeakRef.get().isAdded() && isPendingAsyncTask()){
                // Clears earlier results so a later run replaces the report instead of appending
                // to it.
                reportPanel.removeAllViews();
                // This layout is only used by the empty-list branch; the loop makes a fresh layout
                // for each entry.
                ll = new LinearLayout(getActivity());
                if (objRechRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objRechRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);

                            // An entry whose status contains "1" is shown as the not-found
                            // message. For other statuses, the case-folded text picks the header
                            // style: "Success" becomes SUCCESS and uses header_success, "Failed"
                            // uses header_fail, and anything else, such as "Pending", uses
                            // header_pending.
                            if (!objRechRepLst.get(i).getSTATUS().contains("1")) {
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED"))
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));
                                else
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                // The header is numbered from one: the entry at index 0 reads
                                // "Transaction 1".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objRechRepLst.get(i).getRDATE());
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                                // The transaction ID can be selected only on successful entries,
                                // while the recharge number below can always be selected.
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS"))
                                    tv.setTextIsSelectable(true);
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objRechRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The currency symbol comes from a string resource and sits
                                // between the label and the amount.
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
                            // Each block is appended in list order, whether it holds details or
                            // the not-found message.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // An exception while building an entry stops the remaining entries. Blocks
                        // already added stay, and the message is shown as a toast.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty list shows a single not-found message in the layout created before
                    // the size check.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
                }
            }
        }

        /**
         * Only delegates to the superclass; nothing in this class calls publishProgress, so this
         * is never given values.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Only delegates to the superclass; nothing in this class cancels the task.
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

/*
 * Shows the logged-in user's recharge history in the activity's shared recharge layout. When the
 * activity is created, the fragment hides the recharge form, shows the report panel and, if a
 * connection check passes, starts an inner background task. The task reads the stored login mobile
 * and password from shared preferences on the UI thread and fetches the report list through the
 * service on a worker thread. When it finishes, it rebuilds the report panel with one vertical
 * block of text views per entry. The fragment and the task share the fields; the weak reference to
 * the task and the task's status decide whether the result still gets shown.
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

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.RechargeReportHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class RechargeReport extends Fragment {
    private ProgressDialog progressDialog;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeReportService is an inner class of SeldetoServices, so it must be created through an
     * outer instance with rServices.new.
     */
    SeldetoServices.RechargeReportService rechargeReportServices = rServices.new RechargeReportService();
    /**
     * Keys into the "login_session" preferences where the credentials are stored; onPreExecute
     * reads them with "" as the fallback when a key is absent.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    private String UMobile = "", Password = "", rech_status = "";
    private TextView tv;
    private AppCompatTextView atv;
    /**
     * Written by doInBackground and read only afterwards in onPostExecute, which AsyncTask runs
     * after the background work returns.
     */
    private List<RechargeReportHelper> objRechRepLst;
    private LinearLayout ll, mainPanel, reportPanel;
    private ScrollView rechPanel, rechReportPanel;
    TextView txtBalance;
    /**
     * Lets isPendingAsyncTask look up the running task's status without keeping the task alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private AlertDialog alertDialog,confirmDialog;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {


            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recharge Report");


            super.onActivityCreated(savedInstanceState);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Recharge Report...");
            progressDialog.setIndeterminate(true);
            // The dialog is built once and hidden here; startMyAsyncTask shows it and
            // onPostExecute hides it, and it cannot be cancelled while loading.
            progressDialog.hide();

            // Views are looked up through the activity, so these ids are searched across the whole
            // activity hierarchy, not just this fragment's view.
            txtBalance = (TextView)getActivity().findViewById(R.id.txt_balance);

            rechPanel=(ScrollView)getActivity().findViewById(R.id.scrl_Recharge);
            // recharge_activity holds both the recharge form and the report, so the report screen
            // is made by toggling the two scroll panels.
            rechPanel.setVisibility(View.GONE);
            rechReportPanel=(ScrollView)getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);

            mainPanel=(LinearLayout)getActivity().findViewById(R.id.rech_report_container);
            reportPanel=(LinearLayout)getActivity().findViewById(R.id.report_panel);


            ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a connection only a toast is shown; the dialog stays hidden and no task
            // runs.
            if (ConnectionHelper.checkInternetConenction(conManager)) {
                startMyAsyncTask();
            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
           // Exceptions during setup are caught here and go no further, so later steps in the try
           // block are skipped.
           ex.getMessage();
        }
    }

    /******** AsyncTask that loads the recharge report of the logged-in user **********/
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Inner non-static class, so it still holds the fragment despite this weak reference;
         * onPostExecute therefore also checks isAdded().
         */
        private WeakReference<RechargeReport> pActWeakRef;

        private MyAsyncTask(RechargeReport rReportFragActivity) {
            pActWeakRef = new WeakReference<>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the worker thread only uses the
            // copied strings and never touches the activity.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            objRechRepLst = rechargeReportServices.getRechargeReport(UMobile, Password);
            // The status is always "1" and onPostExecute ignores its argument; the outcome is
            // judged only from objRechRepLst.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
          // The dialog is hidden before the check so it closes even when the result is discarded.
          progressDialog.hide();
            // During onPostExecute the task's status is still RUNNING, because AsyncTask marks it
            // FINISHED only after this callback returns. So this check passes for the live task
            // and rejects it once the references are cleared or the fragment is no longer added.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Clearing first keeps a repeated load from adding entries after the old ones.
                reportPanel.removeAllViews();
               // This layout is used only by the empty-list branch; the loop creates a fresh one
               // for each entry.
               ll = new LinearLayout(getActivity());
                if (objRechRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objRechRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);
                            // An entry whose STATUS contains "1" is treated as a no-record marker
                            // and shows a message block instead of details. Otherwise the header
                            // style is picked case-insensitively: "Success" becomes SUCCESS and
                            // gets header_success, "failed" gets header_fail, and anything else
                            // gets header_pending.
                            if (!objRechRepLst.get(i).getSTATUS().contains("1")) {
                                if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                }else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_fail));
                                }
                                else{
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                }
                                // Numbering starts at 1, so index 0 is labelled "Transaction 1".
                                tv.setText("Transaction "+(i+1));
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objRechRepLst.get(i).getRDATE());
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objRechRepLst.get(i).getTID());
                                // The transaction id can be selected only for successful entries,
                                // while the recharge number below can always be selected.
                                if(objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")){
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
                            // Every entry adds its block, including the no-record message blocks.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // If an exception is thrown partway through, the blocks already added stay
                        // on screen and the message appears in a long toast.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty list gives a single message block in the layout created before the
                    // check.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
                }
            }
          }

        /**
         * No progress is published, so this and the cancel overrides below only delegate to the
         * base class; nothing in this class calls cancel.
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

    /**
     * The dialog is shown and the weak reference is stored before execute, so isPendingAsyncTask
     * can already find the task when onPostExecute runs.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(RechargeReport.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Returns false if no task was started, the task has been garbage-collected, or it has
     * finished; otherwise returns true.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }
}

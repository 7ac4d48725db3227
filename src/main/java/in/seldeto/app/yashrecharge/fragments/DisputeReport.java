/*
 * Loads and shows the user's dispute report each time the fragment's activity is created. It makes
 * the report panel of the shared recharge layout visible, checks connectivity and starts a
 * background task. On the UI thread the task reads the stored login from the "login_session"
 * preferences. It fetches DisputeReportHelper records through the MarkDisputeReport service off
 * that thread. onPostExecute then rebuilds reportPanel with one styled vertical block per record,
 * or a single "Record not found" message for an empty list.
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
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class DisputeReport extends Fragment {
    SeldetoServices rServices = new SeldetoServices();
    /**
     * This is an inner-class instance, created through the SeldetoServices object initialized on
     * the line above.
     */
    SeldetoServices.MarkDisputeReport disputeReportService = rServices.new MarkDisputeReport();
    TextView txtBalance;
    /**
     * ll holds the block currently being built and is replaced for every record.
     */
    private LinearLayout mainPanel,ll;
    private LinearLayout reportPanel;
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "";
    private String Password = "";
    /**
     * Assigned by doInBackground on the worker thread and read in onPostExecute on the UI thread.
     */
    private List<DisputeReportHelper> objDisputeRepLst;
    private AppCompatTextView  atv;
    private TextView tv;
    /**
     * doInBackground sets this to "1" after every fetch, and onPostExecute never inspects the
     * returned value.
     */
    private String rech_status = "";
    private ScrollView rechPanel,rechReportPanel;
    private AlertDialog alertDialog,confirmDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception during setup, such as a missing view or action bar, is caught and dropped,
        // leaving the screen as far as setup got.
        try{
            //To disable landscape mode
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Report");
            super.onActivityCreated(savedInstanceState);
            progressDialog = new ProgressDialog(getActivity());
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute hides
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Dispute Report...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            txtBalance = (TextView)getActivity().findViewById(R.id.txt_balance);
            rechPanel = (ScrollView)getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView)getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout)getActivity().findViewById(R.id.rech_report_container);

            // Report blocks are added to this layout, not to mainPanel.
            reportPanel = (LinearLayout)getActivity().findViewById(R.id.report_panel);
            // Without a connection only a toast appears, and the report panel keeps whatever it
            // held before.
            if(ConnectionHelper.checkInternetConenction((ConnectivityManager)getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))){
                startMyAsyncTask();
            }else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Each call starts a new task. The weak reference lets onPostExecute confirm, through
     * isPendingAsyncTask, that the task is still reachable.
     */
    private void startMyAsyncTask(){
        progressDialog.show();
        // each time create new object
        MyAsyncTask myTask =  new MyAsyncTask(this);
        // Store the weak reference
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myTask);
        myTask.execute();
    }

    /**
     * Returns true while the stored task is reachable and not yet FINISHED, which covers the
     * task's own onPostExecute.
     */
    private boolean isPendingAsyncTask(){
        boolean pending = false;
        if(myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
        {
            pending = true;
        }
        return pending;
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<DisputeReport> pActWeakRef;
        private MyAsyncTask(DisputeReport  dReportFragActivity) {
            pActWeakRef = new WeakReference<DisputeReport>(dReportFragActivity);

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so getActivity and the preferences are read before the
            // background fetch. Missing keys yield "".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD,"");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
                // The whole list is fetched in one call on the worker thread.
                objDisputeRepLst = disputeReportService.getDisputeReport(UMobile,Password);
                rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            DisputeReport drFragment = pActWeakRef.get();

            // AsyncTask marks the task FINISHED only after onPostExecute returns, so
            // isPendingAsyncTask passes here while the task is reachable. isAdded skips drawing
            // into a detached fragment.
            if(drFragment !=null && drFragment.isAdded() && isPendingAsyncTask() )
            {
                // Clearing first keeps blocks from an earlier load from piling up under new ones.
                reportPanel.removeAllViews();
                // This first layout is used only by the empty-list branch below, since the loop
                // replaces ll for each record.
                ll = new LinearLayout(getActivity());
                if (objDisputeRepLst.size() > 0) {
                    try {
                        for (int i = 0; i < objDisputeRepLst.size(); i++) {
                            ll = new LinearLayout(getActivity());
                            ll.setOrientation(LinearLayout.VERTICAL);
                            // A status containing "1" (for example "1" or "10") marks a no-record
                            // entry, so its block shows the "Record not found" message instead of
                            // the details.
                            if (!objDisputeRepLst.get(i).getSTATUS().contains("1")) {
                                // The match ignores case, so "Success" or "SUCCESS" gets
                                // header_success, while "Pending" or "Failed" gets header_pending.
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_success));
                                } else {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                }
                                // Headers are numbered by list position, so index 0 reads
                                // "Transaction 1" and index 2 reads "Transaction 3".
                                tv.setText("Transaction " + (i + 1));
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("DateTime - " + objDisputeRepLst.get(i).getRDATE());
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("TxnID - " + objDisputeRepLst.get(i).getTID());
                                if (objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {
                                    // The TxnID can be selected only on success rows, while the
                                    // recharge number below is always selectable.
                                    tv.setTextIsSelectable(true);
                                }
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                tv.setText("Recharge No - " + objDisputeRepLst.get(i).getRECHARGENO());
                                tv.setTextIsSelectable(true);
                                ll.addView(tv);
                                tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                // The amount follows the rupiya string resource and a space, for
                                // example that symbol then " 250" for an amount of 250.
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
                                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                atv.setText("Record not found! Please try again later...");
                                ll.addView(atv);
                            }
                            // Every record adds exactly one block, including no-record entries.
                            reportPanel.addView(ll);
                        }
                    } catch (Exception ex) {
                        // An exception stops the loop. Blocks already added stay in the panel, and
                        // the message is shown as a long toast.
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty list gives one vertical block that holds only the "Record not
                    // found" message.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                    atv.setText("Record not found! Please try again later...");
                    ll.addView(atv);
                    reportPanel.addView(ll);
                }


            }
        }


        /**
         * No progress is published, and these overrides only pass through to super.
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

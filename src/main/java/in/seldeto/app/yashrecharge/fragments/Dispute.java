/*
 * Lets the user mark one recharge transaction as disputed. It reuses the shared recharge layout,
 * hides the recharge and report panels and shows the dispute panel. Tapping the mark button checks
 * that the transaction ID is not blank, hides the keyboard and opens a confirm dialog. Its "yes"
 * button checks connectivity and starts a background task. On the UI thread the task copies the
 * stored login and the trimmed ID into fragment fields. It sends them through the MarkDispute
 * service off that thread, then shows the returned text as a toast and in the message view.
 */
package in.seldeto.app.yashrecharge.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class Dispute extends Fragment {
    SeldetoServices rServices = new SeldetoServices();
    /**
     * This is an inner-class instance, so it is created through the SeldetoServices object on the
     * line above. Field initializers run top to bottom, so rServices is already set here.
     */
    SeldetoServices.MarkDispute markDispute = rServices.new MarkDispute();
    private LinearLayout disputePanel;
    private ScrollView rechPanel,rechReportPanel;
    private EditText txt_tid;
    private TextView tv_show_dispute_msg;
    private Button btn_mark_dispute;
    private AlertDialog alertDialog,confirmDialog;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest task so that isPendingAsyncTask can refuse a second request while one is
     * still running.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    /**
     * These are the keys of the stored login name and password in the "login_session" preferences
     * read by the task.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "";
    private String Password = "";
    /**
     * Written on the worker thread by doInBackground and read on the UI thread in onPostExecute.
     */
    private String dispute_status;
    private String TransactionID = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The panels below are looked up through the activity's view tree, not through this root
        // view.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        //To disable landscape mode
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Section");
        // Of the three panels in the shared layout, only the dispute panel is left visible.
        super.onActivityCreated(savedInstanceState);
        rechPanel = (ScrollView)getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        rechReportPanel = (ScrollView)getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);
        disputePanel = (LinearLayout) getActivity().findViewById(R.id.dispute_panel);
        disputePanel.setVisibility(View.VISIBLE);
        tv_show_dispute_msg = (TextView)getActivity().findViewById(R.id.tv_show_dispute_msg);
        txt_tid = (EditText)getActivity().findViewById(R.id.txt_dispute_TID);
        btn_mark_dispute = (Button)getActivity().findViewById(R.id.btn_MarkDispute);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Generating Refund Request...");
        // Back can dismiss the dialog, but that does not stop the running task.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        // The dialog is created hidden. startMyAsyncTask shows it and onPostExecute hides it
        // again.
        progressDialog.hide();

        btn_mark_dispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input such as "   " trims to "" and goes to the validation alert
                // instead of the confirm dialog.
                if (txt_tid.getText() != null && !txt_tid.getText().toString().trim().equals("")){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can return null if no view holds focus.
                    if (getActivity().getCurrentFocus() != null){
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ConfirmDialog();
                }else {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Transaction ID to mark dispute");
                    alertDialog.show();
                    txt_tid.requestFocus();
                }
            }
        });
    }

    /**
     * Each call builds a new dialog and stores it in confirmDialog so that the "No" listener can
     * dismiss it.
     */
    public void ConfirmDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The untrimmed text is shown here, while onPreExecute sends the trimmed value.
        alertDialogBuilder.setMessage("TransactionID : "+txt_tid.getText().toString());
        alertDialogBuilder.setTitle("Confirm TransactionID?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // When the check fails, only a toast is shown and no request is sent.
                        if(ConnectionHelper.checkInternetConenction((ConnectivityManager)getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))){
                            startMyAsyncTask();
                        }else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();

    }

    /**
     * The dialog is shown before the pending check, so a tap during a running request keeps it up
     * until the first result hides it.
     */
    private void startMyAsyncTask(){
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()){
            return;
        }
        // each time create new object
        MyAsyncTask myTask =  new MyAsyncTask(this);
        // Store the weak reference
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myTask);
        myTask.execute();
    }

    /**
     * Returns true only while a task is still reachable and its status is PENDING or RUNNING. It
     * returns false before any task has started or once the task has been collected.
     */
    private boolean isPendingAsyncTask(){
        boolean pending = false;
        if(myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
        {
            pending = true;
        }
        return pending;
    }

    /**
     * Inner non-static class, so it still holds the fragment despite the weak reference; hence
     * onPostExecute also checks isAdded().
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<Dispute> pActWeakRef;
        private MyAsyncTask(Dispute  disputeFragActivity) {
            pActWeakRef = new WeakReference<Dispute>(disputeFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the view and preferences are read
            // here and passed on through fragment fields. A missing key yields "".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD,"");
            TransactionID = txt_tid.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
                // The network call runs on the worker thread. Its reply is both stored in
                // dispute_status and returned as s.
                dispute_status = markDispute.Dispute(UMobile,Password,TransactionID);
            return  dispute_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            Dispute disputeFragment = pActWeakRef.get();

            // AsyncTask marks a task FINISHED only after onPostExecute returns, so
            // isPendingAsyncTask is still true for this task here. isAdded skips UI updates once
            // the fragment is detached.
            if(disputeFragment !=null && disputeFragment.isAdded() && isPendingAsyncTask() )
            {
                Toast.makeText(getActivity(), dispute_status, Toast.LENGTH_LONG).show();
                tv_show_dispute_msg.setText(dispute_status);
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

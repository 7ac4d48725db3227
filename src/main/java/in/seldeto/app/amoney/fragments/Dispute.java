/*
 * Fragment screen that marks a transaction as disputed. It reuses the recharge layout, hides the
 * recharge and report panels and shows the dispute panel with a transaction id field. The button
 * validates the id and opens ConfirmDialog, whose yes button checks connectivity and calls
 * startMyAsyncTask. That method skips the call while an earlier request is still running.
 * MyAsyncTask copies the stored credentials and the trimmed id into fragment fields and sends them
 * to the dispute service in the background. It shows the reply in a toast and in the panel's
 * message view.
 */
package in.seldeto.app.amoney.fragments;

import android.app.Activity;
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

import in.seldeto.app.amoney.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class Dispute extends Fragment{
    /**
     * Preference keys for the stored user name and password in "login_session".
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private SharedPreferences mySession;

    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout disputePanel;
    private TextView tv_show_dispute_msg;

    private EditText txt_tid;

    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;

    private ProgressDialog progressDialog;
    private Button btn_mark_dispute;

    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    SeldetoServices rServices = new SeldetoServices();

    /**
     * Inner-class instance, created through the outer SeldetoServices object.
     */
    SeldetoServices.MarkDispute markDispute = rServices.new MarkDispute();

    private String UMobile = "";
    private String Password = "";
    private String TransactionID = "";
    /**
     * Service reply, written on the background thread and read in onPostExecute; it is null until
     * the first request returns.
     */
    private String dispute_status;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Locks the host activity to portrait. Nothing in this class resets the lock when the
        // fragment is left.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Dispute Section");
        super.onActivityCreated(savedInstanceState);

        // The shared layout holds all three panels; the recharge and report panels are hidden so
        // that only the dispute panel shows.
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);

        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);

        disputePanel = (LinearLayout) getActivity().findViewById(R.id.dispute_panel);
        disputePanel.setVisibility(View.VISIBLE);

        tv_show_dispute_msg = (TextView) getActivity().findViewById(R.id.tv_show_dispute_msg);
        txt_tid = (EditText) getActivity().findViewById(R.id.txt_dispute_TID);
        btn_mark_dispute = (Button) getActivity().findViewById(R.id.btn_MarkDispute);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Generating Refund Request...");
        // This dialog can be cancelled with back. Cancelling hides the spinner while the request
        // keeps running.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        btn_mark_dispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only ids count as empty. For a valid id the keyboard is hidden before
                // the confirmation opens.
                if(txt_tid.getText() !=null && !txt_tid.getText().toString().trim().equals(""))
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if(getActivity().getCurrentFocus() != null)
                    {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ConfirmDialog();
                }
                else
                {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Transaction ID to mark dispute");
                    alertDialog.show();
                    txt_tid.requestFocus();
                }
            }
        });
    }

    /**
     * A new dialog is built on each call and stored in confirmDialog, so No dismisses the one
     * showing. The message shows the untrimmed id.
     */
    public void ConfirmDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("TransactionID : " + txt_tid.getText().toString());
        alertDialogBuilder.setTitle("Confirm TransactionID?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if(ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)))
                        {
                            startMyAsyncTask();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }


    private void startMyAsyncTask()
    {
        // The spinner is shown even when the request is skipped; the running task's onPostExecute
        // hides it.
        progressDialog.show();
        // a request still running is not sent again
        if(isPendingAsyncTask())
        {
            return;
        }
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * True while the referenced task exists and is PENDING or RUNNING. False before the first
     * request or after the reference is cleared.
     */
    private boolean isPendingAsyncTask()
    {
        if(myWeakAsyncRef!=null && myWeakAsyncRef.get()!=null)
        {
            return !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
        }
        return false;
    }

    private class MyAsyncTask extends AsyncTask<String, String,String>{

        /**
         * Held weakly, so onPostExecute can tell whether the fragment still exists and is attached
         * before updating views.
         */
        private WeakReference<Dispute> pActWeakRef;

        private MyAsyncTask(Dispute disputeFragActivity)
        {
            pActWeakRef = new WeakReference<Dispute>(disputeFragActivity);
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread: the credentials and the trimmed id are copied into fragment
            // fields that doInBackground then reads. Example: an id entered with surrounding
            // spaces is sent without them.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            TransactionID = txt_tid.getText().toString().trim();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Blocking service call; the reply is stored in dispute_status and also returned.
            dispute_status = markDispute.Dispute(UMobile, Password, TransactionID);
            return dispute_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before the checks, so it closes even if the fragment is detached.
            progressDialog.hide();
            // Status becomes FINISHED only after onPostExecute returns, so the pending check
            // passes here while the task is still referenced. The reply is shown only if the
            // fragment is still attached. The id field is not cleared, so the same id can be sent
            // again.
            if(pActWeakRef.get()!=null && pActWeakRef.get().isAdded() && isPendingAsyncTask()){
                Toast.makeText(getActivity(), dispute_status, Toast.LENGTH_LONG).show();
                tv_show_dispute_msg.setText(dispute_status);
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

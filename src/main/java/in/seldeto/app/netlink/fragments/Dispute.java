/*
 * Lets the user raise a dispute against one transaction ID and shows the server's reply. The
 * fragment reuses the recharge layout: it hides the recharge panels, shows the dispute panel, and
 * checks that the ID field is not blank. It then asks for confirmation and checks connectivity
 * before starting MyAsyncTask. The task reads the saved login credentials on the UI thread and
 * calls the MarkDispute service in the background. It then writes the reply into a toast and the
 * message view, but only if it is still the latest unfinished task and the fragment is still
 * added.
 */
package in.seldeto.app.netlink.fragments;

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

import in.seldeto.app.netlink.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class Dispute extends Fragment {
    SeldetoServices rServices = new SeldetoServices();
    /**
     * MarkDispute is an inner class of SeldetoServices, so it is created through the rServices
     * instance; doInBackground calls it on the background thread.
     */
    SeldetoServices.MarkDispute markDispute = rServices.new MarkDispute();

    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;

    private EditText txt_tid;
    private Button btn_mark_dispute;
    private TextView tv_show_dispute_msg;

    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout disputePanel;
    /**
     * Points at the most recently started task; isPendingAsyncTask reads it both to block a second
     * request and to vet results in onPostExecute.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    /**
     * Keys into the "login_session" preferences; onPreExecute reads them.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * Filled on the UI thread in onPreExecute and read by doInBackground, so each run sends the
     * values captured just before it started.
     */
    private String UMobile = "", Password = "", TransactionID="";

    /**
     * Written by doInBackground and read by onPostExecute.
     */
    private String dispute_status;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The recharge layout carries several panels; onActivityCreated picks which ones are
        // visible for this screen.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Section");

        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, so they must already be in the activity's view
        // tree; the two recharge panels are hidden and only the dispute panel is shown.
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);
        disputePanel = (LinearLayout) getActivity().findViewById(R.id.dispute_panel);
        disputePanel.setVisibility(View.VISIBLE);
        tv_show_dispute_msg = (TextView) getActivity().findViewById(R.id.tv_show_dispute_msg);
        txt_tid = (EditText) getActivity().findViewById(R.id.txt_dispute_TID);
        btn_mark_dispute = (Button) getActivity().findViewById(R.id.btn_MarkDispute);
        // One alert dialog is built once and reused for every validation failure.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Generating Refund Request...");
        // Being cancelable, back dismisses the spinner, but the request keeps running and its
        // result is still shown.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        // Created hidden; startMyAsyncTask shows it when a request begins.
        progressDialog.hide();

        btn_mark_dispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed check means an input of only spaces, such as "   ", counts as empty
                // and leads to the validation dialog instead of the confirmation.
                if (txt_tid.getText() != null &&
                        !txt_tid.getText().toString().trim().equals("")) {

                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    // getCurrentFocus() returns null when no view in the window has focus; the
                    // keyboard is then left as is.
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    ConfirmDialog();
                } else {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Transaction ID to mark dispute");
                    alertDialog.show();
                    txt_tid.requestFocus();
                }
            }
        });
    }

    public void ConfirmDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The message shows the raw field text, while onPreExecute trims it before sending: " T100
        // " is shown with its spaces and sent as "T100".
        alertDialogBuilder.setMessage("TransactionID : " + txt_tid.getText().toString());
        alertDialogBuilder.setTitle("Confirm TransactionID?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // CONNECTIVITY_SERVICE is the static Context constant, reached here
                        // through an instance.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                                .getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);

                        // When offline, only a toast appears; no task starts and the progress
                        // dialog stays hidden.
                        if (ConnectionHelper.checkInternetConenction(connectivityManager)) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmDialog is assigned at the end of ConfirmDialog, before this button can be
                // pressed.
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        // The spinner is shown before the pending check, so if a task is still running it stays up
        // until that task's onPostExecute hides it.
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()) {
            return;
        }
        // The weak reference is stored before execute, so isPendingAsyncTask sees the new task
        // from its onPreExecute onward.
        MyAsyncTask myAsyncTask = new MyAsyncTask(Dispute.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True only when a task was started, has not been garbage-collected, and is PENDING or
        // RUNNING; before the first start it is false.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    // Sends the dispute request for the entered transaction ID in the background
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Used only for the check in onPostExecute; as an inner class the task reads and writes
         * the fragment's fields directly.
         */
        private WeakReference<Dispute> pActWeakRef;

        private MyAsyncTask(Dispute disputeFragActivity) {
            pActWeakRef = new WeakReference<Dispute>(disputeFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread and copies credentials and the trimmed ID into fields, so
            // doInBackground never touches views; a missing key yields "".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);

            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            TransactionID = txt_tid.getText().toString().trim();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread; the reply is kept in the field as well as returned.
            dispute_status = markDispute.Dispute(UMobile, Password, TransactionID);

            return dispute_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.hide();
            // isPendingAsyncTask() is evaluated from inside onPostExecute, before AsyncTask moves
            // the task to FINISHED, so it is true here for the task that was last started. The
            // result is shown only while the fragment is still reachable through the weak
            // reference and added.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                // dispute_status holds the same value as result here.
                Toast.makeText(getActivity(), dispute_status, Toast.LENGTH_LONG).show();

                tv_show_dispute_msg.setText(dispute_status);
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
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

/*
 * Reuses the recharge layout as a dispute screen: it hides the recharge and report panels, shows
 * the dispute panel and locks the activity to portrait. Marking a dispute takes a transaction ID,
 * asks for confirmation, then sends it through MarkDispute.Dispute on a background task. Login
 * details from the login_session preferences and the ID are copied into fields on the UI thread
 * before the background call reads them. The reply string is shown unchanged as a toast and in the
 * panel's text view.
 */
package in.seldeto.app.v1.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class Dispute extends Fragment {


    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";


    private AlertDialog confirmDialog;
    private AlertDialog alertDialog;

    private SharedPreferences mySession;

    /**
     * Lets startMyAsyncTask find a request that is still running without keeping the task alive.
     */
    private WeakReference<Dispute.MyAsyncTask> myWeakAsyncRef;

    private ProgressDialog progressDialog;

    private Button btn_mark_dispute;

    private EditText txt_tid;
    private TextView tv_show_dispute_msg;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout disputePanel;

    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.MarkDispute markDispute = rServices.new MarkDispute();


    private String dispute_status;
    private String UMobile = "";
    private String Password = "";
    private String TransactionID = "";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as the recharge screen; onActivityCreated switches which panel
        // is visible.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // The orientation request applies to the host activity, not only to this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Section");

        super.onActivityCreated(savedInstanceState);
        // The panels are found in the activity's view tree and toggled so that only the dispute
        // panel shows.
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);


        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);


        disputePanel = (LinearLayout) getActivity().findViewById(R.id.dispute_panel);
        disputePanel.setVisibility(View.VISIBLE);

        tv_show_dispute_msg = (TextView) getActivity().findViewById(R.id.tv_show_dispute_msg);


        txt_tid = (EditText) getActivity().findViewById(R.id.txt_dispute_TID);
        btn_mark_dispute = (Button) getActivity().findViewById(R.id.btn_MarkDispute);

        alertDialog = new AlertDialog.Builder(
                getActivity()).create();


        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Generating Refund Request...");
        // Cancelable, so the back key can dismiss the spinner while the request goes on; the reply
        // is still shown when it arrives if the fragment is attached.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();


        btn_mark_dispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or spaces-only ID fails validation; the keyboard is hidden only for an
                // ID that passes, just before the confirmation opens.
                if (txt_tid.getText() != null && !txt_tid.getText().toString().trim().equals("")) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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


    /**
     * Builds a new dialog on each call and stores it in confirmDialog, so the No button dismisses
     * the dialog just shown; the message shows the ID as typed, before trimming.
     */
    public void ConfirmDialog() {

        // Building  confirm Dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set message
        alertDialogBuilder.setMessage("TransactionID : " + txt_tid.getText().toString());


        // set dialog alertTitle
        alertDialogBuilder.setTitle("Confirm TransactionID?");

        // set confirm dialog positive button
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                startMyAsyncTask();
            }
        });

        // set confirm dialog negative button
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }


    /**
     * The progress dialog is shown before the pending check, so a repeated confirm while a request
     * runs returns without starting a second task.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()) {
            return;
        }
        Dispute.MyAsyncTask myAsyncTask = new Dispute.MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<Dispute.MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }


    /**
     * True only while the latest task still exists and is PENDING or RUNNING; AsyncTask sets
     * FINISHED only after onPostExecute returns, so the check still passes inside onPostExecute.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef == null || myWeakAsyncRef.get() == null
                || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return false;
        } else {
            return true;
        }
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Dispute> pActWeakRef;

        private MyAsyncTask(Dispute fragActivity) {
            pActWeakRef = new WeakReference<Dispute>(fragActivity);
        }

        @Override
        protected void onPreExecute() {

            // Read on the UI thread; the ID is trimmed, so " 123 " is sent as "123".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            TransactionID = txt_tid.getText().toString().trim();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking call on the worker thread; the reply is kept in dispute_status, which
            // onPostExecute reads instead of its parameter.
            dispute_status = markDispute.Dispute(UMobile, Password, TransactionID);
            return dispute_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before the attached check, so the spinner clears even when the fragment is
            // gone.
            progressDialog.hide();
            // The reply text is shown as is, both as a toast and in the panel, and only while the
            // fragment is still attached.
            if (pActWeakRef != null && pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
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

/*
 * Runs a fund transfer screen on the shared recharge layout, hiding the recharge and report panels
 * so only the transfer panel shows. A click on the button checks that the receiver and amount
 * fields are not empty, hides the keyboard and opens a confirmation dialog. Confirming checks
 * connectivity and starts MyAsyncTask. That task reads the stored login and the trimmed field text
 * on the UI thread, calls FundTransferService.FundTransfer in the background, and hands the
 * returned status string to FunctionHelper for the toast, balance and message views. The fragment
 * fields UMobile, Password, ReceiverMobile, Amount and transfer_status carry the data between
 * these steps.
 */
package in.seldeto.app.yashrecharge.fragments;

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

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class FundTransfer extends Fragment {
    /**
     * These are preference keys, not values: onPreExecute looks up the stored login name and
     * password under them.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * The inner service class needs an enclosing SeldetoServices instance, so it is created from
     * rServices.
     */
    SeldetoServices.FundTransferService fundTransferService = rServices.new FundTransferService();
    private LinearLayout fund_transfer_panel;
    private Button btn_fund_transfer;
    private EditText txt_Receiver;
    private EditText txt_amt_to_recieve;
    private String UMobile ="";
    private String Password = "";
    private String ReceiverMobile = "";
    private String Amount = "";
    private String transfer_status = "";
    /**
     * alertDialog is built once and reused for every validation message, while confirmDialog is
     * rebuilt on each ConfirmDialog call.
     */
    private AlertDialog alertDialog, confirmDialog;
    private ProgressDialog progressDialog;
    private ScrollView rechPanel, rechReportPanel;
    /**
     * A weak reference, so the fragment does not keep a finished task alive; isPendingAsyncTask
     * reads it to tell whether a transfer is still in flight.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    private TextView txtBalance, tv_show_transfer_msg;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the same layout the recharge screens use, and onActivityCreated chooses which of
        // its panels is visible.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fund Transfer");
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity rather than through rootView, so the inflated
        // layout must already be part of the activity's window when this runs.
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);

        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);

        fund_transfer_panel = (LinearLayout) getActivity().findViewById(R.id.fund_transfer_panel);
        fund_transfer_panel.setVisibility(View.VISIBLE);

        tv_show_transfer_msg = (TextView) getActivity().findViewById(R.id.tv_show_transfer_msg);

        txt_Receiver = (EditText) getActivity().findViewById(R.id.txt_receiver);
        txt_amt_to_recieve = (EditText) getActivity().findViewById(R.id.txt_receiver_amount);
        btn_fund_transfer = (Button) getActivity().findViewById(R.id.btn_fund_transfer);

        // Both validation branches share this one dialog, and each overwrites the title and
        // message before showing it.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Transferring Fund...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        // The progress dialog is created hidden up front so startMyAsyncTask and onPostExecute
        // only need to show and hide it.
        progressDialog.hide();


        txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

        btn_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked: whitespace-only input fails, but neither the number's
                // format nor the amount's value is checked here.
                if (txt_Receiver.getText() == null || txt_Receiver.getText().toString().trim().equals("")) {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Receiver Mobile Number");
                    alertDialog.show();
                    txt_Receiver.requestFocus();
                } else if (txt_amt_to_recieve.getText() == null || txt_amt_to_recieve.getText().toString().trim().equals("")) {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter valid amount to transfer");
                    alertDialog.show();
                    txt_amt_to_recieve.requestFocus();
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus is null when no view holds focus, so the keyboard is hidden
                    // only when there is a window token to pass.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    //Ask For confirm
                    ConfirmDialog();
                }
            }
        });
    }

    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The dialog shows the raw field text, and onPreExecute trims it later, so the confirmed
        // text and the sent text can differ only by surrounding spaces.
        alertDialogBuilder.setMessage("Receiver : " + txt_Receiver.getText().toString() + " and Amount " + txt_amt_to_recieve.getText().toString());
        alertDialogBuilder.setTitle("Confirm Fund Transfer?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                //Check Internet
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                    startMyAsyncTask();
                }
                else {
                    Toast.makeText(getActivity(),"Problem! Couldn't connect to Internet",Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {

        // The progress dialog is shown before the pending check, so confirming again while a task
        // runs still shows it; the running task's onPostExecute hides it.
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()) {
            return;
        }
        MyAsyncTask myAsyncTask = new MyAsyncTask(FundTransfer.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // Returns true only while the weak reference still yields a task whose status is PENDING
        // or RUNNING; no task yet, or a collected task, counts as not pending.
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
            return true;
        return false;
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * A weak back-reference that onPostExecute uses to detect that the fragment is gone or
         * detached.
         */
        private WeakReference<FundTransfer> pActWeakRef;

        private MyAsyncTask(FundTransfer fundTransferFragActivity) {
            pActWeakRef = new WeakReference<>(fundTransferFragActivity);

        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread, so the preferences and the EditText contents are read
            // before doInBackground starts, and the background call sends these copies. Missing
            // preference keys give empty strings.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            ReceiverMobile = txt_Receiver.getText().toString().trim();
            Amount = txt_amt_to_recieve.getText().toString().trim();

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. The result is stored in transfer_status as well as returned,
            // and onPostExecute reads the field rather than its parameter.
            transfer_status = fundTransferService.FundTransfer(UMobile,Password,ReceiverMobile,Amount);
            return transfer_status;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before the fragment check so it does not stay up once the
            // fragment has gone.
            progressDialog.hide();
            // UI updates are skipped if the fragment has been collected or is no longer added.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // AsyncTask marks a task FINISHED only after onPostExecute returns, so this passes
                // for the tracked task unless its weak reference has been cleared.
                if (!isPendingAsyncTask()) {
                    return;
                }
                // One status string feeds all three views: RechargeMsg derives the text for the
                // toast and the label, and BalanceInFormat formats the balance with the
                // R.string.rupiya text.
                Toast.makeText(getActivity(), FunctionHelper.RechargeMsg(transfer_status), Toast.LENGTH_LONG).show();
                txtBalance.setText(FunctionHelper.BalanceInFormat(transfer_status, getResources().getString(R.string.rupiya)));
                tv_show_transfer_msg.setText(FunctionHelper.RechargeMsg(transfer_status));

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

/*
 * Sends a fund transfer from the logged-in user to a mobile number typed on screen and shows the
 * outcome. Setup switches the shared layout to the transfer panel and wires the button. A click
 * checks that both fields are non-blank, hides the keyboard and asks for a yes/no confirmation.
 * "Yes" checks connectivity and starts a background task: it reads credentials and trimmed inputs
 * on the UI thread, calls the service on a worker thread, then passes the returned status string
 * to FunctionHelper for a toast, the balance view and the on-screen message.
 */
package in.seldeto.app.amoney.fragments;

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
import in.seldeto.app.amoney.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class FundTransfer extends Fragment {
    private Button btn_fund_transfer;
    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout fund_transfer_panel;
    private EditText txt_Receiver, txt_amt_to_recieve;
    /**
     * A new dialog is assigned each time ConfirmDialog runs; the No handler dismisses whichever
     * dialog was created last.
     */
    private AlertDialog confirmDialog;
    /**
     * A single dialog serves both validation errors; its title and message are overwritten before
     * each show.
     */
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * Inner-class instance bound to rServices, so the declaration order of these two fields
     * matters.
     */
    SeldetoServices.FundTransferService fundTransferService = rServices.new FundTransferService();
    private TextView tv_show_transfer_msg;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "";
    private String Password = "";
    private String ReceiverMobile = "";
    private String Amount = "";
    /**
     * Holds the raw service reply; onPostExecute reads this field rather than its parameter, and
     * both carry the same value.
     */
    private String transfer_status = "";
    private TextView txtBalance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen is made from the shared layout by toggling panel visibility, not by a layout
        // of its own.
        final View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fund Transfer");
        super.onActivityCreated(savedInstanceState);
        // Hiding both recharge panels and showing fund_transfer_panel is what turns the shared
        // layout into this screen.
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
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Transferring Fund...");
        // Cancelable, so Back can dismiss the dialog while the task keeps running; onPostExecute
        // still applies the result.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();
        this.txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

        btn_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation only rejects blank fields; an amount such as "abc" or "0" passes and
                // is sent to the service after trimming.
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
                    // The keyboard is hidden before the confirmation dialog opens.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ConfirmDialog();
                }
            }
        });
    }

    public void ConfirmDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The dialog shows the untrimmed text, while onPreExecute sends the trimmed values.
        alertDialogBuilder.setMessage("Receiver : " + txt_Receiver.getText().toString() + " and Amount " + txt_amt_to_recieve.getText().toString());
        alertDialogBuilder.setTitle("Confirm Fund Transfer?");

        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Connectivity is checked only after confirmation; without a connection a toast
                // appears and no task starts.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    startMyAsyncTask();
                } else {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        // create alert dialog
        confirmDialog = alertDialogBuilder.create();

        // show it
        confirmDialog.show();

    }

    private void startMyAsyncTask() {
        // The dialog is shown before the pending check, so confirming again while a task runs
        // shows it again and returns; the running task's onPostExecute then hides it.
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()) {
            return;
        }
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundTransfer> pActWeakRef;

        private MyAsyncTask(FundTransfer fundTransferFragActivity) {
            pActWeakRef = new WeakReference<FundTransfer>(fundTransferFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // The receiver and amount are read when the task starts, on the UI thread, so later
            // edits do not change what is sent.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            ReceiverMobile = txt_Receiver.getText().toString().trim();
            Amount = txt_amt_to_recieve.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the reply goes to the shared field and back to
            // onPostExecute.
            transfer_status = fundTransferService.FundTransfer(UMobile, Password, ReceiverMobile, Amount);
            return transfer_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();

            // Results are applied only while the fragment is referenced and attached and the task
            // has not yet been marked FINISHED.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // RechargeMsg is called twice on the same status, once for the toast and once for
                // the message on screen. BalanceInFormat receives that status plus the
                // R.string.rupiya resource, and its result replaces the text of the txt_balance
                // view.
                Toast.makeText(getActivity(), FunctionHelper.RechargeMsg(transfer_status), Toast.LENGTH_LONG).show();
                txtBalance.setText(FunctionHelper.BalanceInFormat(transfer_status, getResources().getString(R.string.rupiya)));
                tv_show_transfer_msg.setText(FunctionHelper.RechargeMsg(transfer_status));
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The cancellation and progress overrides only defer to AsyncTask; the shown code never
         * calls publishProgress or cancel.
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

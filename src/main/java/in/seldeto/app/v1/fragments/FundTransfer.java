/*
 * Lets the user send funds to another mobile number from the shared recharge layout.
 * onActivityCreated shows the transfer panel and wires the button, which checks that receiver and
 * amount are not blank, hides the keyboard and asks for confirmation. A confirmed transfer runs
 * MyAsyncTask, which reads the saved credentials and the trimmed inputs on the UI thread and calls
 * FundTransferService on a worker thread. It then passes the returned status string to
 * FunctionHelper to fill a toast, the balance view and the message view. Fields carry the
 * credentials, inputs and status between these steps, and the progress dialog spans the whole
 * request.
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

import in.seldeto.app.v1.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class FundTransfer extends Fragment {

    /**
     * Keys under which the login name and password are read from the "login_session" preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private LinearLayout fund_transfer_panel;
    private TextView tv_show_transfer_msg;
    private EditText txt_amt_to_recieve, txt_Receiver;
    private Button btn_fund_transfer;

    private TextView txtBalance;

    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;

    private SharedPreferences mySession;
    /**
     * Both belong to the activity's layout; this screen hides them and shows fund_transfer_panel
     * instead.
     */
    private ScrollView rechPanel, rechReportPanel;

    /**
     * Weak reference to the last started task, used by startMyAsyncTask to refuse a second request
     * while one is still running.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.FundTransferService fundTransferService = rServices.new FundTransferService();

    /**
     * These are written in onPreExecute or doInBackground and read in a later step on the other
     * thread; transfer_status holds the raw service reply that onPostExecute formats.
     */
    private String UMobile = "", Password = "", ReceiverMobile = "", Amount = "", transfer_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        //activity's screen fixed into portrait, it can be change by using SCREEN_ORIENTATION_SENSOR
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //here we are changing title of fragment, after overriding onActivityCreated method of fragment
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fund Transfer");

        super.onActivityCreated(savedInstanceState);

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
        // One dialog is reused for both validation messages, with only its title and message
        // changed.
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Transferring Fund...");
        // Because the dialog is cancelable, the user can dismiss it with back while the task keeps
        // running, and its result is still handled.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

        btn_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blankness is checked: an amount of "   " trims to "" and fails, while any
                // other text, numeric or not, passes on to confirmation.
                if (txt_Receiver.getText() != null && !txt_Receiver.getText().toString().trim().equals("")) {
                    if (txt_amt_to_recieve.getText() != null && !txt_amt_to_recieve.getText().toString().trim().equals("")) {


                        //hide the keyboard before asking for confirmation
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

                        // getCurrentFocus returns null when no view has focus.
                        if (getActivity().getCurrentFocus() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        ConfirmDialog();
                    } else {
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter valid amount to transfer");
                        alertDialog.show();
                        // Focus moves to the field that failed so the user can correct it
                        // directly.
                        txt_amt_to_recieve.requestFocus();
                    }
                } else {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Receiver Mobile Number");
                    alertDialog.show();
                    txt_Receiver.requestFocus();
                }
            }
        });
    }


    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The message shows the text as typed, while onPreExecute sends the trimmed values, so "
        // 500 " is displayed with its spaces but sent as "500".
        alertDialogBuilder.setMessage("Receiver : " + txt_Receiver.getText().toString() + " and Amount " + txt_amt_to_recieve.getText().toString());

        alertDialogBuilder.setTitle("Confirm Fund Transfer?");

        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Each "yes" starts a new task, unless one is still running, and replaces the
                // reference used by isPendingAsyncTask.
                startMyAsyncTask();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the confirmation without starting a task.
                confirmDialog.dismiss();
            }
        });


        // Kept in a field so that the No handler can dismiss it.
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();

    }

    private void startMyAsyncTask() {
        // The dialog is shown before the pending check, so a repeated yes during a request keeps
        // it up until that request's onPostExecute hides it.
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()) {
            return;
        }
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * True while the last task is still referenced and not FINISHED; AsyncTask sets FINISHED only
     * after onPostExecute returns, so the check in onPostExecute still passes.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<FundTransfer> pActWeakRef;

        private MyAsyncTask(FundTransfer fundTransferFragActivity) {
            pActWeakRef = new WeakReference<FundTransfer>(fundTransferFragActivity);
        }

        @Override
        protected void onPreExecute() {
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            // The inputs are read when the task starts, so edits made while it runs do not change
            // this request.
            ReceiverMobile = txt_Receiver.getText().toString().trim();
            Amount = txt_amt_to_recieve.getText().toString().trim();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread; onPostExecute reads this field rather than its parameter,
            // and both hold the same reply.
            transfer_status = fundTransferService.FundTransfer(UMobile, Password, ReceiverMobile, Amount);
            return transfer_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Result handling is skipped when the fragment has been detached, and the transfer
            // outcome is then not shown.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // The same status string feeds the toast, the balance view and the message view,
                // each through FunctionHelper; the balance also receives the rupiya string
                // resource as its currency text.
                Toast.makeText(getActivity(), FunctionHelper.RechargeMsg(transfer_status), Toast.LENGTH_LONG).show();
                txtBalance.setText(FunctionHelper.BalanceInFormat(transfer_status, getResources().getString(R.string.rupiya)));
                tv_show_transfer_msg.setText(FunctionHelper.RechargeMsg(transfer_status));
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Nothing is published from doInBackground, so this only delegates.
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

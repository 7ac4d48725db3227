/*
 * Shows a fund transfer form inside the shared recharge layout, checks that receiver and amount
 * are filled, asks for confirmation, then sends the transfer on a background task and shows the
 * reply. onActivityCreated hides the other panels and wires the button. A valid tap opens
 * ConfirmDialog, and its "yes" button checks connectivity before calling startMyAsyncTask.
 * MyAsyncTask copies the stored login and the field texts into the fragment's string fields on the
 * UI thread, sends them to the transfer service in doInBackground, and writes the reply to a
 * toast, the balance view and the message view. A weak reference to the latest task lets
 * isPendingAsyncTask refuse a second request while one is still running.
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
import in.seldeto.app.netlink.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class FundTransfer extends Fragment
{
    private Button btn_fund_transfer;
    private LinearLayout fund_transfer_panel;
    private EditText txt_Receiver,txt_amt_to_recieve;
    private TextView txtBalance,tv_show_transfer_msg;
    private AlertDialog alertDialog,confirmDialog;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest task weakly; isPendingAsyncTask reads its status through it.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices rServices=new SeldetoServices();
    /**
     * Inner-class instance built from rServices, so it is tied to that outer object;
     * doInBackground calls it off the UI thread.
     */
    SeldetoServices.FundTransferService fundTransferService=rServices.new FundTransferService();

    //  some variable
    private String UMobile = "";
    /**
     * UMobile, Password, ReceiverMobile and Amount are filled in onPreExecute and read in
     * doInBackground. AsyncTask runs onPreExecute first, so the network call uses the values from
     * the moment of the tap.
     */
    private String Password = "";
    private String ReceiverMobile = "";
    private String Amount = "";
    /**
     * Raw service reply; onPostExecute reads this field rather than its result argument, and both
     * hold the same string.
     */
    private String transfer_status="";

    //    Shared Preference
    private static String USER_MOBILE = "login_name";
    /**
     * Keys into the "login_session" preferences; a missing key gives "", so the service then gets
     * an empty string rather than null.
     */
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    /**
     * Panels of the shared layout that belong to other screens; they are hidden so only the
     * transfer panel shows.
     */
    private ScrollView rechPanel,rechReportPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is shared with the recharge screens; views are found through the activity in
        // onActivityCreated, after this view is attached.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        /////// to set activity title
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Fund Transfer");
        super.onActivityCreated(savedInstanceState);
        //..........................assigning Fund transfer layout Form Id.......................................

        rechPanel=(ScrollView)getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        rechReportPanel=(ScrollView)getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel .setVisibility(View.GONE);
        fund_transfer_panel=(LinearLayout) getActivity().findViewById(R.id.fund_transfer_panel);
        fund_transfer_panel.setVisibility(View.VISIBLE);
        tv_show_transfer_msg=(TextView)getActivity().findViewById(R.id.tv_show_transfer_msg);
        txt_Receiver = (EditText) getActivity().findViewById(R.id.txt_receiver);
        txt_amt_to_recieve = (EditText) getActivity().findViewById(R.id.txt_receiver_amount);
        btn_fund_transfer = (Button) getActivity().findViewById(R.id.btn_fund_transfer);
        // One reusable dialog for validation errors; each failure only resets its title and
        // message before showing it.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Transferring Fund...");
        // Cancelable, so the user can dismiss the spinner while the request keeps running in the
        // background.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();
        txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
        btn_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Receiver is checked before amount, so with both empty only the receiver message
                // appears. Whitespace-only input counts as empty because of trim. Neither value is
                // checked for format or range here.
                if (txt_Receiver.getText() != null && !txt_Receiver.getText().toString().trim().equals("")) {

                    if (txt_amt_to_recieve.getText() != null && !txt_amt_to_recieve.getText().toString().trim().equals("")) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus is null when no view has focus; without this check
                        // getWindowToken would throw.
                        if (getActivity().getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        FundTransfer.this.ConfirmDialog();
                    } else {

                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter valid amount to transfer");
                        alertDialog.show();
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

    //    Confirm detail dialog
    public void ConfirmDialog()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Shows the untrimmed field text, while onPreExecute sends the trimmed text.
        alertDialogBuilder.setMessage("Receiver : " + txt_Receiver.getText().toString() + " and Amount " + txt_amt_to_recieve.getText().toString());
        alertDialogBuilder.setTitle("Confirm Fund Transfer?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {

                // Connectivity is tested when "yes" is pressed; when offline only a toast appears
                // and no task starts.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    FundTransfer.this.startMyAsyncTask();
                } else {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmDialog is assigned below before show, so it is set by the time this
                // button can be pressed.
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    //    Call Asynch Task
    private void startMyAsyncTask()
    {
        // Shown before the pending check, so a repeated call while a task runs shows the dialog
        // again and then returns without sending.
        progressDialog.show();
        // a request still running is not sent again
        if(isPendingAsyncTask())
        {
            return;
        }
        MyAsyncTask myAsyncTask  = new MyAsyncTask(this);
        // If the task is garbage collected, the reference reads null and isPendingAsyncTask treats
        // it as not pending.
        myWeakAsyncRef = new WeakReference(myAsyncTask);
        myAsyncTask.execute();
    }

    //   check Pending Asynch Task
    private boolean isPendingAsyncTask()
    {
        // True only when a task is referenced and its status is PENDING or RUNNING. A null
        // reference, a collected task or FINISHED gives false.
        if(myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
        {
            return true;
        }
        return false;
    }

    //    Asynch Task Implementation
    private class MyAsyncTask  extends AsyncTask<String, String, String>
    {
        /**
         * Checked in onPostExecute so the views are only touched while the fragment is still
         * added.
         */
        private WeakReference<FundTransfer>  pActWeakRef;

        private MyAsyncTask(FundTransfer fundTransferFragActivity)
        {
            this.pActWeakRef = new WeakReference(fundTransferFragActivity);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the preferences and EditTexts are
            // read here and fixed before the network call.
            mySession = getActivity().getSharedPreferences("login_session", getActivity().MODE_PRIVATE);

//          fetch login data
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");

//          fetch Recharge details for transfer
            ReceiverMobile = txt_Receiver.getText().toString().trim();
            Amount = txt_amt_to_recieve.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Runs on a worker thread; the reply is stored in the shared field and also returned
            // as the task result.
            transfer_status = fundTransferService.FundTransfer(UMobile, Password, ReceiverMobile, Amount);
            return transfer_status;
        }

        // when doInBackground is finished
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            progressDialog.hide();
            // AsyncTask marks the task FINISHED only after onPostExecute returns, so
            // isPendingAsyncTask is still true for this task here. isAdded keeps getActivity and
            // getResources from being used on a detached fragment.
            if(this.pActWeakRef.get() != null && this.pActWeakRef.get().isAdded() && isPendingAsyncTask())
            {
                Toast.makeText(getActivity(), FunctionHelper.RechargeMsg(transfer_status), Toast.LENGTH_LONG).show();
                // The same reply string feeds both the message text and the formatted balance,
                // using the R.string.rupiya resource.
                txtBalance.setText(FunctionHelper.BalanceInFormat(transfer_status, getResources().getString(R.string.rupiya)));
                tv_show_transfer_msg.setText(FunctionHelper.RechargeMsg(transfer_status));
            }
        }

        // When publishProgress() is invoked
        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result)
        {
            // A cancelled task skips onPostExecute, so the progress dialog is not hidden on this
            // path.
            super.onCancelled(result);
        }

        // When cancel() is invoked
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }
}

/*
 * Collects a payment request for a bank deposit: the user picks a bank, the account number is
 * filled in, and the user enters an amount and a transaction number. The layout is shared with
 * recharge screens, so onActivityCreated hides the recharge and report panels and shows only the
 * payment panel. The request button validates the fields, hides the keyboard and opens a
 * confirmation dialog. Choosing yes checks connectivity and starts MyAsyncTask. The task takes the
 * stored login values and the field texts on the UI thread and shows paymentStatus when it
 * finishes. A weak reference to the latest task keeps a second request from starting while one is
 * still pending.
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
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.amoney.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class PaymentRequest extends Fragment {
    private ScrollView rechPanel,rechReportPanel;
    BankDBHelper bankDBHelper;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * Key names under which the login mobile and the password are read from the login_session
     * preferences.
     */
    private static String USER_MOBILE="login_name";
    private static String PASSWORD = "login_password";

    private AppCompatAutoCompleteTextView ddl_bank;
    private EditText txt_bank_amt,txt_txnid,txt_accounno;

    private TextView tv_show_payment_msg;
    /**
     * Returned by doInBackground and shown in both the toast and tv_show_payment_msg when the task
     * completes.
     */
    private String paymentStatus;
    private LinearLayout payment_req_panel;
    private SharedPreferences mySession;
    /**
     * Holds the most recent task without keeping it alive; isPendingAsyncTask treats a collected
     * task as not pending.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private ProgressDialog progressDialog;

    private Button btn_payment_req;
    private AlertDialog alertDialog,confirmDialog;

    /**
     * Snapshot of the session values and the field texts, filled in onPreExecute just before each
     * request.
     */
    private String UMobile="",Password="",AccountNo = "", Amount = "",TransactionID = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are not looked up here: they are found later through the activity, once this view
        // has been attached to its hierarchy.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);


        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Payment Request");
        super.onActivityCreated(savedInstanceState);

        // getActivity().findViewById can see these views because onActivityCreated runs after
        // onCreateView has returned and the fragment view is in the activity hierarchy.
        rechPanel = (ScrollView)getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);

        rechReportPanel = (ScrollView)getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);

        payment_req_panel = (LinearLayout)getActivity().findViewById(R.id.payment_req_panel);
        payment_req_panel.setVisibility(View.VISIBLE);

        tv_show_payment_msg = (TextView) getActivity().findViewById(R.id.tv_show_payment_msg);

        txt_accounno = (EditText)getActivity().findViewById(R.id.txt_bank_accountno);

        ddl_bank = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_bank);
        ddl_bank.setVisibility(View.VISIBLE);
        ddl_bank.setThreshold(1);//will start working from first character

        // Opens the bank list on any touch, even with no text typed. Returning false lets the
        // normal touch handling, such as focus and cursor placement, go on.
        ddl_bank.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ddl_bank.showDropDown();
                return false;
            }
        });


        txt_bank_amt = (EditText)getActivity().findViewById(R.id.txt_bank_amt);
        txt_txnid = (EditText)getActivity().findViewById(R.id.txt_txnid);

        btn_payment_req = (Button)getActivity().findViewById(R.id.btn_payment_req);

        alertDialog = new AlertDialog.Builder(getActivity()).create();


        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Requesting payment...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(getActivity().getApplicationContext());

        // Bank names come from the local database helper; an empty list leaves the drop-down with
        // no entries.
        List<String> objlstBank = bankDBHelper.getBankName();

        String[] banklistarr = objlstBank.toArray(new String[objlstBank.size()]);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, banklistarr);
        ddl_bank.setAdapter(arrayAdapter);

        ddl_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String bank = ddl_bank.getText().toString();
                // Looks up the account number by the chosen bank name and shows it. The field
                // stays editable, and onPreExecute later reads the field, not this value.
                AccountNo = bankDBHelper.getAccountNo(bank);

                txt_accounno.setText(AccountNo);

            }
        });


        btn_payment_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the first blank field is reported, amount before transaction number. A
                // value made of spaces only counts as blank after trim.
                if (txt_bank_amt.getText() == null || txt_bank_amt.getText().toString().trim().equals("")) {
                    // The single alertDialog is reused, so its title and message are reset before
                    // every show.
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Valid Amount");
                    alertDialog.show();
                    txt_bank_amt.requestFocus();
                }else if (txt_txnid.getText() == null || txt_txnid.getText().toString().trim().equals("")) {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter transaction number");
                    alertDialog.show();
                    txt_txnid.requestFocus();
                }else {

                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() is null if no view has focus, so it is checked first.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ConfirmDialog();
                }

            }
        });
    }


    /**
     * Builds a new dialog on each call that lists the entered bank, account, amount and
     * transaction number. It is kept in confirmDialog so the No button can dismiss it.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage("BankName : "+ ddl_bank.getText().toString() + "Account No : "+ txt_accounno.getText().toString() + "  Amount "+ txt_bank_amt.getText().toString() + " Transaction Number : " + txt_txnid.getText().toString());
        alertDialogBuilder.setTitle("Confirm Payment Request?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // With no network a toast is shown and no task or progress dialog is
                        // started.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(),"Problem! Couldn't connect to Internet",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmDialog is already assigned by the time this runs, because the listener
                // can only fire after create() and show() below.
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();

    }

    /**
     * The progress dialog is shown before the pending check. A second confirmation while a task
     * runs leaves it showing and returns, and the running task's onPostExecute hides it.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()) {
            return;
        }
        MyAsyncTask myAsyncTask = new PaymentRequest.MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }


    /**
     * True only while the latest task is still referenced and its status is PENDING or RUNNING; it
     * is false when no task has been started or the task has been collected.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * An inner class, so it reads and writes the fragment's fields directly; pActWeakRef is used
     * only to check that the fragment is still present before results are shown.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String>{
        private WeakReference<PaymentRequest> pActWeakRef;

        private MyAsyncTask(PaymentRequest paymentRequest) {
            pActWeakRef = new WeakReference<PaymentRequest>(paymentRequest);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so the EditTexts and preferences are read here and not in
            // doInBackground. Missing preference keys give empty strings.
            mySession = getActivity().getSharedPreferences("login_session", getActivity().MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");

            AccountNo = txt_accounno.getText().toString().trim();
            TransactionID = txt_txnid.getText().toString().trim();
            Amount = txt_bank_amt.getText().toString().trim();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Hands the current paymentStatus to onPostExecute; onPostExecute itself displays the
            // field rather than this returned value.
            return paymentStatus;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is hidden whether or not the fragment is still attached.
            progressDialog.hide();
            // Shows the result only if the fragment is still reachable and attached and this task
            // is still tracked as not finished.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                Toast.makeText(getActivity(),paymentStatus,Toast.LENGTH_LONG).show();
                tv_show_payment_msg.setText(paymentStatus);

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * AsyncTask calls this instead of onPostExecute when the task is cancelled.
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

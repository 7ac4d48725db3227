/*
 * Shows a payment request form inside the shared recharge layout by hiding the recharge and report
 * panels and showing the payment panel. The bank dropdown is filled from BankDBHelper, and picking
 * a bank fills in the account number from the same helper. The button checks that the amount and
 * transaction number are not blank and opens a confirmation dialog. Its yes button checks
 * connectivity and starts MyAsyncTask. The task copies the session credentials and form fields
 * into fields in onPreExecute, and on completion shows paymentStatus as a toast and in the message
 * view while the fragment is still added.
 */
package in.seldeto.app.netlink.fragments;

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
import android.support.v7.app.ActionBar;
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

import in.seldeto.app.netlink.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class PaymentRequest extends Fragment {

    /**
     * Keys into the "login_session" preferences that onPreExecute reads; a missing key yields "".
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private EditText txt_accounno;
    private EditText txt_bank_amt;
    private EditText txt_txnid;
    private Button btn_payment_req;
    private AlertDialog alertDialog;
    private TextView tv_show_payment_msg;
    private AlertDialog confirmDialog;
    private SharedPreferences mySession;
    private LinearLayout payment_req_panel;
    private AppCompatAutoCompleteTextView ddl_bank;
    private ProgressDialog progressDialog;
    /**
     * Returned by doInBackground and displayed by onPostExecute.
     */
    private String paymentStatus;
    SeldetoServices rServices = new SeldetoServices();
    BankDBHelper bankDBHelper;
    /**
     * Holds the last started task weakly, so holding it does not keep the task alive;
     * isPendingAsyncTask treats a cleared reference as no pending task.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private ScrollView rechReportPanel;
    private ScrollView rechPanel;

    /**
     * Written by onPreExecute just before each request runs, so they hold the values from the
     * latest confirmed request.
     */
    private String UMobile = "";
    private String Password = "";
    private String AccountNo = "";
    private String Amount = "";
    private String TransactionID = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout that the recharge screens share; onActivityCreated then shows only
        // the payment panel from it.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar actionBar;
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Payment Request");
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, not rootView, which works because the inflated
        // layout is attached by the time onActivityCreated runs.
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);

        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);

        payment_req_panel = (LinearLayout) getActivity().findViewById(R.id.payment_req_panel);
        payment_req_panel.setVisibility(View.VISIBLE);

        tv_show_payment_msg = (TextView) getActivity().findViewById(R.id.tv_show_payment_msg);
        txt_accounno = (EditText) getActivity().findViewById(R.id.txt_bank_accountno);
        ddl_bank = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_bank);
        ddl_bank.setVisibility(View.VISIBLE);

        // A threshold of 1, together with the touch listener, makes the bank list open on any
        // touch, even with no text typed. Returning false lets the normal touch handling such as
        // focus and cursor placement still run.
        ddl_bank.setThreshold(1);
        ddl_bank.setOnTouchListener(new View.OnTouchListener(){

        public boolean onTouch(View v, MotionEvent event){
            ddl_bank.showDropDown();
            return false;
        }
        });

        txt_bank_amt = (EditText) getActivity().findViewById(R.id.txt_bank_amt);
        txt_txnid = (EditText) getActivity().findViewById(R.id.txt_txnid);
        btn_payment_req = (Button) getActivity().findViewById(R.id.btn_payment_req);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Requesting payment...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        // Created once here; each request only shows it and the task's onPostExecute hides it.
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(getActivity().getApplicationContext());
        List<String> objlstBank = bankDBHelper.getBankName();
        // An empty bank list gives an empty dropdown, and then the account number is never
        // auto-filled.
        String[] banklistarr = objlstBank.toArray(new String[objlstBank.size()]);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, banklistarr);
        ddl_bank.setAdapter(arrayAdapter);
        ddl_bank.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The lookup uses the bank name now shown in the field, which the click has just
                // filled in, not the list position.
                String bank = ddl_bank.getText().toString();
                AccountNo = bankDBHelper.getAccountNo(bank);
                txt_accounno.setText(AccountNo);
            }
        });

        btn_payment_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Whitespace-only input counts as empty because of trim(); for example, an amount
                // of "  " shows "Enter Valid Amount". The amount is checked first, so with both
                // fields empty only the amount message appears. The bank and account number are
                // not validated.
                if (txt_bank_amt.getText() != null && !txt_bank_amt.getText().toString().trim().equals("")) {
                    if (txt_txnid.getText() != null && !txt_txnid.getText().toString().trim().equals("")) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus() is null when no view holds focus; the keyboard is then
                        // left as is.
                        if (getActivity().getCurrentFocus() != null) {
                            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        ConfirmDialog();
                    } else {
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter transaction number");
                        alertDialog.show();
                        txt_txnid.requestFocus();
                    }
                } else {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Valid Amount");
                    alertDialog.show();
                    txt_bank_amt.requestFocus();
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on every call and stores it in confirmDialog so the No handler can
     * dismiss that same instance.
     */
    public void ConfirmDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("BankName : " + ddl_bank.getText().toString() + "Account No : " + txt_accounno.getText().toString() + "  Amount " + txt_bank_amt.getText().toString() + " Transaction Number : " + txt_txnid.getText().toString());
        alertDialogBuilder.setTitle("Confirm Payment Request?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {

                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);

                        // Without a connection only a toast appears; no task starts and the
                        // progress dialog stays hidden.
                        if (ConnectionHelper.checkInternetConenction(connectivityManager)) {
                            startMyAsyncTask();
                        } else {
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

    private void startMyAsyncTask() {
        // The dialog is shown before the pending check. A repeat request while one is running
        // therefore re-shows it, and the running task's onPostExecute hides it.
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
        // True only while a task exists, is still reachable and has status PENDING or RUNNING.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * A non-static inner class, so it reads and writes the fragment's fields directly. The weak
     * fragment reference is used only for the isAdded check.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<PaymentRequest> pActWeakRef;

        private MyAsyncTask(PaymentRequest pFragActivity) {
            pActWeakRef = new WeakReference<PaymentRequest>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so reading the views is allowed here.
            // The background step then sees only the copied strings.
            mySession = getActivity().getSharedPreferences("login_session", getActivity().MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            AccountNo = txt_accounno.getText().toString().trim();
            TransactionID = txt_txnid.getText().toString().trim();
            Amount = txt_bank_amt.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return paymentStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.hide();

            // isPendingAsyncTask is still true inside onPostExecute, because the status becomes
            // FINISHED only after it returns. The message is skipped when the fragment is detached
            // or collected. The progress dialog is hidden before the check, so it closes in either
            // case.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                Toast.makeText(getActivity(), paymentStatus, Toast.LENGTH_LONG).show();
                tv_show_payment_msg.setText(paymentStatus);

            }
        }

        /**
         * These overrides only call the base class: no progress is published and cancellation adds
         * no handling.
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

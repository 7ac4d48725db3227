/*
 * Shows a payment request form inside the shared recharge layout. onActivityCreated hides the
 * recharge and report panels, shows the payment panel, fills the bank dropdown from BankDBHelper
 * and wires the button. A click checks the amount and transaction number, then ConfirmDialog asks
 * for confirmation, and if a connection is reported startMyAsyncTask runs MyAsyncTask. On the UI
 * thread the task copies the login values and the form text into the fragment's string fields.
 * onPostExecute then shows paymentStatus as a toast and in tv_show_payment_msg.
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

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fills a payment request form (bank, account number, amount, transaction number), asks for
 * confirmation, then runs an AsyncTask that makes no service call and shows paymentStatus as it
 * stands, which nothing here assigns.
 */
public class PaymentRequest extends Fragment {

    /**
     * Keys into the "login_session" preferences; onPreExecute reads them into UMobile and Password
     * and uses "" when a key is missing.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    SeldetoServices rServices = new SeldetoServices();

    private SharedPreferences mySession;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    /**
     * Only a weak reference to the last started task is kept, so the fragment does not keep the
     * task alive; once it is collected, get() returns null and isPendingAsyncTask reports false.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private EditText txt_bank_amt, txt_txnid;
    private TextView tv_show_payment_msg;
    private Button btn_payment_req;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout payment_req_panel;
    private AppCompatAutoCompleteTextView ddl_bank;
    private EditText txt_accounno;
    private AlertDialog confirmDialog;

    /**
     * Values are copied here in onPreExecute on the UI thread, so the worker thread never touches
     * the views; AccountNo is also set when a bank is picked from the dropdown.
     */
    private String UMobile = "", Password = "", AccountNo = "", Amount = "", TransactionID = "";
    private String paymentStatus;

    BankDBHelper bankDBHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The orientation request applies to the whole hosting activity, not just this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Payment Request");
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity rather than rootView. The recharge_activity
        // layout is also inflated by PostpaidRecharge, so the recharge and report panels are
        // hidden and only the payment panel is shown.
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
        // A threshold of 1 starts filtering the bank list after one typed character.
        ddl_bank.setThreshold(1);
        // Touching the field opens the full list at once; returning false lets the normal touch
        // handling (focus, cursor) still run.
        ddl_bank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ddl_bank.showDropDown();
                return false;
            }
        });

        txt_bank_amt = (EditText) getActivity().findViewById(R.id.txt_bank_amt);
        txt_txnid = (EditText) getActivity().findViewById(R.id.txt_txnid);
        btn_payment_req = (Button) getActivity().findViewById(R.id.btn_payment_req);

        // One dialog is reused for every validation message, and its title and message are
        // overwritten before each show.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Requesting payment...");
        // Being cancelable, the progress dialog can be dismissed with Back while the task keeps
        // running; onPostExecute still calls hide().
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(getActivity().getApplicationContext());
        // Bank names come from BankDBHelper and are copied into an array for the adapter; an empty
        // list gives an empty dropdown.
        List<String> objlstBank = bankDBHelper.getBankName();
        String[] banklistarr = objlstBank.toArray(new String[objlstBank.size()]);


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, banklistarr);
        ddl_bank.setAdapter(arrayAdapter);

        ddl_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked bank's text is used as the lookup key, so the account number shown is
                // whatever getAccountNo returns for that name. The field stays editable, and
                // onPreExecute re-reads it, so a manual edit takes precedence.
                String bank = ddl_bank.getText().toString();
                AccountNo = bankDBHelper.getAccountNo(bank);
                txt_accounno.setText(AccountNo);
            }
        });


        btn_payment_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount and transaction number are checked, amount first, and a value is
                // rejected when it is empty after trimming. For example, an amount of "  " shows
                // "Enter Valid Amount" and refocuses the amount field without looking at the
                // transaction number.
                if (txt_bank_amt.getText() != null && !txt_bank_amt.getText().toString().trim().equals("")) {
                    if (txt_txnid.getText() != null && !txt_txnid.getText().toString().trim().equals("")) {
                        // The keyboard is hidden before the dialog opens, if a view has focus;
                        // getCurrentFocus() returns null when nothing has focus.
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getActivity().getCurrentFocus() != null) {
                            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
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
     * A new dialog is built on each call and stored in confirmDialog before it is shown, which
     * gives the "No" handler a non-null dialog to dismiss.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage(
                        "BankName : " + ddl_bank.getText().toString() +
                                "Account No : " + txt_accounno.getText().toString() +
                                "  Amount " + txt_bank_amt.getText().toString() +
                                " Transaction Number : " + txt_txnid.getText().toString());
        alertDialogBuilder.setTitle("Confirm Payment Request?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The task starts only when ConnectionHelper.checkInternetConenction returns true
                // for the system ConnectivityManager; otherwise a short toast is shown and nothing
                // else changes.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE)))
                    startMyAsyncTask();
                else
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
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
        // The progress dialog is shown before the pending check. When a task is still running, the
        // dialog stays up until that task's onPostExecute hides it.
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
        // True only while a task has been started, is still reachable and its status is PENDING or
        // RUNNING.
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) ? true : false;
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        /**
         * A weak reference to the fragment lets onPostExecute tell whether the fragment still
         * exists before it touches views.
         */
        private WeakReference<PaymentRequest> pActWeakRef;

        /**
         * The inner class still holds the fragment, so onPostExecute also checks isAdded().
         */
        private MyAsyncTask(PaymentRequest pFragActivity) {
            this.pActWeakRef = new WeakReference<>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so it reads the views and preferences
            // here and stores trimmed copies in the outer fragment's fields.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            AccountNo = txt_accounno.getText().toString().trim();
            TransactionID = txt_txnid.getText().toString().trim();
            Amount = txt_bank_amt.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the returned value reaches onPostExecute as result, but
            // onPostExecute reads the paymentStatus field directly.
            return paymentStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is hidden before the fragment checks, so it closes even when the fragment
            // has been detached.
            progressDialog.hide();
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // AsyncTask sets FINISHED only after onPostExecute returns, so this check still
                // passes while the task that myWeakAsyncRef holds is delivering its result.
                if (isPendingAsyncTask()) {
                    Toast.makeText(getActivity(), paymentStatus, Toast.LENGTH_LONG).show();
                    tv_show_payment_msg.setText(paymentStatus);
                }
            }
        }

        /**
         * No progress is published and cancellation needs no cleanup, so these overrides only call
         * the base methods.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}

/*
 * Runs the payment request form that lives inside the shared recharge layout, hiding the recharge
 * and report panels and showing the payment panel. Bank names come from BankDBHelper into an
 * autocomplete field, and choosing one fills the account number field. Pressing the button checks
 * that amount and transaction number are not blank, hides the keyboard and asks for confirmation.
 * On "yes" an AsyncTask reads login details from the "login_session" preferences and the form
 * values on the UI thread, calls PaymentRequestService in the background, then shows the returned
 * text as a toast and in a message view.
 */
package in.seldeto.app.v1.fragments;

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

import in.seldeto.app.v1.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class PaymentRequest extends Fragment {
    /**
     * Declared before paymentRequestService, which is built from this instance; field initializers
     * run in textual order, so this one must stay first.
     */
    SeldetoServices rServices = new SeldetoServices();

    private Button btn_payment_req;
    private AppCompatAutoCompleteTextView ddl_bank;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    /**
     * Preference keys under which the login mobile number and password are read from the
     * "login_session" preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private EditText txt_bank_amt;
    private EditText txt_txnid;
    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout payment_req_panel;
    BankDBHelper bankDBHelper;
    /**
     * Weak so a finished task can be collected; isPendingAsyncTask treats a cleared reference as
     * no pending task.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private String paymentStatus;
    private EditText txt_accounno;
    SeldetoServices.PaymentRequestService paymentRequestService = rServices.new PaymentRequestService();
    /**
     * Request values copied from the form in onPreExecute on the UI thread and read by
     * doInBackground, so the background thread never touches the views.
     */
    private String UMobile = "";
    private String Password = "";
    private String AccountNo = "";
    private String Amount = "";
    private String TransactionID = "";
    private TextView tv_show_payment_msg;
    private AlertDialog confirmDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Payment Request");
        super.onActivityCreated(savedInstanceState);

        // These views are found through the activity, so they must be in the hierarchy already;
        // onActivityCreated runs after onCreateView has inflated recharge_activity.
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
        // Suggestions start filtering after one typed character.
        ddl_bank.setThreshold(1);
        ddl_bank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ddl_bank.showDropDown();
                // Returning false lets the normal touch handling (focus, cursor) go on after the
                // dropdown is shown.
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

        // The dialog is only prepared here and shown later by startMyAsyncTask.
        progressDialog.hide();
        bankDBHelper = new BankDBHelper(getActivity().getApplicationContext());
        List<String> objlstBank = bankDBHelper.getBankName();
        // Converted to an array because this ArrayAdapter is built from a String array.
        String[] banklistarr = objlstBank.toArray(new String[objlstBank.size()]);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, banklistarr);
        ddl_bank.setAdapter(arrayAdapter);
        ddl_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once an entry is chosen the field text holds the bank name, which is then used
                // as the lookup key for its account number.
                String bank = ddl_bank.getText().toString();
                AccountNo = bankDBHelper.getAccountNo(bank);
                txt_accounno.setText(AccountNo);

            }
        });

        btn_payment_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amount is checked before transaction number, and trimming makes a field of only
                // spaces fail; on failure the alert names the field and focus moves to it.
                if (txt_bank_amt.getText() != null && !txt_bank_amt.getText().toString().trim().equals("")) {
                    if (txt_txnid.getText() != null && !txt_txnid.getText().toString().trim().equals("")) {
                        InputMethodManager keyboard = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus() returns null if no view has focus.
                        if (getActivity().getCurrentFocus() != null) {
                            keyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
     * Shows the bank, account number, amount and transaction number as they stand in the fields;
     * only "yes" starts the request.
     */
    public void ConfirmDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("BankName : "+ddl_bank.getText().toString()+
        "Account No : "+txt_accounno.getText().toString()+"  " +"Amount "+txt_bank_amt.getText().toString()+
                " "+"Transaction Number : "+txt_txnid.getText().toString());
        alertDialogBuilder.setTitle("Confirm Payment Request?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        startMyAsyncTask();
                    }
                });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // confirmDialog is assigned before show, so it is already set when this
                        // button can be pressed.
                        confirmDialog.dismiss();
                    }
                });

       confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        progressDialog.show();
        // a request still running is not sent again
        if (isPendingAsyncTask()) {
            return;
        }
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute(new String[]{});
    }

    /**
     * True while the last task is PENDING or RUNNING; false when none was started or its weak
     * reference has been cleared.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null) {

            return !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
        } else {

            return false;
        }
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Lets onPostExecute check whether this fragment is still present and added before
         * updating its views.
         */
        private WeakReference<PaymentRequest> pActWeakRef;

        private MyAsyncTask(PaymentRequest paymentRequest) {
            pActWeakRef = new WeakReference<PaymentRequest>(paymentRequest);
        }


        @Override
        protected void onPreExecute() {
            // Reads the session and form values here because onPreExecute runs on the UI thread,
            // before doInBackground starts.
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
            // Blocking service call on the background thread; the result is stored in
            // paymentStatus as well as returned, and onPostExecute displays the field.
            paymentStatus = paymentRequestService.PaymentRequest(UMobile, Password, AccountNo, Amount, TransactionID);
            return paymentStatus;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // During onPostExecute the task status is still RUNNING and only turns FINISHED
            // afterwards, so isPendingAsyncTask is true here while the task is alive; the isAdded
            // check skips the UI update once the fragment is detached.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                Toast.makeText(getActivity(), paymentStatus, Toast.LENGTH_LONG).show();
                tv_show_payment_msg.setText(paymentStatus);
            }

        }

        /**
         * These overrides only call the superclass.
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

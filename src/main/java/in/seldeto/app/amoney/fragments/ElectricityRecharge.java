/*
 * Runs an electricity bill payment, reusing the recharge_activity layout as a form with an account
 * number, an operator picked from a dropdown and an amount. The PAY button validates the three
 * inputs in order, then ConfirmDialog asks for confirmation, checks connectivity and starts a
 * background task. The task copies the form and the stored login on the UI thread, calls the
 * recharge service in the background, and on completion clears the form, shows the response in
 * alertDialog and updates the balance text. OpAutoID and item link the dropdown listener to
 * validation and to the request.
 */
package in.seldeto.app.amoney.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.amoney.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class ElectricityRecharge extends Fragment {
    private EditText txtRechargeNo;
    private EditText txtAmount;
    /**
     * Holds the chosen operator's visible name; the id sent to the service is kept separately in
     * OpAutoID.
     */
    AppCompatAutoCompleteTextView ddlOp;
    TextView txtBalance;


    private Button btnRecharge;

    private AlertDialog confirmDialog, alertDialog;
    private ProgressDialog progressDialog;

    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;

    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    /**
     * OpAutoID starts as "0" and item as empty until an operator is picked; item is compared with
     * the dropdown text to confirm that the text came from a selection.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0", item = "",
            rech_status = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_activity, container, false);


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Electricity Bill Payment");
            super.onActivityCreated(savedInstanceState);

            // All views are looked up in the activity hierarchy, so this must run after the
            // fragment's layout is attached.
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            btnRecharge.setText("PAY");

            // alertDialog is reused for both validation and result messages; confirmDialog is
            // replaced by ConfirmDialog on each payment attempt.
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            TextInputLayout txtInptLyRechNo = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            txtInptLyRechNo.setHint("ACCOUNT NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);

            // Caps the account number at 14 characters; the filter truncates longer input.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 lets suggestions appear after one typed character.
            ddlOp.setThreshold(1);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false lets the touch continue to normal handling, so the field
                    // still takes focus while the full list is shown.
                    ddlOp.showDropDown();
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();
            // Operators are filtered by category "5"; the id and name lists are used as parallel
            // arrays, so index i in one matches index i in the other.
            final List<String> opIdList = jph.getOperatorIdList("5");
            final List<String> opNameList = jph.getOperatorNameList("5");
            jph.getOperatorIconList("5");

            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);

            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Worked example: picking the third entry gives i = 2, indexOf finds the name
                    // at 2, and OpAutoID becomes opIdArr[2]; indexOf returns the first match, so
                    // duplicate names map to the first one's id.
                    item = adapterView.getItemAtPosition(i).toString();

                    // If the text does not equal the clicked item, the field is cleared so that
                    // validation later rejects it.
                    if (ddlOp.getText().toString().equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        ddlOp.requestFocus();
                        ddlOp.setText("");
                    }
                }
            });


        btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context
                                    .INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus, so it is checked first.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Checks run in the order account number, operator, amount; the first failure
                    // focuses its field and shows a message, and a value that is empty after
                    // trimming counts as blank.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {
                        // The operator text must equal the last picked item exactly, so a typed or
                        // edited name fails even if it matches a real operator; the field is then
                        // cleared.
                        if (ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("") &&
                                ddlOp.getText().toString().equals(item)) {

                            if (txtAmount.getText() != null && !txtAmount.getText().toString().trim().equals("")) {
                                ConfirmDialog();
                            } else {
                                txtAmount.requestFocus();
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Enter Amount");
                                alertDialog.show();
                            }
                        } else {
                            ddlOp.setText("");
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }

                    } else {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Electricity Account Number");
                        alertDialog.show();

                    }
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Builds a new dialog on each call showing the three entered values; only "yes" continues,
     * after a connectivity check, to the payment task.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Account No: " + txtRechargeNo.getText().toString()
                + " Operator:  " + ddlOp.getText().toString()
                + " and Amount " + txtAmount.getText().toString());

        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService
                                (getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                        if (ConnectionHelper.checkInternetConenction(cm))
                            startMyAsyncTask();
                        else
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet",
                                    Toast.LENGTH_SHORT).show();
                    }
                });
        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                // Dismisses the dialog just shown, because confirmDialog is reassigned below
                // before this button can be clicked.
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        // The non-cancelable progress dialog is shown first so it covers the form for the whole
        // request.
        progressDialog.show();

        MyAsyncTask myAsyncTask = new MyAsyncTask(ElectricityRecharge.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private void setMsgAlertDialog(String message) {
        // Matching is case-insensitive and SUCCESS is checked before FAILED; a message containing
        // neither, such as an empty string, is titled PENDING.
        if (message.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(message);
        } else if (message.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(message);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(message);
        }

        alertDialog.show();
    }

    // Return true if an AsyncTask is currently pending
    private boolean isPendingAsyncTask() {
        boolean bBusy = false;
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null) {
            bBusy = !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
        }

        return bBusy;
    }


    private class MyAsyncTask extends AsyncTask<String, String, String> {

        // Keep a WeakReference to our parent to avoid memory leak
        private WeakReference<ElectricityRecharge> pActWeakRef;

        private MyAsyncTask(ElectricityRecharge elecFragActivity) {
            pActWeakRef = new WeakReference<>(elecFragActivity);
        }


        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread, so the credentials and form text are copied into fields
            // before doInBackground reads them; later edits to the form do not affect this
            // request.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            // The raw response string is kept in rech_status and used for both the message and the
            // balance in onPostExecute.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");

            return rech_status;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.hide();

            // The result is shown only for this fragment's latest task; if the fragment has been
            // collected or detached, the response is dropped and the fields are not cleared.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask())
            {
                // Clearing ddlOp makes the next payment fail validation until an operator is
                // picked again, even though item still holds the old name.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");

                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));

                // FunctionHelper derives both the message and the balance from the same raw
                // response string.
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,
                        getResources().getString(R.string.rupiya)));

                txtRechargeNo.requestFocus();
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

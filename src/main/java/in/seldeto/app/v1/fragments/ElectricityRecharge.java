/*
 * Runs the electricity bill payment form on the shared recharge layout. It relabels the button and
 * account field, fills an operator dropdown from the parsed operator lists, and validates the
 * account number, the picked operator and the amount in that order. A valid form opens a
 * confirmation dialog whose Yes button starts the background task. The task copies the credentials
 * and field values on the UI thread and sends the payment request off it. It then clears the form,
 * shows a SUCCESS, FAILED or PENDING dialog and updates the balance view from the response. The
 * fragment's fields carry the picked operator id and these copies between the steps.
 */
package in.seldeto.app.v1.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import in.seldeto.app.v1.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.v1.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.v1.R;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class ElectricityRecharge extends Fragment {
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * Built as an inner-class instance, so it depends on rServices being initialized on the line
     * above.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    AppCompatAutoCompleteTextView ddlOp;
    TextView txtBalance;
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    private AlertDialog alertDialog, confirmDialog;
    private Button btnRecharge;
    private EditText txtRechargeNo, txtAmount;
    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Operator id sent with the payment; it stays "0" until a dropdown pick maps a name to its id.
     */
    private String OpAutoID = "0";
    /**
     * The name last picked from the dropdown; validation accepts the operator only while the box
     * text still equals it exactly.
     */
    private String item = "";
    private String rech_status = "";
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Electricity Bill Payment");
            super.onActivityCreated(savedInstanceState);

            // The shared layout's button is relabelled PAY for this screen.
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            btnRecharge.setText("PAY");

            // alertDialog is reused for every validation and result message by resetting its title
            // and message, while confirmDialog is replaced each time ConfirmDialog runs.
            alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
            confirmDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            TextInputLayout text_input = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            text_input.setHint("ACCOUNT NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Limits account numbers to 14 characters as typed or pasted.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Suggestions start after a single typed character.
            ddlOp.setThreshold(1);

            //For opening drop down when touch
            ddlOp.setOnTouchListener(new View.OnTouchListener() {

                // Opens the full list on any touch; returning false lets the view still handle the
                // touch itself, so focus and the cursor behave as usual.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });
            // The same key "5" is passed to the id, name and icon lookups; ids are later found by
            // a name's position, so index n of one list must match index n of the other.
            JsonParseHelper jph = new JsonParseHelper();
            List<String> opIdList = jph.getOperatorIdList("5");
            final List<String> opNameList = jph.getOperatorNameList("5");
            jph.getOperatorIconList("5");

            // Converted to arrays for the adapter, and for lookup by index inside the listener,
            // which can only use final locals.
            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked name is mapped to its id by position, e.g. names [A, B] with ids
                    // [10, 20] and a pick of B give pos 1 and OpAutoID "20"; if the box text does
                    // not match the pick, the box is cleared and refocused.
                    item = parent.getItemAtPosition(position).toString();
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
                public void onClick(View v) {

                    // Hiding the keyboard first keeps it from covering the validation or
                    // confirmation dialog.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before validation, when some view has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Checks run in the order account number, operator, amount; the first failure
                    // focuses its field and shows its message in alertDialog, and only a fully
                    // valid form reaches ConfirmDialog. Whitespace-only text counts as empty.
                    if (txtRechargeNo.getText() != null && (!txtRechargeNo.getText().toString().trim().equals(""))) {
                        // The operator must also equal the last dropdown pick, so text typed
                        // without picking, or edited after picking, fails and is cleared.
                        if (ddlOp.getText() != null && (!ddlOp.getText().toString().trim().equals("")) && ddlOp.getText().toString().equals(item)) {

                            if (txtAmount.getText() != null && (!txtAmount.getText().toString().trim().equals(""))) {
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
     * Builds a fresh dialog on each call, showing the account number, operator text and amount as
     * they stand now; No dismisses confirmDialog, which by then holds this newly created dialog.
     */
    public void ConfirmDialog() {
        // alert dialog of confirmation

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());

        alertDialogBuilder
                .setMessage("Account No: "+txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");

        // set positive button: Yes message
        alertDialogBuilder
                .setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The fields are read again in onPreExecute, so the request uses
                                // the text present when Yes is pressed.
                                startMyAsyncTask();
                            }
                        });

        // set negative button: No message
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();

                    }
                });

        // create alert dialog
        confirmDialog = alertDialogBuilder.create();

        // show alert
        confirmDialog.show();
    }


    /**
     * Records the task in the weak reference before executing it, so isPendingAsyncTask can find
     * it when its onPostExecute runs.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(ElectricityRecharge.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Picks the title by case-insensitive substring match, checking SUCCESS first, so a message
     * holding both words is titled SUCCESS; e.g. "Recharge Failed" gets FAILED, and a message with
     * neither word gets PENDING.
     */
    private void setMsgAlertDialog(String str) {
        if (str.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(str);
        } else if (str.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(str);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(str);
        }
        alertDialog.show();
    }

    /**
     * Inside onPostExecute this passes while the reference resolves, because AsyncTask marks a
     * task FINISHED only after onPostExecute returns.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Held weakly so the result handler can check that the fragment still exists and is added
         * before updating views.
         */
        private WeakReference<ElectricityRecharge> pActWeakRef;

        private MyAsyncTask(ElectricityRecharge elecFragActivity) {
            pActWeakRef = new WeakReference<ElectricityRecharge>(elecFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // read the stored login credentials and the entered values
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            // Runs on the UI thread, so the EditText values are copied into fields here and
            // doInBackground reads only these copies, never the views.
            UMobile = mySession.getString(USER_MOBILE, ""); //1st is key name, 2nd is default value
            Password = mySession.getString(PASSWORD, ""); //1st is key name, 2nd is default value
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        // This is run in a background thread
        @Override
        protected String doInBackground(String... strings) {
            // The raw response is stored in rech_status as well as returned; onPostExecute reads
            // the field, which holds the same value as its parameter.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Hidden before the attachment check, so the spinner is removed even when the fragment
            // is no longer added.
            progressDialog.hide();
            // The form is cleared and results shown only if the fragment is attached and this
            // task is still the tracked one.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // The form is cleared before the result dialog so it is ready for another payment;
                // the same response string drives the dialog text through RechargeMsg and the
                // balance display through BalanceInFormat with the rupiya symbol.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                // Focus returns to the account field, the first field that validation checks.
                txtRechargeNo.requestFocus();
            }
        }

        /**
         * Default behaviour only; this class never calls publishProgress or cancel.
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

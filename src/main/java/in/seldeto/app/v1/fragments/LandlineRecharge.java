/*
 * Runs a landline bill payment screen. It reuses the shared recharge layout, relabels it for
 * landline numbers and fills an operator suggestion list from the ids and names loaded for the key
 * "4". The pay button checks the number, then the operator, then the amount, and a confirmation
 * dialog then starts a background task. That task copies the credentials and form values into
 * fields on the UI thread and sends them, with the chosen operator id, through the recharge
 * service. When it completes, it clears the form, shows a status dialog and updates the balance
 * text from the same reply, but only while the fragment is still attached.
 */
package in.seldeto.app.v1.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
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

public class LandlineRecharge extends Fragment {

    /**
     * Keys under which the login name and password are read from the "login_session" preferences;
     * a missing key yields an empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private EditText txtRechargeNo;
    private EditText txtSTDCode;
    TextView txtBalance;

    AppCompatAutoCompleteTextView ddlOp;

    private EditText txtAmount;
    private Button btnRecharge;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class, so it is created through the enclosing rServices
     * instance.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private ProgressDialog progressDialog;
    /**
     * Refers to the most recently started task; isPendingAsyncTask reads it to decide whether a
     * completed reply is still applied.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    /**
     * Snapshot of the credentials and form values taken in onPreExecute, so the background thread
     * never reads views.
     */
    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Stays "0" until an operator suggestion is clicked; clearing the form after a payment does
     * not reset it.
     */
    private String OpAutoID = "0";
    private String STDCode = "";
    /**
     * Last suggestion the user clicked; the pay button accepts the operator only while the field
     * text still equals it.
     */
    private String item = "";
    private String rech_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception here is caught below and discarded, so setup stops at the failing step and
        // later listeners are never attached.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Landline Bill Payment");
            super.onActivityCreated(savedInstanceState);
            // Views are looked up through the activity, which works here because onActivityCreated
            // runs after onCreateView has returned the inflated layout.
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            btnRecharge.setText("PAY");
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            TextInputLayout txtMobileNoHint = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            txtMobileNoHint.setHint("LANDLINE NUMBER");
            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the typed landline number at 10 characters; the STD code is entered in its own
            // field.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtSTDCode = (EditText) getActivity().findViewById(R.id.txt_std_code);
            txtSTDCode.setVisibility(View.VISIBLE);

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // set the threshold value so that auto-suggestions are displayed instantly for each character input
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();    //display the list of items
                    // Returning false lets the text view still handle the touch itself, so focus
                    // and cursor placement keep working after the dropdown opens.
                    return false;
                }
            });
            // Getting operator names & ids for landline operators

            JsonParseHelper jph = new JsonParseHelper();
            List<String> opIdList = jph.getOperatorIdList("4");
            final List<String> opNameList = jph.getOperatorNameList("4");
            jph.getOperatorIconList("4");


            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            // Ids and names are paired by index, so opIdArr[i] is taken as the id of opNameArr[i].
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);
            // Creating adapter Object
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            // Set adapter to AutoCompleteTextView
            ddlOp.setAdapter(arrayAdapter);

            // item click event to return selected item
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position counts within the filtered suggestions, not the full list, so the
                    // name is mapped back with indexOf. For example, with names [A, B, C] and "C"
                    // typed, C sits at position 0, but indexOf gives 2, so OpAutoID becomes
                    // opIdArr[2].
                    item = parent.getItemAtPosition(position).toString();
                    // if the selected item matches the text take its operator id, otherwise clear the text
                    if (item.equals(ddlOp.getText().toString())) {
                        final int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });

            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                    // Checks run in order (number, operator, amount). The first one that fails
                    // focuses its field and shows the shared alert, and the confirmation appears
                    // only when all three pass.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {
                        // The operator text must equal the last clicked suggestion exactly, so
                        // typed or edited text fails and the field is cleared.
                        if (ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("") && ddlOp.getText().toString().equals(item)) {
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
                        alertDialog.setMessage("Enter Landline Recharge Number");
                        alertDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }


    // Alert dialog
    public void ConfirmDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // For example, STD code "022" and number "1234567" appear as "Landline No: 022-1234567",
        // followed by the operator and amount.
        alertDialogBuilder.setMessage("Landline No: " + txtSTDCode.getText().toString() + "-" + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                // Only this button starts the payment; No just closes the dialog and leaves the
                // form as it is.
                startMyAsyncTask();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                confirmDialog.dismiss();
            }
        });

        // A new dialog is built on each call and stored in the field, so the No handler dismisses
        // the one currently shown.
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    //*************************To use AsyncTask with the progress dialog**************************************
    private void startMyAsyncTask() {
        // The dialog is shown before execute and hidden in onPostExecute; it is not cancelable, so
        // the user waits for the reply.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private void setMsgAlertDialog(String message) {
        // Matching ignores case and is checked in order, so a message containing both SUCCESS and
        // FAILED gets the SUCCESS title, and one with neither is titled PENDING. For example,
        // "Recharge Failed" is titled FAILED.
        if (message.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(message);
        } else if (message.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(message);
        }
        else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(message);
        }
        alertDialog.show();
    }

    /*****((((((***********************PROGRESS DIALOG*****************************))))))************/
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Weak, so a running task does not keep a detached fragment reachable; onPostExecute
         * checks it before touching any view.
         */
        private WeakReference<LandlineRecharge> pActWeakRef;

        private MyAsyncTask(LandlineRecharge landlineFragActivity) {
            this.pActWeakRef = new WeakReference<LandlineRecharge>(landlineFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so reading preferences and EditTexts
            // here is allowed.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            STDCode = txtSTDCode.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on the worker thread; the raw reply is kept in rech_status as well as being
            // returned.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, STDCode);
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.hide();

            // Results are shown only if the fragment is still attached and the task is still
            // tracked as not finished; otherwise the reply is dropped and the progress dialog is
            // only hidden.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // AsyncTask marks itself FINISHED only after onPostExecute returns, so this holds
                // for the running task while myWeakAsyncRef still refers to it.
                if (isPendingAsyncTask() == true) {
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    ddlOp.setText("");
                    txtSTDCode.setText("");
                    // The dialog text and the balance text are both derived from the same raw
                    // reply.
                    setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                    txtRechargeNo.requestFocus();
                }
            }
        }

        /**
         * The progress and cancel hooks only call super; nothing in this task publishes progress.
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

    /**
     * Returns true only when a task has been started, is still referenced and has not reached
     * FINISHED; before the first payment it returns false.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return true;
        }
        return false;
    }
}

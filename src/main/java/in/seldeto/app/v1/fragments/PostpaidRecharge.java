/*
 * Runs a postpaid recharge screen inside a fragment: it fills an operator picker from operator
 * list "1", checks the number, operator and amount, asks for confirmation, then sends the recharge
 * on a background task and shows the outcome. Views are looked up once in onActivityCreated and
 * kept in fields. Those fields, together with OpAutoID, item, rech_status and the copied inputs,
 * are shared between the click handlers and the inner task. Control runs from the button handler
 * through ConfirmDialog to startMyAsyncTask; the task copies the inputs on the UI thread, calls
 * doRecharge off it, then clears the form and shows the status.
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

public class PostpaidRecharge extends Fragment {

    SeldetoServices rServices = new SeldetoServices();
    private AlertDialog alertDialog, confirmDialog;
    private Button btnRecharge;
    private EditText txtRechargeNo, txtAmount;
    private ProgressDialog progressDialog;
    TextView txtBalance;
    AppCompatAutoCompleteTextView ddlOp;
    /**
     * RechargeServices is an inner class of SeldetoServices, so it needs the rServices instance;
     * field initializers run in declaration order, which is why rServices is declared above this
     * line.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    private SharedPreferences mySession;
    /**
     * OpAutoID stays "0" until an operator is picked from the list, and afterwards keeps the last
     * picked id. item holds the last picked name and is what the button check compares against.
     * rech_status keeps the raw reply from doRecharge for onPostExecute to format.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0", item = "", rech_status = "";

    /**
     * Keys read from the "login_session" preferences in onPreExecute; a missing key yields "".
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * Held weakly and replaced on every start, so it always points at the most recently started
     * task; isPendingAsyncTask reads it.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    /**
     * Views are found through getActivity().findViewById rather than the inflated root, so this
     * setup waits until the activity's hierarchy holds the layout. Everything runs in one try, so
     * an exception at any step stops setup there and later listeners are not attached.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Postpaid Recharge");
            super.onActivityCreated(savedInstanceState);
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // One progress dialog is built here and reused: startMyAsyncTask shows it and
            // onPostExecute hides it. It is not cancelable, so it stays up until the request
            // returns.
            progressDialog.hide();

            TextInputLayout txtMobileNoHint = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            txtMobileNoHint.setHint("POSTPAID NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the number at 10 characters; longer pasted text is cut to the first 10.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Suggestions filter after one typed character, while the touch listener opens the
            // whole list on any touch. Returning false lets the field still take focus and place
            // the cursor.
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();
            // Ids and names come back as parallel lists, so the name at index i belongs to the id
            // at index i.
            final List<String> opIdList = jph.getOperatorIdList("1");
            final List<String> opNameList = jph.getOperatorNameList("1");
            jph.getOperatorIconList("1");

            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked name is kept in item and compared with the field text. For
                    // example, with names [A, B] and ids [11, 12], picking B gives pos 1 and
                    // OpAutoID "12". indexOf finds the first match, so duplicate names resolve to
                    // the first id.
                    item = parent.getItemAtPosition(position).toString();
                    /*Take the operator id only if the field shows the chosen item*/
                    if (item.equals(ddlOp.getText().toString())) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });


            // Checks run in order: number, then operator, then amount. The first failing field
            // gets focus and the shared alertDialog shows the reason. ConfirmDialog is reached
            // only when all three pass.
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //closing the soft keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can be null when no view has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Trimming makes a whitespace-only number count as empty. The amount is only
                    // checked for being non-empty.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {

                        // The operator passes only if the field text equals item exactly, so a
                        // name typed without picking it, or edited after picking, is rejected.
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
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    } else {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Postpaid Recharge Number");
                        alertDialog.show();
                    }
                }
            });

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * A new dialog is built on each call and stored in confirmDialog, so "No" dismisses the one
     * currently shown. "yes" starts the recharge, and both buttons close the dialog.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                startMyAsyncTask();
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
        // The progress dialog goes up before execute so it covers the whole request. An AsyncTask
        // instance can run only once, so each confirmation builds a new one.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Matching is case-insensitive, and SUCCESS is tested before FAILED, so a text containing both
     * gets the SUCCESS title. For example, "Recharge failed" upper-cases to "RECHARGE FAILED" and
     * is titled FAILED. Any text with neither word is titled PENDING.
     */
    private void setMsgAlertDialog(String msg) {
        if (msg.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(msg);
        } else if (msg.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(msg);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(msg);
        }
        alertDialog.show();
    }


    /**
     * Keeps the fragment only weakly so onPostExecute can check whether it is still reachable and
     * attached before touching its views.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<PostpaidRecharge> pActWeakRef;

        private MyAsyncTask(PostpaidRecharge pFragActivity) {
            this.pActWeakRef = new WeakReference<PostpaidRecharge>(pFragActivity);
        }


        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the preferences and views are read here.
            // doInBackground then works only with the copied strings.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The reply is both stored in rech_status and returned as
            // result, so onPostExecute can use either.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            progressDialog.hide();
            //update the views only while the fragment is attached and this task is still alive
            if ((this.pActWeakRef.get() != null) && this.pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                // The same raw reply feeds both the result dialog and the balance text, which is
                // formatted with the R.string.rupiya resource.
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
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

    /**
     * False when no task was started, when its reference has been cleared, or when the task has
     * reached FINISHED.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

}

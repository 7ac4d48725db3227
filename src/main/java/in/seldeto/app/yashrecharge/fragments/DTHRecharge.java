/*
 * Shows a DTH recharge form in the shared recharge layout, fills an operator auto-complete from
 * JsonParseHelper lists for type "3", validates number, operator and amount, asks for confirmation
 * and then submits on a background AsyncTask. onActivityCreated builds the views and listeners.
 * The recharge button leads to ConfirmDialog, whose yes button checks connectivity and calls
 * startMyAsyncTask. The task copies credentials and field text into fragment fields on the UI
 * thread, sends them through SeldetoServices.RechargeServices, and on completion resets the form
 * and shows the status and balance. OpAutoID and item are shared state, written by the operator
 * selection listener and read by validation and the task.
 */
package in.seldeto.app.yashrecharge.fragments;

import android.app.Activity;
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

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.yashrecharge.R;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class DTHRecharge extends Fragment {

    TextView txtBalance;
    AppCompatAutoCompleteTextView ddlOp;
    private Button btnRecharge;
    private EditText txtRechargeNo, txtAmount;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog, confirmDialog;
    private SharedPreferences mySession;
    /**
     * Preference keys read from the "login_session" store in onPreExecute. A missing key yields an
     * empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * Points at the most recently started task, so isPendingAsyncTask can tell whether a result
     * belongs to a live task without this fragment keeping the task alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class, so it needs the rServices instance created on the
     * previous line.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    /**
     * OpAutoID stays "0" until an operator is picked from the list. item holds the last picked
     * name, and validation compares the typed text against it.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0", item = "", rech_status = "";

    public DTHRecharge() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is attached by the fragment machinery, not
        // here.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("DTH Recharge");

            super.onActivityCreated(savedInstanceState);

            // Views are looked up through the activity. This works because onActivityCreated runs
            // after the fragment's view has been attached to the activity.
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            // The progress dialog is built once and hidden, then shown and hidden again around
            // each recharge. Being non-cancelable, it blocks input while the request runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            TextInputLayout tilMobileNo = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            tilMobileNo.setHint("DTH NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the DTH number at 14 characters. The amount field gets no filter here.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 makes suggestions appear after a single typed character.
            ddlOp.setThreshold(1);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    // Returning false lets the normal touch handling (focus, cursor) run after the
                    // drop-down is forced open.
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();
            final List<String> opIdList = jph.getOperatorIdList("3");
            final List<String> opNameList = jph.getOperatorNameList("3");
            jph.getOperatorIconList("3");

            // The id array is indexed by positions in the name list, so both lists must come back
            // in the same order and with the same length.
            String[] opName = opNameList.toArray(new String[opNameList.size()]);
            final String[] opId = opIdList.toArray(new String[opNameList.size()]);


            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opName);
            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    item = parent.getItemAtPosition(position).toString();
                    // Only an exact match between the field text and the picked item maps to an
                    // id. indexOf returns the first match, so for the names [A, B, C], picking B
                    // gives pos 1 and OpAutoID = opId[1].
                    if (ddlOp.getText().toString().equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opId[pos];
                    } else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });

            // Validation checks the number first, then the operator, then the amount, and stops at
            // the first failure with its own alert. The operator must equal the last picked item,
            // so text typed without picking from the list is cleared and rejected.
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when no view has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {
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
                        alertDialog.setMessage("Enter DTH Recharge Number");
                        alertDialog.show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * A new dialog is built on every call and replaces confirmDialog, so the No button dismisses
     * the dialog currently on screen.
     */
    public void ConfirmDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  "
                + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Connectivity is checked only when the user confirms. Without a
                        // connection, a toast is shown and no task starts.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }


    /**
     * The progress dialog is shown before the task starts. Storing the task weakly before
     * execute() means isPendingAsyncTask sees it by the time onPostExecute runs.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(DTHRecharge.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }


    /**
     * The task reads and writes the fragment's fields directly. The weak fragment reference is
     * used only to check in onPostExecute that the fragment is still present and added.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<DTHRecharge> pActWeakRef;

        private MyAsyncTask(DTHRecharge dthFragActivity) {
            this.pActWeakRef = new WeakReference<DTHRecharge>(dthFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread and copies the credentials and the field text into fragment
            // fields, so doInBackground reads plain strings instead of views.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is kept in rech_status as well as returned, because onPostExecute reads
            // the field rather than its parameter.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The progress dialog is hidden before the check, so it closes even when the fragment
            // is gone and the other UI updates are skipped.
            progressDialog.hide();
            // Skips UI updates once the fragment is cleared or no longer added. onPostExecute runs
            // before the status becomes FINISHED, so the pending check passes for the task just ended.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                {
                    // Clearing the operator text means the next recharge fails validation until an
                    // operator is picked again, although OpAutoID and item keep their old values.
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    ddlOp.setText("");
                    setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                    // The balance shown is taken from the same status string, formatted with the
                    // rupee symbol resource.
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                    btnRecharge.requestFocus();
                }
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
     * The match is case-insensitive and SUCCESS is tested first, so a message containing both
     * words is titled SUCCESS. Any other text, including an empty one, is titled PENDING.
     */
    private void setMsgAlertDialog(String message) {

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

    /**
     * This is true only when a task has been started, is still reachable, and has not reached
     * FINISHED.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }
}

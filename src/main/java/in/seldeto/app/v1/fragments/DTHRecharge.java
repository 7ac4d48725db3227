/*
 * Shows a DTH recharge form, checks the number, operator and amount, asks for confirmation, then
 * sends the recharge on a background thread and shows the reply. Setup in onActivityCreated finds
 * the views in the host activity, fills the operator drop-down from parallel name and id lists,
 * and wires the item and button listeners. The Recharge button runs the checks and opens
 * ConfirmDialog, whose yes button calls startMyAsyncTask to show the progress dialog and run
 * MyAsyncTask. The task copies login details and form values into fields on the UI thread, calls
 * doRecharge in the background, and on completion clears the form, shows the result and updates
 * the balance text.
 */
package in.seldeto.app.v1.fragments;

import android.app.Activity;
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

public class DTHRecharge extends Fragment {

    /**
     * Keys into the login_session preferences, read in MyAsyncTask.onPreExecute; a missing key
     * yields an empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private AlertDialog alertDialog;


    private AlertDialog confirmDialog;

    private SharedPreferences mySession;

    /**
     * Tracks the latest started task without keeping it alive; isPendingAsyncTask treats a cleared
     * reference as no task.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private ProgressDialog progressDialog;

    private Button btnRecharge;
    private EditText txtAmount;
    TextView txtBalance;

    private EditText txtRechargeNo;


    AppCompatAutoCompleteTextView ddlOp;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class, so it is created through the rServices outer instance.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";

    /**
     * OpAutoID stays "0" until an operator is picked from the list; item holds the text of the
     * last picked entry, and rech_status holds the last raw reply from doRecharge.
     */
    private String OpAutoID = "0", item = "", rech_status = "";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // Any exception thrown here is caught and discarded, so setup stops at the failing step
        // and the views and listeners after it stay unset.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("DTH Recharge");

            super.onActivityCreated(savedInstanceState);

            btnRecharge =  (Button) getActivity().findViewById(R.id.btn_recharge);

            // One dialog is shared by validation messages and results; its title and message are
            // set again before each show.
            alertDialog = new AlertDialog.Builder(
                    getActivity()).create();




            confirmDialog = new AlertDialog.Builder(
                    getActivity()).create();


            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // hides it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");

            progressDialog.setIndeterminate(true);
            // Created hidden; startMyAsyncTask shows it when a recharge starts.
            progressDialog.hide();



            ((TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no)).setHint("DTH NUMBER");
            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Limits the number to at most 14 characters, both when typed and when pasted.
            txtRechargeNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });



            txtAmount =  (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp =  (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Suggestions appear after one typed character, and the touch listener below opens the
            // whole list on any touch; returning false lets the view still handle the touch as
            // usual.
            ddlOp.setThreshold(1);


            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });

            // operator list for the DTH service type
            JsonParseHelper jph= new JsonParseHelper();
            // The id and name lists are read for the same type and used as parallel lists, so the
            // name at index i maps to the id at index i.
            final List<String> opIdList = jph.getOperatorIdList("3");
            final List<String> opNameList = jph.getOperatorNameList("3");
            jph.getOperatorIconList("3");
            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only a pick whose text matches the field sets OpAutoID. With duplicate names
                    // indexOf finds the first one, so that entry's id is used. Example: picking
                    // the third name sets OpAutoID to the third id.
                    item = parent.getItemAtPosition(position).toString();
                    if (ddlOp.getText().toString().equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        // A mismatch clears the field and returns focus, so the user must pick
                        // again.
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }

                }
            });


            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Checks run in the order number, operator, operator match, amount, and only
                    // the first failure is reported; a blank or spaces-only field counts as empty.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {

                        if (ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("")) {
                            // The typed text must equal the last picked item, so editing after a
                            // pick fails. Example: picking "A" and then typing it into "Ab" clears
                            // the field and shows Select Operator.
                            if(ddlOp.getText().toString().equals(item)) {
                                if (txtAmount.getText() != null && !txtAmount.getText().toString().trim().equals(""))
                                    ConfirmDialog();
                                else {
                                    txtAmount.requestFocus();
                                    alertDialog.setTitle("Validation Failed!");
                                    alertDialog.setMessage("Enter Amount");
                                    alertDialog.show();
                                }
                            }
                            else{
                                ddlOp.setText("");
                                ddlOp.requestFocus();
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Select Operator");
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
        }catch (Exception e){e.getMessage();}

    }


    /**
     * Builds a fresh dialog on each call and stores it in confirmDialog, replacing the one made in
     * setup, so the No button dismisses the dialog just shown. The message reads the three fields
     * at the time of the call.
     */
    public void ConfirmDialog() {

        // Building  confirm Dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set message
        alertDialogBuilder.setMessage("Recharge No: "+txtRechargeNo.getText().toString()+" Operator: " +
                " " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());


        // set dialog alertTitle
        alertDialogBuilder.setTitle("Are you sure?");

        // set confirm dialog positive button
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                startMyAsyncTask();
            }
        });

        // set confirm dialog negative button
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    /**
     * Shows the progress dialog and starts a new task; the weak reference lets isPendingAsyncTask
     * see the latest task without holding it.
     */
    private void startMyAsyncTask() {
        progressDialog.show();

        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Picks the title by a case-insensitive search that tests SUCCESS before FAILED. A reply
     * containing both gets SUCCESS, and one with neither, the empty string included, gets PENDING.
     * Example: "Recharge failed" gets the title FAILED; the message is always the text unchanged.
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
     * True only while the latest task still exists and its status is PENDING or RUNNING; AsyncTask
     * marks a task FINISHED only after onPostExecute returns, so the check still passes inside
     * onPostExecute.
     */
    private boolean isPendingAsyncTask() {
        if ( myWeakAsyncRef == null || myWeakAsyncRef.get() == null
                || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED) ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The inner class reads and writes the fragment's fields directly; the weak reference to the
     * fragment is checked in onPostExecute before any view is touched.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<DTHRecharge> pActWeakRef;

        private MyAsyncTask(DTHRecharge rechFragActivity) {
            pActWeakRef = new WeakReference<DTHRecharge>(rechFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so views and preferences are read here and stored in fields
            // that doInBackground then reads on the worker thread.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking call on the worker thread; the reply is kept in rech_status, which
            // onPostExecute reads instead of its parameter.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before the attached check, so the spinner is cleared even when the fragment
            // is gone.
            progressDialog.hide();
            // Views are updated only while the fragment is still attached and this task is the
            // one being tracked.
            if(pActWeakRef != null && pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                // The same raw reply is turned into two outputs: the message text for the dialog,
                // and a balance string built with the R.string.rupiya text.
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                btnRecharge.requestFocus();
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

/*
 * Android fragment that submits a postpaid recharge. It reuses the shared recharge layout,
 * relabels the number field, fills an operator drop-down from JsonParseHelper lists for category
 * "1", and checks number, operator and amount when the button is pressed. A confirmation dialog
 * checks connectivity and starts MyAsyncTask. The task reads the login credentials from the
 * "login_session" preferences and calls RechargeServices.doRecharge off the UI thread. When it
 * finishes, it clears the form, shows a SUCCESS, FAILED or PENDING alert and updates the balance.
 * The listeners and the task share the fields item, OpAutoID and rech_status, so an operator must
 * be picked from the list before a recharge can be confirmed.
 */
package in.seldeto.app.amoney.fragments;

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

import in.seldeto.app.amoney.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class PostpaidRecharge extends Fragment {

    ///Private Variables
    private static String USER_MOBILE = "login_name";
    /**
     * Preference keys under which onPreExecute reads the saved login mobile number and password.
     */
    private static String PASSWORD = "login_password";

    private SharedPreferences mySession;

    private EditText txtRechargeNo;
    private EditText txtAmount;


    private Button btnRecharge;
    //show Dialog
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private ProgressDialog progressDialog;

    TextView txtBalance;
    AppCompatAutoCompleteTextView ddlOp;

    /**
     * Weak reference to the most recently started task. Each call to startMyAsyncTask replaces it,
     * and isPendingAsyncTask reads it.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class of SeldetoServices, so it must be created through the
     * outer instance rServices.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Stays "0" until an operator is picked from the drop-down; the item click listener then sets
     * it to the matching id.
     */
    private String OpAutoID = "0";

    /**
     * Operator name last picked from the drop-down. Validation requires the drop-down text to
     * equal it exactly.
     */
    private String item = "";

    /**
     * Raw status string from doRecharge. It is written on the background thread and read in
     * onPostExecute.
     */
    private String rech_status = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is not searched directly; views are looked up through the activity in
        // onActivityCreated, once this view is attached.
        return inflater.inflate(R.layout.recharge_activity, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup runs inside a try. If a step throws, every step after it is skipped.
        try {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Postpaid Recharge");

            super.onActivityCreated(savedInstanceState);

            //Button
            btnRecharge = (Button)getActivity().findViewById(R.id.btn_recharge);


            //Alert
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // The progress dialog is created hidden and then reused. startMyAsyncTask shows it and
            // onPostExecute hides it.
            progressDialog.hide();


            TextInputLayout lyNo = (TextInputLayout)getActivity().findViewById(R.id.input_lay_mobile_no);
            // The layout is shared, so the number field's hint is set here for postpaid numbers.
            lyNo.setHint("POSTPAID NUMBER");

            txtRechargeNo = (EditText)getActivity().findViewById(R.id.txt_recharge_no);
            txtRechargeNo.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10)});


            txtAmount = (EditText)getActivity().findViewById(R.id.txt_recharge_amount);


            txtBalance = (TextView)getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView)getActivity().findViewById(R.id.ddl_operator);

            ddlOp.setVisibility(View.VISIBLE);
            // Threshold 1, together with the touch listener, opens the operator list as soon as
            // the field is touched. Returning false lets normal touch handling (focus, cursor)
            // continue.
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });
            JsonParseHelper jph = new JsonParseHelper();
            final List<String> opIdList = jph.getOperatorIdList("1");
            // Ids and names come as parallel lists for category "1": a name's index in opNameList
            // selects the id at the same index.
            final List<String> opNameList = jph.getOperatorNameList("1");
            jph.getOperatorIconList("1");

            String [] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String [] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);

            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    item = parent.getItemAtPosition(position).toString();
                    // The picked text matches, so the id is found by name position. For example,
                    // picking the third name gives pos 2 and OpAutoID = opIdArr[2]. indexOf
                    // returns the first match, so duplicate names map to the first id.
                    if(item.equals(ddlOp.getText().toString())) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    }
                    else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });

            // Checks run in order: number, then operator, then amount. The first failing field
            // gets focus and a "Validation Failed!" alert. Operator text typed without picking
            // from the list fails, because it does not equal item.
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when nothing has focus, so the keyboard is
                    // hidden only when a focused view exists.
                    if(getActivity().getCurrentFocus() != null) {
                        im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    if(txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {
                        if(ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("") && ddlOp.getText().toString().equals(item)) {
                            if(txtAmount.getText() != null && !txtAmount.getText().toString().trim().equals("")) {
                                ConfirmDialog();
                            }else {
                                txtAmount.requestFocus();
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Enter Amount");
                                alertDialog.show();
                            }
                        }
                        else {
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    }else {

                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Postpaid Recharge Number");
                        alertDialog.show();
                    }

                }
            });

        }catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Builds a new dialog on every call and replaces confirmDialog, so the No button dismisses the
     * dialog currently shown.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Recharge No: " + txtRechargeNo.getText().toString() +  " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {

                        // With no connection, only a toast is shown; the form and the fields stay
                        // as they were.
                        boolean connectionAvailble = ConnectionHelper.checkInternetConenction((ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
                        if(connectionAvailble){
                            startMyAsyncTask();
                        }
                        else{
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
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

    ///Aync task

    private void startMyAsyncTask() {
        // The progress dialog is not cancelable, so it stays up until onPostExecute hides it.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(PostpaidRecharge.this);
        // Only a weak reference to the task is kept. The pending check in onPostExecute depends on
        // this reference still resolving.
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }


    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Weak reference to the fragment, checked in onPostExecute before any view is touched.
         */
        private WeakReference<PostpaidRecharge> pActWeakRef;

        private MyAsyncTask(PostpaidRecharge pFragActivity) {
            this.pActWeakRef = new WeakReference<PostpaidRecharge>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {

            // onPreExecute runs on the UI thread, so the views and preferences are read here into
            // fields for doInBackground. Missing preference keys give empty strings.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "") ;
            Password = mySession.getString(PASSWORD, "") ;
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Sends the values captured in onPreExecute plus OpAutoID, with an empty last
            // argument. The reply is stored in rech_status and also returned.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before the attachment check, so the progress dialog closes even if the
            // fragment is no longer added.
            progressDialog.hide();

            // onPostExecute runs before AsyncTask marks itself FINISHED, so this check passes
            // while the task is still reachable through the weak reference. The form is only reset
            // when the fragment reference also still holds and the fragment is still attached.
            if(pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                txtRechargeNo.setText("");
                txtAmount.setText("");
                // Clearing the drop-down text leaves item and OpAutoID as they were. Picking the
                // same operator again is enough for the next recharge.
                ddlOp.setText("");

                // The alert text comes from FunctionHelper.RechargeMsg. The balance text is
                // derived from the same raw status together with the rupee string resource.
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

    private boolean isPendingAsyncTask(){
        // True when a task was started, is still reachable, and its status is not yet FINISHED.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    ///Set Message Alert Dialog
    private void setMsgAlertDialog(String message) {

        // Sorting is by case-insensitive substring, and SUCCESS is checked first. For example,
        // "Recharge Failed" becomes "RECHARGE FAILED", which contains FAILED, so the title is
        // FAILED. Text containing both words is titled SUCCESS; text containing neither is titled
        // PENDING.
        if(message.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(message);
        }else if(message.toUpperCase().contains("FAILED")){
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(message);
        }else{
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(message);
        }
        alertDialog.show();
    }

}

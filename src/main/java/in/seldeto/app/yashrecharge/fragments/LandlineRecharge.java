/*
 * Runs a landline bill payment screen on the shared recharge layout: it relabels the button and
 * the number hint, and shows the STD code field and an operator autocomplete filled by
 * JsonParseHelper for operator group "4". Picking an operator stores its id in OpAutoID and its
 * name in item. The pay button then checks the number, operator and amount and opens a
 * confirmation dialog. Confirming checks connectivity and runs MyAsyncTask, which copies the login
 * and the field text on the UI thread and calls RechargeServices.doRecharge in the background.
 * When the call returns, the task clears the form, shows the status in a titled dialog and updates
 * the balance view.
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

public class LandlineRecharge extends Fragment {
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class, so it needs rServices as its enclosing instance.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    AppCompatAutoCompleteTextView ddlOp;
    TextView txtBalance;
    private Button btnRecharge;
    private AlertDialog alertDialog, confirmDialog;
    private EditText txtRechargeNo;
    private EditText txtAmount,txtSTDCode;
    private String UMobile ="";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * The operator id sent with the payment. It stays "0" until an operator is picked and keeps
     * its last value after a payment.
     */
    private String OpAutoID = "0";
    private String STDCode = "";
    /**
     * The name of the last picked operator; the pay button accepts the operator field only when
     * its text equals this exactly.
     */
    private String item = "";
    private String rech_status = "";
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Exceptions from any setup step are caught here, and the steps after the one that failed
        // do not run.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Landline Bill Payment");
            super.onActivityCreated(savedInstanceState);

            btnRecharge = (Button)getActivity().findViewById(R.id.btn_recharge);
            btnRecharge.setText("PAY");

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            // Not cancellable, so Back does not dismiss it while the payment runs; onPostExecute
            // hides it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            TextInputLayout inputLay = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            inputLay.setHint("LANDLINE NUMBER");


            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the number at 10 characters; the STD code is entered separately in txtSTDCode.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);

            txtSTDCode = (EditText) getActivity().findViewById(R.id.txt_std_code);
            txtSTDCode.setVisibility(View.VISIBLE);

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);

            // Suggestions appear after one typed character.
            ddlOp.setThreshold(1);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // will display the drop down again..
                    ddlOp.showDropDown();
                    // Returning false lets the normal touch handling, such as focus and cursor,
                    // run after the dropdown is forced open.
                    return false;
                }
            });
            JsonParseHelper jph = new JsonParseHelper();
            // Ids and names come back as parallel lists for operator group "4"; index i in one
            // must match index i in the other for onItemClick to pick the right id.
            final List<String> opIdList = jph.getOperatorIdList("4");
            final List<String> opNameList = jph.getOperatorNameList("4");
            jph.getOperatorIconList("4");

            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            // Both arrays take the name list's length, so a position in one indexes the other.
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    item = parent.getItemAtPosition(position).toString();
                    // pos comes from opNameList.indexOf, so duplicate names resolve to the first
                    // matching id. For example, picking the third distinct name sets OpAutoID to
                    // opIdArr[2].
                    if (item.equals(ddlOp.getText().toString())) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        // If the field text differs from the pick, the field is cleared, and the
                        // pay button's operator check fails until a new pick is made.
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });


            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before validation, so it also closes when a
                    // validation dialog appears.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    //Validate All Input
                    if (txtRechargeNo.getText() == null || txtRechargeNo.getText().toString().trim().equals("")) {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Landline Recharge Number");
                        alertDialog.show();
                    }
                    else if (ddlOp.getText() == null || ddlOp.getText().toString().trim().equals("") || !ddlOp.getText().toString().equals(item)) {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Select Operator");
                        alertDialog.show();
                    }

                    else if (txtAmount.getText() == null || txtAmount.getText().toString().trim().equals("")) {
                        txtAmount.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Amount");
                        alertDialog.show();
                    }
                    else if(ddlOp.getText().toString().equals(item)){
                        //Ask For confirm
                        ConfirmDialog();

                    }
                }
            });
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    public void ConfirmDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Shows the STD code and number joined by a hyphen; for example, code 0120 and number
        // 2345678 show as 0120-2345678, while the request sends them as separate values.
        alertDialogBuilder.setMessage("Landline No: "+ txtSTDCode.getText().toString() + "-" + txtRechargeNo.getText().toString()+" Operator:  "+ddlOp.getText().toString()+" and Amount "+txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                //Check Internet
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                    startMyAsyncTask();
                }
                else {
                    Toast.makeText(getActivity(),"Problem! Couldn't connect to Internet",Toast.LENGTH_SHORT).show();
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
    private void startMyAsyncTask() {

        // There is no pending-task check here: each confirmed payment starts a new task and
        // repoints myWeakAsyncRef, so an earlier task's onPostExecute sees the newest task's
        // status.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(LandlineRecharge.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private void setMsgAlertDialog(String str) {
        // The title comes from a case-insensitive substring test in which SUCCESS is tested before
        // FAILED, and text with neither gets PENDING. For example, "Recharge Failed" upper-cases
        // to contain FAILED and gets that title.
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

    private boolean isPendingAsyncTask() {
        // Returns true only while the weak reference still yields a task whose status is PENDING
        // or RUNNING; no task yet, or a collected task, counts as not pending.
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
            return true;
        return false;
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<LandlineRecharge> pActWeakRef;

        private MyAsyncTask(LandlineRecharge landlineFragActivity) {
            pActWeakRef = new WeakReference<>(landlineFragActivity);

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread. Login values default to empty strings, and RechargeNo, Amount
            // and STDCode are copied untrimmed, while OpAutoID was already set by the operator
            // pick.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            STDCode = txtSTDCode.getText().toString();

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. The result is stored in rech_status, which onPostExecute
            // reads instead of its parameter.
            rech_status = rechargeServices.doRecharge(UMobile,Password,RechargeNo,Amount,OpAutoID,STDCode);
            return rech_status;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before the fragment check so it does not stay up once the
            // fragment has gone.
            progressDialog.hide();
            // UI updates are skipped if the fragment has been collected or is no longer added.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // AsyncTask marks a task FINISHED only after onPostExecute returns, so this passes
                // while myWeakAsyncRef still yields an unfinished task.
                if (!isPendingAsyncTask()) {
                    return;
                }
                // The form is cleared before the result shows, but item and OpAutoID keep the last
                // pick, so typing exactly that operator name again passes validation without
                // reselecting it.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                txtSTDCode.setText("");

                // The status string feeds both the titled dialog, through RechargeMsg and
                // setMsgAlertDialog, and the balance view, formatted with the R.string.rupiya
                // text.
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupiya)));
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

/*
 * Runs a postpaid recharge from the shared recharge layout. It relabels the number field, caps it
 * at 10 characters and fills the operator dropdown from JsonParseHelper's lists for "1". Choosing
 * an operator stores its id in OpAutoID. The button validates the number, operator and amount, and
 * a confirmation dialog checks connectivity before MyAsyncTask calls RechargeServices.doRecharge
 * with the session credentials. On completion the task clears the form, shows a SUCCESS, FAILED or
 * PENDING dialog and sets the balance text from the same response string.
 */
package in.seldeto.app.netlink.fragments;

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
import android.support.v7.app.ActionBar;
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

import in.seldeto.app.netlink.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class PostpaidRecharge extends Fragment {

    /**
     * Keys into the "login_session" preferences read in onPreExecute; a missing key yields "".
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private Button btnRecharge;
    TextView txtBalance;
    private EditText txtRechargeNo;
    private EditText txtAmount;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private SharedPreferences mySession;
    private ProgressDialog progressDialog;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * Built as an inner instance of rServices, which works because field initializers run in order
     * and rServices is declared just above.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private WeakReference<MyAsyncTask> myWeakAsyncRef;


    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Stays "0" until an operator is picked, and keeps the last picked id after a recharge clears
     * the form.
     */
    private String OpAutoID = "0";
    AppCompatAutoCompleteTextView ddlOp;
    /**
     * The last clicked operator name. Validation requires the field text to equal it, so a name
     * typed or edited after picking is rejected; for example, picking "X" and then typing "Xy"
     * shows "Select Operator".
     */
    private String item = "";
    private String rech_status = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // If any step throws, the steps after it do not run, so the screen can appear without the
        // operator list or the button listener.
        try {
            ActionBar actionBar;
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle("Postpaid Recharge");
            super.onActivityCreated(savedInstanceState);

            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot dismiss it during a recharge; only onPostExecute
            // hides it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            TextInputLayout inpLayMobileNo = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            inpLayMobileNo.setHint("POSTPAID NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Replaces any filters from the layout and caps input at 10 characters; validation
            // only checks that the number is not blank, so shorter numbers pass.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            ddlOp.setThreshold(1);

            ddlOp.setOnTouchListener(new View.OnTouchListener(){

                public boolean onTouch(View v, MotionEvent event){
                    ddlOp.showDropDown();
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();

            // The id and name lists are used as parallel lists: the name at index i must belong to
            // the id at index i, or OpAutoID gets the wrong operator.
            List<String> opIdList = jph.getOperatorIdList("1");
            List<String> opNameList = jph.getOperatorNameList("1");
            jph.getOperatorIconList("1");

            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            String[] opIdArr  = opIdList.toArray(new String[opNameList.size()]);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    item = parent.getItemAtPosition(position).toString();

                    // After a click the field normally holds the clicked text, so the branches
                    // match. indexOf returns the first match, so duplicate names map to the first
                    // id.
                    if(item.equals(ddlOp.getText().toString())) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID=opIdArr[pos];
                    }else{
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });

            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Hiding the keyboard
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Runs before validation, so the keyboard hides even when input is rejected.
                    // Skipped when no view has focus (getCurrentFocus() is null).
                    if (getActivity().getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Fields are checked in order number, operator, amount, and only the first
                    // failure is reported. For example, a filled number with an unpicked operator
                    // shows "Select Operator" whatever the amount holds.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")){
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
                    }else{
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
     * Builds a new dialog on each call and stores it in confirmDialog so the No handler dismisses
     * this instance; the yes button checks connectivity before starting the task.
     */
    public void ConfirmDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Recharge No: "+ txtRechargeNo.getText().toString() + " Operator:  "+ ddlOp.getText().toString() +" and Amount "+ txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {

                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);

                        if (ConnectionHelper.checkInternetConenction(connectivityManager)) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        // No pending check here, so each confirmed yes starts another task and myWeakAsyncRef then
        // points at the newest one. isPendingAsyncTask reports on that newest task, not on
        // whichever task calls it.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * The SUCCESS test runs first, so a message containing both words gets the SUCCESS title. Any
     * message with neither word, including "", is titled PENDING. A null msg would throw at
     * toUpperCase().
     */
    private void setMsgAlertDialog(String msg) {
        String toastTitle = "";
        if (msg.toUpperCase().contains("SUCCESS")) {
            toastTitle = "SUCCESS";
            alertDialog.setTitle(toastTitle);
            alertDialog.setMessage(msg);
        } else if (msg.toUpperCase().contains("FAILED")) {
            toastTitle = "FAILED";
            alertDialog.setTitle(toastTitle);
            alertDialog.setMessage(msg);
        } else {
            toastTitle = "PENDING";
            alertDialog.setTitle(toastTitle);
            alertDialog.setMessage(msg);
        }
        alertDialog.show();
    }

    private boolean isPendingAsyncTask() {
        // True only while a task exists, is still reachable and has status PENDING or RUNNING.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<PostpaidRecharge> pActWeakRef;

        private MyAsyncTask(PostpaidRecharge pFragActivity) {
            pActWeakRef = new WeakReference<PostpaidRecharge>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so reading views is allowed here. The number and amount are
            // copied without trimming, unlike the checks in the click handler.
            mySession = getActivity().getSharedPreferences("login_session", getActivity().MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread using only the copied strings and OpAutoID. The result
            // is kept in rech_status so that onPostExecute can parse it.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID,"");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.hide();
            // Updates the UI only if the fragment is still referenced and added, and this is the
            // latest task. isPendingAsyncTask is still true here because the status becomes
            // FINISHED only after onPostExecute.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Clears the form for the next recharge. The same rech_status is then parsed
                // twice, once into the dialog message and once into the balance text using the
                // string resource R.string.rupiya.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                txtRechargeNo.requestFocus();
            }
        }

        /**
         * These overrides only call the base class: no progress is published and cancellation adds
         * no handling.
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

/*
 * Runs a prepaid recharge screen as a Fragment: it fills an operator drop-down from
 * JsonParseHelper, checks the number, operator and amount, asks the user to confirm, then calls
 * RechargeServices.doRecharge on a background AsyncTask. The fields UMobile, Password, RechargeNo,
 * Amount and OpAutoID form shared state. The click handlers and onPreExecute write these fields on
 * the UI thread, and doInBackground reads them. The reply string is stored in rech_status and
 * turned into a result dialog and a balance display in onPostExecute. Calls go in this order:
 * onActivityCreated wires the views, the Recharge button leads to ConfirmDialog, and "yes" leads
 * to startMyAsyncTask.
 */
package in.seldeto.app.yashrecharge.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

public class PrepaidRechargeFragment extends Fragment {

    SeldetoServices rServices = new SeldetoServices();
    /**
     * An inner-class instance of SeldetoServices, so it is built from the outer rServices
     * instance.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private Button btnRecharge;
    private EditText txtRechargeNo;
    private EditText txtAmount;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    /**
     * Keys into the "login_session" preferences, read in onPreExecute to get the stored login.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Operator id sent with the recharge. It stays "0" until a drop-down pick matches the typed
     * text.
     */
    private String OpAutoID = "0";
    AppCompatAutoCompleteTextView ddlOp;
    /**
     * Last operator name picked from the drop-down. The Recharge button compares it with the field
     * text to check that the operator came from the list.
     */
    private String item = "";
    TextView txtBalance;
    private String rech_status = "";

    /**
     * Weak handle on the latest task, used by isPendingAsyncTask so the fragment does not keep the
     * task alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. onActivityCreated finds views through getActivity(), so this
        // layout must be in the activity's view tree by then.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception in the setup below is caught and only its message is read, so the steps
        // after a failing one are not run.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Prepaid Recharge");


            super.onActivityCreated(savedInstanceState);
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);

            alertDialog = new AlertDialog.Builder(
                    getActivity()).create();
            confirmDialog = new AlertDialog.Builder(
                    getActivity()).create();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // Created hidden; startMyAsyncTask shows it and onPostExecute hides it again.
            progressDialog.hide();

            TextInputLayout tilMobileNo = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            tilMobileNo.setHint("PREPAID NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Limits the recharge number to at most 10 characters.
            txtRechargeNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) } );
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // With threshold 1, suggestions filter after one typed character.
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    // Returning false lets the view still handle the touch normally, for focus and
                    // cursor, after the list opens.
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();
            final List<String> opIdList = jph.getOperatorIdList("2");
            final List<String> opNameList = jph.getOperatorNameList("2");
            jph.getOperatorIconList("2");

            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            // The id array takes the same index order as the name list, which the item click
            // handler relies on.
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);
            ArrayAdapter<String> arrayAdapter =
                    new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String ddlOpStr = ddlOp.getText().toString();
                    item = parent.getItemAtPosition(position).toString();

                    // The id is set only when the field text equals the clicked item. For example,
                    // with names [A, B] and ids [x, y], clicking B gives pos 1 and OpAutoID y.
                    if(ddlOpStr.equals(item)){
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];

                    }else{
                        // On a mismatch the field is cleared, so the Select Operator check on the
                        // button fails.
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }

                }
            });


            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //to Close the Keyboard
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can return null when no view has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Checks run in the order number, operator, amount. The first empty or invalid
                    // one gets focus and the alert, and only when all pass is the confirm dialog
                    // shown.
                    if (txtRechargeNo.getText() == null || txtRechargeNo.getText().toString().trim().equals("")) {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Mobile Recharge Number");
                        alertDialog.show();
                    } else if (ddlOp.getText() == null || ddlOp.getText().toString().trim().equals("") || !item.equals(ddlOp.getText().toString())) {
                        ddlOp.requestFocus();
                        ddlOp.setText("");
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Select Operator");
                        alertDialog.show();
                    } else if (txtAmount.getText() == null || txtAmount.getText().toString().trim().equals("")) {
                        txtAmount.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Amount");
                        alertDialog.show();
                    } else {
                        ConfirmDialog();
                    }
                }

            });


        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds a new confirm dialog on each call and replaces the confirmDialog field, so the "No"
     * handler dismisses the dialog just shown.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString())
                .setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //Check Internet Connection
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        confirmDialog.dismiss();
                    }
                });


        // Showing Alert Message
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        // The progress dialog is not cancelable, so it blocks input until onPostExecute hides it.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private void setMsgAlertDialog(String message) {
        // Sorts the message by keyword, without regard to case, with SUCCESS checked first.
        // "recharge success" gives SUCCESS, "Failed" gives FAILED, and any other text, including
        // an empty one, gives PENDING.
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

    private boolean isPendingAsyncTask() {
        // True only while a task was started, is still held by the weak reference, and its status
        // is not FINISHED.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * An inner, non-static class, so it reads and writes the fragment's fields directly. The weak
     * reference is used only for the added check in onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<PrepaidRechargeFragment> pActWeakRef;

        private MyAsyncTask(PrepaidRechargeFragment pFragActivity) {
            this.pActWeakRef = new WeakReference<PrepaidRechargeFragment>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. It copies the login and input values
            // into fields so the background thread does not touch the views.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and stores the raw reply in rech_status, which onPostExecute
            // reads rather than its result parameter.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before the checks, so the spinner is cleared even when the fragment is no
            // longer added.
            progressDialog.hide();
            // The views are updated only if the fragment is still alive and added to its activity,
            // and the task is still tracked.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                // Both the message and the formatted balance come from the same reply string, and
                // the rupee sign comes from resources.
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupiya)));
                txtRechargeNo.requestFocus();

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}

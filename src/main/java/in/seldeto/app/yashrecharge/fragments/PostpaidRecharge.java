/*
 * Runs a postpaid recharge from the shared recharge layout. onActivityCreated relabels the number
 * field, limits it to 10 characters, loads operators for "1" from JsonParseHelper into a dropdown
 * and wires the recharge button. The button checks the number, operator and amount in that order,
 * and ConfirmDialog asks for confirmation; if a connection is reported, startMyAsyncTask runs
 * MyAsyncTask. The task copies the login and form values on the UI thread and calls
 * rechargeServices.doRecharge on a worker thread. On completion it clears the form, shows a
 * SUCCESS, FAILED or PENDING dialog and updates the balance text from the reply.
 */
package in.seldeto.app.yashrecharge.fragments;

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

public class PostpaidRecharge extends Fragment {

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class of SeldetoServices, so it can only be created through the
     * rServices instance.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    private SharedPreferences mySession;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private EditText txtRechargeNo, txtAmount;
    private Button btnRecharge;
    AppCompatAutoCompleteTextView ddlOp;
    private AlertDialog confirmDialog;
    TextView txtBalance;

    private String UMobile = "", Password = "", RechargeNo = "", Amount = "";
    /**
     * OpAutoID stays "0" until an operator is picked. item holds the last picked operator name,
     * and validation requires the field text to still equal it.
     */
    private String OpAutoID = "0",
            item = "";
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute after the task
     * completes.
     */
    private String rech_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception thrown during setup is caught and dropped, so the remaining setup steps
        // after the failing one do not run and no message is shown.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Postpaid Recharge");
            super.onActivityCreated(savedInstanceState);

            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            // Created up front so confirmDialog is never null; ConfirmDialog replaces it with a
            // fresh dialog on each call.
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot dismiss the dialog while the recharge runs;
            // onPostExecute hides it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            TextInputLayout tilMobileNo = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            tilMobileNo.setHint("POSTPAID NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // setFilters replaces any filters already on the field with a single 10-character
            // limit.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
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
            final List<String> opNameList = jph.getOperatorNameList("1");
            jph.getOperatorIconList("1");
            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            // The id and name lists are treated as parallel, so a name's index picks its id. The
            // id array is sized by the name list.
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting an entry normally sets the field text to that entry, so the two
                    // match. The name's index in opNameList then picks OpAutoID; for example, the
                    // third name gives opIdArr[2]. On a mismatch the field is cleared and
                    // refocused.
                    item = parent.getItemAtPosition(position).toString();
                    if (item.equals(ddlOp.getText().toString())) {
                        int pos = opNameList.indexOf(item);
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
                    // The keyboard is hidden before validation, if a view has focus;
                    // getCurrentFocus() returns null when nothing has focus.
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // The checks run in order, and the first failure shows its message and focuses
                    // the matching field. An operator field that was edited after a pick (say a
                    // trailing letter deleted) no longer equals item, so it shows "Select
                    // Operator".
                    if (txtRechargeNo.getText() == null || txtRechargeNo.getText().toString().trim().equals("")) {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Postpaid Recharge Number");
                        alertDialog.show();
                    } else if (ddlOp.getText() == null || ddlOp.getText().toString().trim().equals("") || !ddlOp.getText().toString().equals(item)) {
                        ddlOp.requestFocus();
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

    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The message shows the field text as typed, so the user confirms exactly what
        // onPreExecute will copy.
        alertDialogBuilder
                .setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The recharge starts only when ConnectionHelper.checkInternetConenction returns
                // true; otherwise a short toast is shown and the form is kept.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE)))
                    startMyAsyncTask();
                else
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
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
        // Every confirmation starts a new task, and myWeakAsyncRef is pointed at the newest one.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private void setMsgAlertDialog(String msg) {
        // The checks are case-insensitive and SUCCESS is tested first. A message containing both
        // words gets the SUCCESS title, "recharge failed" gets FAILED, and text with neither gets
        // PENDING.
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

    private boolean isPendingAsyncTask() {
        // True only while a task has been started, is still reachable and has not reached
        // FINISHED.
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) ? true : false;
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<PostpaidRecharge> pActWeakRef;

        private MyAsyncTask(PostpaidRecharge pFragActivity) {
            this.pActWeakRef = new WeakReference<PostpaidRecharge>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Copies are made on the UI thread; RechargeNo and Amount are taken untrimmed,
            // although validation checked their trimmed text.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking network work belongs here off the UI thread; the raw reply is kept in
            // rech_status for onPostExecute.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.hide();
            // UI work is skipped if the fragment has been collected or is no longer added.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // AsyncTask marks the task FINISHED only after onPostExecute returns, so this
                // passes while the referenced task is still reachable.
                if (isPendingAsyncTask()) {
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    ddlOp.setText("");
                    // The same raw reply is passed to FunctionHelper twice: once for the dialog
                    // text, and once with the R.string.rupiya text for the balance label.
                    setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                    txtRechargeNo.requestFocus();
                }
            }
        }

        /**
         * No progress is published and cancellation needs no cleanup, so these overrides only call
         * the base methods.
         */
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

/*
 * A screen for prepaid mobile recharges: the user enters a number, picks an operator from a
 * dropdown and enters an amount. A recharge is sent only after the input checks pass, the user
 * confirms in a dialog and a connectivity check succeeds. A background task then reads the saved
 * login from shared preferences and calls the recharge service. Its reply string sets the result
 * dialog's title and message and the balance label. Fragment fields carry the input values and the
 * reply between the UI thread and the background thread.
 */
package in.seldeto.app.netlink.fragments;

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

public class PrepaidRechargeFragment extends Fragment {
    private SharedPreferences mySession;
    /**
     * Keys read from the "login_session" preferences in onPreExecute; a missing key yields an
     * empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * The inner-class instantiation needs the enclosing SeldetoServices instance created on the
     * line above.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private AlertDialog alertDialog, confirmDialog;
    private ProgressDialog progressDialog;
    /**
     * OpAutoID stays "0" until an operator is picked from the dropdown; the background call reads
     * all of these fields.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0";
    /**
     * Name of the last operator picked from the list; validation compares it with the dropdown
     * text to reject names that were typed or edited.
     */
    private String item = "";
    private EditText txtRechargeNo, txtAmount;
    private String rech_status = "";
    TextView txtBalance;
    AppCompatAutoCompleteTextView ddlOp;
    private Button btnRecharge;
    // Weak Ref
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    /**
     * Views are found through the activity rather than the inflated root, which works only once
     * the activity's view hierarchy holds this fragment's layout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // The cast requires the host to be an AppCompatActivity with a support action bar.
            ActionBar actionBar = ((AppCompatActivity) getActivity())
                    .getSupportActionBar();
            actionBar.setTitle("Prepaid Recharge");
            super.onActivityCreated(savedInstanceState);


            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // The dialog starts hidden and is shown only when a recharge task starts.
            progressDialog.hide();

            TextInputLayout input_lay_mobile_no = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            input_lay_mobile_no.setHint("PREPAID NUMBER");


            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the recharge number at 10 characters.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);
            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Touching the field opens the full list even before anything is typed, and returning
            // false lets normal touch handling go on.
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });

            // Operator ids are found by the index of the chosen name in the name list, so the id
            // and name lists are used as parallel lists.
            final JsonParseHelper jph = new JsonParseHelper();
            final List<String> opIdList = jph.getOperatorIdList("2");
            final List<String> opNameList = jph.getOperatorNameList("2");
            jph.getOperatorIconList("2");
            String[] opNameArr, opIdArr;
            opNameArr = opNameList.toArray(new String[opNameList.size()]);
            opIdArr = opIdList.toArray(new String[opNameList.size()]);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A pick normally sets the field text to the picked name, so the two match.
                    // The name's index then selects the id at the same index; otherwise the field
                    // is cleared.
                    String ddlOpStr = ddlOp.getText().toString();
                    item = parent.getItemAtPosition(position).toString();
                    if (ddlOpStr.equals(item)) {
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
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() is null when no view has focus; the keyboard is then left
                    // as is.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Checks run in order (number, operator, amount) and only the first failure is
                    // shown. The operator check fails if the text differs from the last pick, e.g.
                    // item "A" with text "Ab" clears the field.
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
     * Each call builds a new dialog and stores it in confirmDialog, so the No button dismisses the
     * dialog now on screen.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // Setting Dialog Message Show
        alertDialogBuilder
                .setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");

        // Setting Positive "Yes" Button
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // With no connection only a toast appears and no task starts, so the user can
                // confirm again.
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                if (ConnectionHelper.checkInternetConenction(cm)) {
                    startMyAsyncTask();
                } else {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Setting Negative "NO" Button
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        // Showing Alert Message
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }


    /**
     * The progress dialog is shown before execute. The weak reference lets isPendingAsyncTask
     * check the task's status without keeping the task alive.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * As a non-static inner class it reads and writes the fragment's fields and views directly
     * instead of using AsyncTask parameters.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Held weakly so a finished task does not keep a removed fragment alive; onPostExecute
         * checks it before touching views.
         */
        private WeakReference<PrepaidRechargeFragment> pActWeakRef;

        private MyAsyncTask(PrepaidRechargeFragment pFragActivity) {
            this.pActWeakRef = new WeakReference<PrepaidRechargeFragment>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so the views and preferences are read here. doInBackground
            // then works only with the copied strings.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The reply is kept in rech_status as well as returned, and onPostExecute reads the
            // field rather than its argument.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is hidden even when the fragment is gone and the views below are
            // not updated.
            progressDialog.hide();

            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // While onPostExecute runs, AsyncTask has not yet marked the task FINISHED, so
                // this check passes for the task that just completed.
                if (isPendingAsyncTask()) {
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    ddlOp.setText("");
                    // The same reply string feeds both the result message and the formatted
                    // balance, using the rupee string resource as the currency label.
                    setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                    txtRechargeNo.requestFocus();
                }
            }
        }

        /**
         * Only defers to the base class; the task never calls publishProgress.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Both cancel callbacks only defer to the base class, so a cancelled task leaves the
         * progress dialog as it is.
         */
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
     * The title comes from a case-insensitive substring match with SUCCESS tested first. "Recharge
     * failed" becomes "RECHARGE FAILED" and gets FAILED, a reply containing both words gets
     * SUCCESS, and any other reply, even an empty one, gets PENDING.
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
     * True only when a task has been started, is still reachable through the weak reference and
     * has not reached FINISHED; false before the first recharge.
     */
    private boolean isPendingAsyncTask() {
        if ((myWeakAsyncRef != null) && (myWeakAsyncRef.get() != null)) {
            if (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
                return true;
            }
        }
        return false;
    }

}

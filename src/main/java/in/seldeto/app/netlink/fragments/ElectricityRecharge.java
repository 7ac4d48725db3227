/*
 * Runs the electricity bill payment screen, reusing the shared recharge layout with its labels
 * changed. An operator dropdown is filled from parallel name and id lists. On PAY, the inputs are
 * checked and a confirmation is shown. A background task then sends the stored login credentials,
 * account number, amount and chosen operator id to the recharge service. The fields item and
 * OpAutoID are set when an operator is picked, and both validation and the task read them. The
 * task's raw response string is passed to FunctionHelper to build the result alert and the new
 * balance text.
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

public class ElectricityRecharge extends Fragment {

    /**
     * Opened in onPreExecute each time a payment starts, so credentials are read fresh for every
     * request.
     */
    private SharedPreferences mySession; //Stored user session from login
    /**
     * Key names in the "login_session" preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private EditText txtRechargeNo;
    private EditText txtAmount;
    TextView txtBalance;

    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private ProgressDialog progressDialog;

    private Button btnRecharge;
    AppCompatAutoCompleteTextView ddlOp;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class, so it is created through the rServices instance.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    /**
     * Points at the most recently started task; isPendingAsyncTask reads it to decide whether
     * onPostExecute may update the form.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    /**
     * These values are written on the UI thread and read in doInBackground. OpAutoID stays "0"
     * until an operator is picked from the list.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0";
    /**
     * Name of the last operator picked from the dropdown. Validation requires the dropdown text to
     * equal it exactly, so hand-typed or edited text is rejected.
     */
    private String item = "";
    /**
     * Raw service response, kept so onPostExecute can pass it to both FunctionHelper calls.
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

        // An exception at any step stops the rest of the setup, and the handler only reads its
        // message, so later views may stay unconfigured.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Electricity Bill Payment");
            // The views are looked up through the activity rather than rootView, which works
            // because they are attached by this point.
            super.onActivityCreated(savedInstanceState);

            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            btnRecharge.setText("PAY");

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            // Replaced by a freshly built dialog on every ConfirmDialog call.
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            // Created hidden and shown only by startMyAsyncTask.
            progressDialog.hide();

            TextInputLayout lblMobileNo = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            lblMobileNo.setHint("ACCOUNT NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // setFilters replaces any filters from the layout, capping the account number at 14
            // characters.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 suggests after one typed character. Touching the field also opens
            // the full list, and returning false lets normal focus and cursor handling continue.
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });
            JsonParseHelper jph = new JsonParseHelper();

            // Both lists are fetched with the same key and treated as parallel: the name at index
            // n belongs to the id at index n.
            final List<String> opIdList = jph.getOperatorIdList("5");
            final List<String> opNameList = jph.getOperatorNameList("5");
            jph.getOperatorIconList("5");

            String[] opNameArr = new String[opNameList.size()];
            opNameArr = opNameList.toArray(opNameArr);

            // Sized by the name list so that the indexes from opNameList.indexOf line up with this
            // array.
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Example: with names [A, B] and ids [11, 12], picking B finds pos 1 and sets
                    // OpAutoID to 12. If the field text does not match the picked item, it is
                    // cleared instead.
                    item = adapterView.getItemAtPosition(i).toString();
                    if (ddlOp.getText().toString().equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        ddlOp.requestFocus();
                        ddlOp.setText("");
                    }


                }
            });

            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Hide Keypad
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus; without this check the
                    // token lookup would throw.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // The checks run in order, and the first failure shows a single alert and
                    // stops. Whitespace-only input counts as empty, and the amount is only checked
                    // for presence, not for being a number.
                    if (txtRechargeNo.getText() == null || txtRechargeNo.getText().toString().trim().equals("")) {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Electricity Account Number");
                        alertDialog.show();
                    } else if (ddlOp.getText() == null || ddlOp.getText().toString().trim().equals("") || !ddlOp.getText().toString().equals(item)) {
                        ddlOp.setText("");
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
        } catch (
                Exception ex)

        {
            ex.getMessage();
        }

    }

    /**
     * Builds a new dialog each time that echoes the three inputs. Yes starts the payment only if a
     * connection is available; No just closes the dialog.
     */
    public void ConfirmDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Account No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");

        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // With no connection only a toast appears, and the progress dialog is never shown.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    startMyAsyncTask();
                } else {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // set negative button: No message
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        // create alert dialog
        confirmDialog = alertDialogBuilder.create();

        // show it
        confirmDialog.show();
    }

    /**
     * The progress dialog is shown before execute and hidden in onPostExecute. The weak reference
     * is stored before execute so isPendingAsyncTask can see this task when it finishes.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask mt = new MyAsyncTask(ElectricityRecharge.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(mt);
        mt.execute();
    }

    /**
     * Being a non-static inner class, the task reads and writes the fragment's fields and views
     * directly.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<ElectricityRecharge> pActWeakRef;

        private MyAsyncTask(ElectricityRecharge elecFragActivity) {
            this.pActWeakRef = new WeakReference<ElectricityRecharge>(elecFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so view text and preferences are captured here
            // for doInBackground to use. Missing keys give empty strings.
            mySession = getActivity().getSharedPreferences("login_session", Activity.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the response is both stored in rech_status and returned.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "");
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            // Hidden even when the fragment is no longer attached, so the dialog does not stay up.
            progressDialog.hide();
            // Skips all view updates once the fragment is gone or detached.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()) {
                // AsyncTask marks a task FINISHED only after onPostExecute returns, so this is
                // true for the current task while the weak reference still holds it.
                if (isPendingAsyncTask()) {
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    ddlOp.setText("");
                    // The same response string feeds both the alert message and the balance text.
                    setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupiya)));
                    txtRechargeNo.requestFocus();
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
     * Picks the title by case-insensitive substring, checking SUCCESS before FAILED. For example,
     * "Txn Success" gives SUCCESS, "failed: timeout" gives FAILED, and anything else gives
     * PENDING.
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
     * Returns true only when the referenced task still exists and has not reached FINISHED.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null) {
            if (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}

/*
 * Runs a prepaid recharge screen in a fragment that locks the activity to portrait, fills an
 * operator picker from operator list "2", and validates the number, operator and amount before
 * asking for confirmation. A confirmed request runs on an inner AsyncTask. The task copies the
 * stored login and form values on the UI thread, calls doRecharge in the background, then clears
 * the form and shows the reply and balance. The click handlers and the task share state through
 * fields: item and OpAutoID from the picker, rech_status from the reply, and a weak reference to
 * the latest task.
 */
package in.seldeto.app.v1.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

public class PrepaidRechargeFragment extends Fragment {

    SeldetoServices rServices = new SeldetoServices();
    private AlertDialog alertDialog, confirmDialog;
    private Button btnRecharge;
    private EditText txtRechargeNo, txtAmount;
    private ProgressDialog progressDialog;
    TextView txtBalance;
    AppCompatAutoCompleteTextView ddlOp;
    /**
     * Built from rServices because RechargeServices is an inner class; this relies on rServices
     * being initialised first, by declaration order.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    private SharedPreferences mySession;
    /**
     * OpAutoID keeps "0" until a list pick sets it, and keeps the last picked id after that. item
     * is the last picked name that the button handler compares with. rech_status carries the reply
     * from the background call to onPostExecute.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0", item = "", rech_status = "";

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * Replaced on each start, so it refers to the newest task only; it is weak and can be cleared.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // Forces portrait on the hosting activity; the setting stays on the activity after
            // this fragment is gone.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Prepaid Recharge");
            super.onActivityCreated(savedInstanceState);
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // The single progress dialog is shown by startMyAsyncTask and hidden in onPostExecute.
            // setCancelable(false) keeps the user from dismissing it mid-request.
            progressDialog.hide();

            TextInputLayout txtMobileNoHint = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            txtMobileNoHint.setHint("PREPAID NUMBER");
            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Input beyond 10 characters is dropped, including when pasted.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 filters after one character, and the touch listener also opens the
            // full list. Returning false keeps normal touch handling such as focus.
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();
            // Parallel lists for operator list "2": the id for a name sits at the same index.
            final List<String> opIdList = jph.getOperatorIdList("2");
            final List<String> opNameList = jph.getOperatorNameList("2");
            jph.getOperatorIconList("2");

            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The field text is read before item is set and must equal the picked entry.
                    // With names [A, B] and ids [21, 22], picking A gives index 0 and OpAutoID
                    // "21". If the text does not match, the field is cleared and OpAutoID keeps
                    // its previous value.
                    String ddlOpStr = ddlOp.getText().toString();
                    item = parent.getItemAtPosition(position).toString();
                    /*Take the operator id only if the field shows the chosen item*/
                    if (ddlOpStr.equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });


            // Validation goes number, operator, amount, and stops at the first failure, focusing
            // that field and reusing alertDialog for the message.
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //closing the soft keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    // getCurrentFocus() may return null when nothing has focus.
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // A number made only of spaces is treated as empty because of trim.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {

                        // Requires the field text to equal item exactly, which rules out names
                        // typed without picking or edited after a pick.
                        if (ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("") && item.equals(ddlOp.getText().toString())) {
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
                            // On an operator failure the field is also cleared, so partly typed
                            // text is removed and the user must pick again.
                            ddlOp.setText("");
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    } else {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Mobile Recharge Number");
                        alertDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each call creates a fresh dialog and reassigns confirmDialog, so "No" acts on the one on
     * screen. "yes" launches the request.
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

    /**
     * The dialog is shown before execute so it spans the request. A new task is made every time
     * because an AsyncTask cannot be executed twice.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Upper-casing makes the match case-insensitive. SUCCESS wins over FAILED when both appear,
     * and text containing neither is shown as PENDING.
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
     * Holds the fragment weakly so a reply arriving after the fragment is gone or detached leaves
     * the views untouched.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<PrepaidRechargeFragment> pActWeakRef;

        private MyAsyncTask(PrepaidRechargeFragment pFragActivity) {
            this.pActWeakRef = new WeakReference<PrepaidRechargeFragment>(pFragActivity);
        }


        @Override
        protected void onPreExecute() {
            // Reading here, on the UI thread, gives doInBackground fixed copies of the login
            // values and form text. A missing preference key becomes "".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The background call's reply goes into rech_status as well as the return value.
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
                // One reply drives both the result dialog and the balance line, formatted with the
                // R.string.rupiya resource.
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
     * Returns false if no task has started, its weak reference was cleared, or its status is
     * FINISHED.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }


}

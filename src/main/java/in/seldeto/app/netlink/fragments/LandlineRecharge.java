/*
 * Runs the landline bill payment screen in the shared recharge layout. It relabels the number
 * field, shows the STD code field and an operator drop-down filled from the lists for key "4",
 * checks number, operator and amount, asks for confirmation, and sends the payment on a background
 * task. The drop-down click handler stores the chosen operator's id in OpAutoID. The button
 * handler accepts the operator only while the field text still equals the last clicked name.
 * MyAsyncTask copies credentials and field texts into fragment fields in onPreExecute and passes
 * them with OpAutoID to the recharge service. onPostExecute then clears the form, shows a titled
 * status dialog and updates the balance.
 */
package in.seldeto.app.netlink.fragments;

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

public class LandlineRecharge extends Fragment
{
    private Button btnRecharge;
    private EditText txtRechargeNo, txtAmount,txtSTDCode;
    TextView txtBalance;
    private AlertDialog alertDialog,confirmDialog;
    private ProgressDialog progressDialog;
    AppCompatAutoCompleteTextView ddlOp;
    /**
     * Points at the newest task; each call to startMyAsyncTask overwrites it.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    // Objects of classes
    SeldetoServices rServices=new SeldetoServices();
    SeldetoServices.RechargeServices rechargeServices=rServices.new RechargeServices();
    //  some variable
    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Starts as "0"; the item click handler replaces it with the id at the chosen name's position.
     */
    private String OpAutoID = "0";
    private String STDCode = "";
    /**
     * Name from the last drop-down click; the button handler compares the field text with it to
     * tell a picked operator from typed text.
     */
    private String item = "";
    /**
     * Raw service reply, set in doInBackground and read in onPostExecute.
     */
    private String rech_status="";
    //    Shared Preference
    private static String USER_MOBILE = "login_name";
    /**
     * Keys into the "login_session" preferences; a missing key yields "".
     */
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // Any exception in the setup below is caught and ignored, so setup stops at the failing
        // line and later listeners stay unset.
        try
        {
            /////// to set activity title
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Landline Bill Payment");
            super.onActivityCreated(savedInstanceState);

            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            btnRecharge.setText("PAY");
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            // Replaced in ConfirmDialog before it is ever shown.
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the spinner stays up until onPostExecute hides it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            TextInputLayout inpLayMobNo = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            inpLayMobNo.setHint("LANDLINE NUMBER");
            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the landline number at 10 characters; the STD code has its own field.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtSTDCode = (EditText) getActivity().findViewById(R.id.txt_std_code);
            txtSTDCode.setVisibility(View.VISIBLE);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp=(AppCompatAutoCompleteTextView)getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Suggestions filter after one typed character; the touch listener below also opens
            // the list on any touch.
            ddlOp.setThreshold(1);
//        show the dropdown menu on touch
            ddlOp.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    ddlOp.showDropDown();
                    // Returning false passes the touch on to normal handling, so focus and cursor
                    // placement still work.
                    return false;
                }
            });

            // adding item into operator auto complete item in spinner
            JsonParseHelper jph=new JsonParseHelper();

            // The id and name lists are used as parallel arrays, with the id looked up at the
            // name's index. Both must list operators in the same order.
            final List<String> opIdList=jph.getOperatorIdList("4");
            final List<String> opNameList=jph.getOperatorNameList("4");
            jph.getOperatorIconList("4");

            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                {
                    item = parent.getItemAtPosition(position).toString();
                    // position refers to the adapter's possibly filtered list, so the name's index
                    // is looked up in the full list. For example, if the chosen name is third in
                    // opNameList, pos is 2 and OpAutoID becomes opIdArr[2]. A text mismatch clears
                    // the field instead.
                    if (item.equals(ddlOp.getText().toString()))
                    {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else
                    {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });
            btnRecharge.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The keyboard is hidden on every tap, before validation, so it is also gone
                    // when an error dialog appears.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null)
                    {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Checks run in the order number, operator, amount; the first failure sets
                    // focus and shows its message. The STD code is not checked.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals(""))
                    {
                        // The text must equal the last clicked name. Typing a name or editing it
                        // after picking fails here. For example, picking "X" and then changing it
                        // to "Xy" clears the field and shows "Select Operator".
                        if (ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("") && ddlOp.getText().toString().equals(item))
                        {
                            if (txtAmount.getText() != null && !txtAmount.getText().toString().trim().equals(""))
                            {
                                ConfirmDialog();
                            } else
                            {
                                txtAmount.requestFocus();
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Enter Amount");
                                alertDialog.show();
                            }
                        }
                        else
                        {
                            ddlOp.setText("");
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    } else
                    {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Landline Recharge Number");
                        alertDialog.show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    public void ConfirmDialog()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The STD code and number are joined with "-", so "011" and "23456789" appear as
        // "011-23456789".
        alertDialogBuilder.setMessage("Landline No: "+ txtSTDCode.getText().toString()+ "-"+txtRechargeNo.getText().toString() + " Operator:  " +ddlOp.getText().toString() + " and Amount " +  txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {

                // Connectivity is checked only on "yes"; when offline a toast appears and nothing
                // is sent.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)))
                {
                    LandlineRecharge.this.startMyAsyncTask();
                }
                else
                {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet" , Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmDialog holds the dialog created below by the time this button can be
                // pressed.
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask()
    {
        progressDialog.show();
        // Starts a new task on every call without checking for one already running.
        MyAsyncTask myAsyncTask  = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * This method is to set Alert Dialog
     * @param message the status message to show
     */
    private void setMsgAlertDialog(String message)
    {
        // Upper-casing makes the match case-insensitive. SUCCESS is tested first, so text with
        // both words is titled SUCCESS, and text with neither is titled PENDING. For example,
        // "Recharge Failed" becomes "RECHARGE FAILED", which contains FAILED.
        if (message.toUpperCase().contains("SUCCESS"))
        {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(message);
        }
        else if (message.toUpperCase().contains("FAILED"))
        {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(message);
        }
        else
        {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(message);
        }
        alertDialog.show();
    }

    //   check Pending Asynch Task
    private boolean isPendingAsyncTask()
    {
        // True only for a referenced task whose status is PENDING or RUNNING; null, collected or
        // FINISHED gives false.
        if(myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
        {
            return true;
        }
        return false;
    }

    private class MyAsyncTask  extends AsyncTask<String, String, String>
    {
        /**
         * Checked in onPostExecute so views are only touched while the fragment is still added.
         */
        private WeakReference<LandlineRecharge> pActWeakRef;

        private MyAsyncTask(LandlineRecharge landlineFragActivity)
        {
            this.pActWeakRef = new WeakReference(landlineFragActivity);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the inputs are fixed before the
            // call; unlike the transfer screen, the texts are sent untrimmed.
            mySession = getActivity().getSharedPreferences("login_session", getActivity().MODE_PRIVATE);

            //fetch login data
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");

            // fetch Recharge details
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            STDCode = txtSTDCode.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // OpAutoID is whatever the last matching drop-down click set, or "0" if none did.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, STDCode);
            return rech_status;
        }
        // when doInBackground is finished
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            progressDialog.hide();
            // AsyncTask sets FINISHED only after onPostExecute, so the pending check still sees
            // the current task as running here; isAdded guards getResources and the views.
            if(this.pActWeakRef.get() != null && this.pActWeakRef.get().isAdded() && isPendingAsyncTask())
            {
                txtRechargeNo.setText("");
                txtAmount.setText("");
                // item and OpAutoID are kept, but the empty text fails the operator check, so the
                // next payment needs a fresh pick.
                ddlOp.setText("");
                txtSTDCode.setText("");
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                // The same reply string drives the status dialog and the balance text, formatted
                // with the R.string.rupiya resource.
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupiya)));
                txtRechargeNo.requestFocus();
            }
        }

        // When publishProgress() is invoked
        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result)
        {
            // A cancelled task skips onPostExecute, so the non-cancelable progress dialog is not
            // hidden on this path.
            super.onCancelled(result);
        }

        // When cancel() is invoked
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }
}

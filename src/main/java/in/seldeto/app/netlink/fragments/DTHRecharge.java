/*
 * Runs the DTH recharge screen: it inflates the recharge layout, fills an operator autocomplete
 * from JsonParseHelper lists for "3", and validates number, operator and amount on button press.
 * After a confirmation and a connectivity check, it runs a background task that calls
 * RechargeServices.doRecharge. The UI thread copies credentials from "login_session" and the
 * entered text into fields in onPreExecute, and the worker thread reads them. onPostExecute then
 * clears the form and shows the result and the balance.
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
import in.seldeto.app.netlink.AndroidFunctionsClass.OperatorHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class DTHRecharge extends Fragment
{	
	/**
	 * Keys read from the "login_session" preferences in onPreExecute; a missing key yields an
	 * empty string.
	 */
	private static String USER_MOBILE = "login_name";
	private static String PASSWORD = "login_password";
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog,confirmDialog;
	private Button btnRecharge;
	private EditText txtRechargeNo;
	private EditText txtAmount;
	AppCompatAutoCompleteTextView ddlOp;
	TextView txtBalance;
	/**
	 * RechargeServices is an inner class, so it is created through this outer SeldetoServices
	 * instance.
	 */
	SeldetoServices rServices=new SeldetoServices();
	SeldetoServices.RechargeServices rechargeServices=rServices.new RechargeServices();
	/**
	 * Holds the most recently started task; isPendingAsyncTask reads that task's status.
	 */
	private WeakReference<MyAsyncTask> myWeakAsyncRef;
	private SharedPreferences mySession;
	/**
	 * OpAutoID stays "0" until an operator is picked. item keeps the last picked name, so
	 * validation can reject typed text that was never chosen from the list.
	 */
	private String UMobile="",Password="", RechargeNo="",Amount="", OpAutoID ="0",item = "",rech_status="";

	@Override
    @Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
    	// The views are found later through getActivity().findViewById, not through this rootView.
    	// That relies on this layout already being in the activity's view hierarchy when
    	// onActivityCreated runs.
    	View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
    	return rootView;
    }

	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		// An exception anywhere in this block ends setup at that point, and the catch only reads
		// the message, so any listener not yet attached stays unattached.
		try
		{
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("DTH Recharge");
            super.onActivityCreated(savedInstanceState);

            btnRecharge =(Button)getActivity().findViewById(R.id.btn_recharge);
            // Both dialogs are made once here. alertDialog is reused for every validation and
            // result message, while confirmDialog is replaced on each ConfirmDialog call.
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // The dialog is hidden rather than dismissed, so startMyAsyncTask can show it again
            // and onPostExecute can hide it.
            progressDialog.hide();


            TextInputLayout txtLabelNo=(TextInputLayout)getActivity().findViewById(R.id.input_lay_mobile_no);
            txtLabelNo.setHint("DTH NUMBER");
            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the DTH number at 14 characters, so a 15th typed digit is dropped.
            txtRechargeNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(14)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance =(TextView) getActivity().findViewById(R.id.txt_balance);
            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);

            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 shows matches after one character, and the touch listener opens the
            // list on any touch. Returning false lets normal focus and cursor handling continue.
            ddlOp.setThreshold(1);
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });

            final JsonParseHelper jph=new JsonParseHelper();
            // Ids and names come from separate calls with the same argument. The click listener
            // assumes both lists share one order, so name index i maps to id index i.
            final List<String> opIdList = jph.getOperatorIdList("3");
            final List<String> opNameList = jph.getOperatorNameList("3");
            List<OperatorHelper> opIconList = jph.getOperatorIconList("3");// Not using

            String[] opNameArr=opNameList.toArray(new String[opNameList.size()]);
            // The array is sized from the name list. If the id list is shorter, toArray leaves the
            // trailing slots null; if it is longer, a new array that fits every id is returned.
            final String[] opIdArr=opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position counts rows of the filtered dropdown, not of opNameList, so the id
                    // is found by looking up the chosen name in the full list. With duplicate
                    // names, indexOf returns the first one.
                    item = parent.getItemAtPosition(position).toString();
                    if (ddlOp.getText().toString().equals(item)) {
                        int pos=opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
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
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Skipped when no view has focus (getCurrentFocus is null).
                    if(getActivity().getCurrentFocus()!=null)
                    {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Checks run in the order number, operator, amount. The first failure shows
                    // alertDialog and stops, and only when all three pass does the confirmation
                    // appear.
                    if(txtRechargeNo.getText()==null || txtRechargeNo.getText().toString().trim().equals(""))
                    {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter DTH Recharge Number");
                        alertDialog.show();
                    } else if(ddlOp.getText()==null || ddlOp.getText().toString().trim().equals("") || !(ddlOp.getText().toString().equals(item)))
                    {
                        // Reached when the operator text is empty or differs from the last picked
                        // item, for example "Tata" typed without picking "Tata Sky". Clearing the
                        // text forces a pick from the list.
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Select Operator");
                        alertDialog.show();
                    }
                    else if(txtAmount.getText()==null || txtAmount.getText().toString().trim().equals(""))
                    {
                        txtAmount.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Amount");
                        alertDialog.show();
                    }
                    else
                    {
                        ConfirmDialog();
                    }
                }
            });
		}
		catch(Exception e)
		{
			e.getMessage();
		}
	}
	
	/**
	 * Builds a fresh confirmation listing the entered values. Yes checks connectivity through
	 * ConnectionHelper before starting the task, and No only closes the dialog.
	 */
	public void ConfirmDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage("Recharge No: "+txtRechargeNo.getText().toString()+" Operator:  "+ddlOp.getText().toString()+" and Amount "+txtAmount.getText().toString());
		alertDialogBuilder.setTitle("Are you sure?");
		alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				if(ConnectionHelper.checkInternetConenction((ConnectivityManager)getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE)))
				{
					startMyAsyncTask();
				}
				else
				{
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
	
	/**
	 * Shows the progress dialog first, then records the new task in myWeakAsyncRef, replacing any
	 * earlier task, before executing it.
	 */
	private void startMyAsyncTask()
	{
		progressDialog.show();
		MyAsyncTask myAsyncTask = new MyAsyncTask(DTHRecharge.this);
		myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
		myAsyncTask.execute();
	}
	private class MyAsyncTask extends AsyncTask<String, String, String>
	{
		private WeakReference<DTHRecharge> pActWeakRef;
		
		/**
		 * The fragment is held weakly so onPostExecute can tell whether it still exists.
		 */
		private MyAsyncTask(DTHRecharge mActivity)
		{
			pActWeakRef = new WeakReference<DTHRecharge>(mActivity);
		}
		
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so the credentials and the current text
			// are copied into fields that the worker thread then reads.
			mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE); 
			UMobile =mySession.getString(USER_MOBILE, "");
			Password =mySession.getString(PASSWORD, "");
			RechargeNo = txtRechargeNo.getText().toString();
			Amount = txtAmount.getText().toString();
			
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... uParams)
		{
			// An empty Aid is passed for every recharge from this screen.
			String Aid = "";
			// The response is also kept in rech_status, which onPostExecute reads instead of its
			// result parameter; both hold the same string.
			rech_status=rechargeServices.doRecharge(UMobile,Password,RechargeNo, Amount, OpAutoID,Aid);
			return rech_status;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);		
			 // The progress dialog is hidden before the checks below, so it closes even when the
			 // result is not displayed.
			 progressDialog.hide();
			// AsyncTask still reports RUNNING during onPostExecute, so this passes for the latest
			// task. It fails if the fragment is gone or detached, or a newer task replaced the reference.
			if(pActWeakRef.get()!=null && pActWeakRef.get().isAdded() && isPendingAsyncTask())
			{
				txtRechargeNo.setText("");
				txtAmount.setText("");
				ddlOp.setText("");
				// The same response string goes to FunctionHelper twice: once to build the dialog
				// message, and once with the R.string.rupiya text to build the balance label.
				setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
				txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupiya)));
				btnRecharge.requestFocus();
			}
		}
		
		/**
		 * These overrides only delegate to the superclass and add no behaviour.
		 */
		@Override
		protected void onProgressUpdate(String... progress)
		{	
			super.onProgressUpdate(progress);					
		}
		
		@Override
		protected void onCancelled(String result)
		{
			super.onCancelled(result);
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}	
	}
	
	private void setMsgAlertDialog(String message)
	{		
		// The title comes from case-insensitive substring tests in a fixed order. "Recharge
		// Success" gives SUCCESS, text containing both SUCCESS and FAILED still gives SUCCESS, and
		// text with neither gives PENDING.
		if(message.toUpperCase().contains("SUCCESS"))
		{
			alertDialog.setTitle("SUCCESS");
			alertDialog.setMessage(message);
		}
		else if(message.toUpperCase().contains("FAILED"))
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
	
	private boolean isPendingAsyncTask()
	{
		// Looks only at the task that myWeakAsyncRef currently holds, which is the most recently
		// started one. It returns true unless the reference is unset, that task has been
		// collected, or that task's status is FINISHED.
		if(myWeakAsyncRef!= null && (myWeakAsyncRef.get() != null) && (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)))
		{
			return true;
		}	
		return false;
	}
}

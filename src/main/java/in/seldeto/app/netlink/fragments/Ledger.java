/*
 * Shows the signed-in user's ledger as text cards inside a panel of the hosting activity's layout.
 * When the fragment's activity is created, it switches the activity's panels to the report view
 * and, if a connection is available, starts a background task. That task reads the stored login
 * name and password in onPreExecute and fetches the ledger entries off the UI thread. When it
 * finishes, it builds one vertical container per entry into reportPanel. The task is an inner
 * class and shares state through the fragment's fields: the credentials, the fetched list and the
 * progress dialog.
 */
package in.seldeto.app.netlink.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.netlink.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.netlink.R;
import in.seldeto.app.netlink.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class Ledger extends Fragment {

    /**
     * Keys under which the login name and password are read from the login_session preferences in
     * onPreExecute.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private ProgressDialog progressDialog;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * LederService is an inner class of SeldetoServices, so it is created through the rServices
     * instance. Field initialisers run in declaration order, so rServices is already set when this
     * line uses it.
     */
    SeldetoServices.LederService ledgerServices = this.rServices.new LederService();
    /**
     * Weak handle on the most recently started task, read by isPendingAsyncTask to decide whether
     * results should still be rendered.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private SharedPreferences mySession;
    /**
     * Credentials filled in onPreExecute on the UI thread and read by doInBackground. AsyncTask
     * orders these callbacks, so the background call sees the values written before it.
     */
    private String UMobile = "";
    private String Password = "";

    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout mainPanel;
    private LinearLayout reportPanel;
    private String rech_status = "";
    /**
     * Written by doInBackground and read by onPostExecute, which renders it.
     */
    private List<LedgerHelper> objLedgerLst;

    private TextView tv ;
    private LinearLayout ll;
    private AppCompatTextView atv;


    TextView txtBalance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned unchanged. The views used later are looked up through the
        // activity, so they must exist in the activity's hierarchy once this layout is attached.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try{

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Ledger");
            super.onActivityCreated(savedInstanceState);

            // The dialog is built hidden here and shown by startMyAsyncTask. It is not cancelable,
            // so the user cannot dismiss it while the fetch runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Ledger...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            txtBalance=(TextView) getActivity().findViewById(R.id.txt_balance);

            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            // The layout holds both a recharge area and a report area, and only the report area is
            // shown for the ledger.
            rechPanel.setVisibility(View.GONE);

            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);

            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            // reportPanel is the container that every ledger card is appended to in onPostExecute.
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);


            // The fetch runs only when ConnectionHelper reports a connection. Otherwise a toast is
            // shown, no task starts and the report area stays empty.
            if(ConnectionHelper.checkInternetConenction ((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                //do website call.
                startMyAsyncTask();
            }
            else {
                Toast.makeText(getActivity(),
                        "Problem! Couldn't connect to Internet",
                        Toast.LENGTH_SHORT)
                        .show();
            }

        }catch (Exception ex){ex.getMessage();}

    }
    /**
     * Shows the dialog before executing so it is visible for the whole fetch. It also records the
     * task in myWeakAsyncRef so onPostExecute can check that the task is still pending.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }
    /**
     * True when a task has been recorded, is still reachable and has not reached FINISHED.
     * AsyncTask sets FINISHED only after onPostExecute returns, so the check made inside
     * onPostExecute still sees the running task as pending.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null)
                && (myWeakAsyncRef.get() != null)
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }
    /*
    * MyAsyncTask (Class) loads the ledger in the background
    *  */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Ledger> pActWeakRef;

        private MyAsyncTask(Ledger rLedgerFragActivity) {
            this.pActWeakRef = new WeakReference<Ledger>(rLedgerFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch. Missing keys fall back to empty strings,
            // which are passed to getLedger as they are.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile =mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg) {
            objLedgerLst = ledgerServices.getLedger(UMobile,Password);
            // The status is set to 1 whatever getLedger returned, so rendering depends on the list
            // alone.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Runs on the UI thread after the fetch; the dialog is hidden first so it never stays
            // up when the method returns early. The check skips rendering once the fragment
            // reference is cleared or the fragment is detached, or once the weak task reference
            // was cleared, since isPendingAsyncTask then reports false.
            if (this.pActWeakRef.get() == null || !this.pActWeakRef.get().isAdded() || !Ledger.this.isPendingAsyncTask()) {
                return;
            }
            // This container is used only by the empty-list branch; the loop creates a new one for
            // each entry.
            ll = new LinearLayout(getActivity());
            if (objLedgerLst.size() > 0) {
                try {
                     for (int i=0; i<objLedgerLst.size();i++){
                         ll = new LinearLayout(getActivity());
                         ll.setOrientation(LinearLayout.VERTICAL);
                         // An entry whose status text contains 1 is drawn as a not-found message
                         // rather than a detail card. For example, statuses SUCCESS, 1 and PENDING
                         // give a card, a message and a card, three containers in all. A status
                         // such as 10 also contains 1 and is treated the same way.
                         if(!objLedgerLst.get(i).getSTATUS().contains("1")){

                             tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                             // The header shows the status upper-cased and trimmed, so pending
                             // becomes PENDING.
                             tv.setText(objLedgerLst.get(i).getSTATUS().toUpperCase().trim());
                             ll.addView(tv);

                             tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                             tv.setText("Description- "+objLedgerLst.get(i).getDESCRIPTION());
                             ll.addView(tv);

                             tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                             // Amount and balance are prefixed with the rupiya string resource and
                             // a space, so an amount of 50 shows as "Amount - ", that string, a
                             // space, then 50.
                             tv.setText("Amount - "+getActivity().getResources().getString(R.string.rupiya)+" "+objLedgerLst.get(i).getAMOUNT());
                             ll.addView(tv);

                             tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                             tv.setText("Balance - "+getActivity().getResources().getString(R.string.rupiya)+" "+objLedgerLst.get(i).getBALANCEAMOUNT());
                             ll.addView(tv);

                         }
                         else {
                             atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                             atv.setText("Record not found! Please try again later...");
                             ll.addView(atv);
                         }
                        // Each entry's container is appended to reportPanel in list order.
                        reportPanel.addView(ll);
                     }

                }catch (Exception ex){
                    // An exception part way through ends the loop, leaves the cards already added
                    // in place and shows its message in a long toast.
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // With no entries, a single container holding the not-found message is added.
                ll.setOrientation(LinearLayout.VERTICAL);
                atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                atv.setText( "Record not found! Please try again later...");
                ll.addView(atv);
                reportPanel.addView(ll);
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

/*
 * Shows the user's ledger on the shared recharge layout. It hides the recharge form, reveals the
 * report panel and, if a connection is available, starts a fetch at once. An AsyncTask reads the
 * stored credentials on the UI thread, fetches the ledger entries in the background, and on return
 * adds one vertical block per entry to the report panel. The entry list and the view fields are
 * shared between the fragment and its task.
 */
package in.seldeto.app.amoney.fragments;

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

import in.seldeto.app.amoney.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.amoney.R;
import in.seldeto.app.amoney.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class Ledger extends Fragment {

    /**
     * Keys for the stored login name and password in the "login_session" preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    TextView txtBalance;
    private SharedPreferences mySession;
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * LederService is an inner class, so it is created through rServices.
     */
    SeldetoServices.LederService ledgerServices = rServices.new LederService();

    private String UMobile = "";
    private String Password = "";
    private String rech_status = "";
    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private LinearLayout mainPanel;
    private LinearLayout ll;
    private LinearLayout reportPanel;
    private TextView tv;
    private AppCompatTextView atv;
    /**
     * Filled by doInBackground and read in onPostExecute.
     */
    private List<LedgerHelper> objLedgerLst;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try{
            // Locks the host activity to portrait; nothing in this fragment releases the lock.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Ledger");
            super.onActivityCreated(savedInstanceState);

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Ledger...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            // Hides the recharge form in the shared layout so only the report area shows.
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);

            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout)getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout)getActivity().findViewById(R.id.report_panel);

            // The fetch starts as soon as the activity is created; no user action is needed.
            if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))){
                startMyAsyncTask();
            }else{
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            // Setup exceptions are caught and discarded, so a failure leaves the panels in
            // whatever state they had reached.
            ex.getMessage();
        }
    }

    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private class MyAsyncTask extends AsyncTask<String, String, String>{
        private WeakReference<Ledger> pActWeakRef;
        private MyAsyncTask(Ledger rLedgerFragActivity){
            pActWeakRef = new WeakReference<>(rLedgerFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Credentials are read on the UI thread before the background call uses them.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking network call on the background thread; the list it returns drives
            // everything onPostExecute draws.
            objLedgerLst = ledgerServices.getLedger(UMobile,Password);
            // The returned status is always "1" and onPostExecute does not read it.
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // Views are built only while the fragment is still attached.
            if (pActWeakRef.get() != null && pActWeakRef.get().isAdded()){
                if (isPendingAsyncTask()){
                    // This first layout is used only by the empty-list branch; the loop replaces
                    // it with a new layout for each entry.
                    ll = new LinearLayout(getActivity());

                    if (objLedgerLst.size() > 0){
                        try{
                            // Each block is appended to reportPanel and the panel is never
                            // cleared, so a second fetch adds its blocks below the earlier ones.
                            for(int i = 0; i < objLedgerLst.size(); i++){
                                ll = new LinearLayout(getActivity());
                                ll.setOrientation(LinearLayout.VERTICAL);
                                // An entry whose STATUS does not contain "1" is drawn as four
                                // lines: the upper-cased status, the description, the amount and
                                // the balance, each amount prefixed with the currency string
                                // resource. An entry whose STATUS contains "1" shows the not-found
                                // message instead.
                                if (!objLedgerLst.get(i).getSTATUS().contains("1")){
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                    tv.setText(objLedgerLst.get(i).getSTATUS().toUpperCase().trim());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Description- " + objLedgerLst.get(i).getDESCRIPTION());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objLedgerLst.get(i).getAMOUNT());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Balance - " + getActivity().getResources().getString(R.string.rupiya) + " " +objLedgerLst.get(i).getBALANCEAMOUNT());
                                    ll.addView(tv);
                                }else{
                                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                    atv.setText("Record not found! Please try again later...");
                                    ll.addView(atv);
                                }
                                reportPanel.addView(ll);
                            }
                        }catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // An empty list shows a single not-found message block.
                        ll.setOrientation(LinearLayout.VERTICAL);
                        atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                        atv.setText("Record not found! Please try again later...");
                        ll.addView(atv);
                        reportPanel.addView(ll);
                    }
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

    private boolean isPendingAsyncTask(){
        // True only for a started, still-reachable task not yet marked FINISHED; during
        // onPostExecute the status is still RUNNING.
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)){
            return true;
        }
        return false;
    }
}

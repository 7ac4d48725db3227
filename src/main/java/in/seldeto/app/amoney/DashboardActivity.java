/*
 * Runs the main screen shown after login and manages its content fragments and the balance
 * display. onCreate reads the "login_session" preferences and sends the user to LoginActivity when
 * IsLoggedIn is false; otherwise it starts a background balance lookup and places MainFragment in
 * the content frame. Drawer items swap fragments into R.id.content_frame through
 * FragmentManagerHelper and raise the static countBackstack, which onBackPressed reads to return
 * to MainFragment once. The balance task reads credentials on the UI thread, calls the service in
 * the background, and writes the formatted amount to txtBalance. Logout clears the preferences and
 * reopens the login screen.
 */
package in.seldeto.app.amoney;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.amoney.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.amoney.Services.SeldetoServices;
import in.seldeto.app.amoney.fragments.DTHRecharge;
import in.seldeto.app.amoney.fragments.Dispute;
import in.seldeto.app.amoney.fragments.DisputeReport;
import in.seldeto.app.amoney.fragments.ElectricityRecharge;
import in.seldeto.app.amoney.fragments.FundReceiveStatement;
import in.seldeto.app.amoney.fragments.FundTransfer;
import in.seldeto.app.amoney.fragments.LandlineRecharge;
import in.seldeto.app.amoney.fragments.Ledger;
import in.seldeto.app.amoney.fragments.MainFragment;
import in.seldeto.app.amoney.fragments.PostpaidRecharge;
import in.seldeto.app.amoney.fragments.PrepaidRechargeFragment;
import in.seldeto.app.amoney.fragments.RechargeReport;
import in.seldeto.app.amoney.fragments.SpecificRechargeReport;

import java.lang.ref.WeakReference;

public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    FloatingActionButton fab;
    Toolbar toolbar;

    /**
     * Counts drawer-driven fragment switches since MainFragment was last shown. It is static, so
     * every instance of this activity shares it. onBackPressed treats any value above zero as
     * "away from MainFragment" and resets it to zero.
     */
    public static int countBackstack = 0;
    private SeldetoServices services = new SeldetoServices();
    /**
     * Creating this inner-class instance needs an outer SeldetoServices object, so the services
     * field must be declared and initialised above this line.
     */
    private SeldetoServices.BalanceCheck chbal = services.new BalanceCheck();
    private ProgressDialog progressDialog;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    private String UMobile = "";
    private String Password = "";
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute, which formats this
     * field rather than its result parameter.
     */
    private String Balance = "";
    TextView txtBalance;
    /**
     * Holds only the most recently started task, so isPendingAsyncTask checks that task and does
     * not keep it alive.
     */
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef;
    FragmentManager fm;

    FragmentManagerHelper fragmentManagerHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


        // The dialog is created hidden; startBalanceAsyncTask shows it and onPostExecute hides it
        // again.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Retrieving your balance in a second...");
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        // This file name and its keys must match the ones LoginActivity writes after a successful
        // login.
        mySession = getSharedPreferences("login_session", MODE_PRIVATE);
        editor = mySession.edit();
        try {
            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();
            if (!mySession.getBoolean("IsLoggedIn", false)) {
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                finish();
                // Returning here skips the toolbar, drawer and fragment setup for an activity that
                // is already finishing.
                return;
            }

            // The task starts before txtBalance is looked up below. This works because
            // onPostExecute is posted to the main thread and runs only after onCreate has
            // returned.
            startBalanceAsyncTask();
        } catch (Exception e) {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
            finish();
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("A Money Dashboard");


        setSupportActionBar(toolbar);
        txtBalance = (TextView) findViewById(R.id.txt_balance);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Snackbar.make(view, "You are at dashboard", Snackbar.LENGTH_LONG)
                        .setAction("", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState makes that icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        fm = getFragmentManager();
        // The first screen is MainFragment, added without a back-stack entry, so countBackstack
        // stays at its current value.
        fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();

        fragmentManagerHelper = new FragmentManagerHelper();
    }

    /**
     * Each call shows the dialog, creates a new task and replaces the weak reference, so an
     * earlier task that is still running is no longer the one tracked. Any exception thrown while
     * starting is swallowed.
     */
    private void startBalanceAsyncTask() {
        try {
            progressDialog.show();
            DashboardAsyncTask objATsk = new DashboardAsyncTask(this);
            myWeakAsyncRef = new WeakReference<DashboardAsyncTask>(objATsk);
            objATsk.execute();
        } catch (Exception e) {
        }

    }

    /**
     * Returns true only when a tracked task exists, is still reachable and its status is not
     * FINISHED. AsyncTask sets FINISHED only after onPostExecute returns, so inside onPostExecute
     * this still reports RUNNING and returns true.
     */
    private boolean isPendingAsyncTask() {
        return !(myWeakAsyncRef == null || myWeakAsyncRef.get() == null || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {


            // For example, opening Prepaid and then Ledger leaves the count at 2. One Back resets
            // it to 0 and shows MainFragment, and the next Back only triggers the fab's snackbar.
            // super.onBackPressed is never called, so Back does not leave this screen.
            if (countBackstack > 0) {
                countBackstack = 0;
                fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();

            } else {
                fab.performClick();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Clearing the editor removes every key in login_session, including IsLoggedIn.
        // LoginActivity.onCreate therefore does not redirect straight back here. commit writes
        // synchronously before the login screen starts.
        if (id == R.id.action_logout) {
            editor.clear();
            editor.commit();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The helper is handed the activity's FragmentManager on every selection, before any
        // StartFragment call.
        fragmentManagerHelper.setFragmentManager(fm);

        if (id == R.id.menu_prepaid_rech) {
            // Each fragment item raises the counter before replacing the content frame. The tag
            // passed to StartFragment differs for each screen.
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PrepaidRechargeFragment(), "Prepaid");
        } else if (id == R.id.menu_postpaid_rec) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PostpaidRecharge(), "Postpaid");
        } else if (id == R.id.menu_dth_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new DTHRecharge(), "DTH");
        } else if (id == R.id.menu_landline_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new LandlineRecharge(), "Landline");
        } else if (id == R.id.menu_electricity) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new ElectricityRecharge(), "Electricity");
        } else if (id == R.id.menu_fund_transfer_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new FundTransfer(), "FundTransfer");
        } else if (id == R.id.menu_dispute_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new Dispute(), "Dispute");
        } else if (id == R.id.menu_balance_check) {
            // The balance item changes neither the fragment nor the counter. It reruns the balance
            // task only when the connectivity check passes.
            boolean isInternetAvailable = ConnectionHelper.checkInternetConenction((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
            if (isInternetAvailable) {
                startBalanceAsyncTask();
            } else {
                Toast.makeText(this, "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.menu_recharge_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new RechargeReport(), "RechReport");
        } else if (id == R.id.menu_specific_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SpecificRechargeReport(), "Specific");
        } else if (id == R.id.menu_ledger_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new Ledger(), "Ledger");
        } else if (id == R.id.menu_dispute_report_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new DisputeReport(), "DisputeReport");
        } else if (id == R.id.menu_fund_receive_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new FundReceiveStatement(), "FundReceive");
        } else {
            // Ids not matched above restore the title and show MainFragment, but they leave
            // countBackstack unchanged.
            toolbar.setTitle("A Money Dashboard");
            fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every item. Returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * A non-static inner class, so it reads and writes the activity's fields directly. lActWeakRef
     * is used only to check that the activity is still reachable when the result arrives.
     */
    private class DashboardAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<DashboardActivity> lActWeakRef;


        private DashboardAsyncTask(DashboardActivity dashboardActivity) {

            lActWeakRef = new WeakReference<DashboardActivity>(dashboardActivity);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread with the UMobile and Password values that onPreExecute just
            // reloaded.
            Balance = chbal.CheckBal(UMobile, Password);
            return Balance;
        }

        @Override
        protected void onPreExecute() {

            // Reloads the credentials on the UI thread before each run. If either one is empty,
            // the user is sent to LoginActivity and this activity finishes.
            mySession = getSharedPreferences("login_session", MODE_PRIVATE);
            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();
            if (UMobile.equals("")
                    || Password.equals("")) {
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                finish();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (lActWeakRef.get() != null && isPendingAsyncTask()) {
                    // Formats Balance with the currency string resource through FunctionHelper,
                    // then shows the same text in a long Toast.
                    txtBalance.setText(FunctionHelper.BalanceInFormat(Balance, getResources().getString(R.string.rupiya)));
                    Toast.makeText(getBaseContext(), txtBalance.getText(), Toast.LENGTH_LONG).show();
                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                // A failure while updating the views is only logged; the balance text keeps its
                // previous value.
                Log.v("Error:", String.valueOf(ex.getMessage()));
            }
            // Placed outside the try, so the dialog is hidden even when formatting throws.
            progressDialog.hide();
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

    }

}

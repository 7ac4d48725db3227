/*
 * Signs the user in. onCreate binds views through ButterKnife, calls a hello service, prepares
 * dialogs and database helpers, and forwards straight to DashboardActivity if "login_session"
 * already has IsLoggedIn true. The login button checks that both fields are non-empty and that a
 * connection exists, then runs MyAsyncTask, which reads the fields in onPreExecute and calls the
 * login service in the background. On a status of "1" it stores the credentials and IsLoggedIn for
 * DashboardActivity, saves or removes the remembered login through LoginDBHelper, and opens the
 * dashboard. Back and the fab both ask for exit confirmation through a snackbar.
 */
package in.seldeto.app.yashrecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.LoginDBHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.LoginDetail;
import in.seldeto.app.yashrecharge.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    @Bind(R.id.login_id)
    EditText txtLoginID;
    @Bind(R.id.login_password)
    EditText txtPassword;
    @Bind(R.id.chb_remeber_me)
    CheckBox chb_remeber_me;
    @Bind(R.id.btnLogin)
    Button btnLogin;

    BankDBHelper bankDBHelper;
    LoginDBHelper loginDBHelper;

    /**
     * Static flag set to true after a successful login; nothing in this class reads it.
     */
    public static boolean Login_Session = false;
    private SharedPreferences  mySession;
    private SharedPreferences.Editor editor;
    private SeldetoServices services = new SeldetoServices();
    private SeldetoServices.SeldetoLoginService loginService = services.new SeldetoLoginService();
    private SeldetoServices.HelloWorld helloWorld = services.new HelloWorld();

    /**
     * UName and Password are captured on the main thread in onPreExecute; loginStatus is written
     * by doInBackground and read in onPostExecute.
     */
    private String UName, Password, bankStatus, loginStatus;
    private AlertDialog alertDialog;

    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;


    @OnClick(R.id.fab_login)
    public void fabAction() {
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG)
                .setAction("Press Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    @OnClick(R.id.btnLogin)
    public void login() {
        try {
            // Values are trimmed first, so a field holding only spaces counts as empty and gets
            // the "Incorrect Details" snackbar.
            if (txtLoginID.getText().toString().trim().equals("") || txtPassword.getText().toString().trim().equals("")) {
                Snackbar.make(findViewById(R.id.login_id).getRootView(), "Incorrect Details", Snackbar.LENGTH_LONG).show();
            } else {
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE))) {
                    startLoginAsyncTask();
                } else
                    Toast.makeText(this, "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.d("Login Exception", String.valueOf(ex.getMessage()));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        try {
            // The call's result is not used, and any exception it throws is ignored so the screen
            // still loads.
            helloWorld.HelloWorld();
        } catch (Exception Ex) {
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog = new AlertDialog.Builder(this).create();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Validating...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Built hidden; startLoginAsyncTask and onPreExecute show it, and onPostExecute hides it.
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(this);
        loginDBHelper = new LoginDBHelper(this);
        mySession = getSharedPreferences("login_session", MODE_PRIVATE);
        editor = mySession.edit();

        try {
            // Set by a successful login and cleared by the dashboard's logout, so an existing
            // session skips the login form.
            if (mySession.getBoolean("IsLoggedIn", false) == true) {
                startActivity(new Intent(getBaseContext(), DashboardActivity.class));
                finish();
            }
        } catch (Exception ex) {
            finish();
        }
    }

    @OnFocusChange(R.id.login_id)
    public void getRemembered() {
        try {
            // Lookup runs only when the trimmed id is exactly ten characters. The first stored
            // match fills both fields and ticks remember-me; no match clears the password and
            // unticks it; any other length leaves the fields untouched.
            if (txtLoginID.getText().toString().trim().length() == 10) {
                List<LoginDetail> lstLogins = new ArrayList<>();
                lstLogins = loginDBHelper.getLogins(txtLoginID.getText().toString().trim());
                if (lstLogins.size() > 0) {
                    txtLoginID.setText(lstLogins.get(0).getMobile());
                    txtPassword.setText(lstLogins.get(0).getPasswd());
                    chb_remeber_me.setChecked(true);
                } else {
                    txtPassword.setText("");
                    chb_remeber_me.setChecked(false);
                }
            }
        } catch (Exception ex) {
        }
    }


    //region Start async task
    private void startLoginAsyncTask() {
        try {
            // Exceptions while starting the task are swallowed, so the dialog shown here could
            // then stay visible.
            progressDialog.show();
            MyAsyncTask objATsk = new MyAsyncTask(this);
            myWeakAsyncRef = new WeakReference<MyAsyncTask>(objATsk);
            objATsk.execute();
        } catch (Exception ex) {


        }
    }
    //endregion

    //region Check async task state

    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef == null) {
            return false;
        } else if (myWeakAsyncRef.get() == null) {
            return false;
        } else if (myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return false;
        }
        return true;

    }
    //endregion

    //region Back Press Event
    @Override
    public void onBackPressed() {
        // Back does not leave at once; the activity finishes only when the snackbar action is
        // pressed within its display time.
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG)
                .setAction("Press Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }
    //endregion

    //region Async Task

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LoginActivity> lActWeakRef;

        private MyAsyncTask(LoginActivity context) {
            this.lActWeakRef = new WeakReference<LoginActivity>(context);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread, using the values captured in onPreExecute rather than
            // reading the EditTexts.
            loginStatus = loginService.doLogin(UName, Password);
            return loginStatus;
        }

        @Override
        protected void onPreExecute() {
            // Reads the fields on the main thread, because doInBackground must not touch views.
            progressDialog.show();
            UName = txtLoginID.getText().toString().trim();
            Password = txtPassword.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final String result) {
            // The dialog is hidden before the status is checked, so it is gone whether login
            // succeeds or fails.
            progressDialog.hide();
            try {
                if (lActWeakRef.get() != null) {
                    if (!isPendingAsyncTask()) {

                    } else {
                        // Only the exact trimmed string "1" counts as success; any other status
                        // shows the retry toast.
                        if (loginStatus.trim().equals("1")) {
                            // These keys and the IsLoggedIn flag are what DashboardActivity and
                            // this onCreate read. Each apply call writes asynchronously.
                            editor.putString("login_name", txtLoginID.getText().toString().trim()).apply();
                            editor.putString("login_password", txtPassword.getText().toString().trim()).apply();
                            editor.putBoolean("IsLoggedIn", true).apply();

                            if (chb_remeber_me.isChecked()) {
                                editor.putBoolean("IsRemember", true).apply();
                                // Stores the login so that getRemembered can refill it later; with
                                // remember-me unticked, the branch below removes any stored entry
                                // for this id.
                                loginDBHelper.insertLogin(txtLoginID.getText().toString(), txtPassword.getText().toString(), "");
                            } else {
                                editor.putBoolean("IsRemember", false).apply();
                                loginDBHelper.deleteLogin(txtLoginID.getText().toString().trim());
                            }

                            progressDialog.hide();
                            // Disables the fields so they cannot be edited while the dashboard
                            // opens.
                            txtLoginID.setEnabled(false);
                            txtPassword.setEnabled(false);
                            Login_Session = true;
                            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                            // Finishes so this screen leaves the task once the dashboard starts.
                            finish();

                        } else
                            Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();

                        super.onPostExecute(result);
                    }
                }
            } catch (Exception Ex) {
                // Any exception in the success or failure handling is only logged.
                Log.v("Error:", String.valueOf(Ex.getMessage()));
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }
    //endregion

}

/*
 * Collects a login id and password and verifies them on a background task through the login
 * service. On a "1" reply it saves both in the "login_session" preferences that DashboardActivity
 * reads, then opens the dashboard. Before leaving it starts a second task that fetches bank
 * details for the same credentials and, unless the reply is "-1", stores each entry of its "banks"
 * array through BankDBHelper. Both tasks pass data through the UName, Password, loginStatus and
 * bankStatus fields: onPreExecute fills the credentials on the UI thread, doInBackground reads
 * them and writes the status, and onPostExecute acts on it.
 */
package in.seldeto.app.v1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.seldeto.app.v1.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.v1.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.v1.Services.SeldetoServices;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    @Bind(R.id.login_id)
    EditText txtLoginID;

    @Bind(R.id.login_password)
    EditText txtPassword;

    /**
     * Set true after a successful login; being static, it holds for the whole process.
     */
    public static boolean Login_Session = false;
    private AlertDialog alertDialog;
    private SharedPreferences mySession;
    private ProgressDialog progressDialog;

    private String UName, Password, loginStatus, bankStatus;
    private SeldetoServices services = new SeldetoServices();
    /**
     * Inner-class service instances, all created through the single services object.
     */
    private SeldetoServices.SeldetoLoginService loginService = services.new SeldetoLoginService();
    private SeldetoServices.HelloWorld helloWorld = services.new HelloWorld();
    private SeldetoServices.BankDetailService bankDetailService = services.new BankDetailService();

    BankDBHelper bankDBHelper;

    @OnClick (R.id.fab_login)
    public void fabAction() {
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG)
                .setAction("Press Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).show();
    }

    /**
     * Both trimmed fields must be non-empty to start the login task; otherwise a snackbar reports
     * the input as incorrect.
     */
    @OnClick (R.id.btnLogin)
    public void login() {
        try {
            if (!txtLoginID.getText().toString().trim().equals("") && !txtPassword.getText().toString().trim().equals(""))
                startLoginAsyncTask();
            else
                Snackbar.make(findViewById(R.id.login_id).getRootView(), "Incorrect Details", Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d("Login Exception", String.valueOf(e.getMessage()));
        }
    }

    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The result of this call is not used, and any exception is discarded so the screen still
        // opens.
        try {
            helloWorld.HelloWorld();
        } catch (Exception ignored) {
        }

        // Keeps the soft keyboard shown while this screen is open.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog = new AlertDialog.Builder(this).create();
        // Built hidden so that startLoginAsyncTask and MyAsyncTask can show it and onPostExecute
        // can hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Validating...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(this);
    }

    private void startLoginAsyncTask() {
        try {
            progressDialog.show();
            MyAsyncTask objATsk = new MyAsyncTask(this);
            myWeakAsyncRef = new WeakReference<>(objATsk);
            objATsk.execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * True while the latest login task is referenced and not FINISHED. Inside its own
     * onPostExecute the status is still RUNNING, so the check passes there.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private WeakReference<BankAsyncTask> bankWeakAsyncRef;

    /**
     * Starts the bank fetch without a progress dialog. execute runs onPreExecute at once on the
     * calling thread, which is when the credentials are copied from the text fields.
     */
    private void startBankAsyncTask() {
        try {
            BankAsyncTask objBATsk = new BankAsyncTask(this);
            bankWeakAsyncRef = new WeakReference<>(objBATsk);
            objBATsk.execute();
        } catch (Exception ignored) {
        }
    }

    private boolean isBankPendingAsyncTask() {
        return bankWeakAsyncRef != null && bankWeakAsyncRef.get() != null && !bankWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Back never closes the screen directly; only the snackbar action finishes it.
     */
    @Override
    public void onBackPressed() {
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG)
                .setAction("Press Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .show();
    }

    //Async Task Class
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<LoginActivity> lActWeakRef;

        private MyAsyncTask(LoginActivity loginAct) {
            lActWeakRef = new WeakReference<>(loginAct);
        }

        @Override
        protected String doInBackground(String... strings) {
            // UName and Password are set by onPreExecute on the UI thread before this runs.
            loginStatus = loginService.doLogin(UName, Password);
            return loginStatus;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            UName = txtLoginID.getText().toString().trim();
            Password = txtPassword.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.hide();
            try {
                if (lActWeakRef.get() == null || !isPendingAsyncTask()) {
                    return;
                } else {
                    // Only the exact reply "1", after trimming, counts as success. A null reply
                    // throws here and is only logged, so no retry toast appears.
                    if (loginStatus.trim().equals("1")) {
                        // Must come before the fields are cleared: the bank task's onPreExecute
                        // copies the field text during this call, and after the setText calls
                        // below it would read empty strings.
                        startBankAsyncTask();
                        mySession = getSharedPreferences("login_session", MODE_PRIVATE);
                        // Saved under the keys DashboardActivity reads; that activity treats
                        // either value being blank as logged out.
                        mySession.edit().putString("login_name", txtLoginID.getText().toString().trim()).apply();
                        mySession.edit().putString("login_password", txtPassword.getText().toString().trim()).apply();
                        progressDialog.hide();
                        txtLoginID.setEnabled(false);
                        txtPassword.setEnabled(false);
                        txtLoginID.setText("");
                        txtPassword.setText("");
                        Login_Session = true;
                        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception exp) {
                Log.v("Error:", String.valueOf(exp.getMessage()));
            }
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

    //bank async task
    private class BankAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<LoginActivity> bActWeakRef;

        private BankAsyncTask(LoginActivity loginAct) {
            bActWeakRef = new WeakReference<>(loginAct);
        }

        @Override
        protected String doInBackground(String... params) {
            bankStatus = bankDetailService.getBankDetail(UName, Password);
            return bankStatus;
        }

        @Override
        protected void onPreExecute() {
            UName = txtLoginID.getText().toString().trim();
            Password = txtPassword.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs after the login task's onPostExecute has returned, so the activity is
                // already finished. Because the inner class keeps the activity reachable, the weak
                // reference stays set.
                if (bActWeakRef.get() == null || !isBankPendingAsyncTask()) {
                    return;
                } else {
                    // A reply of "-1" skips storage; any other reply must be JSON that holds a
                    // "banks" array.
                    if(!bankStatus.trim().equals("-1")) {
                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                        JSONArray jsonArray = jsonParseHelper.getParseJsonArray(bankStatus, "banks");
                        // The static counter on BankDBHelper is set to 0 before the first insert
                        // of this batch.
                        BankDBHelper.insertCheck = 0;
                        // Each entry needs ID, BankName and AccountNo. A missing key throws, is
                        // logged below and stops the loop, leaving the earlier rows inserted.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bankDBHelper.insertBank(jsonObject.getString("ID"), jsonObject.getString("BankName"),jsonObject.getString("AccountNo"));
                        }
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception exp) {
                Log.v("Error:", String.valueOf(exp.getMessage()));
            }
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

package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.seldeto.app.v1.R;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 7-11: what a recharge screen refuses, in each app. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RechargeCheckTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        // All four apps, one row each.
        return apps();
    }

    private final App app;

    public RechargeCheckTest(App app) {
        this.app = app;
    }

    @Test
    public void operatorTypedButNotPickedIsRefused() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_prepaid_rech);
        type(dash, R.id.txt_recharge_no, "9876543210");
        // Typing into the operator field sets its text without picking a list entry, which the
        // screen treats as no operator chosen.
        type(dash, R.id.ddl_operator, "Airtel");
        type(dash, R.id.txt_recharge_amount, "10");
        RechargeTest.tapRecharge(dash);
        // The dialog must hold exactly these two texts, its title and the missing-field message.
        assertEquals(list("Validation Failed!", "Select Operator"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Read through this app's own service classes; 5000.00 shows that nothing was charged.
        assertEquals("5000.00", balance(app, MOBILE, PASSWORD));
    }

    @Test
    public void rechargeOverTheBalanceFails() {
        // This seed account holds 250.00; grid position 0 is Prepaid Recharge.
        Activity dash = openFromGrid(logIn(app, "9000000003", "pass3"), 0);
        // 300 is more than the 250.00 balance; the result is the texts the screen shows for the
        // outcome.
        List<String> result = RechargeTest.recharge(dash, "9876543210", "", "Airtel", "300");
        assertEquals(list("FAILED", "Recharge FAILED! Insufficient balance"), result);
        assertEquals("Balance : \u20B9250.00", text(dash, R.id.txt_balance));
        assertEquals("250.00", balance(app, "9000000003", "pass3"));
    }

    @Test
    public void emptyFormWithNothingFocusedIsRefused() {
        Activity dash = logIn(app, MOBILE, PASSWORD);
        // menus and checks pair by index: each recharge screen with the number check it must show
        // first.
        int[] menus = {R.id.menu_prepaid_rech, R.id.menu_postpaid_rec, R.id.menu_dth_rech, R.id.menu_landline_rech, R.id.menu_electricity};
        String[] checks = {"Enter Mobile Recharge Number", "Enter Postpaid Recharge Number", "Enter DTH Recharge Number",
                "Enter Landline Recharge Number", "Enter Electricity Account Number"};
        for (int i = 0; i < menus.length; i++) {
            openFromDrawer(dash, menus[i]);
            // Clears the focus the shadow reports, so the check runs as on an untouched form.
            shadowOf(dash).setCurrentFocus(null);
            RechargeTest.tapRecharge(dash);
            assertEquals(list("Validation Failed!", checks[i]), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
    }

    @Test
    public void rechargeWorksWithoutAMobileRadio() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_prepaid_rech);
        ConnectivityManager connectivity = (ConnectivityManager) dash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network entry is removed and Wi-Fi is reported connected, so the only
        // connection is Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<String> result = RechargeTest.recharge(dash, "9876543210", "", "Airtel", "10");
        // The typed amount 10 comes back as 10.00 in the success text.
        assertEquals(list("SUCCESS", "Recharge SUCCESS! TID 1001 for 9876543210 Rs 10.00"), result);
    }

    /** The operator list helper, given a url, reads its JSON there, spaces and signs kept. */
    @Test
    public void operatorHelperReadsItsUrl() throws Exception {
        Path json = Files.createTempFile("operators", ".json");
        // The operator name has a space and the amount has a minus sign and decimals, so both must
        // come back exactly as written.
        Files.write(json, "{\"results\":[{\"OperatorName\":\"Tata Sky\"}],\"banks\":[{\"Amount\":\"-12.50\"}]}".getBytes());
        URL url = json.toUri().toURL();
        // The class name is built from the app name, so each run loads its own app's helper, and
        // Class.forName throws if that app has none.
        String helper = "in.seldeto.app." + app.name + ".AndroidFunctionsClass.JsonParseHelper";
        Object fresh = ReflectionHelpers.callConstructor(Class.forName(helper), ClassParameter.from(URL.class, url));
        // With no arguments the helper returns the "results" array, whose first entry must be Tata
        // Sky.
        JSONArray results = ReflectionHelpers.callInstanceMethod(fresh, "getParseJsonArray");
        assertEquals("Tata Sky", results.getJSONObject(0).getString("OperatorName"));
        // The second read uses a new helper built from the same URL rather than reusing the first
        // one.
        fresh = ReflectionHelpers.callConstructor(Class.forName(helper), ClassParameter.from(URL.class, url));
        // With a null first argument and "banks" second, the helper returns the array under that
        // key.
        JSONArray banks = ReflectionHelpers.callInstanceMethod(fresh, "getParseJsonArray",
                ClassParameter.from(String.class, null), ClassParameter.from(String.class, "banks"));
        assertEquals("-12.50", banks.getJSONObject(0).getString("Amount"));
    }
}

package in.seldeto.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import in.seldeto.app.v1.R;

import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7-11: what a recharge screen refuses, in each app. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RechargeCheckTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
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
        type(dash, R.id.ddl_operator, "Airtel");
        type(dash, R.id.txt_recharge_amount, "10");
        RechargeTest.tapRecharge(dash);
        assertEquals(list("Validation Failed!", "Select Operator"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("5000.00", balance(app, MOBILE, PASSWORD));
    }

    @Test
    public void rechargeOverTheBalanceFails() {
        Activity dash = openFromGrid(logIn(app, "9000000003", "pass3"), 0);
        List<String> result = RechargeTest.recharge(dash, "9876543210", "", "Airtel", "300");
        assertEquals(list("FAILED", "Recharge FAILED! Insufficient balance"), result);
        assertEquals("Balance : \u20B9250.00", text(dash, R.id.txt_balance));
        assertEquals("250.00", balance(app, "9000000003", "pass3"));
    }
}

package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import in.seldeto.app.v1.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 6: the recharge screens of each app, opened from the drawer (or the dashboard grid), against
 * the stand-in. A screen whose operator type the app's built-in list lacks is skipped.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RechargeTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        return apps();
    }

    private final App app;

    public RechargeTest(App app) {
        this.app = app;
    }

    /** The v1 list numbers its operators apart from the other three apps' lists. */
    private String id(String v1, String others) {
        return app == V1 ? v1 : others;
    }

    @Test
    public void prepaidRechargeSucceeds() {
        rechargeSucceeds(R.id.menu_prepaid_rech, "9876543210", "", "Airtel", id("14", "94"));
    }

    @Test
    public void postpaidRechargeSucceeds() {
        rechargeSucceeds(R.id.menu_postpaid_rec, "9876543211", "", "AirtelPostpaid", id("1", "81"));
    }

    @Test
    public void dthRechargeSucceeds() {
        rechargeSucceeds(R.id.menu_dth_rech, "123456789012", "", "TataSky", id("30", "110"));
    }

    @Test
    public void landlineBillPaymentSucceeds() {
        rechargeSucceeds(R.id.menu_landline_rech, "23456789", "011", "BsnlLandline", app == AMONEY ? null : id("9", "119"));
    }

    @Test
    public void electricityBillPaymentSucceeds() {
        rechargeSucceeds(R.id.menu_electricity, "12345678901234", "", "TataPower", app == V1 ? "115" : null);
    }

    @Test
    public void operatorTypedButNotPickedIsRefused() {
        Activity dash = open(logIn(app, MOBILE, PASSWORD), R.id.menu_prepaid_rech);
        type(dash, R.id.txt_recharge_no, "9876543210");
        type(dash, R.id.ddl_operator, "Airtel");
        type(dash, R.id.txt_recharge_amount, "10");
        tapRecharge(dash);
        assertEquals(list("Validation Failed!", "Select Operator"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("5000.00", balance(MOBILE, PASSWORD));
    }

    @Test
    public void rechargeOverTheBalanceFails() {
        Activity dash = logIn(app, "9000000003", "pass3");
        GridView grid = (GridView) dash.findViewById(R.id.dashboard_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getItemIdAtPosition(0));
        idle();
        List<String> result = recharge(dash, "9876543210", "", "Airtel", "300");
        assertEquals(list("FAILED", "Recharge FAILED! Insufficient balance"), result);
        assertEquals("Balance : \u20B9250.00", text(dash, R.id.txt_balance));
        assertEquals("250.00", balance("9000000003", "pass3"));
    }

    private void rechargeSucceeds(int menu, String number, String std, String operator, String opId) {
        assumeTrue(app + "'s operator list has no operator for this screen", opId != null);
        Activity dash = open(logIn(app, MOBILE, PASSWORD), menu);
        List<String> result = recharge(dash, number, std, operator, "10");
        assertEquals(list("SUCCESS", "Recharge SUCCESS! TID 1001 for " + number + " Rs 10.00"), result);
        assertEquals("Balance : \u20B94990.00", text(dash, R.id.txt_balance));
        assertEquals("4990.00", balance(MOBILE, PASSWORD));
        Object sent = theRecharge();
        assertEquals(opId, ReflectionHelpers.callInstanceMethod(sent, "opId"));
        assertEquals(std, ReflectionHelpers.callInstanceMethod(sent, "stdCode"));
    }

    /** Opens a screen from the dashboard's drawer. */
    static Activity open(Activity dash, int menu) {
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menu, 0);
        idle();
        return dash;
    }

    /** Fills the form, picks the operator from the dropdown, confirms; returns the result dialog's texts. */
    static List<String> recharge(Activity dash, String number, String std, String operator, String amount) {
        type(dash, R.id.txt_recharge_no, number);
        if (!std.isEmpty()) {
            type(dash, R.id.txt_std_code, std);
        }
        pick((AutoCompleteTextView) dash.findViewById(R.id.ddl_operator), operator);
        type(dash, R.id.txt_recharge_amount, amount);
        tapRecharge(dash);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Are you sure?"));
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> result = new ArrayList<>();
        waitUntil(() -> {
            List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            result.clear();
            result.addAll(shown);
            return shown.contains("SUCCESS") || shown.contains("FAILED") || shown.contains("PENDING");
        });
        return result;
    }

    /** Taps the recharge button from the amount field (Robolectric's activity tells its focus only when set). */
    static void tapRecharge(Activity dash) {
        shadowOf(dash).setCurrentFocus(dash.findViewById(R.id.txt_recharge_amount));
        dash.findViewById(R.id.btn_recharge).performClick();
        idle();
    }

    /** Opens the dropdown and taps the named operator in it, as a user does. */
    static void pick(AutoCompleteTextView ddl, String operator) {
        ddl.requestFocus();
        ddl.showDropDown();
        idle();
        ListPopupWindow popup = ReflectionHelpers.getField(ddl, "mPopup");
        ListView list = popup.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (operator.equals(adapter.getItem(i))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                assertEquals(operator, ddl.getText().toString());
                return;
            }
        }
        throw new AssertionError(operator + " is not offered");
    }

    /** The balance as the app's own balance check reads it from the stand-in. */
    String balance(String mobile, String password) {
        switch (app.name) {
            case "v1":
                return new in.seldeto.app.v1.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
            case "netlink":
                return new in.seldeto.app.netlink.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
            case "amoney":
                return new in.seldeto.app.amoney.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
            default:
                return new in.seldeto.app.yashrecharge.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
        }
    }

    /** The one recharge the stand-in recorded (it keeps the operator id and STD code sent). */
    static Object theRecharge() {
        List<?> recharges = ReflectionHelpers.getField(SERVICE, "recharges");
        assertEquals(1, recharges.size());
        return recharges.get(0);
    }
}

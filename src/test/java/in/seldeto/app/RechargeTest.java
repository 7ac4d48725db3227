/*
 * Runs one recharge per parameter row. Each row logs in, opens a recharge screen from the
 * dashboard drawer, and the shared helpers fill the number, the optional STD code, the operator
 * and the amount, then confirm and read the result dialog. Checks cover the dialog texts, the
 * balance on screen and from the service, and the operator id and STD code the service recorded.
 * The helpers recharge, confirmRecharge, tapRecharge and pick are static so other tests can reuse
 * them. confirmRecharge returns while the request is still in flight, so its caller must wait for
 * the reply.
 */
package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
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
 * Jobs 7-11: each recharge screen of each app, opened from the drawer, against the stand-in. The
 * built-in operator lists of netlink, amoney and yashrecharge hold no electricity operator, and
 * amoney's no landline operator, so those screens have nothing to recharge with.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RechargeTest extends AppTest {
    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> data() {
        // Four apps times prepaid, postpaid and DTH, plus landline for every app but AMONEY, plus
        // one electricity row for V1, gives 16 rows. Each row holds app, screen name, menu id,
        // number, STD code, operator label and the operator id the service should record.
        List<Object[]> data = new ArrayList<>();
        for (App app : new App[]{V1, NETLINK, AMONEY, YASH}) {
            // The expected operator id depends on the app: Airtel prepaid is recorded as 14 from
            // V1 and as 94 from the other three.
            boolean v1 = app == V1;
            data.add(new Object[]{app, "prepaid", R.id.menu_prepaid_rech, "9876543210", "", "Airtel", v1 ? "14" : "94"});
            data.add(new Object[]{app, "postpaid", R.id.menu_postpaid_rec, "9876543211", "", "AirtelPostpaid", v1 ? "1" : "81"});
            data.add(new Object[]{app, "dth", R.id.menu_dth_rech, "123456789012", "", "Tata Sky", v1 ? "30" : "110"});
            if (app != AMONEY) {
                // Only landline rows carry an STD code; confirmRecharge types it only when it is
                // non-empty, and rechargeSucceeds checks that the service stored the same value.
                data.add(new Object[]{app, "landline", R.id.menu_landline_rech, "23456789", "011", "BsnlLandline", v1 ? "9" : "119"});
            }
        }
        data.add(new Object[]{V1, "electricity", R.id.menu_electricity, "12345678901234", "", "TataPower", "115"});
        return data;
    }

    private final App app;
    private final int menu;
    private final String number, std, operator, opId;

    /**
     * screen is not stored; it only feeds the "{0} {1}" test name.
     */
    public RechargeTest(App app, String screen, int menu, String number, String std, String operator, String opId) {
        this.app = app;
        this.menu = menu;
        this.number = number;
        this.std = std;
        this.operator = operator;
        this.opId = opId;
    }

    @Test
    public void rechargeSucceeds() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), menu);
        List<String> result = recharge(dash, number, std, operator, "10");
        assertEquals(list("SUCCESS", "Recharge SUCCESS! TID 1001 for " + number + " Rs 10.00"), result);
        // A recharge of 10 from the starting 5000.00 leaves 4990.00, checked both on the dashboard
        // and in a fresh balance query to the service.
        assertEquals("Balance : \u20B94990.00", text(dash, R.id.txt_balance));
        assertEquals("4990.00", balance(app, MOBILE, PASSWORD));
        // Exactly one recharge must be recorded, so a request sent twice fails here.
        List<?> recharges = recorded("recharges");
        assertEquals(1, recharges.size());
        // The recorded entry's opId and stdCode are called by reflection, so they are looked up by
        // name at run time.
        assertEquals(opId, ReflectionHelpers.callInstanceMethod(recharges.get(0), "opId"));
        assertEquals(std, ReflectionHelpers.callInstanceMethod(recharges.get(0), "stdCode"));
    }

    @Test
    public void leavingWhileTheRechargeRunsKeepsTheAppRunning() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), menu);
        synchronized (SERVICE) { // the stand-in answers once the screen is left
            // Only the request is sent inside the lock, and the screen is switched to fund
            // transfer before the lock is released, so the reply lands after the recharge screen
            // is gone.
            confirmRecharge(dash, number, std, operator, "10");
            idle();
            openFromDrawer(dash, R.id.menu_fund_transfer_icon);
        }
        // Once the held reply is handled, the transfer screen must still be shown and the debit
        // must have gone through.
        finishBackground();
        assertTrue(dash.findViewById(R.id.btn_fund_transfer).isShown());
        assertEquals("4990.00", balance(app, MOBILE, PASSWORD));
    }

    /** Fills the form, picks the operator from the dropdown, confirms; returns the result dialog's texts. */
    static List<String> recharge(Activity dash, String number, String std, String operator, String amount) {
        confirmRecharge(dash, number, std, operator, amount);
        List<String> result = new ArrayList<>();
        // Polls the newest dialog and refills the list on each poll, so it holds the last texts
        // seen; those texts are returned once SUCCESS, FAILED or PENDING appears among them.
        waitUntil(() -> {
            List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            result.clear();
            result.addAll(shown);
            return shown.contains("SUCCESS") || shown.contains("FAILED") || shown.contains("PENDING");
        });
        return result;
    }

    /** Fills the form, picks the operator from the dropdown and taps yes on the confirm dialog. */
    static void confirmRecharge(Activity dash, String number, String std, String operator, String amount) {
        type(dash, R.id.txt_recharge_no, number);
        if (!std.isEmpty()) {
            type(dash, R.id.txt_std_code, std);
        }
        // The operator is chosen through the dropdown rather than typed, so the app receives an
        // item click.
        pick((AutoCompleteTextView) dash.findViewById(R.id.ddl_operator), operator);
        type(dash, R.id.txt_recharge_amount, amount);
        tapRecharge(dash);
        // The newest dialog must be the confirm dialog showing "Are you sure?", or the test fails
        // before tapping yes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Are you sure?"));
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the recharge button (after typing the amount, whose field has the focus). */
    static void tapRecharge(Activity dash) {
        dash.findViewById(R.id.btn_recharge).performClick();
        idle();
    }

    /** Opens the dropdown and taps the named operator in it, as a user does. */
    static void pick(AutoCompleteTextView ddl, String operator) {
        ddl.requestFocus();
        ddl.showDropDown();
        idle();
        // The popup is read from AutoCompleteTextView's private mPopup field, since the widget
        // gives no public access to its list.
        ListPopupWindow popup = ReflectionHelpers.getField(ddl, "mPopup");
        ListView list = popup.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared with equals against the label, so a match needs an adapter item
            // equal to that string.
            if (operator.equals(adapter.getItem(i))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                // After the click the field must show the chosen label.
                assertEquals(operator, ddl.getText().toString());
                return;
            }
        }
        // Reaching this line means no item matched, and the test fails with the label that was
        // missing.
        throw new AssertionError(operator + " is not offered");
    }
}

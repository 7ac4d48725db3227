package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import in.seldeto.app.v1.R;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5-6: the balance and the dashboard's grid and drawer. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DashboardTest extends AppTest {
    /**
     * The name pattern uses App.toString, so each run is labelled with its app name, such as
     * "netlink".
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        // With no arguments apps() yields all four apps, one row each.
        return apps();
    }

    /** The screens in the order of the grid's tiles and the drawer's items; null: balance check. */
    static final String[] TITLES = {"Prepaid Recharge", "Postpaid Recharge", "DTH Recharge",
            "Landline Bill Payment", "Electricity Bill Payment", null, "Recharge Report",
            "Specific Recharge Report", "Ledger", "Fund Transfer", "Dispute Section", "Dispute Report",
            "FundReceive Statement", "Payment Request"};
    /**
     * Index i here is the drawer item for grid tile i; both arrays hold 14 entries, and on the
     * 13-tile apps the loop never reaches the last one, Payment Request.
     */
    static final int[] MENU_IDS = {R.id.menu_prepaid_rech, R.id.menu_postpaid_rec, R.id.menu_dth_rech,
            R.id.menu_landline_rech, R.id.menu_electricity, R.id.menu_balance_check, R.id.menu_recharge_report,
            R.id.menu_specific_report, R.id.menu_ledger_report, R.id.menu_fund_transfer_icon,
            R.id.menu_dispute_icon, R.id.menu_dispute_report_icon, R.id.menu_fund_receive_icon,
            R.id.menu_payment_req_icon};

    private final App app;

    public DashboardTest(App app) {
        this.app = app;
    }

    /**
     * Any app name other than v1, netlink or amoney falls through to the YashRecharge title.
     */
    private String dashboardTitle() {
        return app.name.equals("v1") ? "Seldeto Dashboard" : app.name.equals("netlink") ? "NetLink Dashboard"
                : app.name.equals("amoney") ? "A Money Dashboard" : "YashRecharge Dashboard";
    }

    /**
     * Reads the title from the support action bar, so the dashboard must be an AppCompatActivity
     * or the cast throws.
     */
    static String title(Activity dashboard) {
        return ((AppCompatActivity) dashboard).getSupportActionBar().getTitle().toString();
    }

    /** Waits until no progress dialog shows: what the screen loads has arrived. */
    static void waitForLoading() {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A null dialog fails instanceof, so when no dialog has ever shown the wait ends on
            // the first check.
            return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
        });
    }

    /** Another account sends this one money, so the stand-in's balance changes. */
    private static void receive(String amount) {
        transfer(V1, OTHER_MOBILE, OTHER_PASSWORD, MOBILE, amount);
    }

    @Test
    public void balanceCheckFromDrawerAndGridShowsTheNewBalance() {
        Activity dashboard = logIn(app, MOBILE, PASSWORD);
        // The seed account starts at 5000.00, shown with the rupee sign.
        assertEquals("Balance : \u20B95000.00", text(dashboard, R.id.txt_balance));

        receive("250");
        openFromDrawer(dashboard, R.id.menu_balance_check);
        // The balance check runs in the background, so the test waits for 5000 + 250 = 5250.00
        // rather than asserting at once.
        waitUntil(() -> text(dashboard, R.id.txt_balance).equals("Balance : \u20B95250.00"));

        receive("100");
        // Grid position 5 is the balance check tile (TITLES[5] is null); 5250 + 100 = 5350.00.
        openFromGrid(dashboard, 5);
        waitUntil(() -> text(dashboard, R.id.txt_balance).equals("Balance : \u20B95350.00"));
    }

    @Test
    public void eachTileAndDrawerItemOpensItsScreenAndBackReturnsToTheGrid() {
        Activity dashboard = logIn(app, MOBILE, PASSWORD);
        GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
        int screens = grid.getAdapter().getCount();
        // v1 has one more tile, Payment Request, than the other three apps.
        assertEquals(app.name.equals("v1") ? 14 : 13, screens);
        for (int i = 0; i < screens; i++) {
            // The balance check opens no titled screen and is covered by the test above.
            if (TITLES[i] == null) {
                continue;
            }
            openFromGrid(dashboard, i);
            // Screens show a progress dialog while they load, so the title is checked only after
            // it has gone.
            waitForLoading();
            assertEquals(TITLES[i], title(dashboard));
            dashboard.onBackPressed();
            idle();
            // Back must restore both the dashboard title and the visible grid, not just close the
            // screen.
            assertEquals(dashboardTitle(), title(dashboard));
            assertTrue(dashboard.findViewById(R.id.dashboard_grid).isShown());

            openFromDrawer(dashboard, MENU_IDS[i]);
            waitForLoading();
            assertEquals(TITLES[i], title(dashboard));
            dashboard.onBackPressed();
            idle();
            // After the drawer round only the grid's visibility is checked, not the title.
            assertTrue(dashboard.findViewById(R.id.dashboard_grid).isShown());
        }
    }
}

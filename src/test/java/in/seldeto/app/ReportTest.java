/*
 * Seeds account activity through helper calls that go straight to each app's service code, then
 * logs in, opens a report from the drawer and compares the texts shown in report_panel. rows waits
 * for the panel to fill and masks timestamps, so the lists can be compared exactly. header and
 * color compare a block's header colour with a colour resource. Transaction ids come from one
 * counter starting at 1001 across recharges and transfers. Blocks are listed newest first, so
 * Transaction 1 holds the highest id.
 */
package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import in.seldeto.app.v1.R;

import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 15-19: the five reports, in each app, opened from the dashboard's drawer after the
 * account has made recharges, transfers and disputes through that app's own service code.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ReportTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        return apps();
    }

    /**
     * NUMBER and OTHER_NUMBER are recharge targets; THIRD_MOBILE and THIRD_PASSWORD log in a third
     * account that sends money in the fund receive test.
     */
    static final String NUMBER = "9876543210", OTHER_NUMBER = "9123456780";
    static final String THIRD_MOBILE = "9000000003", THIRD_PASSWORD = "pass3";
    static final String DATE = "DateTime - DATE";

    private final App app;

    public ReportTest(App app) {
        this.app = app;
    }

    /** Opens a report from the dashboard's drawer; returns its report_panel. */
    static ViewGroup open(Activity dash, int menuId) {
        return (ViewGroup) openFromDrawer(dash, menuId).findViewById(R.id.report_panel);
    }

    /** Types into the search field of the specific report and taps search. */
    static void search(Activity dash, String number) {
        type(dash, R.id.txt_search_specific, number);
        dash.findViewById(R.id.img_btn_search_specific).performClick();
    }

    /** The texts the panel shows once its rows are in, with each date replaced by DATE. */
    static List<String> rows(ViewGroup panel) {
        // The panel fills asynchronously, so its child count is polled until rows arrive.
        waitUntil(() -> panel.getChildCount() > 0);
        List<String> texts = texts(panel);
        // Only a whole text of "DateTime - " followed by dd/dd/dddd and hh:mm:ss is masked, so a
        // date in any other format stays and fails the comparison.
        texts.replaceAll(t -> t.replaceFirst("^DateTime - \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d$", DATE));
        return texts;
    }

    /** Text colour of the header of the panel's block at index. */
    static int header(ViewGroup panel, int index) {
        // Each block is a ViewGroup whose first child is the header TextView; index 0 is the
        // newest block.
        return ((TextView) ((ViewGroup) panel.getChildAt(index)).getChildAt(0)).getCurrentTextColor();
    }

    static int color(Activity activity, int id) {
        // Uses the two-argument Resources.getColor with no theme.
        return activity.getResources().getColor(id, null);
    }

    @Test
    public void rechargeReportListsTheAccountsRechargesNewestFirst() {
        recharge(app, MOBILE, PASSWORD, NUMBER, "10", "14");
        // Operator id 999 is expected to fail as an unknown operator, and the next recharge, made
        // by OTHER_MOBILE, must not appear in MOBILE's report.
        recharge(app, MOBILE, PASSWORD, OTHER_NUMBER, "20", "999");
        recharge(app, OTHER_MOBILE, OTHER_PASSWORD, NUMBER, "30", "14");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        ViewGroup panel = open(dash, R.id.menu_recharge_report);
        assertEquals(list("Transaction 1", DATE, "TxnID - 1002", "Recharge No - " + OTHER_NUMBER,
                "Amount - \u20B9 20.00", "Operator - Unknown", "OperatorID - NA", "Status - FAILED",
                "Transaction 2", DATE, "TxnID - 1001", "Recharge No - " + NUMBER, "Amount - \u20B9 10.00",
                "Operator - Airtel", "OperatorID - OPR1001", "Status - SUCCESS"), rows(panel));
        // The failed block's header uses report_fail and the successful block's header uses
        // report_success.
        assertEquals(color(dash, R.color.report_fail), header(panel, 0));
        assertEquals(color(dash, R.color.report_success), header(panel, 1));
    }

    @Test
    public void rechargeReportOfAnAccountWithoutRechargesSaysRecordNotFound() {
        // A fourth account with no recharges gets the single not-found line.
        Activity dash = logIn(app, "9000000004", "pass4");
        assertEquals(list("Record not found! Please try again later..."), rows(open(dash, R.id.menu_recharge_report)));
    }

    @Test
    public void specificReportListsOnlyTheSearchedNumbersRecharges() {
        recharge(app, MOBILE, PASSWORD, NUMBER, "10", "14");
        recharge(app, MOBILE, PASSWORD, OTHER_NUMBER, "20", "14");
        // Operator id 26 shows as Vodafone; searching NUMBER must return 1003 and 1001 but not
        // 1002, which went to OTHER_NUMBER.
        recharge(app, MOBILE, PASSWORD, NUMBER, "30", "26");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        ViewGroup panel = open(dash, R.id.menu_specific_report);
        // The specific report shows its search bar before any search is made.
        assertTrue(dash.findViewById(R.id.panel_search_bar).isShown());
        search(dash, NUMBER);
        assertEquals(list("Transaction 1", DATE, "TxnID - 1003", "Recharge No - " + NUMBER,
                "Amount - \u20B9 30.00", "Operator - Vodafone", "OperatorID - OPR1003", "Status - SUCCESS",
                "Transaction 2", DATE, "TxnID - 1001", "Recharge No - " + NUMBER, "Amount - \u20B9 10.00",
                "Operator - Airtel", "OperatorID - OPR1001", "Status - SUCCESS"), rows(panel));
        assertEquals(color(dash, R.color.report_success), header(panel, 0));
    }

    @Test
    public void specificSearchWithNothingFocusedListsTheRecharge() {
        recharge(app, MOBILE, PASSWORD, NUMBER, "10", "14");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        ViewGroup panel = open(dash, R.id.menu_specific_report);
        type(dash, R.id.txt_search_specific, NUMBER);
        // With no view focused, the search must still run.
        shadowOf(dash).setCurrentFocus(null);
        dash.findViewById(R.id.img_btn_search_specific).performClick();
        assertTrue(rows(panel).contains("TxnID - 1001"));
    }

    @Test
    public void leavingWhileAReportLoadsKeepsTheAppRunning() {
        recharge(app, MOBILE, PASSWORD, NUMBER, "10", "14");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        // Each of the five reports is opened and left inside the lock, so its reply arrives only
        // after the fund transfer screen has replaced it.
        for (int menu : new int[]{R.id.menu_recharge_report, R.id.menu_specific_report, R.id.menu_ledger_report,
                R.id.menu_dispute_report_icon, R.id.menu_fund_receive_icon}) {
            synchronized (SERVICE) { // the stand-in answers once the screen is left
                open(dash, menu);
                // The specific report sends nothing until a search is made, so the search is run
                // here.
                if (menu == R.id.menu_specific_report) {
                    search(dash, NUMBER);
                    idle();
                }
                openFromDrawer(dash, R.id.menu_fund_transfer_icon);
            }
            finishBackground();
            assertTrue(dash.findViewById(R.id.btn_fund_transfer).isShown());
        }
    }

    @Test
    public void specificReportWithABlankNumberAsksForTheNumber() {
        recharge(app, MOBILE, PASSWORD, NUMBER, "10", "14");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        ViewGroup panel = open(dash, R.id.menu_specific_report);
        // A search of spaces only must count as blank.
        search(dash, "   ");
        Dialog progress = ShadowDialog.getLatestDialog();
        // No progress dialog may be showing, since one would mean a request had started.
        assertTrue("no search runs", progress == null || !progress.isShowing());
        assertEquals(0, panel.getChildCount());
        // The focus must come back to the search field.
        assertTrue(dash.findViewById(R.id.txt_search_specific).hasFocus());
    }

    @Test
    public void ledgerShowsEachBalanceChangeNewestFirst() {
        // From 5000.00, the recharge of 10 gives 4990.00, sending 100 gives 4890.00 and receiving
        // 50 gives 4940.00; the ledger lists these newest first.
        recharge(app, MOBILE, PASSWORD, NUMBER, "10", "14");
        transfer(app, MOBILE, PASSWORD, OTHER_MOBILE, "100");
        transfer(app, OTHER_MOBILE, OTHER_PASSWORD, MOBILE, "50");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        assertEquals(list("CREDIT", "Description- Fund received from " + OTHER_MOBILE, "Amount - \u20B9 50.00",
                "Balance - \u20B9 4940.00",
                "DEBIT", "Description- Fund transfer to " + OTHER_MOBILE, "Amount - \u20B9 100.00",
                "Balance - \u20B9 4890.00",
                "DEBIT", "Description- Recharge " + NUMBER + " Airtel", "Amount - \u20B9 10.00",
                "Balance - \u20B9 4990.00"), rows(open(dash, R.id.menu_ledger_report)));
    }

    @Test
    public void disputeReportShowsTheAccountsDisputes() {
        recharge(app, MOBILE, PASSWORD, NUMBER, "10", "14");
        recharge(app, MOBILE, PASSWORD, OTHER_NUMBER, "20", "14");
        // The disputes are raised against TIDs 1001 and 1002, the two recharges above.
        dispute(app, MOBILE, PASSWORD, "1001");
        dispute(app, MOBILE, PASSWORD, "1002");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        ViewGroup panel = open(dash, R.id.menu_dispute_report_icon);
        assertEquals(list("Transaction 1", DATE, "TxnID - 1002", "Recharge No - " + OTHER_NUMBER,
                "Amount - \u20B9 20.00", "RefundRequest - YES", "Remark - Under review", "Status - OPEN",
                "Transaction 2", DATE, "TxnID - 1001", "Recharge No - " + NUMBER, "Amount - \u20B9 10.00",
                "RefundRequest - YES", "Remark - Under review", "Status - OPEN"), rows(panel));
        // An open dispute's header uses report_pending.
        assertEquals(color(dash, R.color.report_pending), header(panel, 0));
    }

    @Test
    public void fundReceiveStatementShowsTransfersReceivedWithSender() {
        transfer(app, OTHER_MOBILE, OTHER_PASSWORD, MOBILE, "50");
        transfer(app, THIRD_MOBILE, THIRD_PASSWORD, MOBILE, "25");
        // The 100 that MOBILE sends is not a receipt, so only the two incoming transfers are
        // listed, 1002 then 1001.
        transfer(app, MOBILE, PASSWORD, OTHER_MOBILE, "100");
        Activity dash = logIn(app, MOBILE, PASSWORD);
        assertEquals(list("Transaction 1", DATE, "TxnID - 1002", "Received From - " + THIRD_MOBILE,
                "Amount - \u20B9 25.00",
                "Transaction 2", DATE, "TxnID - 1001", "Received From - " + OTHER_MOBILE,
                "Amount - \u20B9 50.00"), rows(open(dash, R.id.menu_fund_receive_icon)));
    }
}

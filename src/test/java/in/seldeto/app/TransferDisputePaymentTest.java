/*
 * Checks the fund transfer and dispute screens in each app. Each test fills the form, taps the
 * button and accepts its confirm dialog, then compares the message field, the balances from the
 * service and the recorded disputes. MOBILE starts at 5000.00 and OTHER_MOBILE at 1000.00, and
 * each recharge or transfer takes the next TID from 1001. Other tests cover input checks, an
 * unknown TID, a stopped service, leaving mid-request and confirming twice while a reply is held
 * back. rechargedTid makes a recharge without the UI to get a TID to dispute.
 */
package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import in.seldeto.app.v1.R;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;

import standin.SoapServiceStandIn;

/** Job 7: fund transfer and dispute in each app, opened from the dashboard's drawer or grid. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TransferDisputePaymentTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        return apps();
    }

    private final App app;

    public TransferDisputePaymentTest(App app) {
        this.app = app;
    }

    @Test
    public void confirmedTransferMovesAmount() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_fund_transfer_icon);
        type(dash, R.id.txt_receiver, OTHER_MOBILE);
        type(dash, R.id.txt_receiver_amount, "100");
        clickAndConfirm(dash, R.id.btn_fund_transfer);
        // The message is set only when the reply arrives, so the test polls until it is non-empty.
        waitUntil(() -> !text(dash, R.id.tv_show_transfer_msg).isEmpty());
        assertEquals("Transfer SUCCESS! TID 1001 Rs 100.00 to " + OTHER_MOBILE, text(dash, R.id.tv_show_transfer_msg));
        // 5000.00 less 100 leaves 4900.00 for the sender, and 1000.00 plus 100 gives 1100.00 for
        // the receiver.
        assertEquals("Balance : \u20B94900.00", text(dash, R.id.txt_balance));
        assertEquals("4900.00", balance(app, MOBILE, PASSWORD));
        assertEquals("1100.00", balance(app, OTHER_MOBILE, OTHER_PASSWORD));
    }

    @Test
    public void transferRightAfterRechargeFromTheDrawer() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_prepaid_rech);
        // The recharge takes TID 1001 and 10, so the transfer gets TID 1002 and leaves 5000 - 10 -
        // 100 = 4890.00.
        assertTrue(RechargeTest.recharge(dash, "9876543210", "", "Airtel", "10").contains("SUCCESS"));
        openFromDrawer(dash, R.id.menu_fund_transfer_icon);
        type(dash, R.id.txt_receiver, OTHER_MOBILE);
        type(dash, R.id.txt_receiver_amount, "100");
        clickAndConfirm(dash, R.id.btn_fund_transfer);
        waitUntil(() -> !text(dash, R.id.tv_show_transfer_msg).isEmpty());
        assertEquals("Transfer SUCCESS! TID 1002 Rs 100.00 to " + OTHER_MOBILE, text(dash, R.id.tv_show_transfer_msg));
        assertEquals("Balance : \u20B94890.00", text(dash, R.id.txt_balance));
    }

    @Test
    public void transferThatCannotReachTheServiceIsNotShownAsTheLastOnesSuccess() throws IOException {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_fund_transfer_icon);
        type(dash, R.id.txt_receiver, OTHER_MOBILE);
        type(dash, R.id.txt_receiver_amount, "100");
        clickAndConfirm(dash, R.id.btn_fund_transfer);
        // The first transfer's success text is now in the field; the second attempt must not leave
        // that text looking like its own result.
        waitUntil(() -> !text(dash, R.id.tv_show_transfer_msg).isEmpty());
        // The port is saved before stopping, so the service can be started again at the same
        // address.
        int port = URI.create(SERVICE.address()).getPort();
        SERVICE.stop();
        try {
            clickAndConfirm(dash, R.id.btn_fund_transfer);
            idle();
            finishBackground();
            assertFalse(text(dash, R.id.tv_show_transfer_msg).contains("SUCCESS"));
        } finally {
            // SERVICE is reassigned in finally, so later tests get a running service even when the
            // assertion fails.
            SERVICE = SoapServiceStandIn.start(port, Paths.get("stubs/service/standin/seed.txt"));
        }
    }

    @Test
    public void transferOverBalanceIsRefused() {
        // Grid index 9 opens the fund transfer screen, as the button ids used below show.
        Activity dash = openFromGrid(logIn(app, MOBILE, PASSWORD), 9);
        type(dash, R.id.txt_receiver, OTHER_MOBILE);
        // 5000.01 is 0.01 over the 5000.00 balance, and both balances must stay unchanged.
        type(dash, R.id.txt_receiver_amount, "5000.01");
        clickAndConfirm(dash, R.id.btn_fund_transfer);
        waitUntil(() -> !text(dash, R.id.tv_show_transfer_msg).isEmpty());
        assertEquals("Transfer FAILED! Insufficient balance", text(dash, R.id.tv_show_transfer_msg));
        assertEquals("5000.00", balance(app, MOBILE, PASSWORD));
        assertEquals("1000.00", balance(app, OTHER_MOBILE, OTHER_PASSWORD));
    }

    @Test
    public void transferChecksShowTheirMessages() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_fund_transfer_icon);
        type(dash, R.id.txt_receiver_amount, "100");
        // With no receiver, the dialog names the missing number instead of asking to confirm.
        assertTrue(clickForDialog(dash, R.id.btn_fund_transfer).contains("Enter Receiver Mobile Number"));
        type(dash, R.id.txt_receiver, OTHER_MOBILE);
        // Clearing the amount after the receiver is set brings up the amount check.
        type(dash, R.id.txt_receiver_amount, "");
        assertTrue(clickForDialog(dash, R.id.btn_fund_transfer).contains("Enter valid amount to transfer"));
    }

    @Test
    public void disputeOfOwnRechargeIsRegistered() {
        String tid = rechargedTid(app);
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_dispute_icon);
        type(dash, R.id.txt_dispute_TID, tid);
        clickAndConfirm(dash, R.id.btn_MarkDispute);
        waitUntil(() -> !text(dash, R.id.tv_show_dispute_msg).isEmpty());
        assertEquals("Dispute registered for TID " + tid, text(dash, R.id.tv_show_dispute_msg));
        // Disputes are matched on their string form containing "tid=", the TID and a comma, so
        // "tid=1001," does not match an entry for 10012.
        assertTrue(recorded("disputes").toString().contains("tid=" + tid + ","));
    }

    @Test
    public void emptyDisputeIdShowsCheck() {
        // Grid index 10 opens the dispute screen.
        Activity dash = openFromGrid(logIn(app, MOBILE, PASSWORD), 10);
        assertTrue(clickForDialog(dash, R.id.btn_MarkDispute).contains("Enter Transaction ID to mark dispute"));
    }

    @Test
    public void unknownDisputeIdIsRefused() {
        Activity dash = openFromGrid(logIn(app, MOBILE, PASSWORD), 10);
        type(dash, R.id.txt_dispute_TID, "999");
        clickAndConfirm(dash, R.id.btn_MarkDispute);
        waitUntil(() -> !text(dash, R.id.tv_show_dispute_msg).isEmpty());
        assertEquals("Dispute FAILED! Transaction 999 not found", text(dash, R.id.tv_show_dispute_msg));
        // A refused dispute must record nothing.
        assertTrue(recorded("disputes").isEmpty());
    }

    @Test
    public void filledFormsWithNothingFocusedAskToConfirm() {
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_fund_transfer_icon);
        type(dash, R.id.txt_receiver, OTHER_MOBILE);
        type(dash, R.id.txt_receiver_amount, "100");
        // Clearing the focus mimics a closed keyboard; both forms must still reach their confirm
        // dialogs.
        assertTrue(clickWithNothingFocused(dash, R.id.btn_fund_transfer).contains("Confirm Fund Transfer?"));
        openFromDrawer(dash, R.id.menu_dispute_icon);
        type(dash, R.id.txt_dispute_TID, "1001");
        assertTrue(clickWithNothingFocused(dash, R.id.btn_MarkDispute).contains("Confirm TransactionID?"));
    }

    @Test
    public void leavingWhileTransferOrDisputeRunsKeepsTheAppRunning() {
        String tid = rechargedTid(app);
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_fund_transfer_icon);
        // Both requests are sent while the lock is held, and the screen changes after each one, so
        // both replies arrive after their screens are gone.
        synchronized (SERVICE) { // the stand-in answers once the screen is left
            type(dash, R.id.txt_receiver, OTHER_MOBILE);
            type(dash, R.id.txt_receiver_amount, "100");
            clickAndConfirm(dash, R.id.btn_fund_transfer);
            idle();
            openFromDrawer(dash, R.id.menu_dispute_icon);
            type(dash, R.id.txt_dispute_TID, tid);
            clickAndConfirm(dash, R.id.btn_MarkDispute);
            idle();
            openFromDrawer(dash, R.id.menu_fund_transfer_icon);
        }
        finishBackground();
        assertTrue(dash.findViewById(R.id.btn_fund_transfer).isShown());
        // 4890.00 accounts for the recharge of 10 and the transfer of 100, and exactly one dispute
        // must be recorded.
        assertEquals("4890.00", balance(app, MOBILE, PASSWORD));
        assertEquals(1, recorded("disputes").size());
    }

    @Test
    public void confirmingAgainWhileTransferOrDisputeRunsSendsItOnce() {
        String tid = rechargedTid(app);
        Activity dash = openFromDrawer(logIn(app, MOBILE, PASSWORD), R.id.menu_fund_transfer_icon);
        type(dash, R.id.txt_receiver, OTHER_MOBILE);
        type(dash, R.id.txt_receiver_amount, "100");
        // A second transfer sent by the second confirm would change both the TID and the 4890.00
        // balance.
        confirmTwice(dash, R.id.btn_fund_transfer);
        assertEquals("Transfer SUCCESS! TID 1002 Rs 100.00 to " + OTHER_MOBILE, text(dash, R.id.tv_show_transfer_msg));
        assertEquals("4890.00", balance(app, MOBILE, PASSWORD));
        openFromDrawer(dash, R.id.menu_dispute_icon);
        type(dash, R.id.txt_dispute_TID, tid);
        confirmTwice(dash, R.id.btn_MarkDispute);
        assertEquals("Dispute registered for TID " + tid, text(dash, R.id.tv_show_dispute_msg));
    }

    /** Confirms, cancels the progress dialog while the stand-in holds its answer, confirms again. */
    static void confirmTwice(Activity dash, int button) {
        synchronized (SERVICE) {
            clickAndConfirm(dash, button);
            idle();
            // Cancelling the newest dialog, the progress dialog, lets the button be tapped again
            // while the first request is still held.
            ShadowDialog.getLatestDialog().cancel();
            clickAndConfirm(dash, button);
            idle();
        }
        // finishBackground runs after the lock is released, so the held replies can come in.
        finishBackground();
    }

    /** Taps the button with no view focused, as after the keyboard is closed; returns the dialog's texts. */
    static List<String> clickWithNothingFocused(Activity activity, int button) {
        shadowOf(activity).setCurrentFocus(null);
        activity.findViewById(button).performClick();
        idle();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the button and returns the texts of the dialog it shows. */
    static List<String> clickForDialog(Activity activity, int button) {
        // Pending work runs first, so the focus looked up is current.
        idle();
        // Robolectric's Activity.getCurrentFocus() answers only what the test sets.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        activity.findViewById(button).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing, so a tap that opens nothing fails here.
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /** Taps the button and "yes" on the confirm dialog it shows. */
    static void clickAndConfirm(Activity activity, int button) {
        // The newest dialog after the tap is taken as the confirm dialog, and its positive button
        // is pressed.
        clickForDialog(activity, button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Recharges for the seed account through the app's own service class; returns the TID. */
    static String rechargedTid(App app) {
        String reply = recharge(app, MOBILE, PASSWORD, "9876543210", "10", "14");
        // The TID is the digits after "TID " in the reply, so "Recharge SUCCESS! TID 1001 for ..."
        // gives 1001; if nothing matches, the reply is used as the failure message.
        Matcher m = Pattern.compile("Recharge SUCCESS! TID (\\d+) ").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }
}

package in.seldeto.app;

import static in.seldeto.app.TransferDisputePaymentTest.clickAndConfirm;
import static in.seldeto.app.TransferDisputePaymentTest.clickForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import in.seldeto.app.v1.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.v1.R;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** Jobs 14 and 5: payment request, which only v1's dashboard opens, with the banks its login saves. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PaymentRequestTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        // Only v1 is given, so each test here runs once.
        return apps(V1);
    }

    /**
     * The runner passes each parameter row to the constructor; the tests use V1 directly, so the
     * argument is not kept.
     */
    public PaymentRequestTest(App app) {
    }

    /** Logs in to v1 and waits for the banks its login saves. */
    static Activity logInWithBanks() {
        Activity dash = logIn(V1, MOBILE, PASSWORD);
        // The banks are saved in the background after login; each poll opens a new helper and
        // waits until the count reaches 3.
        waitUntil(() -> new BankDBHelper(dash).getBanksCount() == 3);
        return dash;
    }

    @Test
    public void pickedBankRequestIsRecorded() {
        Activity dash = openFromDrawer(logInWithBanks(), R.id.menu_payment_req_icon);
        AutoCompleteTextView banks = (AutoCompleteTextView) dash.findViewById(R.id.ddl_bank);
        ListAdapter adapter = banks.getAdapter();
        assertEquals(3, adapter.getCount());
        // The dropdown lists the banks in the order they were saved.
        assertEquals(list("SBI", "HDFC", "ICICI"), list((String) adapter.getItem(0), (String) adapter.getItem(1), (String) adapter.getItem(2)));
        // Focus and an idle looper come first, as a tap would give, before the dropdown is opened.
        banks.requestFocus();
        idle();
        banks.showDropDown();
        idle();
        banks.setListSelection(1);
        // Selecting row 1 and completing picks HDFC, the second bank, as a user's choice would.
        banks.performCompletion();
        idle();
        assertEquals("HDFC", text(dash, R.id.ddl_bank));
        // Completing the pick fills the chosen bank's account number into its own field.
        assertEquals("50200012345678", text(dash, R.id.txt_bank_accountno));
        type(dash, R.id.txt_bank_amt, "500");
        type(dash, R.id.txt_txnid, "UTR42");
        clickAndConfirm(dash, R.id.btn_payment_req);
        waitUntil(() -> !text(dash, R.id.tv_show_payment_msg).isEmpty());
        assertEquals("Payment request received for Rs 500.00, ref UTR42", text(dash, R.id.tv_show_payment_msg));
        assertTrue(recorded("payments").toString().contains("accountNo=50200012345678, amount=500.00, reference=UTR42]"));
    }

    @Test
    public void emptyAmountOrTransactionNumberShowsCheck() {
        // Grid position 13 is Payment Request, which only v1's 14-tile grid has.
        Activity dash = openFromGrid(logInWithBanks(), 13);
        type(dash, R.id.txt_txnid, "UTR42");
        // Only the amount is missing here, so the amount check shows; after the amount is filled
        // and the reference is cleared, the reference check shows instead.
        assertTrue(clickForDialog(dash, R.id.btn_payment_req).contains("Enter Valid Amount"));
        type(dash, R.id.txt_bank_amt, "500");
        type(dash, R.id.txt_txnid, "");
        assertTrue(clickForDialog(dash, R.id.btn_payment_req).contains("Enter transaction number"));
    }

    /** Opens the payment request and fills it: the second bank, 500, UTR42. */
    static Activity fillRequest() {
        // Same steps as the picked-bank test without its checks: bank at index 1, amount 500,
        // reference UTR42.
        Activity dash = openFromDrawer(logInWithBanks(), R.id.menu_payment_req_icon);
        AutoCompleteTextView banks = (AutoCompleteTextView) dash.findViewById(R.id.ddl_bank);
        banks.requestFocus();
        banks.showDropDown();
        idle();
        banks.setListSelection(1);
        banks.performCompletion();
        type(dash, R.id.txt_bank_amt, "500");
        type(dash, R.id.txt_txnid, "UTR42");
        return dash;
    }

    @Test
    public void filledRequestWithNothingFocusedAsksToConfirm() {
        Activity dash = fillRequest();
        // Even with no field focused, a filled form still reaches the confirm prompt.
        assertTrue(TransferDisputePaymentTest.clickWithNothingFocused(dash, R.id.btn_payment_req).contains("Confirm Payment Request?"));
    }

    @Test
    public void confirmingAgainWhileTheRequestRunsSendsItOnce() {
        Activity dash = fillRequest();
        TransferDisputePaymentTest.confirmTwice(dash, R.id.btn_payment_req);
        // Two confirms while the first request is still running must leave exactly one recorded
        // payment.
        assertEquals(1, recorded("payments").size());
    }

    @Test
    public void leavingWhileTheRequestRunsKeepsTheAppRunning() {
        Activity dash = fillRequest();
        synchronized (SERVICE) { // the stand-in answers once the screen is left
            // idle() lets the confirmed request start before the drawer switches to fund transfer.
            clickAndConfirm(dash, R.id.btn_payment_req);
            idle();
            openFromDrawer(dash, R.id.menu_fund_transfer_icon);
        }
        // Waits for the queued request to end, then runs the main looper so its result reaches the
        // screen that was left.
        finishBackground();
        assertTrue(dash.findViewById(R.id.btn_fund_transfer).isShown());
        // The fund transfer screen must still be showing, and the request sent before leaving is
        // recorded once.
        assertEquals(1, recorded("payments").size());
    }
}

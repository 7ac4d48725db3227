package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import in.seldeto.app.v1.R;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowToast;

/** Job 1: log in, in each app, from its launcher. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoginTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        return apps();
    }

    private final App app;

    public LoginTest(App app) {
        this.app = app;
    }

    @Test
    public void launcherShowsLoginForm() {
        // setup() takes the launcher through create, start and resume, so its views are laid out
        // and shown.
        Activity login = launch(app).get();
        assertTrue(login.findViewById(R.id.login_id).isShown());
        assertTrue(login.findViewById(R.id.login_password).isShown());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void goodLoginOpensDashboardWithBalance() {
        Activity dashboard = logIn(app, MOBILE, PASSWORD);
        assertEquals("Balance : \u20B95000.00", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = submitLogin(app, MOBILE, "wrong");
        // The toast is the only sign that the background check has ended, so the test waits for it
        // before checking that nothing else happened.
        waitUntil(() -> "Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Refusal must leave the login open and queue no next activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowIncorrectDetails() {
        Activity login = submitLogin(app, "", "");
        // The snackbar slides in over time, so the clock is run on before the window's texts are
        // searched.
        settleSnackbars();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Incorrect Details"));
    }
}

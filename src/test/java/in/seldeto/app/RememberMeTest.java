/*
 * Checks that a login with the remember box ticked makes the next login screen fill the password
 * and tick the box once the id is typed again, and that a later login with the box clear undoes
 * both. Each round logs in, builds the dashboard from the intent the login started and logs out
 * through SessionTest.logOut to get a fresh login screen.
 */
package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import in.seldeto.app.v1.R;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** Job 2: remember me, in the three apps that have it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RememberMeTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        return apps(NETLINK, AMONEY, YASH);
    }

    private final App app;

    public RememberMeTest(App app) {
        this.app = app;
    }

    /** Types the login id, moves on to the password field and logs in with the box as given. */
    private Activity logInFrom(Activity login, boolean remember) {
        ((CheckBox) login.findViewById(R.id.chb_remeber_me)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        // The dashboard is built from the intent the login screen started, the way the app itself
        // would launch it.
        Activity dashboard = Robolectric.buildActivity(app.dashboard, waitForNextActivity(login)).setup().get();
        return SessionTest.logOut(app, dashboard);
    }

    private static Activity typeLoginIdAndLeave(Activity login) {
        type(login, R.id.login_id, MOBILE);
        // Moving the focus off the id field is the step after which the test expects the password
        // to be filled.
        login.findViewById(R.id.login_password).requestFocus();
        return login;
    }

    @Test
    public void rememberedLoginFillsThePasswordUntilALoginWithoutIt() {
        Activity login = typeLoginIdAndLeave(launch(app).get());
        assertEquals("", text(login, R.id.login_password));
        type(login, R.id.login_password, PASSWORD);

        // The first round ticks the box, so the new login screen should bring back PASSWORD and
        // show the box ticked.
        login = typeLoginIdAndLeave(logInFrom(login, true));
        assertEquals(PASSWORD, text(login, R.id.login_password));
        assertTrue(((CheckBox) login.findViewById(R.id.chb_remeber_me)).isChecked());

        // The second round logs in with the box clear, after which neither the password nor the
        // tick should return.
        login = typeLoginIdAndLeave(logInFrom(login, false));
        assertEquals("", text(login, R.id.login_password));
        assertFalse(((CheckBox) login.findViewById(R.id.chb_remeber_me)).isChecked());
    }
}

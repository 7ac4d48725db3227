/*
 * Checks session handling per app. Launching again after login skips to the dashboard when
 * remembers() is true. Logging out returns to a login screen that stays put. A dashboard started
 * with no session opens the login exactly once. Both the exit button and the back key ask through
 * a snackbar before finishing. logOut is static and RememberMeTest also uses it to reach a fresh
 * login screen.
 */
package in.seldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import in.seldeto.app.v1.R;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** Jobs 3-4: stay logged in and log out, leave the app. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SessionTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        return apps();
    }

    private final App app;

    public SessionTest(App app) {
        this.app = app;
    }

    /** Taps the logout menu item; returns the login activity it opens. */
    static Activity logOut(App app, Activity dashboard) {
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        // The dashboard must finish and its next started activity must be this app's login class;
        // the login is then built from that intent.
        assertTrue(dashboard.isFinishing());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(app.login.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(app.login, next).setup().get();
    }

    @Test
    public void sessionSkipsTheLoginFormUntilLogout() {
        Activity dashboard = logIn(app, MOBILE, PASSWORD);
        // The skip is checked only for apps whose remembers() is true: the relaunched screen
        // finishes at once and starts the dashboard.
        if (app.remembers()) {
            Activity again = launch(app).get();
            assertTrue(again.isFinishing());
            assertEquals(app.dashboard.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
        Activity login = logOut(app, dashboard);
        assertFalse(login.isFinishing());
        // After logout the login screen must not redirect anywhere.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.login_id).isShown());
    }

    @Test
    public void dashboardWithoutSessionOpensTheLoginOnce() {
        Activity dashboard = Robolectric.buildActivity(app.dashboard).setup().get();
        assertTrue(dashboard.isFinishing());
        assertEquals(app.login.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so a second null shows the login
        // was started only once.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void exitAsksAndFinishes() {
        Activity login = launch(app).get();
        // The floating button and the back key are each checked on a fresh launch.
        login.findViewById(R.id.fab_login).performClick();
        pressYes(login);
        assertTrue(login.isFinishing());

        login = launch(app).get();
        login.onBackPressed();
        pressYes(login);
        assertTrue(login.isFinishing());
    }

    /** Checks the snackbar asks "Exit from app?" and taps its action. */
    private static void pressYes(Activity activity) {
        // Snackbars are settled first so the exit prompt is on screen, and the activity must not
        // have finished before the tap.
        settleSnackbars();
        assertFalse(activity.isFinishing());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Exit from app?"));
        TextView action = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Press Yes", action.getText().toString());
        action.performClick();
        // Settling again lets the action take effect before the caller checks isFinishing.
        settleSnackbars();
    }
}

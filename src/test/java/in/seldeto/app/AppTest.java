package in.seldeto.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import in.seldeto.app.v1.R;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.SoapServiceStandIn;

/**
 * Runs the four apps against the SOAP service stand-in, started once for the test JVM. Every
 * app's R class has the same ids (aapt makes them together), so tests use v1's R.
 */
public abstract class AppTest {
    /**
     * Started by the first test, inside Robolectric's sandbox, before any app class loads (the
     * parameterized runner also loads this class outside the sandbox, where no test runs).
     */
    static SoapServiceStandIn SERVICE;

    /** Seed accounts of the stand-in. */
    static final String MOBILE = "9000000001", PASSWORD = "pass1";
    /**
     * A second seed account, used to send money to the first so that its balance changes.
     */
    static final String OTHER_MOBILE = "9000000002", OTHER_PASSWORD = "pass2";

    /** One app of the four: its launcher and dashboard. */
    public static class App {
        final String name;
        final Class<? extends Activity> login, dashboard;

        App(String name, Class<? extends Activity> login, Class<? extends Activity> dashboard) {
            this.name = name;
            this.login = login;
            this.dashboard = dashboard;
        }

        /**
         * Decided by the name alone, so renaming v1 changes the answer.
         */
        boolean remembers() {
            return !name.equals("v1");
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static final App V1 = new App("v1", in.seldeto.app.v1.LoginActivity.class, in.seldeto.app.v1.DashboardActivity.class);
    static final App NETLINK = new App("netlink", in.seldeto.app.netlink.LoginActivity.class, in.seldeto.app.netlink.DashboardActivity.class);
    static final App AMONEY = new App("amoney", in.seldeto.app.amoney.LoginActivity.class, in.seldeto.app.amoney.DashboardActivity.class);
    static final App YASH = new App("yashrecharge", in.seldeto.app.yashrecharge.LoginActivity.class, in.seldeto.app.yashrecharge.DashboardActivity.class);

    /**
     * Passing no apps gives all four. Each row is the constructor argument list for one test
     * instance.
     */
    static List<Object[]> apps(App... apps) {
        List<Object[]> list = new ArrayList<>();
        for (App app : apps.length == 0 ? new App[]{V1, NETLINK, AMONEY, YASH} : apps) {
            list.add(new Object[]{app});
        }
        return list;
    }

    @Before
    public void resetService() throws IOException {
        if (SERVICE == null) {
            SERVICE = SoapServiceStandIn.start(0, Paths.get("stubs/service/standin/seed.txt"));
            // The address must be set before any app class reads the property.
            System.setProperty("seldeto.soap.address", SERVICE.address());
        } else {
            SERVICE.reset();
        }
    }

    /** Starts the app's launcher as the host does. */
    static ActivityController<? extends Activity> launch(App app) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(app.login).setup();
    }

    /** Types the login and taps Login; returns the login activity. */
    static Activity submitLogin(App app, String mobile, String password) {
        Activity login = launch(app).get();
        type(login, R.id.login_id, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in and opens the dashboard the login starts, waiting for its balance. */
    static Activity logIn(App app, String mobile, String password) {
        Activity login = submitLogin(app, mobile, password);
        // Robolectric does not start the next activity by itself. The dashboard is built from the
        // intent the login sent, so the extras the login put in it arrive.
        Intent next = waitForNextActivity(login);
        Activity dashboard = Robolectric.buildActivity(app.dashboard, next).setup().get();
        // The balance text starts with "Balance" only once the dashboard's first load has come
        // back.
        waitUntil(() -> text(dashboard, R.id.txt_balance).startsWith("Balance"));
        return dashboard;
    }

    static Intent waitForNextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps the one found
        // when the condition first holds.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void waitUntil(BooleanSupplier condition) {
        // The wait gives up after 15 seconds, failing the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs posted main-thread work, such as results delivered from background tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives the real background threads time between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits until the app's AsyncTasks (run one at a time) have ended, then delivers their results. */
    static void finishBackground() {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            // Fails if the earlier tasks have not ended within 15 seconds.
            assertTrue(done.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Results are posted to the main looper, so it must run before they show.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the clock on: snackbars show one at a time and slide in and out. */
    static void settleSnackbars() {
        // Moves the clock on one second, long enough for a snackbar to slide in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Activity openFromDrawer(Activity dashboard, int menuId) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        // The screen switch is committed but runs only when the main looper does.
        idle();
        return dashboard;
    }

    static Activity openFromGrid(Activity dashboard, int position) {
        GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
        // The adapter builds a fresh item view just for the click. The position and id match what
        // a real tap would pass.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        idle();
        return dashboard;
    }

    /** The stand-in's record list of that name (what it was sent). */
    static List<?> recorded(String field) {
        synchronized (SERVICE) {
            // Read by field name through reflection, so renaming the field fails here at run time,
            // not at compile time.
            return new ArrayList<>((List<?>) ReflectionHelpers.getField(SERVICE, field));
        }
    }

    // The calls below go through the app's own service classes.

    static String balance(App app, String mobile, String password) {
        switch (app.name) {
            // The service classes are inner classes, so each call needs a new outer instance
            // first.
            case "v1": return new in.seldeto.app.v1.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
            case "netlink": return new in.seldeto.app.netlink.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
            case "amoney": return new in.seldeto.app.amoney.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
            default: return new in.seldeto.app.yashrecharge.Services.SeldetoServices().new BalanceCheck().CheckBal(mobile, password);
        }
    }

    static String recharge(App app, String mobile, String password, String number, String amount, String operator) {
        switch (app.name) {
            case "v1": return new in.seldeto.app.v1.Services.SeldetoServices().new RechargeServices().doRecharge(mobile, password, number, amount, operator, "");
            case "netlink": return new in.seldeto.app.netlink.Services.SeldetoServices().new RechargeServices().doRecharge(mobile, password, number, amount, operator, "");
            case "amoney": return new in.seldeto.app.amoney.Services.SeldetoServices().new RechargeServices().doRecharge(mobile, password, number, amount, operator, "");
            default: return new in.seldeto.app.yashrecharge.Services.SeldetoServices().new RechargeServices().doRecharge(mobile, password, number, amount, operator, "");
        }
    }

    static String transfer(App app, String mobile, String password, String to, String amount) {
        switch (app.name) {
            case "v1": return new in.seldeto.app.v1.Services.SeldetoServices().new FundTransferService().FundTransfer(mobile, password, to, amount);
            case "netlink": return new in.seldeto.app.netlink.Services.SeldetoServices().new FundTransferService().FundTransfer(mobile, password, to, amount);
            case "amoney": return new in.seldeto.app.amoney.Services.SeldetoServices().new FundTransferService().FundTransfer(mobile, password, to, amount);
            default: return new in.seldeto.app.yashrecharge.Services.SeldetoServices().new FundTransferService().FundTransfer(mobile, password, to, amount);
        }
    }

    static String dispute(App app, String mobile, String password, String tid) {
        switch (app.name) {
            case "v1": return new in.seldeto.app.v1.Services.SeldetoServices().new MarkDispute().Dispute(mobile, password, tid);
            case "netlink": return new in.seldeto.app.netlink.Services.SeldetoServices().new MarkDispute().Dispute(mobile, password, tid);
            case "amoney": return new in.seldeto.app.amoney.Services.SeldetoServices().new MarkDispute().Dispute(mobile, password, tid);
            default: return new in.seldeto.app.yashrecharge.Services.SeldetoServices().new MarkDispute().Dispute(mobile, password, tid);
        }
    }

    /** Taps a field, as a user does before typing, and types the text. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        assertNotNull(field);
        // Focus is set both on the view and in the shadow, so a screen that checks the focused
        // view sees this field.
        field.requestFocus();
        // Robolectric's Activity.getCurrentFocus() reports only what a test sets
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts shown below a view, in order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Only visible text views count. Buttons and edit fields are text views, so their text is
        // included. Children follow their parent, depth first.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static List<String> list(String... items) {
        // The list is fixed-size and compares equal to any list with the same items.
        return Arrays.asList(items);
    }
}

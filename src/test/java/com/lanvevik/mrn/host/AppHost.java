package com.lanvevik.mrn.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.home.CapsaHomeBannerGasFragment;
import com.lanvevik.mrn.ui.main.home.CapsaHomeBannerMapUpgradeFragment;
import com.lanvevik.mrn.ui.main.home.CapsaHomeBannerProfileFragment;
import com.lanvevik.mrn.ui.main.home.CapsaHomeBannerWeatherDetailFragment;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for screen tests: the TSP stand-in, the main looper, the screens an activity
 * starts, and the seeded account's login through the login screen.
 */
public final class AppHost {

    public static final String USER = "capsatest";
    public static final String PASSWORD = "Capsa2016";
    public static final String VIN = "LCAPSA00000000001";

    private AppHost() {
    }

    /**
     * Starts the stand-in (once) and puts its store back to the seed data. Each test is a new start
     * of the app, but the host keeps the process: the app's process-wide single instances that an
     * earlier test left (the database, the home banner's pages) are dropped, as a new process would.
     */
    public static void startServer() {
        ReflectionHelpers.setStaticField(DBManager.class, "dbManager", null);
        for (Class<?> page : new Class<?>[] {CapsaHomeBannerProfileFragment.class, CapsaHomeBannerWeatherDetailFragment.class,
                CapsaHomeBannerGasFragment.class, CapsaHomeBannerMapUpgradeFragment.class}) {
            ReflectionHelpers.setStaticField(page, "instance", null);
        }
        TspStubServer.start();
        TspStubServer.reset();
    }

    /** Runs the main looper until condition holds (answers come from the stand-in's threads). */
    public static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            SystemClock.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /** Creates, starts and resumes the activity that intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the screen that activity started last. */
    public static <T extends Activity> T next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started by " + activity.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** Types name and password into the login screen and taps the login button. */
    public static void typeLogin(CapsaLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        login.findViewById(R.id.login_login_button).performClick();
    }

    /** Logs the seeded account in through the login screen and returns the home screen it opens. */
    public static CapsaHomeActivity loginToHome() {
        return loginToHome(USER);
    }

    /** Logs the seeded account name in (its password is PASSWORD) and returns the home screen. */
    public static CapsaHomeActivity loginToHome(String name) {
        final CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        typeLogin(login, name, PASSWORD);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        });
        return next(login);
    }

    /** What the TextView id under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the TextView id of activity shows. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view under root (depth first) that shows text, or null. */
    public static View viewShowing(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewShowing(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public interface Condition {
        boolean holds();
    }
}

package com.lanvevik.mrn.ui.personal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal-center tests' way in: log in through the login screen, tap the profile on the home
 * screen, and find the views the screens' layouts wire by android:onClick (they have no ids) by text.
 */
final class PersonalHost {

    /** The second seeded account (tsp-seed-personal.json): two cars without T-box. */
    static final String PLAIN_USER = "capsaplain";

    private static ActivityController<CapsaHomeActivity> home;

    private PersonalHost() {
    }

    /**
     * Closes the home screen of the test (its banner pages are app-wide single instances, which a
     * later test's home screen can take over only once this one has let them go).
     */
    static void closeHome() {
        if (home != null) {
            home.destroy();
            home = null;
        }
    }

    /** Logs name in and opens the personal center from the home screen's profile. */
    static PersonalCenterActivity openPersonalCenter(String name, String password) {
        final CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        AppHost.typeLogin(login, name, password);
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        });
        home = Robolectric.buildActivity(CapsaHomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        final Activity firstPage = home.get().getLocalActivityManager().getActivity(CapsaFirstPageActivity.class.getName());
        firstPage.findViewById(R.id.home_info_layout).performClick();
        // The personal center covers the home screen, which stops (and so stops its banner's scrolling).
        home.pause().stop();
        return AppHost.next(firstPage);
    }

    static PersonalCenterActivity openPersonalCenter() {
        return openPersonalCenter(AppHost.USER, AppHost.PASSWORD);
    }

    /** Taps the view showing text (a string resource) in activity's window. */
    static void tap(Activity activity, int textId) {
        tap(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    static void tap(View root, String text) {
        View view = AppHost.viewShowing(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    /** Runs the main looper until the latest toast shows text. */
    static void awaitToast(final String text) {
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}

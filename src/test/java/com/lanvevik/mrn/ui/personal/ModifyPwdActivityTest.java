/*
 * Drives the password-change screen, reached through the personal center, after setUp starts the
 * server. One test changes the password, then uses a fresh login screen to show that the old
 * password fails and the new one works. The other test feeds a series of bad inputs into the same
 * screen and checks the message for each. Every case goes through type, which fills all three
 * fields and taps the button.
 */
package com.lanvevik.mrn.ui.personal;

import static com.lanvevik.mrn.ui.personal.PersonalHost.awaitToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    private ModifyPwdActivity screen;

    @Before
    public void setUp() {
        AppHost.startServer();
        PersonalCenterActivity center = PersonalHost.openPersonalCenter();
        PersonalHost.tap(center, R.string.modify_pwd_title);
        screen = AppHost.next(center);
    }

    @After
    public void tearDown() {
        PersonalHost.closeHome();
    }

    /**
     * Overwrites all three fields on each call, so no input case carries text into the next.
     */
    private void type(String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.re_new_pwd)).setText(again);
        screen.findViewById(R.id.modify_btn).performClick();
    }

    @Test
    public void newPasswordReplacesTheOldOne() {
        type(AppHost.PASSWORD, "Capsa2017", "Capsa2017");
        awaitToast(screen.getString(R.string.modify_pwd_success));
        // Moves the main looper's clock on by 500 ms before the check, so a finish posted with a
        // delay after the toast is still seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());

        // A new login screen is built directly; the old password can fail here only because the
        // change is already stored on the server.
        CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        AppHost.typeLogin(login, AppHost.USER, AppHost.PASSWORD);
        awaitToast(login.getString(R.string.tsp_login_fail));
        assertFalse(login.isFinishing());
        AppHost.typeLogin(login, AppHost.USER, "Capsa2017");
        AppHost.idleUntil(login::isFinishing);
    }

    @Test
    public void wrongOrMismatchedInputGivesTheScreensMessages() {
        // With an empty confirmation the button must be disabled; the assertion reads its state
        // after the fields are set.
        type(AppHost.PASSWORD, "Capsa2017", "");
        assertFalse(screen.findViewById(R.id.modify_btn).isEnabled());

        type(AppHost.PASSWORD, "Capsa2017", "Capsa2018");
        awaitToast(screen.getString(R.string.pwd_disaccord));
        // Four characters is too short, while the old password is correct, so only the length can
        // be refused.
        type(AppHost.PASSWORD, "Caps", "Caps");
        awaitToast(screen.getString(R.string.pwd_low_length));
        type(AppHost.PASSWORD, AppHost.PASSWORD, AppHost.PASSWORD);
        awaitToast(screen.getString(R.string.invalid_new_pwd));
        // This wrong-old-password case is the only one that expects literal text rather than a
        // string resource.
        type("Wrong2016", "Capsa2017", "Capsa2017");
        awaitToast("原密码错误");
        assertFalse(screen.isFinishing());
    }
}

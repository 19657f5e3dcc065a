/*
 * Walks the forgotten-password flow that starts on the login screen. It enters the username, reads
 * the SMS code the server records for the account's mobile, and enters the new password twice. It
 * then tries two logins on the same login screen to show that the old password is refused and the
 * new one is accepted. The click helper asserts that each button is enabled before tapping it, so
 * a validation that leaves a button disabled fails the test.
 */
package com.lanvevik.mrn.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.AccountEndpoints;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting a forgotten password from the login screen, against the TSP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CapsaResetPasswordActivityTest {

    private static final String MOBILE = "13800138000";
    private static final String NEW_PASSWORD = "Fresh2016";

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndOnlyTheNewOneLogsIn() {
        AppHost.startServer();
        CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_password_textview).performClick();
        final CapsaResetPasswordActivity reset = AppHost.next(login);

        ((EditText) reset.findViewById(R.id.login_reset_username_edittext)).setText(AppHost.USER);
        click(reset.findViewById(R.id.login_reset_username_next_button));
        // The password step sends the code to the account's mobile as it opens.
        AppHost.idleUntil(() -> TspStubServer.getSmsCode(MOBILE) != null);
        // The mobile number is shown masked by CapsaUtils.getHideMobileNumber, not in full.
        assertEquals(CapsaUtils.getHideMobileNumber(MOBILE),
                ((TextView) reset.findViewById(R.id.login_reset_password_mobile_text)).getText().toString());
        ((EditText) reset.findViewById(R.id.login_reset_password_identifying_code_edittext))
                .setText(TspStubServer.getSmsCode(MOBILE));
        ((EditText) reset.findViewById(R.id.login_reset_password_edittext)).setText(NEW_PASSWORD);
        ((EditText) reset.findViewById(R.id.login_reset_password_edittext2)).setText(NEW_PASSWORD);
        click(reset.findViewById(R.id.login_reset_password_finish_button));
        AppHost.idleUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.message_login_reset_password_ok), ShadowToast.getTextOfLatestToast());
        // The server's account now holds the new password.
        assertEquals(NEW_PASSWORD, AccountEndpoints.account(AppHost.USER).get("password").getAsString());

        // The login screen stays open beneath the reset screen, so it is reused for both attempts.
        AppHost.typeLogin(login, AppHost.USER, AppHost.PASSWORD);
        String refused = login.getString(R.string.tsp_login_fail);
        AppHost.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        AppHost.typeLogin(login, AppHost.USER, NEW_PASSWORD);
        AppHost.idleUntil(login::isFinishing);
        CapsaHomeActivity home = AppHost.next(login);
        assertEquals("10001", CapsaUtils.getUserId(home));
    }

    /** Taps the view, which must be enabled as a user would see it. */
    private static void click(View view) {
        assertTrue(view.isEnabled());
        view.performClick();
    }
}

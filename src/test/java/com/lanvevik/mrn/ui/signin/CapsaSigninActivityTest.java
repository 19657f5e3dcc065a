/*
 * Walks the registration flow from the login screen's sign-in link through the mobile and SMS
 * code, login name, password, identity and car steps, after setUp starts the server. toCarStep
 * brings a test up to the car step, where the VIN decides what follows: a connected car adds an
 * activation step, a VIN in use is refused, and an unknown one registers by hand. The tests read
 * the SMS code and the stored account back from the server, and two of them log in or leave for
 * login afterwards. click refuses a disabled view, so every tap also proves its button was
 * enabled.
 */
package com.lanvevik.mrn.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.AccountEndpoints;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registration from the login screen through the sign-in steps, against the TSP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CapsaSigninActivityTest {

    /**
     * The mobile number used by every test except the one for newer number ranges.
     */
    private static final String MOBILE = "13912345678";

    private CapsaLoginActivity login;
    private CapsaSigninActivity signin;

    @Before
    public void setUp() {
        AppHost.startServer();
        login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        click(login, R.id.login_signin_textview);
        signin = AppHost.next(login);
    }

    @Test
    public void ownerRegistersConnectedCarThroughActivationAndLogsIn() {
        toCarStep("newowner1");
        type(R.id.signin_car_engine_edittext, "B765432");
        type(R.id.signin_car_vin_edittext, "LCAPSA00000000002");
        click(signin, R.id.signin_car_next_button);
        // The car is registered now but not yet activated: the activation step shows.
        AppHost.idleUntil(() -> signin.findViewById(R.id.signin_active_next_button) != null);
        // Completing activation shows the success title inside the same sign-in screen, not in a
        // separate activity.
        click(signin, R.id.signin_active_next_button);
        assertEquals(signin.getString(R.string.signin_success),
                ((TextView) signin.findViewById(R.id.signin_success_title)).getText().toString());

        // Each step's input ends up in the stored account: the person's name as descript, the ID
        // number as credentialsNum, and the VIN as the first entry of vins.
        JsonObject account = AccountEndpoints.account("newowner1");
        assertEquals("Owner2016", account.get("password").getAsString());
        assertEquals(MOBILE, account.get("mobilePhone").getAsString());
        assertEquals("Li Si", account.get("descript").getAsString());
        assertEquals("11010519491231002X", account.get("credentialsNum").getAsString());
        assertEquals("CN", account.get("vhllanguagecode").getAsString());
        assertEquals("LCAPSA00000000002", account.getAsJsonArray("vins").get(0).getAsString());

        // Back finishes the sign-in screen, leaving the login screen built in setUp to log in with
        // the new account.
        signin.onBackPressed();
        assertTrue(signin.isFinishing());
        AppHost.typeLogin(login, "newowner1", "Owner2016");
        AppHost.idleUntil(login::isFinishing);
        CapsaHomeActivity home = AppHost.next(login);
        assertNotNull(home);
        // After login, CapsaUtils reports the new account's id, its VIN and the T-user flag.
        assertEquals(account.get("id").getAsString(), CapsaUtils.getUserId(login));
        assertEquals("LCAPSA00000000002", CapsaUtils.getVin(login));
        assertTrue(CapsaUtils.isTUser(login));
    }

    @Test
    public void carTakenIsRefusedAndUnknownCarRegistersByHand() {
        toCarStep("handowner");
        type(R.id.signin_car_engine_edittext, "A123456");
        type(R.id.signin_car_vin_edittext, AppHost.VIN);
        click(signin, R.id.signin_car_next_button);
        String taken = signin.getString(R.string.tsp_signin_vin_existed);
        // The VIN of AppHost's account is refused with a message, and no account is created.
        AppHost.idleUntil(() -> shows(signin, taken));
        assertNull(AccountEndpoints.account("handowner"));

        // A car the server does not know as connected: registered by hand, no activation step.
        type(R.id.signin_car_engine_edittext, "C123456");
        // The screen stays on the car step after the refusal, so only the fields are retyped.
        type(R.id.signin_car_vin_edittext, "LOTHER00000000003");
        click(signin, R.id.signin_car_next_button);
        AppHost.idleUntil(signin::isFinishing);
        // Unlike the connected car, success here opens its own activity with the non-T title.
        CapsaSigninSuccessActivity success = AppHost.next(signin);
        assertEquals(success.getString(R.string.signin_success_title_isnot_t_title),
                ((TextView) success.findViewById(R.id.signin_success_title)).getText().toString());
        assertEquals("LOTHER00000000003",
                AccountEndpoints.account("handowner").getAsJsonArray("vins").get(0).getAsString());
        click(success, R.id.signin_success_login_now_button);
        assertTrue(success.isFinishing());
    }

    @Test
    public void wrongSmsCodeAndTakenNameAreShownAndStopTheStep() {
        type(R.id.signin_mobile_edittext, MOBILE);
        click(signin, R.id.signin_send_identifying_code_button);
        AppHost.idleUntil(() -> TspStubServer.getSmsCode(MOBILE) != null);
        String code = TspStubServer.getSmsCode(MOBILE);
        // Builds a code that differs from the real one by adding one and wrapping to four digits,
        // so 0420 becomes 0421 and 9999 becomes 0000.
        type(R.id.signin_identifying_code_edittext, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(signin, R.id.sign_next_button);
        String wrongCode = signin.getString(R.string.tsp_check_identify_code_fail);
        AppHost.idleUntil(() -> shows(signin, wrongCode));
        // The mobile step is still showing after the wrong code.
        assertNotNull(signin.findViewById(R.id.signin_mobile_edittext));

        type(R.id.signin_identifying_code_edittext, code);
        click(signin, R.id.sign_next_button);
        AppHost.idleUntil(() -> signin.findViewById(R.id.signin_username_edittext) != null);
        type(R.id.signin_username_edittext, AppHost.USER);
        // AppHost.USER is already taken, so the name step refuses it and the password step never
        // appears.
        click(signin, R.id.signin_username_next_button);
        String taken = signin.getString(R.string.tsp_check_username_existed);
        AppHost.idleUntil(() -> shows(signin, taken));
        assertNull(signin.findViewById(R.id.signin_setpwd_pwd_edittext));
    }

    @Test
    public void aMobileNumberOfTheNewerRangesGetsItsCode() {
        // Passes once the server has issued a code for a number beginning with 199.
        type(R.id.signin_mobile_edittext, "19912345678");
        click(signin, R.id.signin_send_identifying_code_button);
        AppHost.idleUntil(() -> TspStubServer.getSmsCode("19912345678") != null);
    }

    /** Mobile and SMS code, a free login name, password and identity: the car step is showing. */
    private void toCarStep(String loginName) {
        type(R.id.signin_mobile_edittext, MOBILE);
        click(signin, R.id.signin_send_identifying_code_button);
        // Reads the code straight from the server once it has one.
        AppHost.idleUntil(() -> TspStubServer.getSmsCode(MOBILE) != null);
        type(R.id.signin_identifying_code_edittext, TspStubServer.getSmsCode(MOBILE));
        click(signin, R.id.sign_next_button);
        AppHost.idleUntil(() -> signin.findViewById(R.id.signin_username_edittext) != null);
        type(R.id.signin_username_edittext, loginName);
        click(signin, R.id.signin_username_next_button);
        AppHost.idleUntil(() -> signin.findViewById(R.id.signin_setpwd_pwd_edittext) != null);
        type(R.id.signin_setpwd_pwd_edittext, "Owner2016");
        type(R.id.signin_setpwd_pwd_edittext2, "Owner2016");
        // No wait follows this step, because the identity step's views are tapped right after.
        click(signin, R.id.signin_setpwd_next_button);
        click(signin, R.id.signin_identity_spinner_image);
        // The identity choices open in a popup window, found through the application's shadow, and
        // picking the Chinese option fills the identity field.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.signin_identity_chinese_radio).performClick();
        assertEquals(signin.getString(R.string.chinese),
                ((TextView) signin.findViewById(R.id.signin_identity_edittext)).getText().toString());
        type(R.id.signin_identity_person_name_edittext, "Li Si");
        type(R.id.signin_identity_person_code_edittext, "11010519491231002X");
        click(signin, R.id.signin_identity_next_button);
        // The car step's VIN field exists only once the identity step is accepted.
        assertNotNull(signin.findViewById(R.id.signin_car_vin_edittext));
    }

    private void type(int id, String text) {
        ((EditText) signin.findViewById(id)).setText(text);
    }

    /** Taps the view, which must be enabled as a user would see it. */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure message names the view by its resource entry name.
        assertTrue("disabled: " + activity.getResources().getResourceEntryName(id), view.isEnabled());
        view.performClick();
    }

    /** Whether a view on the screen shows text. */
    static boolean shows(Activity activity, String text) {
        // Searches the whole window for a view showing the text, so a message shown anywhere on
        // the screen is found.
        return AppHost.viewShowing(activity.getWindow().getDecorView(), text) != null;
    }
}

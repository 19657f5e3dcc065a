/*
 * Exercises CapsaLoginActivity and the logout path under Robolectric, against the server started
 * by AppHost. setUp grants location permissions before building the login screen, so the screen
 * can register for a location fix as it is created; the first test feeds it a fix and checks that
 * the fix reaches the account on the server. After a successful login the tests read the session
 * back through CapsaUtils, CommonApplication and DBManager. After a failed login or a logout they
 * check that these stores are empty.
 */
package com.lanvevik.mrn.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.model.UserHistory;
import com.lanvevik.mrn.stub.tspserver.AccountEndpoints;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.ui.personal.PersonalCenterActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in from the login screen and logging out from the personal center, against the TSP
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CapsaLoginActivityTest {

    private Application app;
    private CapsaLoginActivity login;

    @Before
    public void setUp() {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, because the location request is made while it is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
    }

    @Test
    public void seededAccountLogsInFromWhereItIsToHome() {
        // The login screen asked for a fix; the device reports one before the user logs in.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The screen registered a listener as it was created. The listener removing itself after
        // the fix is the sign that the fix was taken.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        AppHost.idleUntil(() -> shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        AppHost.typeLogin(login, AppHost.USER, AppHost.PASSWORD);
        AppHost.idleUntil(login::isFinishing);
        CapsaHomeActivity home = AppHost.next(login);
        assertNotNull(home.getLocalActivityManager().getActivity(CapsaFirstPageActivity.class.getName()));

        JsonObject account = AccountEndpoints.account(AppHost.USER);
        // The login carries the fix, and the server stores its coordinates as strings of the same
        // values.
        assertEquals("31.23", account.getAsJsonObject("loginPlace").get("latitude").getAsString());
        assertEquals("121.47", account.getAsJsonObject("loginPlace").get("longitude").getAsString());
        // The token kept on the device must equal the one the server issued for the account.
        assertEquals(account.get("accessToken").getAsString(), CapsaUtils.getAccessToken(app));
        assertEquals("10001", CapsaUtils.getUserId(app));
        assertEquals(AppHost.VIN, CapsaUtils.getVin(app));
        assertTrue(CapsaUtils.isTUser(app));
        assertFalse(CapsaUtils.isRenew(app));
        assertEquals("张三", CapsaUtils.getRealName(app));
        assertEquals(AppHost.VIN, CommonApplication.getInstance().getTspUserInfoItem().getVin());
        // A successful login stores the credentials as the first entry of the user history.
        UserHistory history = DBManager.getInstance().obtainUserHistory().get(0);
        assertEquals("10001", history.getUid());
        assertEquals(AppHost.USER, history.getUname());
        assertEquals(AppHost.PASSWORD, history.getPassword());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreShownAndNothingIsStored() {
        // Empty fields are refused on the device with a toast, and no server answer is awaited.
        AppHost.typeLogin(login, "", AppHost.PASSWORD);
        assertEquals(login.getString(R.string.error_message_empty_username), ShadowToast.getTextOfLatestToast());
        AppHost.typeLogin(login, AppHost.USER, "");
        assertEquals(login.getString(R.string.error_message_empty_password), ShadowToast.getTextOfLatestToast());

        AppHost.typeLogin(login, AppHost.USER, "Wrong2016");
        String wrong = login.getString(R.string.tsp_login_fail);
        // The wrong password is refused by the server. Afterwards nothing is stored and no screen
        // is started.
        AppHost.idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(CapsaUtils.getAccessToken(app));
    }

    @Test
    public void logoutFromPersonalCenterReturnsToLoginAndClearsTheSession() {
        // The login screen built in setUp is finished, because loginToHome creates its own.
        login.finish();
        CapsaHomeActivity home = AppHost.loginToHome();
        Activity firstPage = home.getLocalActivityManager().getActivity(CapsaFirstPageActivity.class.getName());
        // What the profile page of the home banner does on a tap (its fragment is a process-wide
        // singleton, which the host's earlier tests leave attached to their own home screens).
        CapsaUtils.startPersonalCenterActivity(firstPage, null);
        PersonalCenterActivity personal = AppHost.next(firstPage);

        AppHost.viewShowing(personal.getWindow().getDecorView(), "退出登录").performClick();
        // Confirming the dialog logs out: the personal center starts the login screen and
        // finishes, and the token, the user info and the hidden-model list are cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        assertEquals(CapsaLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(personal.isFinishing());
        assertNull(CapsaUtils.getAccessToken(app));
        assertNull(CommonApplication.getInstance().getTspUserInfoItem());
        assertTrue(CommonApplication.getInstance().disModels.isEmpty());
    }
}

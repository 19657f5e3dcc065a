/*
 * Checks the gates in front of the home and car entries, and how the screens handle server answers
 * that carry no data. The gate state is held in values set through CapsaUtils (connected-car user,
 * renewal, control code) and in CommonApplication.disModels, and each test changes them on an
 * already logged-in home before clicking. Navigation is read through HomeScreens.nextStarted and
 * Robolectric's started-activity queue, and a null next activity is how the tests show that an
 * entry was blocked.
 */
package com.lanvevik.mrn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.HomeEndpoints;
import com.lanvevik.mrn.ui.main.car.CapsaCarActivity;
import com.lanvevik.mrn.ui.main.car.CapsaDiagnosisActivity;
import com.lanvevik.mrn.ui.main.car.CapsaHealthActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.ui.personal.DataTrafficActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules and error paths the home and car jobs rest on: the service gate, hidden entries and
 * the answers that carry no data.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void gatedEntriesStayBehindRenewalAndControlCode() {
        CapsaHomeActivity home = HomeScreens.loginToHome();
        CapsaFirstPageActivity first = HomeScreens.firstPage(home);

        // the seeded user has a connected car but has not renewed: offered the store
        HomeScreens.clickService(first, R.string.home_rank);
        Dialog renew = ShadowDialog.getLatestDialog();
        // Choosing to buy in the renewal dialog closes it and opens the store.
        renew.findViewById(R.id.buy_still).performClick();
        assertFalse(renew.isShowing());
        assertEquals(CapsaStoreActivity.class.getName(), HomeScreens.nextStarted());

        // A user without a connected car gets a toast instead of the service.
        CapsaUtils.setTUser(first, false);
        HomeScreens.clickService(first, R.string.home_service_call);
        assertEquals(first.getString(R.string.only_ds_connect_service), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        CapsaUtils.setTUser(first, true);
        CapsaUtils.setIsRenew(first, true);
        // With the control code set to "1", the ranking entry and the data traffic layout both
        // show the same blocked toast and start nothing.
        CapsaUtils.setControlCode(first, "1");
        String blocked = first.getString(R.string.combo_can_not_buy_traffic_package);
        HomeScreens.clickService(first, R.string.home_rank);
        assertEquals(blocked, ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.data_traffic_layout).performClick();
        assertEquals(blocked, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        // the control code does not hold back the diagnosis; hidden models hide the car entries
        CommonApplication.getInstance().disModels.add("0x0202");
        CapsaCarActivity car = HomeScreens.carTab(home);
        // Unlike the diagnosis, the health report is still held back by the control code.
        car.findViewById(R.id.health_report_layout).performClick();
        assertEquals(blocked, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, car.findViewById(R.id.diagnosis).getVisibility());
        // Setting the control code back to "0" lets the data traffic entry open.
        CapsaUtils.setControlCode(first, "0");
        first.findViewById(R.id.data_traffic_layout).performClick();
        assertEquals(DataTrafficActivity.class.getName(), HomeScreens.nextStarted());
    }

    @Test
    public void answersWithoutDataShowTheirMessages() {
        // The permissions let the home page ask for a location, and the fix below answers that
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CapsaHomeActivity home = HomeScreens.loginToHome();
        final CapsaFirstPageActivity first = HomeScreens.firstPage(home);
        // in the sea, far from every city the stand-in knows
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.0);
        fix.setLongitude(125.0);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        // With no city found for the fix, the weather banner shows its error toast.
        AppHost.idleUntil(() -> first.getString(R.string.home_banner_weather_error).equals(ShadowToast.getTextOfLatestToast()));

        // a car without alerts diagnoses normal; a car the server does not know has no report
        CapsaCarActivity car = HomeScreens.carTab(home);
        CapsaUtils.setIsRenew(car, true);
        // Changing the VIN in the shared user info makes the next request ask about a different
        // car.
        CommonApplication.getInstance().getTspUserInfoItem().setVin("LCAPSA00000000002");
        car.findViewById(R.id.diagnosis).performClick();
        final CapsaDiagnosisActivity diagnosis = AppHost.next(car);
        // A car with no alerts ends on the normal layout.
        AppHost.idleUntil(() -> diagnosis.findViewById(R.id.car_diagnosis_normal_layout).getVisibility() == View.VISIBLE);
        CommonApplication.getInstance().getTspUserInfoItem().setVin("LUNKNOWN000000000");
        car.findViewById(R.id.health_report_layout).performClick();
        final CapsaHealthActivity health = AppHost.next(car);
        AppHost.idleUntil(() -> health.getString(R.string.car_health_get_info_fail).equals(ShadowToast.getTextOfLatestToast()));
        // When the report fails, the main layout stays hidden.
        assertEquals(View.GONE, health.findViewById(R.id.car_health_main_layout).getVisibility());
    }

    @Test
    public void sharingWithoutTheClientsSharesNothing() {
        CapsaFirstPageActivity first = HomeScreens.firstPage(HomeScreens.loginToHome());
        CapsaUtils.setIsRenew(first, true);
        HomeScreens.clickService(first, R.string.home_rank);
        final CapsaRankActivity rank = AppHost.next(first);
        AppHost.idleUntil(() -> rank.getFragmentManager().findFragmentById(R.id.rank_container) != null);
        rank.findViewById(R.id.common_actionbar_button_imageview).performClick();
        // By the time the share board shows, the server has recorded exactly one share.
        AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals(1, HomeEndpoints.getShares().size());

        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the client, the QQ choice only shows a toast, closes the board and starts
        // nothing.
        assertEquals(rank.getString(R.string.qq_share_title), ShadowToast.getTextOfLatestToast());
        assertFalse(board.isShowing());
        assertEquals(null, shadowOf(rank).getNextStartedActivity());

        // The board is shown again by hand, because the first choice closed it.
        board.showAtLocation(rank.findViewById(R.id.rank_container), 0, 0, 0);
        board.getContentView().findViewById(R.id.weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(board.isShowing());
    }
}

/*
 * Covers the home screen's first page. The tests check the profile, weather and nearby fuel
 * banner, which is fed by simulated location fixes, and the banner's auto scroll and map-upgrade
 * page. They also check the service grid and top icons, the start-up loads of messages and
 * favourites, and a start without an access token. Several tests wait for TspUtils.myPdDialog to
 * become null, as the sign that the start-up loads are answered, before they read dialogs or time
 * the auto scroll.
 */
package com.lanvevik.mrn.ui.main.home;

import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.xinzh.MainActivity;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.stub.tspserver.NavigationEndpoints;
import com.lanvevik.mrn.stub.tspserver.PersonalEndpoints;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.ui.designated_driving.CapsaDesignatedDrivingActivity;
import com.lanvevik.mrn.ui.main.CapsaServiceItem;
import com.lanvevik.mrn.ui.main.mapupdate.CapsaMapUpdateActivity;
import com.lanvevik.mrn.ui.navigation.CapsaNavigationActivity;
import com.lanvevik.mrn.ui.navigation.CapsaPoiItem;
import com.lanvevik.mrn.ui.personal.ModifyPwdActivity;
import com.lanvevik.mrn.ui.personal.MsgCenterActivity;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.HomeScreens;
import com.lanvevik.mrn.ui.widget.IconPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {

    /** Hands a position fix to the app, as the device's network location would. */
    private static void locate(double latitude, double longitude) {
        // A network-provider fix stamped with the current wall-clock time and elapsed-realtime
        // nanos.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager hands the fix to the listeners registered on the manager.
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Runs the app until condition holds, handing it a fix at people's square, Shanghai, on each
     * round, as a device keeps reporting: a banner page that the auto scroll made anew asks again.
     */
    private static void locateUntil(AppHost.Condition condition) {
        AppHost.idleUntil(() -> {
            // A fix is sent on every polling round before the condition is checked, so a listener
            // registered late still receives one.
            locate(31.2310, 121.4740);
            return condition.holds();
        });
    }

    @Test
    public void bannerShowsProfileWeatherAndFuelOfWhereTheUserIs() {
        // The location permissions are granted before login, so the first page can ask for updates
        // as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CapsaHomeActivity home = HomeScreens.loginToHome();
        final CapsaFirstPageActivity first = HomeScreens.firstPage(home);

        assertEquals(AppHost.USER, text(first, R.id.home_username_textview));
        assertEquals("沪A12345", text(first, R.id.home_engine_textview));

        // the banner may scroll on while the answer comes, so the weather page is brought back to read it
        locateUntil(() -> CommonApplication.getInstance().getTspWeatherItem() != null);
        // Banner page 1 is the weather page; setting it and idling lays that page out before its
        // views are read.
        ViewPager banner = (ViewPager) first.findViewById(R.id.home_banner_viewpager);
        banner.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市", text(first, R.id.home_weather_city_name));
        assertEquals(first.getString(R.string.cloudy), text(first, R.id.home_weather_detail));
        assertEquals(first.getString(R.string.suitable), text(first, R.id.home_weather_wash_car_label));
        assertEquals("06月01日 08:00发布", text(first, R.id.home_weather_publish));

        // Page 2 is shown first, then fixes are sent until the nearby-station item is stored in
        // CommonApplication.
        banner.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        locateUntil(() -> CommonApplication.getInstance().getTspNearGasStionItem() != null);
        // most frequent price of the three stations within 10 km
        assertEquals("6.05", CommonApplication.getInstance().getTspNearGasStionItem().getMap().get("92#"));
        assertEquals("6.45", CommonApplication.getInstance().getTspNearGasStionItem().getMap().get("95#"));
        assertEquals("5.72", CommonApplication.getInstance().getTspNearGasStionItem().getMap().get("0#"));

        // auto scroll moves on every 3 s, from the last page back to the first, and the indicator follows;
        // its first move comes 5 s after the start-up loads are done
        AppHost.idleUntil(() -> TspUtils.myPdDialog == null);
        // After the 5 s first delay the page is noted. One more 3 s step must advance it by one,
        // modulo the four banner pages: page 3 wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        int page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals((page + 1) % 4, banner.getCurrentItem());
        IconPageIndicator indicator = (IconPageIndicator) first.findViewById(R.id.home_banner_indicator);
        // The indicator's child at the new index must be the selected one, so the indicator tracks
        // the scroll.
        assertTrue(indicator.getChildAt((page + 1) % 4).isSelected());

        banner.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        CapsaHomeBannerMapUpgradeFragment.newInstance().getView().performClick();
        assertTrue(AppHost.next(first) instanceof com.lanvevik.mrn.ui.main.CapsaStoreActivity);
    }

    @Test
    public void serviceGridAndTopIconsOpenTheirScreens() {
        CapsaHomeActivity home = HomeScreens.loginToHome();
        final CapsaFirstPageActivity first = HomeScreens.firstPage(home);
        // the start-up loads (inbox, favourites) are answered, so the progress dialog is gone;
        // the T user's unread navigation message is offered, and "cancel" marks it read
        AppHost.idleUntil(() -> TspUtils.myPdDialog == null);
        // Once the loads end, the latest dialog is the navigation prompt for the unread message,
        // and its title names the place.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("人民广场", ((TextView) prompt.findViewById(R.id.navi_title)).getText().toString());
        prompt.findViewById(R.id.cancle_navi_btn).performClick();
        assertFalse(prompt.isShowing());
        // Marking the message read goes through the server, so the test idles until the server
        // reports message 3001 with the read flag "1".
        AppHost.idleUntil(() -> "1".equals(PersonalEndpoints.messageIsRead(AppHost.VIN, "3001")));

        GridView grid = (GridView) first.findViewById(R.id.home_firstpage_gridview);
        // Six cells, compared in order with the expected titles through the string id each
        // CapsaServiceItem holds.
        assertEquals(6, grid.getAdapter().getCount());
        int[] titles = { R.string.home_guide, R.string.home_service_call, R.string.home_rank,
                R.string.home_service_designated_driving, R.string.home_violate, R.string.map_update };
        for (int i = 0; i < titles.length; i++) {
            assertEquals(first.getString(titles[i]), first.getString(((CapsaServiceItem) grid.getAdapter().getItem(i)).getStringId()));
        }
        // Only cells that start a screen directly are tapped; nextStarted pops each started intent
        // in turn and returns its class name.
        HomeScreens.clickService(first, R.string.home_guide);
        assertEquals(MainActivity.class.getName(), HomeScreens.nextStarted());
        HomeScreens.clickService(first, R.string.home_service_designated_driving);
        assertEquals(CapsaDesignatedDrivingActivity.class.getName(), HomeScreens.nextStarted());
        HomeScreens.clickService(first, R.string.map_update);
        assertEquals(CapsaMapUpdateActivity.class.getName(), HomeScreens.nextStarted());

        first.findViewById(R.id.message_layout).performClick();
        assertEquals(MsgCenterActivity.class.getName(), HomeScreens.nextStarted());
        first.findViewById(R.id.key_layout).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), HomeScreens.nextStarted());
    }

    @Test
    public void startUpLoadsShowUnreadMessagesOfferTheNavigationMessageAndReplaceFavourites() {
        // The server is started before the stale favourite is written and before login, so the
        // start-up load finds that row for user "10001".
        AppHost.startServer();
        // a favourite the server no longer holds
        CapsaPoiItem stale = new CapsaPoiItem();
        stale.setFavoriteId("99");
        stale.setName("旧收藏");
        DBManager.getInstance().saveFavorite("10001", stale);
        final CapsaFirstPageActivity first = HomeScreens.firstPage(AppHost.loginToHome());
        AppHost.idleUntil(() -> TspUtils.myPdDialog == null);

        // The reminder dot shows because the seeded inbox holds an unread message.
        assertEquals(View.VISIBLE, first.findViewById(R.id.home_message_image_reminder).getVisibility());
        List<String> stored = new ArrayList<String>();
        for (CapsaPoiItem favourite : DBManager.getInstance().qryFavorites("10001")) {
            stored.add(favourite.getName());
        }
        List<String> served = NavigationEndpoints.favoriteNames(AppHost.VIN);
        // Both lists are sorted so that only the names are compared. The stale entry must be gone,
        // replaced by exactly the server's favourites.
        Collections.sort(stored);
        Collections.sort(served);
        assertEquals(served, stored);

        // "start" navigates to the message's place and leaves the message unread
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("上海市黄浦区人民大道200号", ((TextView) prompt.findViewById(R.id.navi_address)).getText().toString());
        prompt.findViewById(R.id.start_navi_btn).performClick();
        assertFalse(prompt.isShowing());
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CapsaNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        CapsaPoiItem place = (CapsaPoiItem) navigation.getSerializableExtra("navigation_position");
        assertEquals("人民广场", place.getName());
        // A delta of 0 demands exact equality of the coordinates carried in the extra.
        assertEquals(31.230416, place.getLatitude(), 0);
        assertEquals(121.473701, place.getLongitude(), 0);
        // Unlike "cancel" in the grid test, "start" must leave the read flag at "0".
        assertEquals("0", PersonalEndpoints.messageIsRead(AppHost.VIN, "3001"));
    }

    @Test
    public void withoutATokenTheStartUpLoadsStillEndAndTheBannerScrolls() {
        AppHost.startServer();
        // The token is cleared after the server starts and before the home screen opens, so the
        // start-up loads run without one.
        CapsaUtils.setAccessToken(RuntimeEnvironment.getApplication(), null);
        // The home screen is opened directly by intent instead of through the login screen.
        CapsaHomeActivity home = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CapsaHomeActivity.class));
        AppHost.idleUntil(() -> TspUtils.myPdDialog == null);
        ViewPager banner = (ViewPager) HomeScreens.firstPage(home).findViewById(R.id.home_banner_viewpager);
        int page = banner.getCurrentItem();
        // Here no first delay precedes the check: within 5 s of the loads ending, the banner must
        // still move on by one page, modulo four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals((page + 1) % 4, banner.getCurrentItem());
    }
}

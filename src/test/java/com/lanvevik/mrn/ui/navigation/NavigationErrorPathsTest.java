/*
 * Drives the navigation screen into its refusal and failure branches and checks the toast, dialog,
 * database or server state that each one leaves. Every test starts from reset(). It then logs in
 * and opens the screen through the NavigationScreens helpers, feeds positions with moveTo, and
 * waits with AppHost.idleUntil for the asynchronous answer before asserting. Account flags set
 * through CapsaUtils (T user, renewal, control code) stay set for the rest of a test, so each
 * step's expected message depends on the flags the step before left behind. Server records are
 * read back through NavigationEndpoints and local ones through DBManager for UID.
 */
package com.lanvevik.mrn.ui.navigation;

import static com.lanvevik.mrn.host.AppHost.text;
import static com.lanvevik.mrn.ui.navigation.NavigationScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.NavigationEndpoints;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The checks the navigation jobs rest on: no fix, GPS off, no network, no place found, the
 * service-renewal gate, the server refusing, the favourites limit, a walk too far.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationErrorPathsTest {

    @Before
    public void setUp() {
        // Restarts the server and clears the favourites, stored location and NAVI keywords that
        // the shared DBManager keeps for UID, so counts such as qryFavoritesCount start at zero.
        reset();
    }

    @Test
    public void locationWithoutAFixWithGpsOffAndWithoutNetwork() {
        final CapsaNavigationActivity nav = openNavigation();
        moveTo(LocationManager.GPS_PROVIDER, 0, 0); // AMap's failed fix, nothing stored yet
        // The toast is awaited rather than asserted at once because the fix reaches the screen
        // through the location listener and is handled only as the looper runs.
        AppHost.idleUntil(() -> string(R.string.navigation_locating_fail).equals(toast()));

        // With GPS disabled, the locate button must ask for GPS to be turned on, and dialogMessage
        // returns null unless that dialog is showing.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        nav.findViewById(R.id.navigation_location).performClick();
        assertEquals(string(R.string.navigation_open_gps_info), dialogMessage());
        moveTo(LocationManager.NETWORK_PROVIDER, 31.2305, 121.4738); // the network still locates
        // Waits until the network fix has become a current item with details, so the next tap on
        // locate can show its name.
        AppHost.idleUntil(() -> nav.mNavigationView.mMyCurrentItem.hasInfo());
        nav.findViewById(R.id.navigation_location).performClick();
        assertEquals("人民大道", text(nav, R.id.navigation_name_textview));

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)); // the map's fixes come at most every 5 s
        // A failed network fix now clears the current item, while the name and address resolved
        // earlier stay stored as the last position.
        moveTo(LocationManager.NETWORK_PROVIDER, 0, 0);
        AppHost.idleUntil(() -> nav.mNavigationView.mMyCurrentItem == null);
        nav.findViewById(R.id.navigation_location).performClick();
        // A failed GPS fix after the tap makes the screen fall back to the last stored position
        // and say so; the asserts below show it kept the earlier name and address.
        moveTo(LocationManager.GPS_PROVIDER, 0, 0);
        AppHost.idleUntil(() -> string(R.string.navigation_show_last_position).equals(toast()));
        assertEquals("人民大道", text(nav, R.id.navigation_name_textview));
        assertEquals("上海市黄浦区人民大道120号", text(nav, R.id.navigation_address_textview));

        // With no active network the locate tap is refused, and the toast is checked without
        // idling.
        ConnectivityManager cm = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        nav.findViewById(R.id.navigation_location).performClick();
        assertEquals(string(R.string.navigation_no_network), toast());
    }

    @Test
    public void searchNeedsMyCityAKeywordAndShowsWhenNothingMatches() {
        // Before any fix the screen knows no city, so the search button is refused with the
        // no-location toast.
        CapsaNavigationActivity nav = openNavigation();
        nav.findViewById(R.id.navigation_search).performClick();
        assertEquals(string(R.string.navigation_no_my_location), toast());

        // After a fix the search panel opens, and the search icon with an empty box is refused for
        // a missing keyword.
        showFix(nav, 31.2305, 121.4738);
        nav.findViewById(R.id.navigation_search).performClick();
        nav.findViewById(R.id.navigation_search_icon).performClick();
        assertEquals(string(R.string.navigation_search_keyword), toast());

        ((EditText) nav.findViewById(R.id.navigation_search_edittext)).setText("天安门"); // Beijing, not here
        // A keyword with no match in the user's city must show the not-found text and keep the
        // result list gone.
        nav.findViewById(R.id.navigation_search_icon).performClick();
        final View none = nav.findViewById(R.id.navigation_search_result_cannot_find_textview);
        AppHost.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        ListView results = (ListView) nav.findViewById(R.id.navigation_search_result_listview);
        assertEquals(View.GONE, results.getVisibility());
        // An empty NAVI history shows that a search without results records no keyword, unlike a
        // successful search, which stores it.
        assertTrue(DBManager.getInstance().obtainKeyWords(UID, 20, "NAVI").isEmpty());
    }

    @Test
    public void serviceGateServerRefusalsAndTheFavouritesLimit() {
        final CapsaNavigationActivity nav = openAt(31.2305, 121.4738);
        nav.findViewById(R.id.navigation_bottom_flag_send_to_car).performClick(); // T user, not renewed
        // As a T user without renewal, send-to-car must open the renewal dialog with a buy button;
        // cancelling it leaves the screen in place.
        Dialog renew = ShadowDialog.getLatestDialog();
        assertTrue(renew.isShowing());
        assertNotNull(renew.findViewById(R.id.buy_still));
        renew.findViewById(R.id.buy_cancel).performClick();
        // As a non-T user, find-car is refused with a toast and no dialog.
        CapsaUtils.setTUser(nav, false);
        nav.findViewById(R.id.navigation_find_car).performClick();
        assertEquals(string(R.string.only_ds_connect_service), toast());

        CapsaUtils.setTUser(nav, true);
        CapsaUtils.setIsRenew(nav, true); // from here the test is behind the gate
        // A control code of "1" blocks sending even after renewal: the toast shows and the server
        // records nothing for the VIN.
        CapsaUtils.setControlCode(nav, "1");
        nav.findViewById(R.id.navigation_bottom_flag_send_to_car).performClick();
        assertEquals(string(R.string.combo_can_not_buy_traffic_package), toast());
        assertTrue(NavigationEndpoints.placesSentTo(AppHost.VIN).isEmpty());

        // Control code "0" lets requests through, so the failures that follow come from the
        // server's answers.
        CapsaUtils.setControlCode(nav, "0");
        final boolean[] relogged = {false};
        // Logs the same account in again directly through TspService; the failure callback is left
        // empty because only success ends the wait.
        TspService.getInstance(null).login(AppHost.USER, AppHost.PASSWORD, "1.0", new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                relogged[0] = true; // the same account on another phone: this screen's token is old
            }

            @Override
            public void onTspFail(int code, String message) {
            }
        });
        // The later requests must go out only after this login has finished, or they would still
        // carry a valid token.
        AppHost.idleUntil(() -> relogged[0]);
        // Send, find-car and favourite each must show its own error toast, and neither the
        // server's sent list nor the local favourites may change.
        nav.findViewById(R.id.navigation_bottom_flag_send_to_car).performClick();
        AppHost.idleUntil(() -> string(R.string.navigation_send2car_error).equals(toast()));
        nav.findViewById(R.id.navigation_find_car).performClick();
        AppHost.idleUntil(() -> string(R.string.navigation_get_car_location_error).equals(toast()));
        nav.findViewById(R.id.navigation_bottom_flag_favorite).performClick();
        AppHost.idleUntil(() -> string(R.string.navigation_add_favorite_error).equals(toast()));
        assertTrue(NavigationEndpoints.placesSentTo(AppHost.VIN).isEmpty());
        assertEquals(0, DBManager.getInstance().qryFavoritesCount(UID));

        // Fills the local store to 500 favourites with ids 1001 to 1500, so the next add from the
        // screen meets the limit.
        for (int i = 1; i <= 500; i++) {
            CapsaPoiItem item = new CapsaPoiItem();
            item.setFavoriteId(String.valueOf(1000 + i));
            item.setName("收藏" + i);
            item.setAddress("地址" + i);
            DBManager.getInstance().saveFavorite(UID, item);
        }
        nav.findViewById(R.id.navigation_bottom_flag_favorite).performClick();
        assertEquals(string(R.string.navigation_add_favorite_fail_maxcount), toast());
        // The server still lists only the two names it held from the start, so the refused add
        // never reached it.
        assertEquals(2, NavigationEndpoints.favoriteNames(AppHost.VIN).size());
    }

    @Test
    public void aMessagePlaceTooFarToWalkEndsTheNavigation() {
        // Builds a place far from the fix used below; the extra key "navigation_position" is the
        // one the walk-to-message path in NavigationJobsTest also uses.
        CapsaPoiItem place = new CapsaPoiItem();
        place.setName("天安门");
        place.setAddress("东长安街1号");
        place.setLatitude(39.9087);
        place.setLongitude(116.3975);
        Bundle bundle = new Bundle();
        bundle.putSerializable("navigation_position", place);
        login();
        CapsaNavigationActivity nav = AppHost.open(
                new Intent(RuntimeEnvironment.getApplication(), CapsaNavigationActivity.class).putExtras(bundle));
        // Once the GPS fix arrives, the distance to the place is too long to walk, so the screen
        // must finish with a toast instead of opening the walk screen.
        moveTo(LocationManager.GPS_PROVIDER, 31.2305, 121.4738);
        AppHost.idleUntil(() -> nav.isFinishing());
        assertEquals(string(R.string.navigation_search_so_far_error), toast());
        // A null next activity confirms that no walk screen was started.
        assertEquals(null, shadowOf(nav).getNextStartedActivity());
    }
}

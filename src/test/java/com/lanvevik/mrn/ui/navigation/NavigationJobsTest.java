/*
 * Runs each navigation job end to end on the navigation screen: locating, tapping the map, search
 * with tips and history, favourites, sending to the car and finding it, a walk to arrival, and a
 * place passed in from a message. Each test starts from NavigationScreens.reset() and opens the
 * screen at the same fix, through openAt or the home tab. It then acts through clicks and waits
 * with AppHost.idleUntil for the asynchronous answers. The asserts cover views, DBManager rows for
 * UID and NavigationEndpoints records for the VIN. Screens the app starts are taken with
 * AppHost.next, so each test follows the app's own launch chain.
 */
package com.lanvevik.mrn.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanvevik.mrn.host.AppHost.text;
import static com.lanvevik.mrn.ui.navigation.NavigationScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.NavigationEndpoints;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The navigation jobs, each from the navigation screen (home's third tab) with the AMap stand-in
 * and the TSP stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    @Before
    public void setUp() {
        NavigationScreens.reset();
    }

    @Test
    public void myLocationIsShownKeptAndATapPicksTheNearestPlace() {
        // Opens navigation through the home tab rather than CapsaUtils, so this route is covered
        // as well.
        CapsaHomeActivity home = AppHost.loginToHome();
        home.findViewById(R.id.home_tab_navigation).performClick();
        // The fix becomes a road name and a full address, walking is disabled while the user's own
        // position is shown, and the city is stored for UID.
        CapsaNavigationActivity nav = showFix(AppHost.next(home), 31.2305, 121.4738);
        assertEquals("人民大道", text(nav, R.id.navigation_name_textview));
        assertEquals("上海市黄浦区人民大道120号", text(nav, R.id.navigation_address_textview));
        assertFalse(nav.findViewById(R.id.navigation_bottom_flag_walk).isEnabled());
        assertEquals("上海市", DBManager.getInstance().qryUserLoc(UID).getCity());

        // A tap at the map's centre picks the nearest place, which replaces the name and address
        // shown and enables walking because the target is no longer the user.
        tapMapCentre(nav);
        AppHost.idleUntil(() -> text(nav, R.id.navigation_name_textview).equals("人民广场"));
        assertEquals("人民大道120号", text(nav, R.id.navigation_address_textview));
        assertTrue(nav.findViewById(R.id.navigation_bottom_flag_walk).isEnabled());
    }

    @Test
    public void searchWithTipsHistoryAndResultOnTheMap() {
        CapsaNavigationActivity nav = openAt(31.2305, 121.4738);
        nav.findViewById(R.id.navigation_search).performClick();
        EditText box = (EditText) nav.findViewById(R.id.navigation_search_edittext);
        final ListView list = (ListView) nav.findViewById(R.id.navigation_search_listview);
        // Typing asks for input tips, and the wait checks for a null adapter first because tips
        // arrive later and the adapter is set only then.
        box.setText("星巴");
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("星巴克(南京东路店)", list.getAdapter().getItem(0));

        // The search icon runs the full search: results are CapsaPoiItem rows, and the typed
        // keyword is stored once in the NAVI history.
        nav.findViewById(R.id.navigation_search_icon).performClick();
        final ListView results = (ListView) nav.findViewById(R.id.navigation_search_result_listview);
        AppHost.idleUntil(() -> results.getAdapter() != null);
        assertEquals(3, results.getAdapter().getCount());
        assertEquals("星巴克(南京东路店)", ((CapsaPoiItem) results.getAdapter().getItem(0)).getName());
        assertEquals(Arrays.asList("星巴"), DBManager.getInstance().obtainKeyWords(UID, 20, "NAVI"));

        // Picking a result shows it on the map with its name and address and enables walking.
        shadowOf(results).performItemClick(0);
        assertEquals("星巴克(南京东路店)", text(nav, R.id.navigation_name_textview));
        assertEquals("南京东路600号", text(nav, R.id.navigation_address_textview));
        assertTrue(nav.findViewById(R.id.navigation_bottom_flag_walk).isEnabled());
    }

    @Test
    public void tipsComeForAWordTypedWithASpaceAfterIt() {
        // A trailing space must not stop tips: "星巴 " must get the same three tips as "星巴" does.
        CapsaNavigationActivity nav = openAt(31.2305, 121.4738);
        nav.findViewById(R.id.navigation_search).performClick();
        final ListView list = (ListView) nav.findViewById(R.id.navigation_search_listview);
        ((EditText) nav.findViewById(R.id.navigation_search_edittext)).setText("星巴 ");
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void favouritesStarListShowSwipeDeleteAndBatchDelete() {
        final CapsaNavigationActivity nav = openAt(31.2305, 121.4738);
        final DBManager db = DBManager.getInstance();
        nav.findViewById(R.id.navigation_bottom_flag_favorite).performClick(); // my position
        // The wait is on the local count because the add goes to the server first; the toast is
        // read only after it.
        AppHost.idleUntil(() -> db.qryFavoritesCount(UID) == 1);
        assertEquals(string(R.string.navigation_add_favorite_ok), toast());
        tapMapCentre(nav);
        AppHost.idleUntil(() -> text(nav, R.id.navigation_name_textview).equals("人民广场"));
        nav.findViewById(R.id.navigation_bottom_flag_favorite).performClick();
        AppHost.idleUntil(() -> db.qryFavoritesCount(UID) == 2);
        // The server list keeps its two earlier names and appends each new favourite in the order
        // it was added.
        assertEquals(Arrays.asList("外滩观景平台", "静安寺", "人民大道", "人民广场"),
                NavigationEndpoints.favoriteNames(AppHost.VIN));

        nav.findViewById(R.id.navigation_favorite).performClick();
        final ListView list = (ListView) nav.findViewById(R.id.navigation_favorite_listview);
        // Waits for the laid-out rows, not the adapter, because the later steps click views inside
        // the rows.
        AppHost.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("人民广场", ((CapsaPoiItem) list.getAdapter().getItem(0)).getName()); // newest first
        // Picking the older row shows that favourite's name and address on the map.
        shadowOf(list).performItemClick(1);
        assertEquals("人民大道", text(nav, R.id.navigation_name_textview));
        assertEquals("上海市黄浦区人民大道120号", text(nav, R.id.navigation_address_textview));
        nav.onActionBarBackPressed(); // back to my position

        nav.findViewById(R.id.navigation_favorite).performClick();
        final ListView list2 = (ListView) nav.findViewById(R.id.navigation_favorite_listview);
        AppHost.idleUntil(() -> list2.getChildCount() == 2);
        // The delete button of the top row removes the newest favourite both locally and on the
        // server.
        list2.getChildAt(0).findViewById(R.id.navigation_favorite_delete_button).performClick();
        AppHost.idleUntil(() -> db.qryFavoritesCount(UID) == 1 && list2.getChildCount() == 1);
        assertEquals(Arrays.asList("外滩观景平台", "静安寺", "人民大道"), NavigationEndpoints.favoriteNames(AppHost.VIN));

        // A long press switches the list into batch mode, which shows a checkbox in each row;
        // checking one sets the delete label's count to 1.
        list2.getOnItemLongClickListener().onItemLongClick(list2, list2.getChildAt(0), 0, 0);
        AppHost.idleUntil(() -> list2.getChildAt(0).findViewById(R.id.navigation_favorite_poiname_checkbox).isShown());
        list2.getChildAt(0).findViewById(R.id.navigation_favorite_poiname_checkbox).performClick();
        TextView delete = (TextView) nav.findViewById(R.id.navigation_favorite_actionbar_delete_textview);
        assertEquals(nav.getString(R.string.navigation_favorite_delete_count, 1), delete.getText().toString());
        // Batch delete removes the last favourite from both stores, leaving the server with only
        // its two earlier names.
        delete.performClick();
        AppHost.idleUntil(() -> db.qryFavoritesCount(UID) == 0 && list2.getChildCount() == 0);
        assertEquals(Arrays.asList("外滩观景平台", "静安寺"), NavigationEndpoints.favoriteNames(AppHost.VIN));
    }

    @Test
    public void sendAPlaceToTheCarAndFindTheCar() {
        final CapsaNavigationActivity nav = openAt(31.2305, 121.4738);
        CapsaUtils.setIsRenew(nav, true); // the test begins behind the service-renewal gate
        tapMapCentre(nav);
        AppHost.idleUntil(() -> text(nav, R.id.navigation_name_textview).equals("人民广场"));
        nav.findViewById(R.id.navigation_bottom_flag_send_to_car).performClick();
        AppHost.idleUntil(() -> string(R.string.navigation_send2car_ok).equals(toast()));
        // The server stores a sent place as "name,lat,lng", and the coordinates must match the
        // opening fix within 1e-5.
        String[] sent = NavigationEndpoints.placesSentTo(AppHost.VIN).get(0).split(",");
        assertEquals("人民广场", sent[0]);
        assertEquals(31.2305, Double.parseDouble(sent[1]), 1e-5);
        assertEquals(121.4738, Double.parseDouble(sent[2]), 1e-5);

        // Find-car shows the car's place by name and address, and send-to-car is disabled while
        // the car's own position is shown.
        nav.findViewById(R.id.navigation_find_car).performClick();
        AppHost.idleUntil(() -> string(R.string.navigation_get_car_location_ok).equals(toast()));
        assertEquals("浦东新区", text(nav, R.id.navigation_name_textview));
        assertEquals("上海市浦东新区银城中路501号", text(nav, R.id.navigation_address_textview));
        assertFalse(nav.findViewById(R.id.navigation_bottom_flag_send_to_car).isEnabled());
    }

    @Test
    public void walkRouteStepsAndNavigationToArrival() {
        CapsaNavigationActivity nav = openAt(31.2305, 121.4738);
        // Shows the first search result on the map; walk opens the walk screen once its route is
        // ready, hence the wait for a started activity.
        showFirstResult(nav, "上海博物馆");
        nav.findViewById(R.id.navigation_bottom_flag_walk).performClick();
        AppHost.idleUntil(() -> shadowOf(nav).peekNextStartedActivity() != null);
        final CapsaWalkNavigationActivity walk = AppHost.next(nav);
        assertEquals("上海博物馆", text(walk, R.id.navigation_walk_name_textview));
        assertEquals("人民大道201号", text(walk, R.id.navigation_walk_address_textview));

        // The route detail lists a start-point row first and then one row for each walking step,
        // here a single step.
        walk.findViewById(R.id.navigation_walk_bottom_route_textview).performClick();
        CapsaNavigationRouteDetailActivity detail = AppHost.next(walk);
        assertEquals("0.30", text(detail, R.id.navigation_detail_total_distance_text));
        assertEquals("5", text(detail, R.id.navigation_detail_total_time_text));
        assertEquals("上海博物馆", text(detail, R.id.navigation_detail_destination_text));
        ListView steps = (ListView) detail.findViewById(R.id.navigation_detail_route_listview);
        assertEquals(Arrays.asList(string(R.string.navigation_detail_startpoint), "向东南步行303米到达终点"),
                Arrays.asList(steps.getAdapter().getItem(0), steps.getAdapter().getItem(1)));

        moveTo(LocationManager.GPS_PROVIDER, 31.2293, 121.4747); // half way
        final CommonApplication app = CommonApplication.getInstance();
        // Halfway, the remaining distance must fall between 100 and 200, which shows it is worked
        // out from the new fix and not the start.
        AppHost.idleUntil(() -> app.getWalkInfoItem().getRemainderDistance() < 200);
        assertTrue(app.getWalkInfoItem().getRemainderDistance() > 100);
        assertEquals(31.2293, app.getWalkInfoItem().getMyLatLng().latitude, 1e-6); // where the user now is
        // A fix at the destination ends navigation with an arrival dialog, and confirming it must
        // finish the walk screen.
        moveTo(LocationManager.GPS_PROVIDER, 31.2282, 121.4755);
        AppHost.idleUntil(() -> string(R.string.navigation_finished_info).equals(dialogMessage()));
        AlertDialog arrived = ShadowAlertDialog.getLatestAlertDialog();
        arrived.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> walk.isFinishing());
    }

    @Test
    public void navigationToThePlaceAMessageCarries() {
        // Logs in first so the navigation screen opens with a session, as it would when started
        // from a message.
        CapsaLoginActivity login = login();
        CapsaPoiItem place = new CapsaPoiItem(); // as MsgDetailActivity builds it from a message
        place.setName("上海大剧院");
        place.setAddress("人民大道300号");
        place.setLatitude(31.2317);
        place.setLongitude(121.4707);
        Bundle bundle = new Bundle();
        bundle.putSerializable("navigation_position", place);
        Intent intent = new Intent(login, CapsaNavigationActivity.class).putExtras(bundle);
        CapsaNavigationActivity nav = AppHost.open(intent);
        // With a fix and a place passed in, the screen goes straight to the walk screen and
        // finishes itself, unlike the too-far case in NavigationErrorPathsTest.
        moveTo(LocationManager.GPS_PROVIDER, 31.2305, 121.4738);
        AppHost.idleUntil(() -> shadowOf(nav).peekNextStartedActivity() != null);
        assertTrue(nav.isFinishing());
        CapsaWalkNavigationActivity walk = AppHost.next(nav);
        assertEquals("上海大剧院", text(walk, R.id.navigation_walk_name_textview));
        assertEquals("人民大道300号", text(walk, R.id.navigation_walk_address_textview));
    }
}

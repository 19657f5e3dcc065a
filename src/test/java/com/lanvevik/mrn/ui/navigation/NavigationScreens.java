package com.lanvevik.mrn.ui.navigation;

import static com.lanvevik.mrn.host.AppHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the navigation tests share: login, opening the screen, Android's position, map taps. */
final class NavigationScreens {

    private NavigationScreens() {
    }

    static final String UID = "10001";

    /** Fresh stand-in server and no navigation data left in DBManager by an earlier test. */
    static void reset() {
        AppHost.startServer();
        // DBManager is a process-wide singleton: what an earlier test stored is removed.
        DBManager db = DBManager.getInstance();
        db.removeFavorites(UID);
        db.removeUserLoca(UID);
        for (String keyword : db.obtainKeyWords(UID, 100, "NAVI")) {
            db.removekeyWords("NAVI_" + keyword, UID);
        }
    }

    /** Android's position (what the AMap stand-in hands on) becomes (lat, lng). */
    static void moveTo(String provider, double lat, double lng) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the listeners' minimum time between fixes
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Logs the seeded account in through the login screen. */
    static CapsaLoginActivity login() {
        final CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        AppHost.typeLogin(login, AppHost.USER, AppHost.PASSWORD);
        AppHost.idleUntil(() -> login.isFinishing());
        shadowOf(login).getNextStartedActivity(); // the home screen, not opened here
        return login;
    }

    /** Logs in and opens the navigation screen as the home screen's third tab does. */
    static CapsaNavigationActivity openNavigation() {
        CapsaLoginActivity login = login();
        CapsaUtils.startNavigationActivity(login);
        return AppHost.next(login);
    }

    /** Opens the navigation screen and waits until it shows the fix at (lat, lng). */
    static CapsaNavigationActivity openAt(double lat, double lng) {
        return showFix(openNavigation(), lat, lng);
    }

    static CapsaNavigationActivity showFix(final CapsaNavigationActivity nav, double lat, double lng) {
        moveTo(LocationManager.GPS_PROVIDER, lat, lng);
        AppHost.idleUntil(() -> text(nav, R.id.navigation_name_textview).length() > 0);
        return nav;
    }

    static void tapMapCentre(CapsaNavigationActivity nav) {
        View map = nav.findViewById(R.id.navigation_mapview);
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Searches keyword from the map and shows the first result on the map. */
    static void showFirstResult(CapsaNavigationActivity nav, String keyword) {
        nav.findViewById(R.id.navigation_search).performClick();
        ((EditText) nav.findViewById(R.id.navigation_search_edittext)).setText(keyword);
        nav.findViewById(R.id.navigation_search_icon).performClick();
        final ListView results = (ListView) nav.findViewById(R.id.navigation_search_result_listview);
        AppHost.idleUntil(() -> results.getAdapter() != null);
        shadowOf(results).performItemClick(0);
    }

}

package com.lanvevik.mrn.ui.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.car.CapsaCarActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The home screen's tabs and service grid, for the tests of the home and car jobs.
 */
public final class HomeScreens {

    private HomeScreens() {
    }

    /** The first page of a home screen reached through the login screen. */
    public static CapsaFirstPageActivity firstPage(CapsaHomeActivity home) {
        return (CapsaFirstPageActivity) home.getLocalActivityManager()
                .getActivity(CapsaFirstPageActivity.class.getName());
    }

    /** Taps the car tab and returns its screen. */
    public static CapsaCarActivity carTab(CapsaHomeActivity home) {
        home.findViewById(R.id.home_tab_car).performClick();
        return (CapsaCarActivity) home.getLocalActivityManager().getActivity(CapsaCarActivity.class.getName());
    }

    /** Taps the service-grid cell titled titleId. */
    public static void clickService(Activity firstPage, int titleId) {
        String title = firstPage.getString(titleId);
        GridView grid = (GridView) firstPage.findViewById(R.id.home_firstpage_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = i < grid.getChildCount() ? grid.getChildAt(i) : grid.getAdapter().getView(i, null, grid);
            TextView text = (TextView) cell.findViewById(R.id.capsa_service_item_title);
            if (title.contentEquals(text.getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no service cell " + title);
    }

    /** Taps the view of activity that shows the text textId (entries without an id). */
    public static void clickText(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId),
                View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows " + activity.getString(textId));
        }
        found.get(0).performClick();
    }

    /** Makes the system able to handle intents like intent (a dialer, a share client...). */
    public static void installHandler(Intent intent, String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Handler");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(intent.getAction());
        if (intent.getScheme() != null) {
            filter.addDataScheme(intent.getScheme());
        }
        if (intent.getType() != null) {
            try {
                filter.addDataType(intent.getType());
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The class name of the screen started last (not opened). */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent.getComponent().getClassName();
    }

    /** Logs in on a fresh stand-in and returns the home screen. */
    public static CapsaHomeActivity loginToHome() {
        AppHost.startServer();
        return AppHost.loginToHome();
    }
}

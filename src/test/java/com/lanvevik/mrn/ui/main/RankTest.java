/*
 * Drives the rank screen end to end under Robolectric. openRank logs in, raises the renewal flag,
 * taps the rank cell of the home service grid and waits until the shown tab has a page. page
 * reaches into the shown fragment's private list of page views by reflection and picks the entry
 * at the pager's current item, so percents and shareTo always read the page that is on screen. The
 * single test turns to the next week and shares it, switches to the month tab and shares again,
 * then checks the share records kept by HomeEndpoints.
 */
package com.lanvevik.mrn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.HomeEndpoints;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

    /**
     * Each call starts its own server and login, so every test begins from a new home screen. The
     * renewal flag is set on the first page before the grid tap.
     */
    private static CapsaRankActivity openRank() {
        CapsaFirstPageActivity first = HomeScreens.firstPage(HomeScreens.loginToHome());
        // the seeded user has not renewed the service: the gate is passed by the test
        CapsaUtils.setIsRenew(first, true);
        HomeScreens.clickService(first, R.string.home_rank);
        final CapsaRankActivity rank = AppHost.next(first);
        // The rank figures arrive asynchronously, so the test idles until page finds a built pager
        // page rather than reading an empty fragment.
        AppHost.idleUntil(() -> page(rank) != null);
        return rank;
    }

    /** The rank page shown in the tab shown (the fragment's pages are private to it). */
    @SuppressWarnings("unchecked")
    private static View page(CapsaRankActivity rank) {
        // Returns null while the container holds no fragment, or while the fragment has no view
        // yet; openRank polls on exactly this.
        Fragment shown = rank.getFragmentManager().findFragmentById(R.id.rank_container);
        if (shown == null || shown.getView() == null) {
            return null;
        }
        // The week and month fragments lay their pagers out under different ids; any fragment that
        // is not the week one is read as the month one.
        ViewPager pager = (ViewPager) shown.getView().findViewById(
                shown instanceof CapsaRankWeekFragment ? R.id.week_page_layout : R.id.month_page_layout);
        try {
            // The field is looked up on the fragment's runtime class, so each fragment class must
            // declare mPageViews itself. A missing field turns into an AssertionError instead of a
            // null.
            Field pages = shown.getClass().getDeclaredField("mPageViews");
            pages.setAccessible(true);
            // The pager's current item indexes the list, so the view returned follows each page
            // turn.
            return ((List<View>) pages.get(shown)).get(pager.getCurrentItem());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Joins the mileage and fuel percentages with one space, for example "35% 8%" on the first
     * week page.
     */
    private static String percents(CapsaRankActivity rank) {
        View page = page(rank);
        return ((TextView) page.findViewById(R.id.rank_mileage_circle_percent)).getText() + " "
                + ((TextView) page.findViewById(R.id.rank_fuel_circle_percent)).getText();
    }

    @Test
    public void rankShowsWeekAndMonthFiguresAndSharesThePageShown() {
        CapsaRankActivity rank = openRank();
        assertEquals("35% 8%", percents(rank));
        assertEquals("5月16日-5月22日", rank.getActionBarTitle());
        // The next button sits on the page itself. Idling the main looper afterwards lets the page
        // turn and the title update before they are read.
        page(rank).findViewById(R.id.rank_page_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the server's "null" percentage shows as 0
        assertEquals("72% 0%", percents(rank));
        assertEquals("5月23日-5月29日", rank.getActionBarTitle());
        // Moments is WeChat's: the week page shown goes to WeChat with its date range and words
        HomeScreens.installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm"), "com.tencent.mm");
        assertEquals("com.tencent.mm", shareTo(rank, R.id.wechat_moment, "5月23日-5月29日"));
        assertEquals(rank.getString(R.string.moments_share_title) + rank.getString(R.string.rank_share_success),
                ShadowToast.getTextOfLatestToast());

        // Switching tabs swaps the fragment in rank_container, and page then reads the month
        // pager.
        rank.findViewById(R.id.rank_month_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("95% 47%", percents(rank));
        assertEquals("2016年5月", rank.getActionBarTitle());
        HomeScreens.installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.sina.weibo"), "com.sina.weibo");
        assertEquals("com.sina.weibo", shareTo(rank, R.id.weibo, "2016年5月"));
        // One record is kept per share, so there are two here. The second one, from the month
        // page, carries the VIN and the rankings 95 and 47 that match the percentages shown.
        List<String> shares = HomeEndpoints.getShares();
        assertEquals(2, shares.size());
        assertTrue(shares.get(1), shares.get(1).contains("\"vin\":\"" + AppHost.VIN + "\""));
        assertTrue(shares.get(1), shares.get(1).contains("\"mileageConsumedRanking\":\"95\""));
        assertTrue(shares.get(1), shares.get(1).contains("\"fuelConsumedranking\":\"47\""));
    }

    /**
     * Shares the page shown through the board's button and returns the package of the app handed
     * the text, which names the page's date range and its mileage and fuel words.
     */
    private static String shareTo(CapsaRankActivity rank, int button, String dateRange) {
        View page = page(rank);
        // The latest popup is noted first, so the wait below can tell the share board apart from
        // any popup shown earlier.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rank.findViewById(R.id.common_actionbar_button_imageview).performClick();
        AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The button id picks the share target on the board.
        board.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(board.isShowing());
        Intent send = shadowOf(rank).getNextStartedActivity();
        // The expected text fills rank_share_text with the date range and with the mileage and
        // fuel words of the page captured before the board opened.
        assertEquals(rank.getString(R.string.rank_share_text, dateRange, AppHost.text(page, R.id.rank_mileage_tv),
                AppHost.text(page, R.id.rank_fuel_tv)), send.getStringExtra(Intent.EXTRA_TEXT));
        return send.getPackage();
    }
}

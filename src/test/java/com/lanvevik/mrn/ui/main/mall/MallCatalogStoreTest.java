/*
 * Checks the store home screen, reached both from the store tab and from the home screen's first
 * page. On the store screen it reads the traffic, renew-plan and map grids and whether each "more"
 * link shows, and it counts the pages in the banner pager. The second test logs in, moves the
 * first page's banner pager and clicks the banner fragment's view, then waits for the store's
 * lists before reading a row.
 */
package com.lanvevik.mrn.ui.main.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.ui.main.home.CapsaHomeBannerMapUpgradeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Store home, from the store tab and from the first page's combo banner: the three product lists as the stand-in holds them. */
@RunWith(RobolectricTestRunner.class)
public class MallCatalogStoreTest {

    @Test
    public void storeTabShowsTheThreeProductLists() {
        CapsaStoreActivity store = MallCatalog.openStore();
        assertEquals(View.VISIBLE, store.findViewById(R.id.mall_rl).getVisibility());
        // Rows 0 and 2 of the traffic grid confirm both the order of the packages and their
        // prices.
        assertEquals("流量100M ¥10", MallCatalog.nameAndPrice(MallCatalog.row(store, R.id.tsp_store_gridview, 0)));
        assertEquals("流量300M ¥25", MallCatalog.nameAndPrice(MallCatalog.row(store, R.id.tsp_store_gridview, 2)));
        // a fourth traffic package exists, so the "more" link shows
        assertEquals(View.VISIBLE, store.findViewById(R.id.tsp_mall_more_traffic).getVisibility());
        assertEquals("全年畅享套餐 ¥600.0", MallCatalog.nameAndPrice(MallCatalog.row(store, R.id.tsp_renew_plan_gridview, 1)));
        assertEquals("地图升级包 ¥99", MallCatalog.nameAndPrice(MallCatalog.row(store, R.id.tsp_map_store_gridview, 0)));
        // There is only one map product, so the map "more" link stays hidden.
        assertEquals(View.GONE, store.findViewById(R.id.tsp_mall_more_map).getVisibility());
        assertEquals(2, ((ViewPager) store.findViewById(R.id.tsp_store_banner_viewpager)).getAdapter().getCount());
    }

    @Test
    public void firstPagesComboBannerOpensTheStore() {
        // MallCatalog.login returns the home activity, whose first page is held by its local
        // activity manager under the class name.
        CapsaHomeActivity home = MallCatalog.login();
        Activity firstPage = home.getLocalActivityManager().getActivity(CapsaFirstPageActivity.class.getName());
        ((ViewPager) firstPage.findViewById(R.id.home_banner_viewpager)).setCurrentItem(3);
        // Idling the main looper lets the pager finish moving to its page before the banner is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        CapsaHomeBannerMapUpgradeFragment.newInstance().getView().performClick();
        // awaitLists waits for the store's product lists to load before row 1 is read.
        CapsaStoreActivity store = MallCatalog.awaitLists(AppHost.<CapsaStoreActivity>next(home));
        assertEquals("流量200M ¥18", MallCatalog.nameAndPrice(MallCatalog.row(store, R.id.tsp_store_gridview, 1)));
    }
}

/*
 * Walks the category screen to each product list and from there to a detail screen. The traffic
 * list opens a product detail. The renew list opens a product or a combo detail depending on the
 * row, and the map list opens the map detail. All three lists share one grid id, and the same
 * category screen is clicked again for each list.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallCatalog.nameAndPrice;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.row;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.rows;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories and the product list each opens, with the detail screen a row opens. */
@RunWith(RobolectricTestRunner.class)
public class MallCatalogListTest {

    /**
     * Every product list screen uses this one grid id, whatever category it shows.
     */
    private static final int GRID = R.id.tsp_mall_product_list_gridview;

    @Test
    public void categoriesOpenTheProductListsAndTheirRowsOpenDetails() {
        CapsaStoreActivity store = MallCatalog.openStore();
        store.findViewById(R.id.mall_tab_category_radio_button).performClick();
        CapsaMallCategoryActivity category = AppHost.next(store);
        // The map container is checked as visible before it is clicked further down.
        assertEquals(View.VISIBLE, category.findViewById(R.id.mall_category_map_container).getVisibility());

        category.findViewById(R.id.mall_category_traffic_container).performClick();
        CapsaMallProductListActivity traffic = AppHost.next(category);
        // The traffic category lists five packages; row 3 is the 500M package priced 40.
        assertEquals(5, rows(traffic, GRID));
        // This listener is driven by performItemClick on the grid, while the renew and map rows
        // further down are clicked directly.
        assertEquals("流量500M ¥40", nameAndPrice(row(traffic, GRID, 3)));
        ((GridView) traffic.findViewById(GRID)).performItemClick(row(traffic, GRID, 3), 3, 3);
        CapsaMallProductDetailActivity detail = AppHost.next(traffic);
        assertEquals("流量500M", text(detail, R.id.mall_product_detail_name));

        // The category screen stays in place, so each container click starts a new list activity
        // from it.
        category.findViewById(R.id.mall_category_combo_container).performClick();
        CapsaMallProductListActivity renew = AppHost.next(category);
        assertEquals(renew.getString(R.string.tsp_store_renew_plan), renew.getActionBarTitle());
        assertEquals("半年服务续费 ¥300.0", nameAndPrice(row(renew, GRID, 0)));
        row(renew, GRID, 0).performClick();
        CapsaMallProductDetailActivity renewDetail = AppHost.next(renew);
        assertEquals("半年服务续费", text(renewDetail, R.id.mall_product_detail_name));
        // Row 1 of the same renew list opens the combo detail rather than the product detail, so
        // the screen chosen depends on the row's item.
        row(renew, GRID, 1).performClick();
        CapsaMallComboDetailActivity combo = AppHost.next(renew);
        assertEquals("全年畅享套餐", text(combo, R.id.mall_map_detail_image_name));

        category.findViewById(R.id.mall_category_map_container).performClick();
        CapsaMallProductListActivity map = AppHost.next(category);
        assertEquals(map.getString(R.string.tsp_store_map_plan), map.getActionBarTitle());
        // Only one map product exists, matching the hidden "more" link on the store screen.
        assertEquals(1, rows(map, GRID));
        row(map, GRID, 0).performClick();
        CapsaMallMapDetailActivity mapDetail = AppHost.next(map);
        assertEquals("地图升级包", text(mapDetail, R.id.mall_map_detail_image_name));
    }
}

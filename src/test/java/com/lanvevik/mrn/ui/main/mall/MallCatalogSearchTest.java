/*
 * Tests the mall search screen. A keyword is typed into the edit text and the search icon is
 * clicked; the test then waits until a result list activity has been started and takes it. The
 * first test checks the result count and row, that the keyword is stored per user in DBManager
 * under "MALL", and that a later search screen offers it as a suggestion for a partly typed
 * keyword. The second test checks that a keyword of only spaces is refused with a toast and that
 * an unknown keyword gives an empty list.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallCatalog.nameAndPrice;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.row;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.rows;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Search: products whose name holds the keyword, and the keyword history. */
@RunWith(RobolectricTestRunner.class)
public class MallCatalogSearchTest {

    /**
     * Search results are shown in the same grid id as the category product lists.
     */
    private static final int GRID = R.id.tsp_mall_product_list_gridview;

    /**
     * Types the keyword, clicks search and polls until an activity has been started, since the
     * result list may start only after a load; it then returns that list.
     */
    private static CapsaMallProductListActivity search(CapsaMallSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.mall_search_edittext)).setText(keyword);
        search.findViewById(R.id.mall_search_search_icon).performClick();
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(search).peekNextStartedActivity() != null;
            }
        });
        return AppHost.next(search);
    }

    @Test
    public void keywordFindsProductsAndIsKeptInHistory() {
        CapsaStoreActivity store = MallCatalog.openStore();
        store.findViewById(R.id.mall_tab_search_radio_button).performClick();
        CapsaMallSearchActivity search = AppHost.next(store);
        CapsaMallProductListActivity result = search(search, "地图");
        assertEquals("共找到1件商品", text(result, R.id.mall_search_result_find_textview));
        assertEquals("地图升级包 ¥99", nameAndPrice(row(result, GRID, 0)));
        // Keywords are read for this user, up to 20 of them, from the "MALL" set; index 0 holds
        // the keyword just searched.
        assertEquals("地图", DBManager.getInstance().obtainKeyWords(CapsaUtils.getUserId(search), 20, "MALL").get(0));

        // a new search screen suggests the kept keyword while part of it is typed
        store.findViewById(R.id.mall_tab_search_radio_button).performClick();
        CapsaMallSearchActivity again = AppHost.next(store);
        ((EditText) again.findViewById(R.id.mall_search_edittext)).setText("地");
        // Typing the prefix alone fills the suggestion list from the stored keywords.
        ListView suggestions = (ListView) again.findViewById(R.id.mall_search_listview);
        // Exactly one suggestion shows, since only one keyword has been stored so far.
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("地图", suggestions.getAdapter().getItem(0));
    }

    @Test
    public void emptyKeywordAsksForOneAndNoMatchShowsNone() {
        CapsaStoreActivity store = MallCatalog.openStore();
        store.findViewById(R.id.mall_tab_search_radio_button).performClick();
        CapsaMallSearchActivity search = AppHost.next(store);
        ((EditText) search.findViewById(R.id.mall_search_edittext)).setText("  ");
        // A keyword of only spaces is treated as empty and stops the search before any screen
        // starts.
        search.findViewById(R.id.mall_search_search_icon).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).peekNextStartedActivity());

        // The same search screen is reused after the refusal, so the refusal leaves it usable.
        CapsaMallProductListActivity result = search(search, "洗车");
        assertEquals("共找到0件商品", ((TextView) result.findViewById(R.id.mall_search_result_find_textview)).getText());
        assertEquals(0, rows(result, GRID));
    }
}

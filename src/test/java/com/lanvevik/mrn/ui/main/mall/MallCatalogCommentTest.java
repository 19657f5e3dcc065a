/*
 * Checks the comment list a product detail screen opens from its evaluation area. It covers the
 * title, the count and one row's user, time, rating, product name and text. It also checks that a
 * product with no comments shows the empty text and opens nothing.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallCatalog.row;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product's comments with score, name and time. */
@RunWith(RobolectricTestRunner.class)
public class MallCatalogCommentTest {

    @Test
    public void commentAreaListsTheProductsComments() {
        CapsaStoreActivity store = MallCatalog.openStore();
        // MallCatalog.detail opens the product at the given store position; product 0 has two
        // comments in the served data.
        CapsaMallProductDetailActivity detail = MallCatalog.detail(store, 0);
        detail.findViewById(R.id.mall_product_detail_evaluation_container).performClick();
        CapsaMallCommentListActivity comments = AppHost.next(detail);
        assertEquals("流量100M", comments.getActionBarTitle());
        assertEquals("评价（2）", text(comments, R.id.mall_comment_evaluation_count));
        // The second row is checked so that the assertions do not depend on the first row alone.
        View second = row(comments, R.id.mall_comment_list, 1);
        assertEquals("李四", ((TextView) second.findViewById(R.id.mall_comment_item_username)).getText());
        assertEquals("2016-03-05", ((TextView) second.findViewById(R.id.mall_comment_item_time)).getText());
        // A delta of 0 requires the rating bar to hold 3.5 exactly, half star included.
        assertEquals(3.5f, ((RatingBar) second.findViewById(R.id.mall_comment_item_ratingbar)).getRating(), 0f);
        assertEquals("流量100M", ((TextView) second.findViewById(R.id.mall_comment_item_name)).getText());
        assertEquals("流量够用", ((TextView) second.findViewById(R.id.mall_comment_content)).getText());
    }

    @Test
    public void productWithoutCommentsOpensNoList() {
        CapsaStoreActivity store = MallCatalog.openStore();
        CapsaMallProductDetailActivity detail = MallCatalog.detail(store, 1);
        // With no comments the count view shows the empty-comment string instead of a count.
        assertEquals(detail.getString(R.string.tsp_mall_comment_empty), text(detail, R.id.mall_product_detail_evaluation_count));
        // The click is ignored here; the null peek shows that no activity was started.
        detail.findViewById(R.id.mall_product_detail_evaluation_container).performClick();
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }
}

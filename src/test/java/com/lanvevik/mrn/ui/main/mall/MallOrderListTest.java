/*
 * Drives the mall's own screens and the order list under Robolectric, and checks each tapped
 * action through the order state that MallOrderHost.state reports. Each test starts from
 * MallOrderHost.start, opens a screen, taps views found by id and waits with AppHost.idleUntil for
 * loaded data before asserting. openList, findList and orderRow find an order's row by its order
 * number in whichever visible list holds it, so no test relies on row positions. confirmDialog
 * answers the latest dialog, and the tests call it right after a cancel or receipt tap and before
 * waiting on the new state.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallOrderHost.row;
import static com.lanvevik.mrn.ui.main.mall.MallOrderHost.state;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;

import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My mall and the order list: counters, orders by state, cancel, confirm receipt, detail, comment, paying again. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderListTest {

    @Before
    public void setUp() throws Exception {
        // Every test expects the seeded orders M1, M2, M3, M6 and M7 in their starting states, so
        // this must run before any screen is opened.
        MallOrderHost.start();
    }

    /**
     * The section index chooses the tab the list opens on; the tests open 1 to pay M1 and M7, 3 to
     * confirm receipt of M2 and M6, and 4 to comment on M3.
     */
    private static CapsaMallOrderListActivity openList(int section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapsaMallOrderListActivity.class);
        intent.putExtra(CapsaMallOrderListActivity.ARG_SECTION_INDEX, section);
        return AppHost.open(intent);
    }

    /**
     * Depth-first search of the view tree; it returns the first visible ListView, in child order,
     * whose adapter holds an OrderInfoVo with this order number, or null while no list holds it
     * yet.
     */
    private static ListView findList(View view, String orderNo) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            ListView list = (ListView) view;
            // The adapter is checked on every round because it can still be null before the tab's
            // data arrives; an empty adapter ends the loop at once.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // The cast assumes that every item in a matching list's adapter is an OrderInfoVo.
                if (orderNo.equals(((OrderInfoVo) list.getAdapter().getItem(i)).getOrderNo())) {
                    return list;
                }
            }
        }
        // A ListView that does not match is also a ViewGroup, so its children are searched as
        // well; rows hold no ListView, so that search ends with null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i), orderNo);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of orderNo in the order list's tab on screen, once the list has come in. */
    private static View orderRow(final CapsaMallOrderListActivity screen, final String orderNo) {
        final View pager = screen.findViewById(R.id.view_pager);
        // The list is filled asynchronously, so this waits until some visible list holds the
        // order, then searches again to get that list.
        AppHost.idleUntil(() -> findList(pager, orderNo) != null);
        ListView list = findList(pager, orderNo);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (orderNo.equals(((OrderInfoVo) list.getAdapter().getItem(i)).getOrderNo())) {
                // MallOrderHost.row builds the view for position i, so buttons on it can be tapped
                // as on screen.
                return row(list, i);
            }
        }
        // Reached only if the order left the list between the wait above and this search.
        throw new AssertionError();
    }

    private static void confirmDialog() {
        // Taps confirm in the most recent dialog; if no dialog was shown, getLatestDialog gives
        // null and this throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void myMallCountsOrdersByStateAndCancelsOne() {
        final CapsaMallMyActivity my = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CapsaMallMyActivity.class));
        // The counters load asynchronously, so this waits on the to-pay count; once that reads 2,
        // the other counters are checked without waiting.
        AppHost.idleUntil(() -> "2".equals(text(my, R.id.to_pay_count)));
        assertEquals("2", text(my, R.id.to_take_delivery_count));
        assertEquals("1", text(my, R.id.to_evaluate_count));
        assertEquals(View.GONE, my.findViewById(R.id.to_delivery_panel).getVisibility());

        my.findViewById(R.id.my_mall_payment_container).performClick();
        CapsaMallOrderListActivity list = AppHost.next(my);
        View row = orderRow(list, "M1");
        assertEquals("待付款", text(row, R.id.mall_order_item_status));
        assertEquals("¥20.0", text(row, R.id.mall_order_item_price));
        // Cancelling goes through a confirmation dialog. Afterwards M1 reads state 20, and the
        // shared paymentOrderInfos list drops from the two unpaid orders to 1.
        row.findViewById(R.id.mall_order_item_btn_cancel).performClick();
        confirmDialog();
        AppHost.idleUntil(() -> state("M1") == 20);
        AppHost.idleUntil(() -> CapsaMallOrderBaseActivity.paymentOrderInfos.size() == 1);

        my.findViewById(R.id.mall_mymall_address_container).performClick();
        Intent addresses = shadowOf(my).getNextStartedActivity();
        // The default given here is true, so the assertion passes only if the address list was
        // started with the extra set to false.
        assertFalse(addresses.getBooleanExtra("arg_item_clickable", true));
    }

    @Test
    public void confirmReceiptInTheListAndInTheComboDetailWithItsContractDates() {
        CapsaMallOrderListActivity list = openList(3);
        // Tab 3 holds M2; confirming its receipt moves it to state 11.
        orderRow(list, "M2").findViewById(R.id.mall_order_item_btn_receiver).performClick();
        confirmDialog();
        AppHost.idleUntil(() -> state("M2") == 11);

        orderRow(list, "M6").findViewById(R.id.mall_order_item_ll).performClick();
        final CapsaMallOrderDetailActivity detail = AppHost.next(list);
        // The detail screen fills its contract dates later, so the wait is on the new end date and
        // the other dates are then read directly.
        AppHost.idleUntil(() -> "2017-12-31".equals(text(detail, R.id.mall_pay_combo_contract_end_time)));
        assertEquals("2016-12-31", text(detail, R.id.mall_pay_combo_old_contract_end_time));
        assertEquals("2017-01-01", text(detail, R.id.mall_pay_combo_contract_start_time));
        assertEquals("¥540.0", text(detail, R.id.mall_pay_price));
        // Receipt from the detail screen confirms with no dialog: a toast, state 11 for M6 and a
        // hidden receipt button.
        detail.findViewById(R.id.mall_order_detail_receipt_button).performClick();
        AppHost.idleUntil(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, state("M6"));
        assertEquals(View.GONE, detail.findViewById(R.id.mall_order_detail_receipt_button).getVisibility());
    }

    @Test
    public void writeACommentThatTheProductThenShows() {
        CapsaMallOrderListActivity list = openList(4);
        orderRow(list, "M3").findViewById(R.id.mall_order_item_btn_command).performClick();
        final CapsaMallCommentActivity comment = AppHost.next(list);
        View item = row((ListView) comment.findViewById(R.id.product_comment_list), 0);
        // The fourth star gives a score of 4, which the stub server records as the string "4".
        item.findViewById(R.id.mall_comment_star_four).performClick();
        ((EditText) item.findViewById(R.id.mall_comment_text)).setText("网速很快");
        comment.findViewById(R.id.mall_comment_commit).performClick();
        // Committing closes the screen once the stub server has answered, so the toast and the
        // recorded comment are checked only after isFinishing turns true.
        AppHost.idleUntil(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject written = TspStubServer.writtenComments.get(0);
        assertEquals("SN001", written.get("commodityId").getAsString());
        assertEquals("4", written.get("score").getAsString());
        assertEquals("网速很快", written.get("content").getAsString());
        assertEquals(12, state("M3"));
        Intent detail = shadowOf(comment).getNextStartedActivity();
        // The default is 0, so the assertion needs the comment screen to pass a status of 4 to the
        // screen it opens next.
        assertEquals(4, detail.getIntExtra("arg_status", 0));

        // the product in the store: its comments now count the new one and list it first
        CapsaStoreActivity store = MallCatalog.awaitLists(
                AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CapsaStoreActivity.class)));
        CapsaMallProductDetailActivity product = MallCatalog.detail(store, 0);
        // The product's comment count reads 3 with the new comment included.
        assertEquals("评价（3）", text(product, R.id.mall_product_detail_evaluation_count));
        product.findViewById(R.id.mall_product_detail_evaluation_container).performClick();
        CapsaMallCommentListActivity comments = AppHost.next(product);
        View first = MallCatalog.row(comments, R.id.mall_comment_list, 0);
        // The new comment is listed first at position 0, with 4 stars and its text; the comment
        // already seeded follows at position 1.
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.mall_comment_item_ratingbar)).getRating(), 0f);
        assertEquals("网速很快", text(first, R.id.mall_comment_content));
        assertEquals("速度很快，很好用", text(MallCatalog.row(comments, R.id.mall_comment_list, 1), R.id.mall_comment_content));
    }

    @Test
    public void aCommentViewMadeInCodeReportsItsStarsAndText() {
        // A one-slot array lets the anonymous callback store what it was given.
        final String[] reported = new String[1];
        CapsaMallCommentView view = new CapsaMallCommentView(RuntimeEnvironment.getApplication(), "SN1",
                new ArrayList<OrderInfo.ProductInfo>());
        view.setCallback(new CapsaMallCommentView.ICommentCallback() {
            @Override
            public void commentChange(String sn, int starLevel, String comment) {
                reported[0] = sn + " " + starLevel + " " + comment;
            }
        });
        view.findViewById(R.id.mall_comment_star_three).performClick();
        ((EditText) view.findViewById(R.id.mall_comment_text)).setText("好");
        // The callback reports the comment code, star level and text together; the check comes
        // after setText, so a change of text alone is enough to report.
        assertEquals("SN1 3 好", reported[0]);
    }

    @Test
    public void payingAgainFromTheListLeavesBilledOrdersUnpaidAndPaysTheZeroOne() {
        CapsaMallOrderListActivity list = openList(1);
        orderRow(list, "M1").findViewById(R.id.mall_order_item_btn_ok).performClick();
        CapsaMallPayActivity pay = AppHost.next(list);
        pay.findViewById(R.id.mall_pay_alipay).performClick();
        // Paying an order that has a price ends in a failure toast and a pay button enabled again,
        // and M1 stays at state 0.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.mall_pay_alipay).isEnabled());
        assertEquals(0, state("M1"));

        orderRow(list, "M7").findViewById(R.id.mall_order_item_btn_ok).performClick();
        final CapsaMallPayActivity zero = AppHost.next(list);
        zero.findViewById(R.id.mall_pay_alipay).performClick();
        // M7 is the zero-price order: the same tap sets it to state 10 and then starts the success
        // screen, which this waits for.
        AppHost.idleUntil(() -> state("M7") == 10);
        AppHost.idleUntil(() -> shadowOf(zero).peekNextStartedActivity() != null);
        CapsaPaySuccessActivity success = AppHost.next(zero);
        success.findViewById(R.id.mall_pay_back_mall).performClick();
        // The back-to-mall button closes the success screen.
        assertTrue(success.isFinishing());
    }
}

/*
 * Drives a Robolectric run through buying a combo from the store's renew-plan grid, covering the
 * combo detail screen, the add-on selection screen, the agreement dialog and the pay screen. Each
 * screen is reached by clicking on the one before and taking the activity that click started
 * through AppHost.next. AppHost.idleUntil waits for loaded data before any text is read. On the
 * pay screen the discount is switched through the discount list, and the order the click on
 * mall_pay_alipay sends is read back from TspStubServer. A second test checks that a sold-out
 * combo and a user set false by CapsaUtils.setTUser cannot reach payment.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallCatalog.awaitText;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.payLines;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.row;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.rows;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Combo: detail, add-on services and agreement, discount choice, then the pay screen with the chosen items. */
@RunWith(RobolectricTestRunner.class)
public class MallCatalogComboTest {

    /**
     * List view on the selection screen that holds the add-on service rows; the test addresses
     * those rows by position.
     */
    private static final int SERVICES = R.id.combo_select_items;

    /**
     * Opens the combo at the given position of the store's renew-plan grid. It waits until the
     * evaluation count has text, which is taken as the sign that the detail data has loaded;
     * reading price or stock before that point could see empty views.
     */
    private static CapsaMallComboDetailActivity comboDetail(CapsaStoreActivity store, int position) {
        row(store, R.id.tsp_renew_plan_gridview, position).performClick();
        CapsaMallComboDetailActivity detail = AppHost.next(store);
        awaitText(detail, R.id.mall_map_detail_evaluation_count);
        return detail;
    }

    @Test
    public void comboWithAddOnsReachesThePayScreen() {
        CapsaStoreActivity store = MallCatalog.openStore();
        CapsaMallComboDetailActivity detail = comboDetail(store, 1);
        assertEquals("全年畅享套餐", detail.getActionBarTitle());
        assertEquals("¥600.0", text(detail, R.id.mall_map_detail_price));
        assertEquals("有货", text(detail, R.id.mall_map_detail_stock));
        assertEquals("APP专享9折", text(detail, R.id.mall_map_detail_disCount_desc));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mall_combo_app_only).getVisibility());
        assertEquals("评价（1）", text(detail, R.id.mall_map_detail_evaluation_count));

        // Clicking pay on an in-stock combo opens the selection screen rather than the pay screen.
        detail.findViewById(R.id.mall_map_detail_pay).performClick();
        final CapsaMallComboSelectActivity select = AppHost.next(detail);
        // Service rows arrive after a load, so the count is polled until both rows exist; row 1 is
        // read and clicked only after that.
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return rows(select, SERVICES) == 2;
            }
        });
        assertEquals("每月加赠流量 x 12", text(row(select, SERVICES, 1), R.id.cart_item_title));
        assertEquals("¥60.0", text(row(select, SERVICES, 1), R.id.cart_item_price));
        // Ticking both rows adds both add-ons to the combo, so the total becomes 600 + 50 + 60 =
        // 710.
        row(select, SERVICES, 0).findViewById(R.id.cart_item_checkbox).performClick();
        row(select, SERVICES, 1).findViewById(R.id.cart_item_checkbox).performClick();
        assertEquals("¥710.0", text(select, R.id.mall_cart_total_price));
        select.findViewById(R.id.mall_cart_pay).performClick();
        // The pay screen opens only after the agreement dialog's button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.desinated_protocol_dialog_button).performClick();

        final CapsaMallPayActivity pay = AppHost.next(select);
        // Each line shows name, count and price, and lines are ordered with the combo first and
        // then the add-ons in row order.
        assertEquals(Arrays.asList("全年畅享套餐 x 1 ¥600.0", "道路救援 x 1 ¥50.0", "每月加赠流量 x 12 ¥60.0"), payLines(pay));
        assertEquals("APP专享9折", text(pay, R.id.mall_pay_discount_name));
        // The discounted total arrives asynchronously: 710 less 71, a tenth of 710, gives 639.
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return text(pay, R.id.mall_pay_total_price).equals("¥639.0");
            }
        });
        assertEquals("-¥71.00", text(pay, R.id.mall_pay_discount_price));

        pay.findViewById(R.id.mall_pay_discount_list).performClick();
        // peek leaves the started intent queued, and the intent is kept so that receiveResult can
        // match the result to this request.
        Intent toList = shadowOf(pay).peekNextStartedActivity();
        CapsaMallComboDiscountListActivity discounts = AppHost.next(pay);
        ListView list = (ListView) discounts.findViewById(R.id.combo_discount_items);
        assertEquals("续费立减50元", text(row(discounts, R.id.combo_discount_items, 1), R.id.combo_discount_name));
        // Position 1 and id 1 pick the second discount, the one whose name is asserted just above.
        list.performItemClick(row(discounts, R.id.combo_discount_items, 1), 1, 1);
        // Robolectric does not return results between activities by itself, so the discount
        // screen's result intent is handed to the pay screen as an OK result.
        shadowOf(pay).receiveResult(toList, Activity.RESULT_OK,
                shadowOf(discounts).getResultIntent());
        assertEquals("续费立减50元", text(pay, R.id.mall_pay_discount_name));
        // the chosen discount's own price is asked for, shown and ordered
        AppHost.idleUntil(() -> text(pay, R.id.mall_pay_total_price).equals("¥660.0"));
        assertEquals("-¥50.00", text(pay, R.id.mall_pay_discount_price));
        assertEquals("2016-12-31", text(pay, R.id.mall_pay_combo_old_contract_end_time));
        // The count of orders taken before the click lets the new order be found as the first
        // entry added after it.
        int before = TspStubServer.getMallOrders().size();
        pay.findViewById(R.id.mall_pay_alipay).performClick();
        AppHost.idleUntil(() -> TspStubServer.getMallOrders().size() > before);
        JsonObject order = TspStubServer.getMallOrders().get(before);
        // The order's discountPrice carries the total after discount, the same 660 the pay screen
        // shows.
        assertEquals(660, order.get("discountPrice").getAsInt());
    }

    @Test
    public void comboGates() {
        CapsaStoreActivity store = MallCatalog.openStore();
        // sold out: no goods, no pay button
        CapsaMallComboDetailActivity soldOut = comboDetail(store, 2);
        // A sold-out combo disables pay and hides the discount container.
        assertEquals("无货", text(soldOut, R.id.mall_map_detail_stock));
        assertFalse(soldOut.findViewById(R.id.mall_map_detail_pay).isEnabled());
        assertEquals(View.GONE, soldOut.findViewById(R.id.mall_map_detail_discount_container).getVisibility());

        // only connected-car users may buy a combo
        CapsaUtils.setTUser(store, false);
        // With the user flag cleared, pay shows a toast and starts no activity, so the gate is
        // checked before any screen opens.
        CapsaMallComboDetailActivity detail = comboDetail(store, 1);
        detail.findViewById(R.id.mall_map_detail_pay).performClick();
        assertEquals(store.getString(R.string.only_ds_connect_service), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }
}

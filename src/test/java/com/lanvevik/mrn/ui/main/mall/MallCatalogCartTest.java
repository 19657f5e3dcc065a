/*
 * Drives the mall's add-to-cart paths and reads the outcome from the local cart of the logged-in
 * user. openDetail taps a product in the store grid and waits for its comment count, so the detail
 * screen is loaded before its buttons are pressed. cart reads DBManager's shopping carts for the
 * activity's user id. Two tests raise the renewal flag first and check the quantity stored. The
 * third sets the renewal, connected-car and controlCode flags in turn and checks the dialog or
 * hint each gate gives, with the cart still empty at the end.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallCatalog.row;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Product detail and the one-tap add: the quantity chosen lands in the cart, behind the renewal and controlCode gates. */
@RunWith(RobolectricTestRunner.class)
public class MallCatalogCartTest {

    /**
     * The grid of the product list screen, unlike tsp_store_gridview on the store screen.
     */
    private static final int GRID = R.id.tsp_mall_product_list_gridview;

    private static CapsaMallProductDetailActivity openDetail(CapsaStoreActivity store, int position) {
        GridView grid = (GridView) store.findViewById(R.id.tsp_store_gridview);
        // row measures and lays out the grid so the tapped row view exists; the position is also
        // passed as the item id.
        grid.performItemClick(row(store, R.id.tsp_store_gridview, position), position, position);
        CapsaMallProductDetailActivity detail = AppHost.next(store);
        MallCatalog.awaitText(detail, R.id.mall_product_detail_evaluation_count);
        return detail;
    }

    private static List<TspShoppingCartItem> cart(Activity activity) {
        // Carts are keyed by the user id that CapsaUtils holds for the activity, so every screen
        // of one login reads the same cart.
        return DBManager.getInstance().obtainShoppingCarts(CapsaUtils.getUserId(activity));
    }

    @Test
    public void detailAddsTheChosenQuantityToTheCart() {
        CapsaStoreActivity store = MallCatalog.openStore();
        CapsaUtils.setIsRenew(store, true); // the test begins behind the service-renewal gate
        final CapsaMallProductDetailActivity detail = openDetail(store, 0);
        assertEquals("流量100M", text(detail, R.id.mall_product_detail_name));
        assertEquals("¥10", text(detail, R.id.mall_product_detail_price));
        assertEquals("全国通用流量100M，当月有效", text(detail, R.id.mall_product_detail_desc));
        assertEquals("评价（2）", text(detail, R.id.mall_product_detail_evaluation_count));
        // The net change of these taps is +1, so the count of 2 checked below implies that the
        // detail screen opens at 1.
        detail.findViewById(R.id.mall_product_detail_plus).performClick();
        detail.findViewById(R.id.mall_product_detail_plus).performClick();
        detail.findViewById(R.id.mall_product_detail_minus).performClick();
        assertEquals("2", text(detail, R.id.mall_product_detail_count));
        detail.findViewById(R.id.mall_product_detail_add_cart).performClick();
        // The cart write finishes asynchronously; the added-to-cart toast marks it as done, so the
        // cart is read only after the toast appears.
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return detail.getString(R.string.tsp_mall_product_detail_added_cart).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<TspShoppingCartItem> cart = cart(detail);
        assertEquals(1, cart.size());
        assertEquals("SN001", cart.get(0).getTrafficPackage().getProductId());
        assertEquals("流量100M", cart.get(0).getTrafficPackage().getProductName());
        assertEquals(2, cart.get(0).getCount());
    }

    @Test
    public void oneTapInTheProductListAddsOne() {
        CapsaStoreActivity store = MallCatalog.openStore();
        CapsaUtils.setIsRenew(store, true);
        store.findViewById(R.id.tsp_mall_more_traffic).performClick();
        CapsaMallProductListActivity list = AppHost.next(store);
        // row lays the list out again on each call. Two taps on the same product's button must
        // merge into one cart line with count 2, not two lines.
        row(list, GRID, 1).findViewById(R.id.mall_traffic_put_shopping_cart).performClick();
        row(list, GRID, 1).findViewById(R.id.mall_traffic_put_shopping_cart).performClick();
        assertEquals(list.getString(R.string.tsp_mall_product_detail_added_cart), ShadowToast.getTextOfLatestToast());
        List<TspShoppingCartItem> cart = cart(list);
        assertEquals(1, cart.size());
        assertEquals("SN002", cart.get(0).getTrafficPackage().getProductId());
        assertEquals(2, cart.get(0).getCount());
    }

    @Test
    public void renewalAndControlCodeGatesKeepTheCartEmpty() {
        CapsaStoreActivity store = MallCatalog.openStore();
        // No renewal flag is set here, so both screens, opened before any gate is changed, start
        // behind the renewal gate.
        CapsaMallProductDetailActivity detail = openDetail(store, 0);
        store.findViewById(R.id.tsp_mall_more_traffic).performClick();
        CapsaMallProductListActivity list = AppHost.next(store);

        // a connected-car user whose service has run out is asked to renew; "buy still" goes to the store
        detail.findViewById(R.id.mall_product_detail_add_cart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buy_still).performClick();
        Intent toStore = shadowOf(detail).getNextStartedActivity();
        assertEquals(CapsaStoreActivity.class.getName(), toStore.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toStore.getFlags());
        row(list, GRID, 0).findViewById(R.id.mall_traffic_put_shopping_cart).performClick();
        // The list's button raises its own renewal dialog, a new one that is showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

        // not a connected-car user and not renewed: only a hint
        CapsaUtils.setTUser(store, false);
        // Toasts are reset before each tap, so the hint that is read is the one raised by that
        // tap.
        ShadowToast.reset();
        detail.findViewById(R.id.mall_product_detail_add_cart).performClick();
        assertEquals(store.getString(R.string.only_ds_connect_service), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row(list, GRID, 0).findViewById(R.id.mall_traffic_put_shopping_cart).performClick();
        assertEquals(store.getString(R.string.only_ds_connect_service), ShadowToast.getTextOfLatestToast());

        // renewed, but the car's combo forbids traffic packages (controlCode "1")
        CapsaUtils.setTUser(store, true);
        CapsaUtils.setIsRenew(store, true);
        // With the renewal and connected-car checks passed, controlCode "1" is the only gate left
        // to refuse the add.
        CapsaUtils.setControlCode(store, "1");
        detail.findViewById(R.id.mall_product_detail_add_cart).performClick();
        assertEquals(store.getString(R.string.combo_can_not_buy_traffic_package), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row(list, GRID, 0).findViewById(R.id.mall_traffic_put_shopping_cart).performClick();
        assertEquals(store.getString(R.string.combo_can_not_buy_traffic_package), ShadowToast.getTextOfLatestToast());

        // Idling runs any pending work first, so a late cart write would show up before the empty
        // cart is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cart(store).size());
    }
}

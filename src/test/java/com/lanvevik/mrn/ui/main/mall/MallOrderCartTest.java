/*
 * Tests the shopping cart screen against the rows DBManager holds for MallOrderHost.UID. Each test
 * starts from a fresh login, with two items put in the cart: 2 × 10 and 1 × 40. The action bar
 * button switches between edit and normal mode. In edit mode the bottom button clears the cart
 * after a confirm dialog; in normal mode the same button settles the checked rows by starting the
 * pay screen with an OrderInfo extra. Rows are found by title text, and quantities are checked
 * against the database as well as on screen.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallOrderHost.row;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The shopping cart: the rows DBManager holds, quantities, remove, clear, checkout. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderCartTest {

    /**
     * A cart screen is opened fresh for each test in setUp, together with its list.
     */
    private CapsaMallCartActivity cart;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The database is reset and the user logged in before items are saved, since they are
        // stored under that user's id.
        MallOrderHost.start();
        MallOrderHost.putInCart("SN001", "流量100M", "10", 2);
        MallOrderHost.putInCart("SN004", "流量500M", "40", 1);
        // The cart is opened only after both rows are saved, so the screen loads them when it
        // starts.
        cart = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CapsaMallCartActivity.class));
        list = (ListView) cart.findViewById(R.id.mall_cart_list);
        // Rows load asynchronously, so the test waits until the adapter exists and holds both
        // items.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /**
     * Finds a row by a substring of its title, since the title may hold more than the name; a
     * missing row fails the test with an AssertionError.
     */
    private View rowOf(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.cart_item_title).contains(name)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the stored count for a product id, or 0 when the item is no longer in the cart, so a
     * deleted row reads 0.
     */
    private int stored(String sn) {
        for (TspShoppingCartItem item : DBManager.getInstance().obtainShoppingCarts(MallOrderHost.UID)) {
            if (sn.equals(item.getTrafficPackage().getProductId())) {
                return item.getCount();
            }
        }
        return 0;
    }

    @Test
    public void editQuantitiesRemoveOneAndCheckOut() {
        // Starting total: 2 × 10 + 1 × 40 = 60.
        assertEquals("60.00", text(cart, R.id.mall_cart_total_price));

        cart.findViewById(R.id.common_actionbar_button).performClick(); // edit
        // Plus and delete are used only after the action bar button has put the cart in edit mode.
        rowOf("100M").findViewById(R.id.cart_item_plus).performClick();
        assertEquals("3", text(rowOf("100M"), R.id.cart_item_count));
        rowOf("500M").findViewById(R.id.cart_item_delete).performClick();
        cart.findViewById(R.id.common_actionbar_button).performClick(); // finish

        // Leaving edit mode writes the changes to the database: the count rises from 2 to 3 and
        // the 500M row is gone.
        assertEquals(3, stored("SN001"));
        assertEquals(0, stored("SN004"));
        assertEquals(1, list.getAdapter().getCount());
        // New total: 3 × 10 = 30.
        assertEquals("30.00", text(cart, R.id.mall_cart_total_price));

        // Outside edit mode this button settles, starting the pay screen with the checked rows.
        cart.findViewById(R.id.mall_cart_settle_clear).performClick();
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(CapsaMallPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order travels as a serializable extra under "arg_orderInfo", carrying each product's
        // sn and count.
        OrderInfo order = (OrderInfo) pay.getSerializableExtra("arg_orderInfo");
        assertEquals("SN001", order.getProductInfos().get(0).getSn());
        assertEquals(3, order.getProductInfos().get(0).getCount());
    }

    @Test
    public void clearInEditModeAndNothingCheckedToSettle() {
        View allBox = cart.findViewById(R.id.mall_cart_checkbox);
        // Unchecking all leaves nothing to settle, so the click only shows a toast.
        allBox.performClick(); // uncheck all
        cart.findViewById(R.id.mall_cart_settle_clear).performClick();
        assertEquals("请选择付款商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        cart.findViewById(R.id.common_actionbar_button).performClick(); // edit
        // In edit mode the same button asks to clear, and nothing is removed until the dialog's OK
        // button is clicked.
        cart.findViewById(R.id.mall_cart_settle_clear).performClick(); // clear
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.capsa_confirm_popup_ok_button).performClick();
        List<TspShoppingCartItem> left = DBManager.getInstance().obtainShoppingCarts(MallOrderHost.UID);
        // Clearing removes the rows from the database as well as from the list.
        assertTrue(left.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void settlingAfterClearingTheCheckedRowsOrdersNothing() {
        cart.findViewById(R.id.common_actionbar_button).performClick(); // edit
        cart.findViewById(R.id.mall_cart_settle_clear).performClick(); // clear
        ShadowDialog.getLatestDialog().findViewById(R.id.capsa_confirm_popup_ok_button).performClick();
        // The back layout leaves edit mode, so the next click on the bottom button settles instead
        // of clearing.
        cart.findViewById(R.id.common_actionbar_back_layout).performClick(); // back to settle
        cart.findViewById(R.id.mall_cart_settle_clear).performClick();
        // With every row cleared nothing is checked, so settling shows the same toast and starts
        // no activity.
        assertEquals("请选择付款商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}

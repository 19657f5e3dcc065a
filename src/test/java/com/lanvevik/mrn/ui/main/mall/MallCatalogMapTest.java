/*
 * Tests the map upgrade product from the store's map grid. The first test goes from detail through
 * the agreement dialog to the pay screen, where 99 less the 20 discount leaves 79. The second test
 * marks the user through MallCatalogEndpoints as able to update and expects a toast with no dialog
 * and no started screen. Because either a dialog or a toast may follow the pay click, both tests
 * wait on whichever appears, comparing the latest dialog with the one recorded before the click.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallCatalog.awaitText;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.payLines;
import static com.lanvevik.mrn.ui.main.mall.MallCatalog.row;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.MallCatalogEndpoints;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Map upgrade product: detail, discount, agreement, then the pay screen; canMapUpgrade blocks a second purchase. */
@RunWith(RobolectricTestRunner.class)
public class MallCatalogMapTest {

    /**
     * Opens row 0 of the map grid and waits for the evaluation count, the sign that the detail
     * data has loaded.
     */
    private static CapsaMallMapDetailActivity mapDetail(CapsaStoreActivity store) {
        row(store, R.id.tsp_map_store_gridview, 0).performClick();
        CapsaMallMapDetailActivity detail = AppHost.next(store);
        awaitText(detail, R.id.mall_map_detail_evaluation_count);
        return detail;
    }

    /**
     * Waits until a new dialog replaces the one given, or until any toast text exists. The
     * comparison is by identity, so it also works when no dialog was shown before and the given
     * dialog is null.
     */
    private static void awaitDialogOrToast(final Dialog before) {
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != before || ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void mapUpgradeWithDiscountReachesThePayScreen() {
        CapsaStoreActivity store = MallCatalog.openStore();
        CapsaMallMapDetailActivity detail = mapDetail(store);
        assertEquals("地图升级包", detail.getActionBarTitle());
        assertEquals("¥99.0", text(detail, R.id.mall_map_detail_price));
        assertEquals("有货", text(detail, R.id.mall_map_detail_stock));
        assertEquals("限时立减20元", text(detail, R.id.mall_map_detail_disCount_desc));
        assertEquals("评价（1）", text(detail, R.id.mall_map_detail_evaluation_count));

        // The latest dialog is recorded before the click, so the wait can tell a new dialog from
        // an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.mall_map_detail_pay).performClick();
        awaitDialogOrToast(before);
        // The dialog's title is read from its decor view to confirm it is the map purchase
        // agreement.
        assertEquals(detail.getString(R.string.tsp_mall_map_buy_protocol_title),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.desinated_protocol_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.desinated_protocol_dialog_button).performClick();

        CapsaMallPayActivity pay = AppHost.next(detail);
        assertEquals(Arrays.asList("地图升级包 x 1 ¥99.0"), payLines(pay));
        // Pay screen numbers: 99 - 20 = 79.
        assertEquals("-¥20.00", text(pay, R.id.mall_pay_discount_price));
        assertEquals("¥79.0", text(pay, R.id.mall_pay_total_price));
    }

    @Test
    public void boughtMapUpgradeBlocksTheSecondPurchase() {
        CapsaStoreActivity store = MallCatalog.openStore();
        // Marks this user as able to update maps before the detail opens, so the pay click takes
        // the blocking branch.
        MallCatalogEndpoints.setCanMapUpgrade(CapsaUtils.getUserId(store), "1");
        CapsaMallMapDetailActivity detail = mapDetail(store);
        Dialog before = ShadowDialog.getLatestDialog();
        // Clearing earlier toasts keeps an older toast from satisfying the wait.
        ShadowToast.reset();
        detail.findViewById(R.id.mall_map_detail_pay).performClick();
        awaitDialogOrToast(before);
        assertEquals(detail.getString(R.string.mapUpdate_remind), ShadowToast.getTextOfLatestToast());
        // The app keeps the value from the response, which CapsaUtils.getCanMapUpdate reads back
        // as "1".
        assertEquals("1", CapsaUtils.getCanMapUpdate(detail));
        // The latest dialog is still the one recorded before the click, so no agreement dialog was
        // opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }
}

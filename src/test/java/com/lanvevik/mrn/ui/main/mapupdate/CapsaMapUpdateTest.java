/*
 * Goes from the first page's map-update item to each screen it leads to and checks what they show
 * against the stub server's data and the requests it records. The overview's counters are filled
 * once the car's authorities are answered, so setUp waits until the count leaves 0 before any test
 * runs. The activation-code form is filled through a separate input screen per field, which the
 * type helper drives and whose result it hands back. MapUpdateEndpoints.refusedRequests shows
 * whether the form sent a request and what it sent.
 */
package com.lanvevik.mrn.ui.main.mapupdate;

import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.MapUpdateEndpoints;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.HomeScreens;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallMapDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Map update from the first page's item: the overview counted from the stand-in's authorities, the
 * help pages, the authority list and "buy more", and asking for an activation code, which the
 * licence server refuses (so the list of codes stays empty).
 */
@RunWith(RobolectricTestRunner.class)
public class CapsaMapUpdateTest {

    /**
     * Set in openOverview before each test, after the counters have loaded.
     */
    private CapsaMapUpdateActivity overview;

    @Before
    public void openOverview() {
        AppHost.startServer();
        CapsaHomeActivity home = AppHost.loginToHome();
        // The first page is a child activity of the home screen, so it is looked up through the
        // LocalActivityManager by its class name.
        CapsaFirstPageActivity first = (CapsaFirstPageActivity) home.getLocalActivityManager()
                .getActivity(CapsaFirstPageActivity.class.getName());
        HomeScreens.clickService(first, R.string.map_update);
        overview = AppHost.next(first);
        // the layout shows 0 until the seeded car's authorities are answered
        AppHost.idleUntil(() -> !"0".equals(text(overview, R.id.authority_count)));
    }

    @Test
    public void overviewCountsTheCarsAuthoritiesByState() {
        // Two authorities, none activated yet, so both are still available to get codes for; that
        // keeps the get-code button enabled.
        assertEquals("2", text(overview, R.id.authority_count));
        assertEquals("0", text(overview, R.id.activation_count));
        assertEquals("2", text(overview, R.id.get_activation_count));
        assertTrue(overview.findViewById(R.id.get_activation_code).isEnabled());
    }

    @Test
    public void helpButtonOpensTheFiveHelpPages() {
        overview.findViewById(R.id.common_actionbar_button_imageview).performClick();
        CapsaMapUpdateGuideActivity guide = AppHost.next(overview);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
        // The guide holds five pages, and each page has its own dot under the pager.
        assertEquals(5, pager.getAdapter().getCount());
        android.view.ViewGroup dots = (android.view.ViewGroup) guide.findViewById(R.id.indicator);
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        StringBuilder titles = new StringBuilder();
        // Only pages the pager has already built are its children, so this checks that page 2's
        // title is among those built after moving to item 1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.append(text(pager.getChildAt(i), R.id.title));
        }
        assertTrue(titles.toString().contains(guide.getString(R.string.map_update_help_page_2_1)));

        // Tapping dot 4 moves the pager there and changes which dot is selected.
        dots.getChildAt(4).performClick(); // a dot jumps to its page
        assertEquals(4, pager.getCurrentItem());
        assertTrue(dots.getChildAt(4).isSelected() && !dots.getChildAt(1).isSelected());
    }

    @Test
    public void authorityListShowsUnusedAuthoritiesAndBuysTheMallsMapProduct() {
        overview.findViewById(R.id.authority_list).performClick();
        final CapsaMapAuthorityListActivity list = AppHost.next(overview);
        final ListView rows = (ListView) list.findViewById(R.id.authority_list);
        AppHost.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // Passing null as the convertView builds a fresh view for row 1.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("249.00", text(row, R.id.purchase_cost));
        assertEquals(list.getString(R.string.map_update_authority_not_used_full), text(row, R.id.is_used));

        // Unused authorities left: "buy more" asks first; cancelling buys nothing.
        View add = list.findViewById(R.id.common_actionbar_button_imageview);
        // While unused authorities remain, "buy more" first shows a dialog; cancelling closes it
        // and starts nothing.
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_cancel).performClick();
        AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());

        add.performClick();
        // Choosing to buy anyway opens the mall's map detail with the product passed as a
        // serializable extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_still).performClick();
        AppHost.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CapsaMallMapDetailActivity.class.getName(), detail.getComponent().getClassName());
        ProductInfo product = (ProductInfo) detail.getSerializableExtra("arg_product_detail");
        assertEquals("ff80808151384e560151385004750001", product.getProductType());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void activationCodeRequestIsRefusedByTheLicenceServerAndNoCodeIsListed() {
        overview.findViewById(R.id.get_activation_code).performClick();
        CapsaMapActivationCodeAchieveActivity achieve = AppHost.next(overview);
        // The name and phone number are filled in from the account; only the three codes are
        // typed.
        assertEquals("张三", text(achieve, R.id.user_name_value));
        assertEquals("13800138000", text(achieve, R.id.phone_number_value));
        type(achieve, R.id.hardware_code_input, "HW20160001");
        type(achieve, R.id.verify_code_input, "7391");
        type(achieve, R.id.map_version_input, "16Q1");

        achieve.findViewById(R.id.get_activation_code).performClick();
        String refusal = "激活服务器拒绝了硬件码HW20160001的激活申请";
        // In the zh-rCN locale the toast shows the licence server's own refusal text, which
        // includes the hardware code.
        AppHost.idleUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(achieve).getNextStartedActivity());
        List<String> refused = MapUpdateEndpoints.refusedRequests();
        assertEquals(1, refused.size());
        // The recorded request body carries the account fields, the typed codes and a billListID
        // that the test does not enter.
        assertEquals("{\"userName\":\"张三\",\"mobile\":\"13800138000\",\"billListID\":\"BL2016010500001\","
                + "\"uuid\":\"HW20160001\",\"validCode\":\"7391\",\"dataVersion\":\"16Q1\"}", refused.get(0));

        // The list of issued codes: the stand-in holds none for the car.
        overview.findViewById(R.id.activation_code_list).performClick();
        CapsaMapActivationCodeListActivity codes = AppHost.next(overview);
        final ListView rows = (ListView) codes.findViewById(R.id.activation_code_list);
        // The list of codes counts as loaded once its empty view is set; with no codes it is
        // visible and still offers a button to get one.
        AppHost.idleUntil(() -> rows.getEmptyView() != null);
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
        assertTrue(rows.getEmptyView().findViewById(R.id.get_now).isEnabled());
    }

    @Test
    public void activationCodeChecksEachEmptyFieldThenShowsTheRefusal() {
        overview.findViewById(R.id.get_activation_code).performClick();
        CapsaMapActivationCodeAchieveActivity achieve = AppHost.next(overview);
        View get = achieve.findViewById(R.id.get_activation_code);
        get.performClick();
        // Fields are checked in a fixed order, hardware code, then verify code, then map version,
        // and each empty field stops the request with its own toast.
        assertEquals(achieve.getString(R.string.map_update_enter_hardware_code), ShadowToast.getTextOfLatestToast());
        type(achieve, R.id.hardware_code_input, "HW20160001");
        get.performClick();
        assertEquals(achieve.getString(R.string.map_update_enter_verify_code), ShadowToast.getTextOfLatestToast());
        // A verify code of spaces only counts as empty.
        type(achieve, R.id.verify_code_input, "  ");
        get.performClick();
        assertEquals(achieve.getString(R.string.map_update_enter_verify_code), ShadowToast.getTextOfLatestToast());
        type(achieve, R.id.verify_code_input, "7391");
        get.performClick();
        assertEquals(achieve.getString(R.string.map_update_enter_map_version), ShadowToast.getTextOfLatestToast());
        // None of the refused tries reached the server.
        assertTrue(MapUpdateEndpoints.refusedRequests().isEmpty());

        // Outside a Chinese locale the refusal shows as the app's own failure text.
        type(achieve, R.id.map_version_input, "16Q1");
        get.performClick();
        // Without the zh-rCN qualifier the same refusal shows the app's own failure text instead
        // of the server's.
        String failed = achieve.getString(R.string.map_update_get_activation_code_failed);
        AppHost.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, MapUpdateEndpoints.refusedRequests().size());
    }

    /** Taps a field's input button, types value on the input screen, confirms and hands the result back. */
    private static void type(Activity achieve, int button, String value) {
        achieve.findViewById(button).performClick();
        // getNextStartedActivity takes the intent that the tap started, and that intent is used
        // both to open the input screen and as the request whose result is handed back.
        Intent request = shadowOf(achieve).getNextStartedActivity();
        CapsaMapUpdateInputActivity input = AppHost.open(request);
        ((EditText) input.findViewById(R.id.code_value)).setText(value);
        input.findViewById(R.id.confirm).performClick();
        // Confirming closes the input screen, which is what makes its result ready to hand back.
        assertTrue(input.isFinishing());
        shadowOf(achieve).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }
}

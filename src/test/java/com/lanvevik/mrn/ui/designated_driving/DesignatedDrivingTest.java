/*
 * Covers designated driving in Robolectric: logging in, reaching the screens from the first page
 * or opening them directly, simulating location fixes, and checking both what the screens show and
 * what DesignatedEndpoints holds. Location answers pass through a geocoder thread, so awaitFix
 * waits in real time while idling the main looper, whereas server answers are awaited with
 * AppHost.idleUntil. List rows and grid cells are read by building them through their adapters,
 * and rowsOf joins the record detail's rows, so assertions compare whole strings.
 * DesignatedEndpoints starts with three orders, which the records list shows as five rows with
 * their two month headers.
 */
package com.lanvevik.mrn.ui.designated_driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.DesignatedEndpoints;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * Designated driving from the first page: protocol, booking, price table, records and record
 * detail, against the TSP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignatedDrivingTest {

    /**
     * The Robolectric application, used for strings, permissions, the location service and popup
     * windows.
     */
    private Application mApp;

    @Before
    public void setUp() {
        AppHost.startServer();
        mApp = RuntimeEnvironment.getApplication();
        // Granted up front so the booking screen's location requests are not refused.
        shadowOf(mApp).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // DBManager is a process-wide singleton: no search history of an earlier test stays.
        DBManager.getInstance().removeDesingatekeyWords("10001");
    }

    @Test
    public void bookingFromFirstPageAddsOrderAndOpensItsDetail() {
        CapsaDesignatedDrivingActivity designated = openFromFirstPage();
        designated.findViewById(R.id.designated_online_booking_layout).performClick();
        // The first tap shows the protocol dialog instead of opening the booking.
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());
        protocol.findViewById(R.id.desinated_protocol_dialog_button).performClick();
        // Agreement is stored per user: the key begins with the user id 10001.
        assertEquals(Boolean.TRUE, CapsaUtils.getPreference(designated, "10001guestbook_read_protocol_key", Boolean.class));
        final CapsaDesignatedBookingActivity booking = AppHost.next(designated);
        // Agreed once: the next tap opens the booking without the protocol.
        designated.findViewById(R.id.designated_online_booking_layout).performClick();
        // The second tap showed no booking dialog other than the first protocol dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog == protocol || !(dialog instanceof CapsaDesignatedBookingDialog));
        }
        // The second tap started the booking screen directly.
        assertEquals(CapsaDesignatedBookingActivity.class.getName(),
                shadowOf(designated).getNextStartedActivity().getComponent().getClassName());

        final TextView address = (TextView) booking.findViewById(R.id.designate_booking_address_text);
        // A fix in Shanghai, reverse geocoded to the address asserted below.
        fix(31.2304, 121.4737);
        awaitFix(() -> address.length() > 0);
        assertEquals("上海市黄浦区人民大道120号", address.getText().toString());

        // Pick-up address search: the history from DBManager, a search finding nothing, then a
        // typed word's input tips and the place search of a tip; the second place is chosen.
        DBManager.getInstance().saveDesingateKeyWords("外滩", "10001", System.nanoTime());
        // The address edit icon opens the search, whose list first shows the saved history.
        booking.findViewById(R.id.designate_booking_address_edit_image).performClick();
        ListView tips = (ListView) booking.findViewById(R.id.navigation_search_listview);
        assertEquals("[外滩]", textsOf(tips, R.id.navigation_search_item_textview));
        EditText keyword = (EditText) booking.findViewById(R.id.navigation_search_edittext);
        keyword.setText("无此地点");
        booking.findViewById(R.id.navigation_search_icon).performClick();
        // The search answers asynchronously; idling lets the empty result show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, booking.findViewById(R.id.navigation_search_result_cannot_find_textview).getVisibility());
        // Back leaves the empty result, so typing brings tips up again.
        booking.onBackPressed();
        keyword.setText("人民");
        // Typing alone asks for tips, and idling delivers them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[人民广场, 人民广场地铁站, 上海市人民政府]", textsOf(tips, R.id.navigation_search_item_textview));
        // The click handlers use only the position, so no row view is passed.
        tips.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView places = (ListView) booking.findViewById(R.id.navigation_search_result_listview);
        assertEquals("[人民广场, 人民广场地铁站]", textsOf(places, R.id.navigation_search_result_name_textview));
        // Choosing a place returns to the booking form with its name as the pick-up address.
        places.performItemClick(null, 1, 1);
        assertTrue(booking.isFirstView());
        assertEquals("人民广场地铁站", ((TextView) booking.findViewById(R.id.designate_booking_address_text)).getText().toString());
        // The history now starts with the tapped tip's text, ahead of the older 外滩. The typed 人民
        // and the word that found nothing are not listed.
        assertEquals("[人民广场, 外滩]", DBManager.getInstance().obtainDesingateKeyWords("10001", 20).toString());

        // The mobile number is entered through its edit icon and confirmed with the button before
        // the submit.
        booking.findViewById(R.id.designate_booking_mobile_edit_image).performClick();
        ((EditText) booking.findViewById(R.id.designate_booking_mobile_edittext)).setText("13912345678");
        booking.findViewById(R.id.designate_booking_mobile_button).performClick();
        booking.findViewById(R.id.designate_booking_submit_imagebutton).performClick();
        // Submitting asks for confirmation in a popup window.
        confirmPopup();
        AppHost.idleUntil(booking::isFinishing);
        assertEquals(mApp.getString(R.string.tsp_add_order_success), ShadowToast.getTextOfLatestToast());

        JsonArray orders = DesignatedEndpoints.orders();
        // The new order is the last one that DesignatedEndpoints holds.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(AppHost.VIN, order.get("vin").getAsString());
        assertEquals("13912345678", order.get("mobilePhone").getAsString());
        assertEquals("人民广场地铁站", order.get("startAddress").getAsString());
        // These are the chosen place's coordinates, not the fix's 31.2304, 121.4737. They are
        // compared as strings, so their formatting counts.
        assertEquals("31.2325", order.get("lat").getAsString());
        assertEquals("121.475", order.get("lng").getAsString());
        // The customer name comes from the logged-in account, not from the form.
        assertEquals("张三", order.get("customerName").getAsString());
        assertEquals("NEW", order.get("status").getAsString());

        // After a booking, the booking screen opens the new order's detail.
        CapsaDesignateRecordDetailActivity detail = AppHost.next(booking);
        String shown = rowsOf(detail);
        assertTrue(shown, shown.contains("订单号：" + order.get("orderId").getAsString()));
        assertTrue(shown, shown.contains("订单状态：" + mApp.getString(R.string.designated_order_status_new)));
        assertTrue(shown, shown.contains("出发地：人民广场地铁站"));
        // A NEW order can be cancelled, so the cancel button shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.designate_detail_cancel_button).getVisibility());
    }

    @Test
    public void priceTableShowsTheCitysPricesAndNotice() {
        // Only a login is needed, because the booking screen is opened directly rather than
        // through the home screen.
        login();
        CapsaDesignatedBookingActivity booking = openBookingWithFix();
        booking.findViewById(R.id.designate_booking_price_text).performClick();
        final CapsaDesignatedPriceActivity price = AppHost.next(booking);
        // The price layout becomes visible once the city's prices have loaded.
        AppHost.idleUntil(() -> price.findViewById(R.id.designated_price_layout).getVisibility() == View.VISIBLE);
        // The city comes from the Shanghai fix.
        assertEquals("上海市", ((TextView) price.findViewById(R.id.designated_price_city_textview)).getText().toString());
        ListView list = (ListView) price.findViewById(R.id.designated_price_listview);
        assertEquals(4, list.getAdapter().getCount());
        // The first row's price text holds the starting-price label.
        assertEquals("起步价（10公里内）", textOf(list, 0, R.id.desingated_price_item_price_text));
        assertEquals("22:00-24:00", textOf(list, 2, R.id.desingated_price_item_time_text));
        assertEquals("59元", textOf(list, 2, R.id.desingated_price_item_price_text));
        String notice = ((TextView) price.findViewById(R.id.designated_price_detail_textview)).getText().toString();
        // The notice keeps its numbered items on separate lines.
        assertTrue(notice, notice.startsWith("1. 起步价含10公里") && notice.contains("\n2. 司机到达后"));
    }

    @Test
    public void recordsListOrdersByMonthAndShowCancelledOrder() {
        CapsaDesignatedDrivingActivity designated = openFromFirstPage();
        designated.findViewById(R.id.designated_booking_record_layout).performClick();
        final CapsaDesignatedRecordActivity records = AppHost.next(designated);
        final ListView list = (ListView) records.findViewById(R.id.desinated_record_listview);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Newest first, a month row before each month: [11月, 11-20, 11-05, 10月, 10-28].
        assertEquals(5, list.getAdapter().getCount());
        // Month headers show their title layout; here they are the rows at 0 and 3.
        assertEquals(View.VISIBLE, rowOf(list, 0).findViewById(R.id.desinated_record_title_layout).getVisibility());
        assertEquals(View.VISIBLE, rowOf(list, 3).findViewById(R.id.desinated_record_title_layout).getVisibility());
        // Row 1 is the 11-20 order, which is assigned and is cancelled below.
        assertEquals("预约时间：2026-11-20 21:30", textOf(list, 1, R.id.desinated_record_item_time_text));
        assertEquals(mApp.getString(R.string.designated_order_status_assigned), textOf(list, 1, R.id.desinated_record_item_status_text));
        assertEquals("上海市静安区南京西路1266号", textOf(list, 1, R.id.desinated_record_item_address_text));
        assertEquals(mApp.getString(R.string.designated_order_status_finished), textOf(list, 4, R.id.desinated_record_item_status_text));

        // The assigned order's detail with its driver; cancelling it.
        list.performItemClick(rowOf(list, 1), 1, 1);
        final CapsaDesignateRecordDetailActivity detail = AppHost.next(records);
        // The detail loads the driver from the server, so wait until the driver row appears.
        AppHost.idleUntil(() -> rowsOf(detail).contains("司机：王强"));
        assertTrue(rowsOf(detail).contains("司机电话：13922223333"));
        detail.findViewById(R.id.designate_detail_cancel_button).performClick();
        // Cancelling asks for confirmation in an AlertDialog, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> rowsOf(detail).contains(mApp.getString(R.string.designated_order_status_canceled)));
        // A cancelled order cannot be cancelled again, so the button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.designate_detail_cancel_button).getVisibility());
        // The server now holds the order as CANCELED too.
        assertEquals("CANCELED", findOrder("DJ20261120213000").get("status").getAsString());

        // Pull to refresh: the records show the order as the stand-in now holds it.
        records.onRefresh();
        AppHost.idleUntil(() -> mApp.getString(R.string.designated_order_status_canceled)
                .equals(textOf(list, 1, R.id.desinated_record_item_status_text)));
        // The cancelled order stays in the list, so there are still five rows.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void bookingRefusesWithoutLocationMobileOrAddress() {
        login();
        // No fix within 8 s: the booking form is hidden.
        CapsaDesignatedBookingActivity booking = AppHost.open(new Intent(mApp, CapsaDesignatedBookingActivity.class));
        // No fix is simulated, and the clock is advanced 9 s, past the booking's 8 s location
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(mApp.getString(R.string.designated_find_location_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, booking.findViewById(R.id.designate_booking_main_layout).getVisibility());

        // A fix far from every place the location service knows: no city, so no address search and no address.
        booking = openBookingWithFix(45.0, 90.0);
        booking.findViewById(R.id.designate_booking_address_edit_image).performClick();
        // Without a city the address icon opens no search, so the form stays on its first view.
        assertTrue(booking.isFirstView());
        booking.findViewById(R.id.designate_booking_submit_imagebutton).performClick();
        // A submit without an address is refused with its own toast.
        assertEquals(mApp.getString(R.string.designated_booking_address_empty_text), ShadowToast.getTextOfLatestToast());

        booking.findViewById(R.id.designate_booking_mobile_edit_image).performClick();
        ((EditText) booking.findViewById(R.id.designate_booking_mobile_edittext)).setText("2381234");
        booking.findViewById(R.id.designate_booking_mobile_button).performClick();
        booking.findViewById(R.id.designate_booking_submit_imagebutton).performClick();
        assertEquals(mApp.getString(R.string.error_message_mobile_number_error), ShadowToast.getTextOfLatestToast());
        // Both refused submits sent nothing: DesignatedEndpoints still holds its three orders.
        assertEquals(3, DesignatedEndpoints.orders().size());

        // A city without the service: the price table is empty.
        Intent intent = new Intent(mApp, CapsaDesignatedPriceActivity.class).putExtra(CapsaDesignatedPriceActivity.CITY_KEY, "拉萨市");
        final CapsaDesignatedPriceActivity price = AppHost.open(intent);
        // The empty layout shows instead of the price list.
        AppHost.idleUntil(() -> price.findViewById(R.id.designated_price_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, price.findViewById(R.id.designated_price_layout).getVisibility());
    }

    /** Logs the seeded account in through the login screen, without opening the home screen. */
    private static void login() {
        // setup() takes the activity through create, start, resume and visible, so the login form
        // can be typed into.
        final CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        AppHost.typeLogin(login, AppHost.USER, AppHost.PASSWORD);
        // The login screen finishes once the login answer has arrived.
        AppHost.idleUntil(login::isFinishing);
    }

    /** Logs in and taps the first page's designated-driving item. */
    private CapsaDesignatedDrivingActivity openFromFirstPage() {
        // getLocalActivityManager shows that the home screen embeds its pages; the first page is
        // kept under its class name.
        CapsaHomeActivity home = AppHost.loginToHome();
        Activity firstPage = home.getLocalActivityManager().getActivity(CapsaFirstPageActivity.class.getName());
        String title = mApp.getString(R.string.home_service_designated_driving);
        // The whole view tree of the first page is searched, since the service grid may sit at any
        // depth.
        View item = findServiceItem(firstPage.getWindow().getDecorView(), title);
        assertNotNull("no item " + title, item);
        item.performClick();
        // The item's click starts the designated-driving screen from the first page.
        return AppHost.next(firstPage);
    }

    /**
     * Depth-first search returning the first grid cell whose service title equals title, or null.
     * GridView is tested before ViewGroup because a GridView is itself a ViewGroup, and its cells
     * are read through the adapter, not its children. Each cell is built anew by getView with no
     * convert view, so the grid need not have laid out; a click on the returned cell reaches the
     * app only through a listener the adapter set on that cell.
     */
    private static View findServiceItem(View view, String title) {
        if (view instanceof GridView) {
            Adapter adapter = ((GridView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View cell = adapter.getView(i, null, (GridView) view);
                if (title.equals(((TextView) cell.findViewById(R.id.capsa_service_item_title)).getText().toString())) {
                    return cell;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findServiceItem(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private CapsaDesignatedBookingActivity openBookingWithFix() {
        return openBookingWithFix(31.2304, 121.4737);
    }

    private CapsaDesignatedBookingActivity openBookingWithFix(double latitude, double longitude) {
        final CapsaDesignatedBookingActivity booking = AppHost.open(new Intent(mApp, CapsaDesignatedBookingActivity.class));
        fix(latitude, longitude);
        // mMyItem's latitude stays 0 until a fix has reached the booking view.
        awaitFix(() -> booking.mBookingView.mMyItem.getLatitude() != 0);
        return booking;
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered with the shadowed
        // LocationManager.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Waits in real time (the fake clock stands still, so the booking's 8 s location timeout
     * cannot fire) while the fix goes through the geocoder thread to the main looper.
     */
    private static void awaitFix(AppHost.Condition condition) {
        // 500 rounds of 20 ms, about 10 s of real time; the condition is checked once more after
        // the loop.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20000000L);
        }
        assertTrue("no location fix reached the booking", condition.holds());
    }

    private void confirmPopup() {
        // The confirmation is a PopupWindow, not a dialog, so it is found through the shadow
        // application.
        shadowOf(mApp).getLatestPopupWindow().getContentView()
                .findViewById(R.id.capsa_confirm_popup_ok_button).performClick();
    }

    /**
     * Reads DesignatedEndpoints afresh at each step and returns null if no order has the id.
     */
    private static JsonObject findOrder(String orderId) {
        for (int i = 0; i < DesignatedEndpoints.orders().size(); i++) {
            JsonObject order = DesignatedEndpoints.orders().get(i).getAsJsonObject();
            if (orderId.equals(order.get("orderId").getAsString())) {
                return order;
            }
        }
        return null;
    }

    /**
     * Joins the text of each child of the detail container, one per line, so tests can check rows
     * with contains. Every child must be a TextView.
     */
    private static String rowsOf(CapsaDesignateRecordDetailActivity detail) {
        ViewGroup container = (ViewGroup) detail.findViewById(R.id.designate_detail_container);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            rows.append(((TextView) container.getChildAt(i)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** The text of view id in each row of list, in order. */
    private static String textsOf(ListView list, int id) {
        // List.toString gives the "[a, b]" form that the assertions compare against.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(textOf(list, i, id));
        }
        return texts.toString();
    }

    private static View rowOf(ListView list, int position) {
        // A fresh row from the adapter with no convert view, so rows can be read whether or not
        // the ListView has laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String textOf(ListView list, int position, int id) {
        return ((TextView) rowOf(list, position).findViewById(id)).getText().toString();
    }
}

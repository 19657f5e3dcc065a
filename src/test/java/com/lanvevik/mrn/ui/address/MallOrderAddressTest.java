/*
 * Exercises the address screens against MallOrderHost and TspStubServer: each test opens the
 * address list, drives the add or edit screen and the province, city and district pickers, then
 * checks the result both on screen and in TspStubServer's stored addresses. Robolectric does not
 * hand a finished activity's result to its parent, so returnTo does it, innermost screen first.
 * stored() reads the server side by receiver name, while pick() and AppHost.idleUntil wait for the
 * loads the screens start asynchronously.
 */
package com.lanvevik.mrn.ui.address;

import static com.lanvevik.mrn.ui.main.mall.MallOrderHost.row;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.ui.main.mall.MallOrderHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The address book: list, add with the district picker, edit, delete, default; the field checks. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderAddressTest {

    private CapsaAddressListActivity list;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        MallOrderHost.start();
        list = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CapsaAddressListActivity.class));
        rows = (ListView) list.findViewById(R.id.address_list);
        // The tests read rows at once, so setUp waits until the list has its adapter.
        AppHost.idleUntil(() -> rows.getAdapter() != null);
    }

    /** Hands child's result to parent, as the system does when child finishes. */
    static void returnTo(Activity parent, Activity child) {
        // A result is only delivered once the child has finished, so in the picker chain this
        // check also proves that each screen closed itself.
        assertTrue(child.isFinishing());
        // receiveResult matches the child's starting intent to the parent's request, so the
        // parent's onActivityResult sees the request code it started the child with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs what the parent posted while handling the result, such as a reload or its own
        // finish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the row whose name is name in a district picker, after its search has answered. */
    static void pick(final CapsaSelectAddressActivity picker, String name) {
        final ListView list = (ListView) picker.findViewById(R.id.address_select_list);
        // An empty adapter means the district search has not answered yet.
        AppHost.idleUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(row(list, i), R.id.address_district_name))) {
                // Position and id are both i.
                list.performItemClick(row(list, i), i, i);
                return;
            }
        }
        // Fails with the missing name instead of silently clicking nothing.
        throw new AssertionError("no district " + name);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the first stored address whose userName matches, or null when there is none;
     * deletion and refused saves are checked through that null.
     */
    private static JsonObject stored(String userName) {
        for (JsonObject address : TspStubServer.getMallAddresses()) {
            if (userName.equals(address.get("userName").getAsString())) {
                return address;
            }
        }
        return null;
    }

    @Test
    public void addAnAddressPickedThroughProvinceCityAndDistrict() {
        // 张三 is the address the list starts with.
        assertEquals("张三", text(row(rows, 0), R.id.address_name));
        list.findViewById(R.id.add_new_address).performClick();
        CapsaAddressAddOrEditActivity add = AppHost.next(list);
        type(add, R.id.address_edit_name, "李四");
        type(add, R.id.address_edit_phone, "13912345678");
        type(add, R.id.address_edit_zip_code, "510000");
        type(add, R.id.address_edit_addr, "天河路1号");

        add.findViewById(R.id.edit_district_panel).performClick();
        CapsaAddressSelectProvinceActiivty province = AppHost.next(add);
        pick(province, "广东省");
        CapsaAddressSelectCityActivity city = AppHost.next(province);
        assertEquals("广东省", city.getActionBarTitle());
        pick(city, "广州市");
        CapsaAddressDistrictActivity district = AppHost.next(city);
        pick(district, "天河区");
        // Each picker finishes once its child's result arrives, so results travel back innermost
        // first: district to city, city to province, province to the add screen. returnTo's
        // finishing check fails if a level did not close.
        returnTo(city, district);
        returnTo(province, city);
        returnTo(add, province);
        // The three picked names, joined by single spaces.
        assertEquals("广东省 广州市 天河区", text(add, R.id.edit_district_text));

        add.findViewById(R.id.address_save).performClick();
        AppHost.idleUntil(add::isFinishing);
        assertEquals("收货地址保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = stored("李四");
        assertEquals("广东省 广州市 天河区", saved.get("district").getAsString());
        // The zip code is stored under remark.
        assertEquals("510000", saved.get("remark").getAsString());
        // The new address becomes the default, and the earlier default is cleared on the server.
        assertEquals(1, saved.get("isDefault").getAsInt());
        assertEquals(0, stored("张三").get("isDefault").getAsInt());

        returnTo(list, add);
        // The list reloads after the result, so wait for the second row.
        AppHost.idleUntil(() -> rows.getAdapter().getCount() == 2);
        View first = row(rows, 0);
        assertEquals("李四", text(first, R.id.address_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.address_is_default).getVisibility());
        // Only the default address shows the marker, and the new default is listed first.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.address_is_default).getVisibility());
    }

    @Test
    public void editThenDeleteAnAddress() {
        row(rows, 0).findViewById(R.id.address_edit).performClick();
        CapsaAddressAddOrEditActivity edit = AppHost.next(list);
        assertEquals("世纪大道100号", text(edit, R.id.address_edit_addr));
        // The default switch cannot be changed while editing this address.
        assertFalse(edit.findViewById(R.id.edit_set_default_addr_select).isEnabled());
        type(edit, R.id.address_edit_addr, "世纪大道200号 3楼"); // a space the list keeps
        edit.findViewById(R.id.address_save).performClick();
        AppHost.idleUntil(edit::isFinishing);
        assertEquals("世纪大道200号 3楼", stored("张三").get("address").getAsString());
        returnTo(list, edit);
        // The row's text ends with the address, so endsWith is checked rather than equality.
        AppHost.idleUntil(() -> text(row(rows, 0), R.id.address_addr).endsWith("世纪大道200号 3楼"));

        row(rows, 0).findViewById(R.id.address_edit).performClick();
        CapsaAddressAddOrEditActivity again = AppHost.next(list);
        // The action bar button of the edit screen deletes the address.
        again.findViewById(R.id.common_actionbar_button).performClick();
        AppHost.idleUntil(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(stored("张三"));
        returnTo(list, again);
        // With its only address deleted, the list shows its warning view.
        AppHost.idleUntil(() -> list.findViewById(R.id.address_warning).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fieldChecksStopTheSaveWithTheirMessage() {
        list.findViewById(R.id.add_new_address).performClick();
        CapsaAddressAddOrEditActivity add = AppHost.next(list);
        View root = add.findViewById(R.id.address_root_panel);
        // Each case holds name, zip code, phone, address and the expected message. Each breaks one
        // field, a blank name counting as wrong; the last has every field valid but no district
        // picked.
        String[][] cases = {
                { " ", "200000", "13912345678", "路1号", "请输入正确的收货人姓名" },
                { "王五", "2000", "13912345678", "路1号", "请输入6位数字邮编" },
                { "王五", "200000", "123456", "路1号", "请输入正确的手机号码" },
                { "王五", "200000", "13912345678", "路1号", "请选择所在地区" },
        };
        // Every field is retyped each round, so values from an earlier case don't carry over.
        for (String[] c : cases) {
            type(add, R.id.address_edit_name, c[0]);
            type(add, R.id.address_edit_zip_code, c[1]);
            type(add, R.id.address_edit_phone, c[2]);
            type(add, R.id.address_edit_addr, c[3]);
            add.findViewById(R.id.address_save).performClick();
            assertNotNull(c[4], AppHost.viewShowing(root, c[4]));
        }
        ((TextView) add.findViewById(R.id.edit_district_text)).setText("北京市 北京城区 东城区");
        type(add, R.id.address_edit_addr, " ");
        add.findViewById(R.id.address_save).performClick();
        assertNotNull(AppHost.viewShowing(root, "请输入详细地址"));
        // A refused save keeps the screen open and sends nothing to the server.
        assertFalse(add.isFinishing());
        assertNull(stored("王五"));
    }
}

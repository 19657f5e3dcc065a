/*
 * Exercises the message centre: its category list with unread badges, a category's message list,
 * the detail screen, batch deletion, the navigation category's renewal checks, and read or delete
 * broadcasts for categories it does not list. setUp reaches the centre through the personal center
 * and waits until the first category's badge shows 2, so every test starts from a loaded list.
 * Server-side effects are checked through PersonalEndpoints, and screens are chained with
 * AppHost.next.
 */
package com.lanvevik.mrn.ui.personal;

import static com.lanvevik.mrn.ui.personal.PersonalHost.awaitToast;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.PersonalEndpoints;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    private MsgCenterActivity center;
    private ListView categories;

    @Before
    public void setUp() {
        AppHost.startServer();
        PersonalCenterActivity personal = PersonalHost.openPersonalCenter();
        PersonalHost.tap(personal, R.string.msg_center_title);
        center = AppHost.next(personal);
        categories = (ListView) center.findViewById(R.id.msg_list);
        awaitBadge(0, "2");
    }

    @After
    public void tearDown() {
        PersonalHost.closeHome();
    }

    /** Runs the main looper until the unread badge of category row shows count ("" when hidden). */
    private void awaitBadge(final int row, final String count) {
        // Polls the list, and each check repopulates its child views, because getChildAt only
        // returns rows the shadow has laid out.
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                shadowOf(categories).populateItems();
                TextView badge = (TextView) categories.getChildAt(row).findViewById(R.id.new_msg_count);
                // A badge that is not VISIBLE counts as the empty string, so awaiting "" waits for
                // the badge to hide.
                return count.equals(badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
            }
        });
    }

    /** The inflated message row (inside its list wrapper) of the message list screen. */
    private static View row(MsgListActivity list, int index) {
        // Here msg_list is a LinearLayout whose children are wrappers, and the message row is the
        // first child of each wrapper.
        return ((ViewGroup) ((LinearLayout) list.findViewById(R.id.msg_list)).getChildAt(index)).getChildAt(0);
    }

    @Test
    public void readingMarksReadAndBatchDeleteRemovesOnTheServer() {
        assertEquals(center.getString(R.string.band_msg_title),
                ((TextView) categories.getChildAt(0).findViewById(R.id.msg_type_name)).getText().toString());
        awaitBadge(1, "1");
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        MsgListActivity list = AppHost.next(center);
        assertEquals(3, ((LinearLayout) list.findViewById(R.id.msg_list)).getChildCount());
        assertEquals("手环电量低", ((TextView) row(list, 0).findViewById(R.id.msg_title_text)).getText().toString());
        assertEquals("2016-05-03", ((TextView) row(list, 0).findViewById(R.id.msg_time_text)).getText().toString());

        row(list, 0).performClick();
        MsgDetailActivity detail = AppHost.next(list);
        assertEquals("手环电量低", text(detail, R.id.title_text));
        assertEquals("您的手环电量低于20%，请及时充电。", text(detail, R.id.content_text));
        // Opening the detail lowers the first category's badge from 2 to 1, and the server then
        // reports message 1001 as read with "1".
        awaitBadge(0, "1");
        assertEquals("1", PersonalEndpoints.messageIsRead(AppHost.VIN, "1001"));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.unread_img).getVisibility());

        View second = row(list, 1);
        // The long press and the tap on del_layout select this row, which the action-bar button
        // then counts as (1).
        second.performLongClick();
        second.findViewById(R.id.del_layout).performClick();
        TextView delete = (TextView) list.findViewById(R.id.common_actionbar_button);
        assertEquals(list.getString(R.string.del_msg) + "(1)", delete.getText().toString());
        delete.performClick();
        awaitToast(list.getString(R.string.tsp_batch_delete_msg_ok));
        // Message 1002 is gone from the server (null) and one row is removed. The badge then
        // hides: it went from 2 to 1 on reading 1001, and deleting 1002 leaves no unread message.
        assertNull(PersonalEndpoints.messageIsRead(AppHost.VIN, "1002"));
        assertEquals(2, ((LinearLayout) list.findViewById(R.id.msg_list)).getChildCount());
        awaitBadge(0, "");
    }

    @Test
    public void naviMessagesStayBehindTheRenewalGate() {
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        Dialog renew = ShadowDialog.getLatestDialog();
        assertNotNull(renew.findViewById(R.id.buy_still));
        // Null here means the tap started no screen; the renewal dialog appeared instead.
        assertNull(shadowOf(center).getNextStartedActivity());

        // With the renewal flag set but control code "1", the tap gives a toast and still opens
        // nothing; only code "0" lets the list open.
        CapsaUtils.setIsRenew(center, true);
        CapsaUtils.setControlCode(center, "1");
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        awaitToast(center.getString(R.string.combo_can_not_buy_traffic_package));
        assertNull(shadowOf(center).getNextStartedActivity());

        CapsaUtils.setControlCode(center, "0");
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        MsgListActivity list = AppHost.next(center);
        row(list, 0).performClick();
        MsgDetailActivity detail = AppHost.next(list);
        // A navigation message's detail shows the navigation button instead of the about button
        // and takes the out-car navigation title.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.start_navi_btn).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.to_about_btn).getVisibility());
        assertEquals(detail.getString(R.string.out_car_navi_title), detail.getTitle().toString());
    }

    @Test
    public void readAndDeleteNoticesOfCategoriesWithoutARowLeaveTheCentreAsItWas() {
        // Neither category id matches a listed row. The count stays 3 and the first badge stays 2,
        // so such notices change nothing.
        center.sendBroadcast(new Intent(MsgCenterActivity.MSG_READ).putExtra("CateId", "5").putExtra("ReadId", "5001"));
        center.sendBroadcast(new Intent(MsgCenterActivity.MSG_DEL).putExtra("CateId", "6")
                .putExtra("DelIds", new ArrayList<String>(Collections.singletonList("6001"))));
        // Runs the queued main-looper work so both broadcasts are handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, categories.getCount());
        awaitBadge(0, "2");
    }
}

/*
 * Checks the traffic-violation query reached from the first page, with login and the stub server's
 * data set up through HomeScreens and AppHost. One test follows a car with violations through the
 * summary, the list and one violation's details. Another covers a car with no plate, which leads
 * to the vehicle manager, and a plate the server refuses. The last uses a car without a telematics
 * box, whose plate is set in the app before the query.
 */
package com.lanvevik.mrn.ui.main.violate;

import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.ui.main.HomeScreens;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.ui.personal.VehicleManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolateTest {

    @Test
    public void violationsOfTheCarThenTheListThenOneViolation() {
        CapsaFirstPageActivity first = HomeScreens.firstPage(HomeScreens.loginToHome());
        HomeScreens.clickService(first, R.string.home_violate);
        final CapsaViolateActivity violate = AppHost.next(first);
        assertEquals("沪A12345", text(violate, R.id.vhllisence_text));
        // The result layout is shown only once the server's answer arrives, so the totals are read
        // after this wait.
        AppHost.idleUntil(() -> violate.findViewById(R.id.violate_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("2", text(violate, R.id.unresolve_value));
        assertEquals("350", text(violate, R.id.fee_value));
        assertEquals("3", text(violate, R.id.deduct_marks_value));
        // The shared progress dialog reference is null once the query has finished.
        assertEquals(null, TspUtils.pdDialog);

        violate.findViewById(R.id.view_violate_btn).performClick();
        CapsaViolateListActivity list = AppHost.next(violate);
        ListView rows = (ListView) list.findViewById(R.id.violdate_list);
        assertEquals(2, rows.getAdapter().getCount());
        // performItemClick is given a freshly built view of row 0, and the click opens that
        // violation's details.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        CapsaViolateDetailsActivity details = AppHost.next(list);
        assertTrue(text(details, R.id.date_text).startsWith("2016-05-01 "));
        assertEquals("延安高架路近石门一路", text(details, R.id.violate_address));
        assertEquals("200", text(details, R.id.fine_value));
        assertEquals("3", text(details, R.id.point_value));
        assertEquals("机动车违反禁令标志指示的", text(details, R.id.rule_desc));
    }

    @Test
    public void aCarWithoutPlateGoesToTheVehicleManagerAndAWrongPlateIsRefused() {
        CapsaFirstPageActivity first = HomeScreens.firstPage(HomeScreens.loginToHome());
        // Clearing the plate in the shared user info makes the service ask for one in a dialog
        // instead of querying.
        CommonApplication.getInstance().getTspUserInfoItem().setVhlLisence("");
        HomeScreens.clickService(first, R.string.home_violate);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(first.getString(R.string.setting_vhlLisence_tip), ((TextView) ask.findViewById(R.id.tip_text)).getText().toString());
        ask.findViewById(R.id.confirm_btn).performClick();
        Intent manager = shadowOf(first).getNextStartedActivity();
        assertEquals(VehicleManagerActivity.class.getName(), manager.getComponent().getClassName());
        // The vehicle manager is started with a source extra naming the first page.
        assertEquals(CapsaFirstPageActivity.SOURCE, manager.getStringExtra("source"));

        // a plate the server does not know for this car
        CommonApplication.getInstance().getTspUserInfoItem().setVhlLisence("沪B99999");
        HomeScreens.clickService(first, R.string.home_violate);
        final CapsaViolateActivity violate = AppHost.next(first);
        // An unknown plate shows the failed-plate toast and keeps the result layout hidden.
        AppHost.idleUntil(() -> violate.getString(R.string.qry_violate_failed_lisence).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, violate.findViewById(R.id.violate_result_layout).getVisibility());
    }

    @Test
    public void aCarWithoutTboxIsQueriedWithThePlateSetInTheApp() {
        // This test starts the server and logs in itself, using a separate account.
        AppHost.startServer();
        CapsaFirstPageActivity first = HomeScreens.firstPage(AppHost.loginToHome("capsaplain"));
        HomeScreens.clickService(first, R.string.home_violate);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        VehicleManagerActivity manager = AppHost.next(first);
        manager.findViewById(R.id.edit_vhllisence_layout).performClick();
        ((EditText) manager.findViewById(R.id.vhllisence_edit)).setText("E24680");
        // Save is found by its visible label, since the test picks it by text.
        AppHost.viewShowing(manager.getWindow().getDecorView(), "保存").performClick();
        manager.onBackPressed();
        final CapsaViolateActivity violate = AppHost.next(manager);
        // The shown plate carries a prefix before the typed "E24680", so the query screen adds it
        // to the plate that was saved.
        assertEquals("京E24680", text(violate, R.id.vhllisence_text));
        // the stand-in holds no violations of this car
        AppHost.idleUntil(() -> violate.findViewById(R.id.no_violate_layout).getVisibility() == View.VISIBLE);
    }
}

/*
 * Walks through the car tab after login. It checks the brand and VIN header, then opens the health
 * report and diagnosis screens and reads their figures once their layouts turn visible. It also
 * checks the dial intent of the maintenance button, and finally taps the tips, forum and guestbook
 * entries, which it finds by their shown text.
 */
package com.lanvevik.mrn.ui.main.car;

import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookActivity;
import com.lanvevik.mrn.ui.main.HomeScreens;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarTabTest {

    @Test
    public void carTabShowsTheCarItsHealthAndDiagnosis() {
        CapsaCarActivity car = HomeScreens.carTab(HomeScreens.loginToHome());
        assertEquals("Capsa", text(car.getWindow().getDecorView(), R.id.car_brandname_text));
        assertEquals(AppHost.VIN, text(car.getWindow().getDecorView(), R.id.car_vin_text));
        // The renewal flag is raised after the header checks and before the first service of the
        // tab is tapped.
        CapsaUtils.setIsRenew(car, true);

        car.findViewById(R.id.health_report_layout).performClick();
        final CapsaHealthActivity health = AppHost.next(car);
        // The main layout turning visible marks the report as filled in; reading the figures
        // earlier would see an empty layout.
        AppHost.idleUntil(() -> health.findViewById(R.id.car_health_main_layout).getVisibility() == View.VISIBLE);
        assertEquals("车况报告（更新于2016-06-01）", text(health.getWindow().getDecorView(), R.id.car_health_title));
        assertEquals("12345", text(health.getWindow().getDecorView(), R.id.car_health_total_distance_text));
        assertEquals("856", text(health.getWindow().getDecorView(), R.id.car_health_cycle_distance_text));
        // Only the number inside the double spaces is checked; the words around it come from
        // string resources.
        assertTrue(text(health.getWindow().getDecorView(), R.id.car_health_next_time_text).contains("  15  "));
        assertTrue(text(health.getWindow().getDecorView(), R.id.car_health_next_distance_text).contains("  1200  "));

        car.findViewById(R.id.diagnosis).performClick();
        final CapsaDiagnosisActivity diagnosis = AppHost.next(car);
        // Diagnosis results load asynchronously, so the test waits for the exception layout to
        // appear before reading the tip, the count and the list.
        AppHost.idleUntil(() -> diagnosis.findViewById(R.id.car_diagnosis_exception_layout).getVisibility() == View.VISIBLE);
        assertEquals("诊断时间：2016-06-01", text(diagnosis.getWindow().getDecorView(), R.id.car_diagnosis_tip_text));
        assertEquals("诊断发现  2  项异常", text(diagnosis.getWindow().getDecorView(), R.id.car_diagnosis_exception_text));
        ListView alerts = (ListView) diagnosis.findViewById(R.id.car_diagnosis_exception_listview);
        // The adapter's items are the alert names themselves, in the order shown.
        assertEquals("发动机系统异常", alerts.getAdapter().getItem(0));
        assertEquals("胎压系统异常", alerts.getAdapter().getItem(1));
        // The dialer handler is registered for ACTION_DIAL with the tel scheme, so the maintenance
        // button's call intent resolves and its data string can be read.
        HomeScreens.installHandler(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), "com.android.dialer");
        diagnosis.findViewById(R.id.car_diagnosis_maintenance_button).performClick();
        assertEquals("tel:4005550100", shadowOf(diagnosis).getNextStartedActivity().getDataString());

        // These entries have no view id, so clickText finds them by their string and taps the
        // first view that shows it.
        HomeScreens.clickText(car, R.string.car_tips);
        CapsaTipsActivity tips = AppHost.next(car);
        assertEquals(car.getString(R.string.car_tips), tips.getActionBarTitle());
        HomeScreens.clickText(car, R.string.car_forum);
        CapsaForumActivity forum = AppHost.next(car);
        assertEquals(car.getString(R.string.car_forum), forum.getActionBarTitle());
        HomeScreens.clickText(car, R.string.guestbook_title);
        // The guestbook is checked only by the class of the intent that was started, read through
        // nextStarted.
        assertEquals(CapsaGuestBookActivity.class.getName(), HomeScreens.nextStarted());
    }
}

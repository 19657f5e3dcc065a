/*
 * Checks the personal center's contract and data-traffic screens and the conditions that keep them
 * closed. Tests open the personal center for an account and set the renewal flag and control code
 * through CapsaUtils where needed. They then tap the contract entry and follow the screens it
 * starts with AppHost.next, waiting for views that become visible only after the server replies. A
 * fresh server starts before each test and home is closed after it.
 */
package com.lanvevik.mrn.ui.personal;

import static com.lanvevik.mrn.ui.personal.PersonalHost.awaitToast;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Contract and data traffic: behind the service-renewal gate of the personal center. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        PersonalHost.closeHome();
    }

    /** Opens the contract screen of the seeded account, its service renewed by the test. */
    private static ContractActivity openContract() {
        PersonalCenterActivity center = PersonalHost.openPersonalCenter();
        CapsaUtils.setIsRenew(center, true);
        PersonalHost.tap(center, R.string.contract_title);
        final ContractActivity contract = AppHost.next(center);
        // The end-date title becomes visible only once the contract reply is shown, so callers can
        // read the dates at once.
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return contract.findViewById(R.id.pack_end_time_title).getVisibility() == View.VISIBLE;
            }
        });
        return contract;
    }

    @Test
    public void contractShowsTheServersDates() {
        ContractActivity contract = openContract();
        assertEquals("2016-01-01", text(contract, R.id.pack_begin_time));
        assertEquals("2018-12-31", text(contract, R.id.pack_end_time));
    }

    @Test
    public void dataTrafficShowsRemainingAndUsedPackageData() {
        ContractActivity contract = openContract();
        // top_layout opens data traffic, whose package panel turns visible only after the traffic
        // reply.
        contract.findViewById(R.id.top_layout).performClick();
        final DataTrafficActivity traffic = AppHost.next(contract);
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return traffic.findViewById(R.id.traffic_package_info_ll).getVisibility() == View.VISIBLE;
            }
        });
        // 500 MB package + 1024 MB stacked, 200 + 312 MB left.
        assertEquals("512", text(traffic, R.id.traffic_remain_size_textview));
        // Used is the total minus what is left: 500 + 1024 − 512 = 1012.
        assertEquals("1012", text(traffic, R.id.traffic_used_size_textview));
        assertEquals(R.drawable.user_contract_package_level_04, shadowOf(
                ((ImageView) traffic.findViewById(R.id.traffic_remain_imageview)).getDrawable()).getCreatedFromResId());

        traffic.findViewById(R.id.traffic_form_button).performClick();
        TrafficDetailActivity detail = AppHost.next(traffic);
        assertEquals("1.49", text(detail, R.id.traffic_detail_remain_size_textview));
        assertEquals("G", text(detail, R.id.traffic_detail_remain_unit_textview));
        assertEquals("500", text(detail, R.id.traffic_detail_package_inner_size));
        assertEquals("1", text(detail, R.id.traffic_detail_shopping_size));
        assertEquals("G", text(detail, R.id.traffic_detail_shopping_unit));
    }

    @Test
    public void withoutRenewalOrWithABlockingControlCodeTheScreensStayClosed() {
        // Without renewal, the contract tap starts no screen but shows the renewal dialog, and its
        // buy button opens the store.
        PersonalCenterActivity center = PersonalHost.openPersonalCenter();
        PersonalHost.tap(center, R.string.contract_title);
        assertNull(shadowOf(center).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_still).performClick();
        assertEquals(CapsaStoreActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        // Renewed but with control code "1", the contract screen opens, yet its traffic entry is
        // refused with a toast and starts nothing.
        CapsaUtils.setIsRenew(center, true);
        CapsaUtils.setControlCode(center, "1");
        PersonalHost.tap(center, R.string.contract_title);
        ContractActivity contract = AppHost.next(center);
        contract.findViewById(R.id.top_layout).performClick();
        awaitToast(contract.getString(R.string.combo_can_not_buy_traffic_package));
        assertNull(shadowOf(contract).getNextStartedActivity());
    }

    @Test
    public void anAccountWithoutTboxIsToldTheServiceIsNotForIt() {
        // For PLAIN_USER the contract tap shows a toast and starts no screen, even though no
        // renewal flag was set.
        PersonalCenterActivity center = PersonalHost.openPersonalCenter(PersonalHost.PLAIN_USER, AppHost.PASSWORD);
        PersonalHost.tap(center, R.string.contract_title);
        awaitToast(center.getString(R.string.only_ds_connect_service));
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}

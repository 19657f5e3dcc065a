/*
 * Checks the one-key helpline reached from the home page's service list. With renewal set, the
 * helpline shows its number and refuses the call with a toast while no activity handles
 * ACTION_DIAL. Once a dialer is registered through HomeScreens.installHandler, tapping starts a
 * dial intent that carries the number's digits with the spaces removed.
 */
package com.lanvevik.mrn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelplineTest {

    @Test
    public void oneKeyServiceHandsTheNumberToTheDialer() {
        CapsaFirstPageActivity first = HomeScreens.firstPage(HomeScreens.loginToHome());
        // Renewal is set so the service gate lets the helpline open.
        CapsaUtils.setIsRenew(first, true);
        HomeScreens.clickService(first, R.string.home_service_call);
        CapsaHelplineActivity helpline = AppHost.next(first);
        assertEquals("400 000 0000", ((TextView) helpline.findViewById(R.id.helpline_call_textview)).getText().toString());

        // no dialer on the device: the call is refused with a message
        helpline.findViewById(R.id.helpline_call_imageview).performClick();
        assertEquals(helpline.getString(R.string.error_call), ShadowToast.getTextOfLatestToast());

        HomeScreens.installHandler(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), "com.android.dialer");
        helpline.findViewById(R.id.helpline_call_imageview).performClick();
        Intent dial = shadowOf(helpline).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}

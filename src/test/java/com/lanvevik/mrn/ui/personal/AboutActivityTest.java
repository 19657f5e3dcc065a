/*
 * Checks the about screen's version check, update download and disclaimer, and the launcher's
 * choice between the update screen and login. setUp restarts the server and opens about from the
 * personal center, and tearDown closes home. Each test drives the one check/update button, whose
 * label changes to the update text once a newer version is reported. Downloads are judged by the
 * progress text and by the size of update.apk in the external files directory, compared with
 * APK_SIZE.
 */
package com.lanvevik.mrn.ui.personal;

import static com.lanvevik.mrn.ui.personal.PersonalHost.awaitToast;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.CapsaForceUpdateActivity;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Size of the release file the stand-in offers (tsp-seed-personal.json). */
    private static final int APK_SIZE = 204800;

    private AboutActivity about;
    private Button button;

    @Before
    public void setUp() {
        AppHost.startServer();
        PersonalCenterActivity center = PersonalHost.openPersonalCenter();
        PersonalHost.tap(center, R.string.about_title);
        about = AppHost.next(center);
        button = (Button) about.findViewById(R.id.check_version_btn);
    }

    @After
    public void tearDown() {
        PersonalHost.closeHome();
    }

    private void awaitProgressText(final String text) {
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(about, R.id.download_progress_text));
            }
        });
    }

    /**
     * The first press only checks for a version; the second press downloads, so the tests wait for
     * the relabel before pressing again.
     */
    private void checkForNewVersion() {
        button.performClick();
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return about.getString(R.string.update_version_now).equals(button.getText().toString());
            }
        });
    }

    @Test
    public void newerVersionIsDownloadedFromTheServer() {
        assertEquals("v1.0", text(about, R.id.app_version_text));
        checkForNewVersion();
        // Records every text the progress view takes, because after idling only the final 100% is
        // still visible.
        final List<String> shown = new ArrayList<>();
        ((TextView) about.findViewById(R.id.download_progress_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        button.performClick();
        awaitProgressText(about.getString(R.string.update_version_tip) + " 100%");
        boolean partway = false;
        for (String text : shown) {
            // Matches a progress value of one or two digits, from 1 to 99, followed by a percent
            // sign, directly after the tip text.
            partway |= text.matches(about.getString(R.string.update_version_tip) + "[1-9][0-9]?%");
        }
        assertTrue("progress between 0 and 100% shown: " + shown, partway);
        File apk = new File(about.getExternalFilesDir(null), "update.apk");
        assertEquals(APK_SIZE, apk.length());
    }

    @Test
    public void latestVersionAndFailedDownloadAreReported() {
        // With the installed versionName at "1.1" the check reports the latest version and the
        // button keeps its check label; putting "1.0" back brings the update offer again.
        PackageInfo installed = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        installed.versionName = "1.1";
        button.performClick();
        awaitToast(about.getString(R.string.latest_version));
        assertEquals(about.getString(R.string.check_version), button.getText().toString());

        installed.versionName = "1.0";
        checkForNewVersion();
        // The file is no longer where the version reply said.
        Constants.getInstance().apkUrl += ".gone";
        button.performClick();
        // A download that fails shows the failure text instead of a percentage.
        awaitProgressText(about.getString(R.string.update_failed));

        // The button comes back, and a second try downloads the file where it now is.
        assertEquals(View.VISIBLE, button.getVisibility());
        Constants.getInstance().apkUrl = Constants.getInstance().apkUrl.replace(".gone", "");
        button.performClick();
        awaitProgressText(about.getString(R.string.update_version_tip) + " 100%");
    }

    @Test
    public void disclaimerOpensFromAbout() {
        PersonalHost.tap(about, R.string.disclaimer_title);
        DisclaimerActivity disclaimer = AppHost.next(about);
        assertEquals(disclaimer.getString(R.string.disclaimer_title), disclaimer.getTitle().toString());
        assertTrue(text(disclaimer, R.id.content_text).startsWith("本软件提供的信息仅供参考"));
    }

    @Test
    public void withTheSwitchOnTheLauncherOpensTheUpdateScreenAndOffTheLogin() {
        // Sets the guide status and taps the lock image; the launcher started afterwards must
        // finish itself and open the force-update screen.
        CapsaUtils.setGuideStatus(about, true);
        about.findViewById(R.id.lock_img).performClick();
        final Activity welcome = launch();
        AppHost.idleUntil(welcome::isFinishing);
        final CapsaForceUpdateActivity update = AppHost.next(welcome);
        update.findViewById(R.id.force_update_button).performClick();
        AppHost.idleUntil(() -> (update.getString(R.string.update_version_tip) + " 100%")
                .equals(text(update, R.id.force_update_progress_text)));
        // The force-update screen writes the same file to the same place as the about screen, so
        // the size check is the same.
        assertEquals(APK_SIZE, new File(about.getExternalFilesDir(null), "update.apk").length());

        // A second tap on the lock image makes the launcher open login instead.
        about.findViewById(R.id.lock_img).performClick();
        assertEquals(CapsaLoginActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the app from its launcher. */
    private Activity launch() {
        Intent intent = about.getPackageManager().getLaunchIntentForPackage(about.getPackageName());
        return AppHost.open(intent);
    }
}

/*
 * show builds each screen through create, start and resume, runs the main looper so the messages
 * it posted while starting are handled, and paints its window into a PNG. The test loop reads the
 * intent each shown screen started and shows that screen next, until it reaches the login screen.
 * A guide pager on the way is skipped by jumping to its last page and pressing start.
 */
package com.lanvevik.mrn.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command: the host's part. Starts the TSP stand-in, launches the manifest's launcher
 * activity, follows the screens it opens to the login screen and saves a picture of each under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startReachesLoginScreen() throws IOException {
        TspStubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Activity activity = show(launch);
        // A screen that starts nothing fails the assertion below and ends the test.
        while (!(activity instanceof CapsaLoginActivity)) {
            ViewPager guide = (ViewPager) activity.findViewById(R.id.guide_view_pager);
            if (guide != null) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                activity.findViewById(R.id.guide_start_button).performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull("no screen follows " + activity.getClass().getSimpleName(), next);
            activity = show(next);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_login_button).getVisibility());
    }

    private static Activity show(Intent intent) throws IOException {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Messages posted while starting, which may start the next screen, run before its intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A finishing screen is not pictured, and a window with no width would make createBitmap
        // fail.
        if (!activity.isFinishing() && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // The file is named by the class, so a screen reached twice overwrites its earlier
            // picture; try-with-resources closes the stream even when compress fails.
            try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs the intent's component set; the class is loaded by its name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

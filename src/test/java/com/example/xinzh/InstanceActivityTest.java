/*
 * Every test starts from openVideos, which logs in on wifi and goes from home to the guide item,
 * the main screen and the instance button to reach the video screen. The tests then tap rows
 * through the ROWS columns and read the visibility of each row's views. Robolectric only records
 * started services, so the tests take each recorded intent and run DownloadService on it
 * themselves. AppHost.idleUntil then pumps the main looper until the screen shows the outcome.
 * network switches the connection the screen sees between steps.
 */
package com.example.xinzh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.artifex.mupdf.MuPDFActivity;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.videoserver.VideoStubServer;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The instruction videos and the manual, from the first page's guide item: each video downloads
 * through DownloadService from the video stand-in, then opens; mobile data asks first; the manual
 * opens in the PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceActivityTest {

    /** Each row's tap target, "download" and "downloading" views and "see" text, with its video, in the order of VideoStubServer.NAMES. */
    private static final int[][] ROWS = {
            {R.id.iv_lock, R.id.ll_download, R.id.ll_downloading, R.id.tv_see},
            {R.id.iv_cc, R.id.ll_download0, R.id.ll_downloading0, R.id.tv_see0},
            {R.id.iv_jinghua, R.id.ll_download1, R.id.ll_downloading1, R.id.tv_see1},
            {R.id.iv_ww, R.id.ll_download2, R.id.ll_downloading2, R.id.tv_see2},
            {R.id.iv_cun, R.id.ll_download3, R.id.ll_downloading3, R.id.tv_see3},
            {R.id.iv_zuo, R.id.ll_download4, R.id.ll_downloading4, R.id.tv_see4},
            {R.id.iv_down, R.id.ll_download5, R.id.ll_downloading5, R.id.tv_see5},
    };

    /**
     * Used for the shadow's records of started services and popup windows, and for the default
     * preferences.
     */
    private Application app;
    private InstanceActivity videos;

    @Before
    public void openVideos() {
        AppHost.startServer();
        VideoStubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Wifi from the start, so row taps in the first test download without asking; the second
        // test switches to mobile data afterwards.
        network(ConnectivityManager.TYPE_WIFI);
        CapsaHomeActivity home = AppHost.loginToHome();
        CapsaFirstPageActivity first = (CapsaFirstPageActivity) home.getLocalActivityManager()
                .getActivity(CapsaFirstPageActivity.class.getName());
        GridView grid = (GridView) first.findViewById(com.lanvevik.mrn.R.id.home_firstpage_gridview);
        // Builds the grid's first cell from its adapter and checks by its title that it is the
        // guide item before tapping it.
        View guide = grid.getAdapter().getView(0, null, grid);
        assertEquals(first.getString(com.lanvevik.mrn.R.string.home_guide),
                ((TextView) guide.findViewById(com.lanvevik.mrn.R.id.capsa_service_item_title)).getText().toString());
        guide.performClick();
        MainActivity main = AppHost.next(first);
        // The guide covers the home, which stops as on a device (and with it the banner's scrolling).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        main.findViewById(R.id.xinzh_main_instance).performClick();
        videos = AppHost.next(main);
    }

    @Test
    public void eachVideoDownloadsOnWifiThenOpens() throws Exception {
        for (int[] row : ROWS) {
            // On wifi a tap shows the row's downloading view at once, before any service has run.
            videos.findViewById(row[0]).performClick();
            assertEquals(View.VISIBLE, videos.findViewById(row[2]).getVisibility());
        }
        // Each tap also asks the server for the video's size (kept as b, b0..b5); real videos
        // take far longer to download than that, so the service starts after it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppHost.idleUntil(() -> prefs.getAll().keySet().containsAll(Arrays.asList("b", "b0", "b1", "b2", "b3", "b4", "b5")));
        assertEquals(VideoStubServer.content("DS5_rear_seat.mp4").length, prefs.getLong("b5", 0));
        // The system's part: the started service gets each request.
        ServiceController<DownloadService> service = null;
        // One controller serves all seven intents: it is created for the first and given each
        // later one with a rising start id from 1 to 7, as one running service would receive them.
        for (int i = 1; i <= ROWS.length; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            service = service == null ? Robolectric.buildService(DownloadService.class, intent).create()
                    : service.withIntent(intent);
            service.startCommand(0, i);
        }
        // Downloads finish on other threads; the wait ends when every row shows its see text.
        AppHost.idleUntil(() -> {
            for (int[] row : ROWS) {
                if (videos.findViewById(row[3]).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < ROWS.length; i++) {
            String name = VideoStubServer.NAMES[i];
            assertArrayEquals(name, VideoStubServer.content(name),
                    Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath()));
            assertEquals(View.GONE, videos.findViewById(ROWS[i][2]).getVisibility());
        }

        // The sixth row, now downloaded, opens its file in a viewer for video/mp4 instead of
        // downloading again.
        videos.findViewById(R.id.iv_zuo).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("DS5_front_seat.mp4", play.getData().getLastPathSegment());
    }

    @Test
    public void mobileDataAsksFirstNoNetworkAndAFailedDownloadResetTheRow() {
        network(ConnectivityManager.TYPE_MOBILE);
        View row = videos.findViewById(R.id.iv_cc);
        row.performClick();
        // On mobile data the tap shows a popup instead of downloading.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // tv_go_on closes the popup without starting any service.
        popup.getContentView().findViewById(R.id.tv_go_on).performClick();
        assertFalse(popup.isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        row.performClick();
        popup = shadowOf(app).getLatestPopupWindow();
        // tv_sure starts the download: the row turns to downloading, and the service intent names
        // the second row's video.
        popup.getContentView().findViewById(R.id.tv_sure).performClick();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.ll_downloading0).getVisibility());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("DS5_steering_wheel.mp4", intent.getStringExtra("name"));

        // The video server has no such file: the service reports failure and the row goes back.
        System.setProperty("xinzh.video.url", VideoStubServer.start() + "gone/");
        // A fresh service runs this one intent with start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // After the failure the row shows its download view again, its downloading view is hidden
        // and no partial file stays in storage.
        AppHost.idleUntil(() -> videos.findViewById(R.id.ll_download0).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, videos.findViewById(R.id.ll_downloading0).getVisibility());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DS5_steering_wheel.mp4").exists());

        // With no active network a tap only shows a toast and starts no service.
        network(-1);
        videos.findViewById(R.id.iv_lock).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void manualIsCopiedToStorageAndOpensInThePdfViewer() throws Exception {
        InputStream asset = app.getAssets().open("text.pdf");
        // available() is taken as the asset's whole length; the next assertion checks that a
        // single read filled it.
        byte[] pdf = new byte[asset.available()];
        assertEquals(pdf.length, asset.read(pdf));
        asset.close();
        final File copy = new File(Environment.getExternalStorageDirectory(), "mycarpdf/text.pdf");
        // The manual is copied without any tap after setup; the test waits until the copy reaches
        // full length and then compares bytes.
        AppHost.idleUntil(() -> copy.length() == pdf.length);
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));

        videos.findViewById(R.id.iv_pdf).performClick();
        // The viewer is opened from the intent the tap recorded; its content view shows the name
        // of the file it was given.
        MuPDFActivity viewer = AppHost.next(videos);
        View content = ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("PDF: text.pdf", ((TextView) content).getText().toString());
    }

    /** Makes the active network wifi or mobile data, or none for -1. */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected NetworkInfo of the given type, with subtype 0 and marked available; -1
        // clears the active network entirely.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

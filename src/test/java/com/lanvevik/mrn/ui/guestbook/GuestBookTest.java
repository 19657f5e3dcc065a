/*
 * Drives the guest book screens under Robolectric. Each test starts the server through AppHost,
 * logs in, writes a message, attaches pictures picked through the Gallery provider or a recorded
 * voice clip, and then checks what GuestBookEndpoints received or what DBManager kept as a draft.
 * setUp writes a small picture file into the cache directory and points Gallery.sPath at it, so
 * every pick resolves to real bytes that the upload sends and the test compares byte for byte. The
 * helpers chain: uploadPicture calls pickPicture and then idles until the upload popup closes, so
 * each attachment is on the server before the next step. Drafts are stored and removed under the
 * customer id "10001", which the seeded login yields.
 */
package com.lanvevik.mrn.ui.guestbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.host.Gallery;
import com.lanvevik.mrn.stub.tspserver.GuestBookEndpoints;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.car.CapsaCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

/**
 * Guest book from the car tab: message with attachments, draft, sender profile and submit,
 * against the TSP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestBookTest {

    /**
     * Bytes written into every picture file. The server's copy of each upload is compared against
     * this array, so changing it changes what every picture assertion expects.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};

    private Application mApp;
    /**
     * Picture that a gallery pick resolves to by default. Tests that need a missing or a second
     * file repoint Gallery.sPath and return to this one afterwards.
     */
    private File mPicture;

    @Before
    public void setUp() throws IOException {
        AppHost.startServer();
        mApp = RuntimeEnvironment.getApplication();
        // Registers Gallery under the media authority, so the MediaStore image URI returned by
        // pickPicture is served by Gallery, which answers with the path held in Gallery.sPath.
        Robolectric.setupContentProvider(Gallery.class, "media");
        mPicture = new File(mApp.getCacheDir(), "dashboard.png");
        FileOutputStream out = new FileOutputStream(mPicture);
        out.write(PICTURE);
        out.close();
        // The pick result carries only a content URI, so the file the upload reads is decided
        // here. The file is written and closed first so its bytes are complete when it is read.
        Gallery.sPath = mPicture.getAbsolutePath();
        // DBManager is a process-wide singleton: no draft of an earlier test stays.
        DBManager.getInstance().removeAllGutestBook("10001");
    }

    @Test
    public void messageFromCarTabIsSentWithAttachmentsAndProfile() {
        // Full path from the car tab. Each hop keeps the intent of the screen it opens, so the
        // results can be fed back in reverse order (profile to guest book, guest book to car tab)
        // at the end of the test.
        CapsaHomeActivity home = AppHost.loginToHome();
        home.findViewById(R.id.home_tab_car).performClick();
        CapsaCarActivity car = (CapsaCarActivity) home.getLocalActivityManager().getActivity(CapsaCarActivity.class.getName());
        AppHost.viewShowing(car.getWindow().getDecorView(), mApp.getString(R.string.guestbook_title)).performClick();
        // Peeked, which leaves the intent queued. It is kept so the guest book's result can later
        // be routed back into the car tab.
        Intent toGuestBook = shadowOf(car).peekNextStartedActivity();
        final CapsaGuestBookActivity guest = AppHost.next(car);

        ((EditText) guest.findViewById(R.id.guestbook_body_edittext)).setText("车机导航偶尔黑屏，请帮忙检查。");
        uploadPicture(guest);
        recordVoice(guest);
        // One picture plus one recording gives the count of two shown in the attachment title.
        assertEquals("附件（2）", ((TextView) guest.findViewById(R.id.guestbook_attachment_title)).getText().toString());

        guest.findViewById(R.id.guestbook_next_button).performClick();
        Intent toProfile = shadowOf(guest).peekNextStartedActivity();
        final CapsaGuestBookProfileActivity profile = AppHost.next(guest);
        // Mobile and VIN are filled in from the logged-in account; nothing is typed into them.
        assertEquals("13800138000", ((TextView) profile.findViewById(R.id.guestbook_profile_mobile)).getText().toString());
        assertEquals(AppHost.VIN, ((TextView) profile.findViewById(R.id.guestbook_profile_vin)).getText().toString());

        profile.findViewById(R.id.guestbook_profile_dealer_add_image).performClick();
        Intent toEdit = shadowOf(profile).peekNextStartedActivity();
        CapsaGuestBookEditActivity edit = AppHost.next(profile);
        ((EditText) edit.findViewById(R.id.guestbook_edit_body)).setText(" 上海浦东4S店 ");
        // The dealer name was typed with spaces around it, and the assertion below expects the
        // profile to show it trimmed.
        edit.findViewById(R.id.guestbook_edit_button).performClick();
        assertTrue(edit.isFinishing());
        // Robolectric does not deliver activity results by itself, so the edit screen's result
        // code and intent are handed to the profile explicitly.
        shadowOf(profile).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("上海浦东4S店", ((TextView) profile.findViewById(R.id.guestbook_profile_car_dealer)).getText().toString());

        profile.findViewById(R.id.guestbook_profile_finish_button).performClick();
        // Advances the main looper by 200 ms, so the confirmation popup is showing before
        // getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.capsa_confirm_popup_ok_button).performClick();
        // Submission completes asynchronously. Waiting until the profile finishes is what makes
        // the server's message list complete for the checks below.
        AppHost.idleUntil(profile::isFinishing);
        assertEquals(1, GuestBookEndpoints.messages().size());
        JsonObject message = GuestBookEndpoints.messages().get(0).getAsJsonObject();
        assertEquals("车机导航偶尔黑屏，请帮忙检查。", message.get("content").getAsString());
        assertEquals("13800138000", message.get("phone").getAsString());
        assertEquals(AppHost.VIN, message.get("vin").getAsString());
        assertEquals("10001", message.get("customerid").getAsString());
        assertEquals("上海浦东4S店", message.get("dealerName").getAsString());
        // imageNames joins the links with ';'. The first link belongs to the single uploaded
        // picture and must fetch back exactly the bytes written in setUp.
        String pictureUrl = message.get("imageNames").getAsString().split(";")[0];
        assertArrayEquals(PICTURE, GuestBookEndpoints.picture(pictureUrl));

        // The profile's result is passed back with no data. The guest book then finishes and its
        // draft row is gone, so a sent message is not offered again as a draft.
        shadowOf(guest).receiveResult(toProfile, shadowOf(profile).getResultCode(), null);
        assertTrue(guest.isFinishing());
        assertNull(DBManager.getInstance().qryGuestBook("10001"));
        // The last link of the chain: the car tab receives the guest book's result and shows the
        // send-success text.
        shadowOf(car).receiveResult(toGuestBook, shadowOf(guest).getResultCode(), null);
        assertNotNull(AppHost.viewShowing(car.getWindow().getDecorView(), mApp.getString(R.string.guestbook_send_success)));
    }

    @Test
    public void leavingKeepsTheMessageAsDraftAndReopeningLoadsIt() throws IOException {
        // Only logs in. The guest book is built directly, so no home screen or car tab takes part.
        login();
        ActivityController<CapsaGuestBookActivity> first = Robolectric.buildActivity(CapsaGuestBookActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.guestbook_body_edittext)).setText("草稿内容");
        uploadPicture(first.get());
        File second = new File(mApp.getCacheDir(), "seat.png");
        FileOutputStream out = new FileOutputStream(second);
        out.write(PICTURE);
        out.close();
        // Repointed so the second pick yields a different file, giving two separate picture
        // attachments.
        Gallery.sPath = second.getAbsolutePath();
        uploadPicture(first.get());
        // Tearing the activity down is what saves the draft and shows the save toast.
        first.pause().stop().destroy();
        assertEquals(mApp.getString(R.string.guestbook_save_draft), ShadowToast.getTextOfLatestToast());
        CapsaGuestBookItem draft = DBManager.getInstance().qryGuestBook("10001");
        assertEquals("草稿内容", draft.getBody());
        assertEquals(CapsaGuestBookFile.Type.IMAGE, draft.getAttachmentList().get(0).getType());

        // A new instance under the same customer id finds the draft and loads it while it is
        // created.
        CapsaGuestBookActivity reopened = Robolectric.buildActivity(CapsaGuestBookActivity.class).setup().get();
        assertEquals(mApp.getString(R.string.guestbook_load_draft), ShadowToast.getTextOfLatestToast());
        assertEquals("草稿内容", ((TextView) reopened.findViewById(R.id.guestbook_body_edittext)).getText().toString());
        assertEquals("附件（2）", ((TextView) reopened.findViewById(R.id.guestbook_attachment_title)).getText().toString());
        reopened.findViewById(R.id.guestbook_next_button).performClick();
        final CapsaGuestBookProfileActivity profile = AppHost.next(reopened);
        profile.findViewById(R.id.guestbook_profile_finish_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.capsa_confirm_popup_ok_button).performClick();
        AppHost.idleUntil(profile::isFinishing);
        // the draft's pictures keep the links their uploads answered
        String[] links = GuestBookEndpoints.messages().get(0).getAsJsonObject().get("imageNames").getAsString().split(";");
        // Two pictures were uploaded, so there are exactly two links, and each must fetch the same
        // bytes.
        assertEquals(2, links.length);
        for (String link : links) {
            assertArrayEquals(link, PICTURE, GuestBookEndpoints.picture(link));
        }
    }

    @Test
    public void attachmentLimitUploadErrorsAndInvalidProfileFields() throws InterruptedException {
        // Covers three guards in one test: the attachment cap, failed and cancelled uploads, and
        // field checks in the edit screen.
        login();
        // Five attachments already: no more can be added.
        CapsaGuestBookItem full = new CapsaGuestBookItem();
        List<CapsaGuestBookFile> files = new LinkedList<CapsaGuestBookFile>();
        // Five RECORD entries fill the list. Only their paths are stored; the files themselves are
        // never created.
        for (int i = 0; i < 5; i++) {
            files.add(new CapsaGuestBookFile(CapsaGuestBookFile.Type.RECORD, mApp.getCacheDir() + "/" + i + ".amr"));
        }
        full.setAttachmentList(files);
        DBManager.getInstance().saveGuestBook("10001", full);
        CapsaGuestBookActivity guest = Robolectric.buildActivity(CapsaGuestBookActivity.class).setup().get();
        // With five attachments the add button only shows a toast.
        guest.findViewById(R.id.common_actionbar_button).performClick();
        assertEquals(mApp.getString(R.string.guestbook_upload_disable), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the queued intent, so null here means no gallery pick was
        // launched.
        assertNull(shadowOf(guest).getNextStartedActivity());

        // A picture that cannot be read is refused by the upload; a cancelled upload adds nothing.
        DBManager.getInstance().removeAllGutestBook("10001");
        // The full draft was removed first, so this instance starts with no attachments.
        guest = Robolectric.buildActivity(CapsaGuestBookActivity.class).setup().get();
        // Points at a file that was never written, so reading it for the upload fails.
        Gallery.sPath = new File(mApp.getCacheDir(), "missing.png").getAbsolutePath();
        pickPicture(guest);
        AppHost.idleUntil(() -> mApp.getString(R.string.guestbook_upload_failure).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the record button is enabled, so the screen is left usable.
        assertTrue(guest.findViewById(R.id.guestbook_addrecord_image).isEnabled());
        Gallery.sPath = mPicture.getAbsolutePath();
        pickPicture(guest);
        // Cancel is pressed on the upload popup while the upload is still pending.
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.guestbook_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guest.findViewById(R.id.guestbook_addrecord_image).isEnabled());
        // Real time passes so that any upload still in flight has had time to finish. The popup
        // must then be closed and the attachment header must stay hidden.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(mApp).getLatestPopupWindow().isShowing());
        assertEquals(View.GONE, guest.findViewById(R.id.guestbook_attachment_title_layout).getVisibility());

        // Profile fields are checked before they are taken.
        String[][] invalid = {
                {"0", "张三3", mApp.getString(R.string.signin_identity_error_message_error_personname)},
                {"1", "2381234", mApp.getString(R.string.error_message_mobile_number_error)},
                {"2", "LCAPSA0001", mApp.getString(R.string.signin_vin_input_error)}};
        // Each row holds a field index, the input and the expected error. ARG_CONTENT starts
        // empty, so only the typed text is checked. The edit screen must stay open and show the
        // error inside its container.
        for (String[] field : invalid) {
            Intent intent = new Intent(mApp, CapsaGuestBookEditActivity.class)
                    .putExtra(CapsaGuestBookEditActivity.ARG_INDEX, Integer.parseInt(field[0]))
                    .putExtra(CapsaGuestBookEditActivity.ARG_CONTENT, "");
            CapsaGuestBookEditActivity edit = Robolectric.buildActivity(CapsaGuestBookEditActivity.class, intent).setup().get();
            ((EditText) edit.findViewById(R.id.guestbook_edit_body)).setText(field[1]);
            edit.findViewById(R.id.guestbook_edit_button).performClick();
            assertFalse(field[1], edit.isFinishing());
            assertNotNull(field[2], AppHost.viewShowing(edit.findViewById(R.id.guestbook_edit_container), field[2]));
        }
    }

    /** Logs the seeded account in through the login screen, without opening the home screen. */
    private static void login() {
        // The login screen finishes once the login succeeds. The home intent it started is taken
        // here, so it does not appear as the caller's next started activity.
        final CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        AppHost.typeLogin(login, AppHost.USER, AppHost.PASSWORD);
        AppHost.idleUntil(login::isFinishing);
        shadowOf(login).getNextStartedActivity();
    }

    /** Taps the add-picture button and answers the gallery with the Gallery's picture. */
    private static void pickPicture(CapsaGuestBookActivity guest) {
        guest.findViewById(R.id.common_actionbar_button).performClick();
        Intent pick = shadowOf(guest).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result points at image id 1 under the external images URI, which is served by the
        // Gallery provider registered in setUp.
        shadowOf(guest).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    /** Picks the Gallery's picture and waits for its upload. */
    private static void uploadPicture(CapsaGuestBookActivity guest) {
        pickPicture(guest);
        // The popup read right after the pick is the upload window, and its closing marks the end
        // of the upload.
        PopupWindow uploading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(uploading.isShowing());
        AppHost.idleUntil(() -> !uploading.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.guestbook_upload_success), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the record panel, holds the record button and lets go. */
    private static void recordVoice(CapsaGuestBookActivity guest) {
        guest.findViewById(R.id.guestbook_addrecord_image).performClick();
        // Lets the record panel show before the record button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View record = guest.findViewById(R.id.guestbook_record_button);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.guestbook_record_layout).getVisibility());
        // The long click starts recording and the ACTION_UP touch ends it. The panel then hides,
        // and the clip counts as an attachment.
        record.performLongClick();
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, guest.findViewById(R.id.guestbook_record_layout).getVisibility());
    }
}

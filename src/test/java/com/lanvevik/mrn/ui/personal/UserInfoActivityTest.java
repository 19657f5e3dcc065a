/*
 * Checks the account screen opened from the personal center. It must show the login name and a
 * masked phone number, load an avatar, and replace that avatar with a picture chosen through the
 * pick and clip flow. The test answers the pick by hand with a content URI for the registered
 * Gallery provider and passes the clip screen's result back the same way. It then compares the new
 * avatar's colour and the bytes the server stored.
 */
package com.lanvevik.mrn.ui.personal;

import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.host.Gallery;
import com.lanvevik.mrn.stub.tspserver.PersonalEndpoints;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make bitmaps hold real pixels, which the compress call and the getPixel colour
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    @After
    public void tearDown() {
        PersonalHost.closeHome();
    }

    /** Runs the main looper until the avatar shown is a picture whose top left part has colour. */
    private static void awaitAvatar(Activity screen, final int colour) {
        final ImageView avatar = (ImageView) screen.findViewById(R.id.avatar_img);
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                Drawable shown = avatar.getDrawable();
                if (!(shown instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
                // Samples one pixel an eighth of the way in from the top left, which for a 400×300
                // bitmap is (50, 37). Each channel must be within 39 of the expected colour, so
                // for Color.RED red must be above 215 and green and blue below 40.
                int pixel = bitmap.getPixel(bitmap.getWidth() / 8, bitmap.getHeight() / 8);
                return Math.abs(Color.red(pixel) - Color.red(colour)) < 40
                        && Math.abs(Color.green(pixel) - Color.green(colour)) < 40
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
            }
        });
    }

    @Test
    public void showsTheAccountAndTakesAClippedPictureAsAvatar() throws Exception {
        AppHost.startServer();
        PersonalCenterActivity center = PersonalHost.openPersonalCenter();
        ((View) center.findViewById(R.id.avatar_img).getParent()).performClick();
        final UserInfoActivity info = AppHost.next(center);
        assertEquals(AppHost.USER, text(info, R.id.user_name_text));
        assertEquals("138****8000", text(info, R.id.phone_num_text));
        awaitAvatar(info, 0xFF2060C0);

        // A plain red 400×300 PNG is written to the cache directory. Gallery.sPath is set to its
        // path, and Gallery is registered under the authority media, the one named by the content
        // URI later given to the screen.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(info.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.sPath = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        ((View) info.findViewById(R.id.avatar_img).getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with RESULT_OK and a content URI, after which the screen starts the
        // clip screen for a result.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult clipStart = shadowOf(info).getNextStartedActivityForResult();
        ClipActivity clip = AppHost.open(clipStart.intent);
        clip.findViewById(R.id.clip_ok).performClick();
        Intent clipped = shadowOf(clip).getResultIntent();
        // The clip screen's own result code and intent are handed back, completing the round trip
        // that sets the avatar.
        shadowOf(info).receiveResult(clipStart.intent, shadowOf(clip).getResultCode(), clipped);

        awaitAvatar(info, Color.RED);
        String url = CapsaUtils.getAvatarUrl(info, "10001");
        // The avatar URL is the server base from the tsp.base.url property plus a path built from
        // the user id. The server's stored bytes must equal the AVATAR_ICON extra of the clip
        // result.
        assertEquals(System.getProperty("tsp.base.url") + "/mig/avatar/10001-1.jpg", url);
        assertArrayEquals(clipped.getByteArrayExtra(UserInfoActivity.AVATAR_ICON), PersonalEndpoints.avatar(url));
    }
}

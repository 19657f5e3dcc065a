/*
 * Shows the signed-in user's profile and lets the user replace their avatar. onCreate fills the
 * name, ID number and phone number from the application's cached user info, masking parts of both
 * numbers, then loads the avatar from the URL stored for the current user id. Tapping the avatar
 * opens the gallery picker; the picked image's file path goes to a clip screen, and the clipped
 * bytes it returns are posted to the upload endpoint. After a successful upload the user info is
 * fetched again, the new avatar URL is cached and loaded, and a broadcast is sent; the progress
 * dialog opened before the upload is closed by whichever step ends that chain.
 */
package com.lanvevik.mrn.ui.personal;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.net.asyncclient.AsyncHttpResponseHandler;
import com.lanvevik.mrn.net.asyncclient.RequestParams;
import com.lanvevik.mrn.net.portal.PortalClient;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.widget.CircularImage;
import com.lanvevik.mrn.util.CapsaLog;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 个人信息
 */
public class UserInfoActivity extends CapsaActivity {

    /**
     * Action of the broadcast sent once a new avatar has been uploaded and the refreshed user info
     * has arrived.
     */
    public static final String ADD_AVATAR = "com.lanvevik.mrn.ui.personal.addavatar";
    /**
     * Extra key under which the clip screen's result intent carries the clipped image as a byte
     * array, read in uploadAvatar.
     */
    public static final String AVATAR_ICON = "avatar_icon";

    /**
     * Request codes that onActivityResult uses to tell the gallery pick apart from the clip step.
     */
    private static final int CHOOSE_PHOTO = 0x1001;
    private static final int CLIP_PIC = 0x1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        setTitle(getString(R.string.user_title));
        // initView must run first, because showContent and loadAvatar write into the views it
        // looks up.
        initView();
        showContent();
        loadAvatar();
    }

    private TextView userNameText;
    private TextView idNumText;
    private TextView phoneNumText;
    CircularImage avatarImg;

    private void initView() {
        avatarImg = (CircularImage) findViewById(R.id.avatar_img);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        idNumText = (TextView) findViewById(R.id.id_num_text);
        phoneNumText = (TextView) findViewById(R.id.phone_num_text);
    }

    /**
     * Loads the avatar URL stored for the current user id, resized to a square of the
     * banner-avatar height and center-cropped, and shows the default icon on error. Both callbacks
     * close the progress dialog, so this is also the last step of the upload chain through
     * getUserInfo.
     */
    private void loadAvatar(){
        String userId = CapsaUtils.getUserId(ctx);
        CapsaTool.Logi("Avatar", CapsaUtils.getAvatarUrl(this, userId));
        //加载用户头像
        Picasso.with(this)
                .load(CapsaUtils.getAvatarUrl(this, userId))
                .error(R.drawable.avatar_icon)
                .resizeDimen(R.dimen.home_banner_avatar_height, R.dimen.home_banner_avatar_height)
                .centerCrop()
                .into(avatarImg, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        TspUtils.closeProgressDialog();
                    }

                    @Override
                    public void onError() {
                        TspUtils.closeProgressDialog();
                    }
                });
    }

    private TspUserInfoItem mUserInfoItem;

    /**
     * If the application holds no user info, nothing is set and the fields keep whatever the
     * layout shows; each field is also skipped when its own value is empty.
     */
    private void showContent() {
        if (application.getTspUserInfoItem() != null) {
            mUserInfoItem = application.getTspUserInfoItem();
            if (mUserInfoItem != null) {
                if (!StringUtils.isEmpty(mUserInfoItem.getUsername())) {
                    userNameText.setText(mUserInfoItem.getUsername());
                }
                if (!StringUtils.isEmpty(mUserInfoItem.getCredentialsNum())) {
                    idNumText.setText(mUserInfoItem.getCredentialsNum());

                    // Only 15- or 18-character numbers are partly masked. The 8 characters ending
                    // 4 before the end are hidden. For 18 characters that is startIndex 6 (chars
                    // 6–13); for 15 it is startIndex 3 (chars 3–10). Only the characters at
                    // startIndex are swapped, not other occurrences of that substring.
                    if (mUserInfoItem.getCredentialsNum().length() == 15 || mUserInfoItem.getCredentialsNum().length() == 18) {
                        try {
                            int startIndex = mUserInfoItem.getCredentialsNum().length() - 12;
                            String replaceStr = mUserInfoItem.getCredentialsNum().substring(startIndex, startIndex + 8);
                            idNumText.setText(mUserInfoItem.getCredentialsNum().substring(0, startIndex) + "********" + mUserInfoItem.getCredentialsNum().substring(startIndex + replaceStr.length()));
                        } catch (Exception e) {

                        }
                    }

                    // Runs for every length, masked or not, so any '.' in the shown text is
                    // displayed as '*'.
                    idNumText.setText(idNumText.getText().toString().replace(".", "*"));
                }
                if (!StringUtils.isEmpty(mUserInfoItem.getMobileNumber())) {
                    phoneNumText.setText(mUserInfoItem.getMobileNumber());
                    // Only 11-character numbers are masked: characters 3 to 6 become "****", so
                    // 12345678901 shows as 123****8901 (substring(0, 3) is "123", substring(7) is
                    // "8901").
                    if (mUserInfoItem.getMobileNumber().length() == 11) {
                        int startIndex = 3;
                        try {
                            String replaceStr = mUserInfoItem.getMobileNumber().substring(startIndex, 7);
                            phoneNumText.setText(mUserInfoItem.getMobileNumber().substring(0, startIndex) + "****" + mUserInfoItem.getMobileNumber().substring(startIndex + replaceStr.length()));
                        } catch (Exception e) {
                        }
                    }

                    // As with the ID number, any '.' in the shown phone text is displayed as '*'.
                    phoneNumText.setText(phoneNumText.getText().toString().replace(".", "*"));
                }
            }
        }
    }

    /**
     * 设置头像点击事件响应
     *
     * @param view
     */
    public void settingAvatar(View view) {
        // Public with a View parameter so it can be bound as a click handler; opens the system
        // picker over external images, and the result returns to onActivityResult as CHOOSE_PHOTO.
        // If starting the picker throws, the exception is swallowed and nothing happens.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, CHOOSE_PHOTO);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chains the steps: a gallery pick leads to the clip screen, and the clip screen's result
        // leads to the upload; other request codes are ignored.
        switch (requestCode) {
            case CHOOSE_PHOTO:
                selectPicFromGallery(resultCode, data);
                break;
            case CLIP_PIC:
                uploadAvatar(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 从图库中选取图片
     *
     * @param resultCode
     * @param data
     */
    private void selectPicFromGallery(int resultCode, Intent data) {
        // Cancelled or empty results do nothing. The picked content URI is queried for its DATA
        // column to get a file path, which is handed to the clip screen with CLIP_PIC so its
        // result comes back here. Any failure, such as a null cursor, returns without clipping,
        // and finally closes the cursor on every path.
        if (resultCode == RESULT_OK && data != null) {
            Cursor cursor = null;
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);

                CapsaUtils.startClipActivity(this, picturePath, CLIP_PIC);
            } catch (Exception e) {
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The progress dialog opened here stays up across the whole chain and is closed by the failure
     * callback, by getUserInfo, or by loadAvatar's callbacks.
     */
    public void uploadAvatar(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            TspUtils.showProgressDialog(UserInfoActivity.this, "");

            byte[] bitmapByte = data.getByteArrayExtra(AVATAR_ICON);

            RequestParams requestParams = new RequestParams();
            // Sent as a multipart form: the user id plus the clipped bytes wrapped as a stream
            // under "file".
            requestParams.put("userId", getTspUserId());
            requestParams.put("file", new ByteArrayInputStream(bitmapByte));
            PortalClient.post(TspConfig.getUploadAvatarUrl(), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The dialog is left open here; getUserInfo refetches the profile to learn the
                    // new avatar URL.
                    getUserInfo();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    TspUtils.closeProgressDialog();
                }
            });
        }
    }

    /***
     * 获取用户信息
     */
    private void getUserInfo() {
        // Only with a stored access token is the profile refetched, sending the token in an
        // "accessToken" header; without one the dialog is simply closed.
        String accessToken = CapsaUtils.getAccessToken(this);
        String userId = CapsaUtils.getUserId(this);
        if (!StringUtils.isEmpty(accessToken)) {
            Header header = new BasicHeader("accessToken", accessToken);
            TspService.getInstance(this).getUserInfo(userId, header, new TspCallback() {
                @Override
                public void onTspSuccess(TspItem item) {
                    TspUserInfoItem userInfoItem = (TspUserInfoItem) item;
                    // The URL is cached before loadAvatar reads it, so the new picture is loaded;
                    // the application's cached item is then replaced.
                    cacheAvatarUrl(userInfoItem);
                    loadAvatar();
                    sendBroadcast();

                    CommonApplication.getInstance().setTspUserInfoItem(userInfoItem);
                }

                @Override
                public void onTspFail(int errorCode, String errorMessage) {
                    TspUtils.closeProgressDialog();
                }
            });
        } else {
            TspUtils.closeProgressDialog();
        }
    }

    /**
     * If the server URL contains "mig/", everything up to the 'g' is dropped and the slash is
     * kept: for "x/mig/a.png", indexOf gives 2, +3 gives 5, leaving "/a.png". The remainder is
     * appended to TspConfig.getAvatarUrl(), stored under the item's id, and written back into the
     * item.
     */
    public void cacheAvatarUrl(TspUserInfoItem userInfoItem) {
        String avatarUrl = userInfoItem.getUserUrl();
        if (avatarUrl.contains("mig/")) {
            avatarUrl = avatarUrl.substring(avatarUrl.indexOf("mig/") + 3);
        }

        CapsaUtils.setAvatarUrl(this, userInfoItem.getId(), TspConfig.getAvatarUrl() + avatarUrl);
        userInfoItem.setUserUrl(TspConfig.getAvatarUrl() + avatarUrl);
        CapsaLog.d("avatarUrl = %s ", TspConfig.getAvatarUrl() + avatarUrl);
    }

    /**
     * Sends the ADD_AVATAR action with no extras to any registered receivers.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ADD_AVATAR);
        sendBroadcast(intent);
    }


}

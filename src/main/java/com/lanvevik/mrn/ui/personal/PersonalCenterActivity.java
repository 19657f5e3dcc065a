/*
 * Shows the signed-in user's personal center. The name is read once at creation from the
 * application's cached user info, while the avatar is reloaded on every resume from a URL built
 * from the stored user id. Click handlers open the related screens. The contract handler first
 * checks two user flags and then shows a toast, a renew prompt or the contract screen. Logging out
 * goes through a confirm dialog whose confirm button releases the image loader, opens the login
 * screen, clears the avatar and then logs out.
 */
package com.lanvevik.mrn.ui.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.ImageLoader;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.widget.CircularImage;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;
import com.squareup.picasso.Picasso;

public class PersonalCenterActivity extends CapsaActivity {

    private TextView userNameText;
    private CircularImage avatarImg;
    /**
     * Null when the application had no user info at creation; toContract then opens the contract
     * screen without a VIN.
     */
    private TspUserInfoItem mUserInfoItem;
    View msgCenterLayout, msgCenterLine;
    LinearLayout centerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center);
        setTitle(getString(R.string.personal_title));
        initView();
        initData();
        // Records the visit through the application's recorder once per creation, not on each
        // resume.
        CommonApplication.getInstance().getCapsaCountly().recordPersonCenter();
    }

    private void initView() {
        userNameText = (TextView) findViewById(R.id.user_name_text);
        avatarImg = (CircularImage) findViewById(R.id.avatar_img);
        msgCenterLayout = findViewById(R.id.msg_center_layout);
        msgCenterLine = findViewById(R.id.msg_center_line);
        centerLayout = (LinearLayout) findViewById(R.id.center_layout);
    }

    private void initData() {
        if (application.getTspUserInfoItem() != null) {
            mUserInfoItem = application.getTspUserInfoItem();
            // The name view keeps its layout text when the user name is empty.
            if (mUserInfoItem != null && !StringUtils.isEmpty(mUserInfoItem.getUsername())) {
                userNameText.setText(mUserInfoItem.getUsername());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from another screen fetches the avatar
        // again.
        String userId = CapsaUtils.getUserId(ctx);
        // The default icon is used both while loading and on failure. The image is resized to a
        // square whose sides both use the banner avatar height dimension, then centre-cropped.
        Picasso.with(this).load(CapsaUtils.getAvatarUrl(this, userId))
                .placeholder(R.drawable.avatar_icon).error(R.drawable.avatar_icon)
                .resizeDimen(R.dimen.home_banner_avatar_height, R.dimen.home_banner_avatar_height).centerCrop()
                .into(avatarImg);
    }

    public void toUserInfo(View v) {
        CapsaUtils.startUserInfoActivity(this, null);
    }

    public void toVehicleManager(View v) {
        CapsaUtils.startVehicleManagerActivity(this, null);
    }

    public void toModifyPwd(View v) {
        CapsaUtils.startModifyPwdActivity(this);
    }

    public void toContract(View v) {
        // There are three cases. Neither flag set shows a toast, and the first flag set without
        // the renew flag shows the renew prompt. Any case with the renew flag set opens the
        // contract screen, so a user with only the renew flag still reaches it.
        if (!CapsaUtils.isTUser(this) && !CapsaUtils.isRenew(this)) {
            CapsaUtils.showToast(this, R.string.only_ds_connect_service);
        } else if (CapsaUtils.isTUser(this) && !CapsaUtils.isRenew(this)) {
            showDialog();
        } else {
            Bundle b = new Bundle();
            if (mUserInfoItem != null) {
                b.putString("Vin", mUserInfoItem.getVin());
            }
            CapsaUtils.startContractActivity(this, b);
        }

    }

    public void toMsgCenter(View v) {
        CapsaUtils.startMsgCenterActivity(this);
    }

    public void toAbout(View v) {
        CapsaUtils.startAboutActivity(this);
    }

    public void quit(View v) {
        View confirmLayout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.comm_confirm_dialog, null);
        // The dialog height is the screen height minus the status bar height, so it fills the area
        // below the status bar.
        final Dialog dialog = CommonUtil.showFullScreenDialog(this, confirmLayout,
                CapsaUtils.getScreenHeight(ctx) - CommonUtil.getStatusHeight(this), 0);
        dialog.setCanceledOnTouchOutside(true);
        TextView tip = (TextView) confirmLayout.findViewById(R.id.tip_text);
        tip.setText(getString(R.string.exit_account_tip));
        Button okBtn = (Button) confirmLayout.findViewById(R.id.confirm_btn);
        Button cancelBtn = (Button) confirmLayout.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null)
                    dialog.dismiss();
                // The login screen is started before logout() runs. Any failure while clearing the
                // avatar is swallowed, so logout is still reached.
                ImageLoader.release();
                CapsaUtils.startLoginActivity(PersonalCenterActivity.this);
                try {
                    if (avatarImg != null) {
                        avatarImg.setImageBitmap(null);
                    }
                } catch (Exception e) {

                }
                CommonUtil.logout();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private void showDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View mConfirmDialog = layoutInflater.inflate(R.layout.activity_capsa_is_renew_popup, null);
        // Picks the dialog offset from the screen height: a height of 1280 or less gives 350 and
        // anything larger gives 650, so 1280 yields 350 and 1920 yields 650.
        int distance = CapsaUtils.getScreenHeight(this) < 1281 ? 350 : 650;
        final Dialog dialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog, distance,
                0);
        dialog.setCanceledOnTouchOutside(true);
        // Whatever dismisses the dialog, a button or a touch outside, restores the window to full
        // opacity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                backgroundAlpha(1f);
            }
        });
        Button stillBuy = (Button) mConfirmDialog.findViewById(R.id.buy_still);
        Button cancelBuy = (Button) mConfirmDialog.findViewById(R.id.buy_cancel);
        stillBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null)
                    dialog.dismiss();
                CapsaUtils.startStoreActivity(PersonalCenterActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        });
        cancelBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

    }

    /**
     * Changes the whole window's alpha, where 1 means fully opaque. The attributes must be set
     * back on the window for the change to take effect.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

}

/*
 * A full-width popup of share buttons. The WeChat, Moments, QQ and Qzone buttons share through the
 * Umeng controller, using one shared result listener that shows a message through CommonUtil and
 * dismisses the popup. The Weibo button instead uses Sina SDK objects that callers must inject
 * through the setters before it is tapped: an SSO handler for authorisation, the share API, the
 * auth info and the request to send. Access tokens from the Weibo callbacks are stored through
 * CommonUtil and read back before sending.
 */
package com.lanvevik.mrn.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CommonUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 自定义菜单类
 * 
 */
public class ShareCustomBoard extends PopupWindow implements View.OnClickListener{

    private static final String TAG = "ShareCustomBoard";
    // 友盟分享操作入口
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    
    private IWeiboShareAPI mWeiboShareAPI;
    // 授权管理入口
    private SsoHandler mSsoHandler;
    
    private AuthInfo mAuthInfo;
    private SendMultiMessageToWeiboRequest request;
    private Activity activity;
    
    public ShareCustomBoard(Activity activity) {
        super(activity);
        
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_share_board, null); //加载自定义布局
        
        //设置点击事件
        view.findViewById(R.id.wechat).setOnClickListener(this);
        view.findViewById(R.id.wechat_moment).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        // Every clickable id routes to onClick on this popup.
        setContentView(view);
        
        //设置布局大小
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); //全屏幕宽度
        float shareHeight = activity.getResources().getDimension(R.dimen.rank_share_bottom_board_height);
        // Height comes from a dimension resource, not from the inflated layout's own height.
        this.setHeight((int)shareHeight);
        this.setFocusable(true);
        this.setTouchable(true);
    }
    @Override
    public void onClick(View v) {
        
        int which = v.getId();
        
        switch (which) {
            case R.id.wechat:
                
                performShare(SHARE_MEDIA.WEIXIN);
                break;
                
            case R.id.wechat_moment:
                
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
                
            case R.id.qq:
                
                performShare(SHARE_MEDIA.QQ);
                break;
                
            case R.id.qzone:
                
                performShare(SHARE_MEDIA.QZONE);
                break;
                
            case R.id.weibo:
                
                // sinaShare is called as soon as authorizeClientSso returns, not from
                // AuthListener. It therefore sends with whatever token CommonUtil returns at that
                // moment and with the request last set through setRequest.
                sinaAuth();
                sinaShare(request);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * sina 微博授权
     */
    private void sinaAuth() {
        // mSsoHandler must have been set through setmSsoHandler; AuthListener receives the result.
        mSsoHandler.authorizeClientSso(new AuthListener()); //授权
    }
    
    /**
     * sina 微博分享
     * @param request
     */
    private void sinaShare(SendMultiMessageToWeiboRequest request) {

        Oauth2AccessToken accessToken = CommonUtil.readAccessToken(activity);
        // With no stored token, an empty string is sent.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(activity, request, mAuthInfo, token, new WeiboAuthListener() {
            
            @Override
            public void onWeiboException(WeiboException e) {
                
                dismiss();
            }
            
            @Override
            public void onComplete(Bundle bundle) {
                // The token returned by the send flow replaces the stored one before the popup
                // closes.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                CommonUtil.writeAccessToken(activity, newToken);
                dismiss();
            }
            
            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    /**
     * Weibo 授权监控
     * 
     * 
     */
    private class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is saved. A successful authorisation leaves the popup open,
            // while cancel and error close it.
            if (mAccessToken.isSessionValid()) {
                //保存授权
                CommonUtil.writeAccessToken(activity, mAccessToken);
            }
        }
        
        @Override
        public void onCancel() {
            dismiss();
        }
        
        @Override
        public void onWeiboException(WeiboException e) {
            dismiss();
        }
    }
    
    /**
     * 友盟分享
     * @param share_media
     */
    private void performShare(SHARE_MEDIA share_media){
        
        // The same listener is passed to postShare and also registered with the controller until
        // its share completes.
        mController.postShare(activity, share_media, mSnsPostListener);
        
        // 注册监听器
        mController.unregisterListener(mSnsPostListener);
        // Unregistering first keeps repeated taps from registering the listener twice.
        mController.registerListener(mSnsPostListener);
    }

    //添加友盟分享回调函数，只有监听到回调以后，才显示相应的Toast
    private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                SocializeEntity entity) {
            
            // The platform's string form picks the title prefix, and any other platform leaves it
            // empty. A code of 200 appends the success text, 40000 the cancel text, and any other
            // code shows the prefix alone; for example, QQ with 200 shows the QQ title followed by
            // the success text.
            String platString = platform.toString();
            CapsaTool.Logi(TAG, "onComplete success platform : " + platString);
            String platTitle = "";
            if ("qq".equals(platString)) {
                platTitle = activity.getString(R.string.qq_share_title);
            } else if ("qzone".equals(platString)){
                platTitle = activity.getString(R.string.Qzone_share_title);
            } else if ("weixin".equals(platString)){
                platTitle = activity.getString(R.string.wx_share_title);
            } else if ("weixin_circle".equals(platString)){
                platTitle = activity.getString(R.string.moments_share_title);
            }
            
            if(eCode == 200){
                platTitle += activity.getString(R.string.rank_share_success);
            }else if(eCode == 40000){
                platTitle +=  activity.getString(R.string.rank_share_cancle);
            }
            CommonUtil.showMessage(activity, platTitle);
            
            // Removes the registration made in performShare, so the listener does not stay
            // attached after this share.
            mController.unregisterListener(mSnsPostListener);
            dismiss(); //消失
        }
    };

    /**
     * The request sent when the Weibo button is tapped. It is read at click time, so it can be
     * replaced between taps.
     */
    public SendMultiMessageToWeiboRequest getRequest() {
        return request;
    }

    public void setRequest(SendMultiMessageToWeiboRequest request) {
        this.request = request;
    }

    public void setmAuthInfo(AuthInfo mAuthInfo) {
        this.mAuthInfo = mAuthInfo;
    }

    public void setmSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    public void setmWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }
    
}

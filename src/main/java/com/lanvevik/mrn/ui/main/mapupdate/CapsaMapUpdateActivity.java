/*
 * Shows a summary of map-update entitlements for the user's vehicle: counts of all authorised
 * items, of items already activated, and of items still waiting for an activation code. Each time
 * the screen resumes, initData requests the list from TspService using the stored user's VIN and
 * access token. The success callback resets the three counters and three static lists, sorts every
 * item by its activation code state, then calls updateView to push the counts into the text views.
 * Taps on the two list rows, the button and the action-bar help icon all land in onClick, which
 * opens the matching screen.
 */
package com.lanvevik.mrn.ui.main.mapupdate;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.TspMapUpdateList;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;
import java.util.List;

public class CapsaMapUpdateActivity extends CapsaActivity {
    
    private static final String TAG = CapsaMapUpdateActivity.class.getSimpleName();
    
    private View mAuthorityList;
    private View mActivatioinCodeList;
    private Button mGetActivationCode;
    private TextView mAuthorityCount;
    private TextView mActivationCount;
    private TextView mGetActivationCount;
    private TextView mTextView;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;
    
    private int authorityNum;
    private int activationNum;
    private int getActivationNum;
    
    /**
     * Public static, so the filled lists outlive this activity instance and are reachable from
     * other classes; authorityList holds every item with state 0, 1 or 2, activationList those
     * with 1 or 2, and unActivatedList those with 0.
     */
    public static List<TspMapUpdateList.TspMapUpdateListItem> authorityList = new ArrayList<TspMapUpdateList.TspMapUpdateListItem>();
    public static List<TspMapUpdateList.TspMapUpdateListItem> activationList = new ArrayList<TspMapUpdateList.TspMapUpdateListItem>();
    public static List<TspMapUpdateList.TspMapUpdateListItem> unActivatedList = new ArrayList<TspMapUpdateList.TspMapUpdateListItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //UI Components Load
        if (CapsaUtils.getScreenHeight(this) < 1280) {
            setContentView(R.layout.activity_capsa_map_update_small);
        } else {
            setContentView(R.layout.activity_capsa_map_update);
        }
        
        setActionBarTitle(R.string.map_update_title);
        setActionBarRightButton(R.drawable.map_upgrade_title_icon_help_selector);
        
        //Initialize Views
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //Initialize Data
        initData();
        
        TextView mTextView = new TextView(this);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    
    private void initView() {
        mTextView = (TextView)findViewById(R.id.textView);
        mTextView2 = (TextView)findViewById(R.id.textView2);
        mTextView3 = (TextView)findViewById(R.id.textView3);
        mTextView4 = (TextView)findViewById(R.id.textView4);
        mAuthorityCount = (TextView)findViewById(R.id.authority_count);
        mActivationCount = (TextView)findViewById(R.id.activation_count);
        mGetActivationCount = (TextView)findViewById(R.id.get_activation_count);
        mAuthorityList = findViewById(R.id.authority_list);
        mActivatioinCodeList = findViewById(R.id.activation_code_list);
        mGetActivationCode = (Button)findViewById(R.id.get_activation_code);
        mAuthorityList.setOnClickListener(this);
        mActivatioinCodeList.setOnClickListener(this);
        mGetActivationCode.setOnClickListener(this);
        
        // The button stays disabled until a fetch reports at least one item in state 0, at which
        // point updateView enables it.
        mGetActivationCode.setEnabled(false);
        mGetActivationCode.setTextColor(getResources().getColor(R.color.white));
        
        // Highlight the texts while pressed, restore them on release or when the finger leaves the view
        mAuthorityList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mTextView.setTextColor(0xff2f2726);
                    mAuthorityCount.setTextColor(0xff2f2726);
                    mTextView2.setTextColor(0xff2f2726);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    mTextView.setTextColor(0xffffffff);
                    mAuthorityCount.setTextColor(0xfff8daad);
                    mTextView2.setTextColor(0xffbfbfbf);
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // x and y are relative to this view, so a value below zero or past its width
                    // or height means the finger has slid off; the normal colours are then
                    // restored, just as ACTION_UP would.
                    if(x < 0 || x > mAuthorityList.getWidth() || y < 0 || y > mAuthorityList.getHeight()){
                        mTextView.setTextColor(0xffffffff);
                        mAuthorityCount.setTextColor(0xfff8daad);
                        mTextView2.setTextColor(0xffbfbfbf);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own press handling
                // still runs and the click still reaches onClick.
                return false;
            }
            });
          mActivatioinCodeList.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  float x = event.getX();
                  float y = event.getY();
                  if(event.getAction() == MotionEvent.ACTION_DOWN){
                      mTextView3.setTextColor(0xff2f2726);
                      mActivationCount.setTextColor(0xff2f2726);
                      mTextView4.setTextColor(0xff2f2726);
                  }else if(event.getAction() == MotionEvent.ACTION_UP){
                      mTextView3.setTextColor(0xffffffff);
                      mActivationCount.setTextColor(0xfff8daad);
                      mTextView4.setTextColor(0xffbfbfbf);
                  }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                      if(x < 0 || x > mActivatioinCodeList.getWidth() || y < 0 || y > mActivatioinCodeList.getHeight()){
                          mTextView3.setTextColor(0xffffffff);
                          mActivationCount.setTextColor(0xfff8daad);
                          mTextView4.setTextColor(0xffbfbfbf);
                      }
                  }
                return false;
              }
          });
        
        // The right action-bar image may be absent, so its help click is wired only when it
        // exists; onClick matches it by the common_actionbar_button_imageview id.
        if(mActionBarRightImage != null){
            mActionBarRightImage.setOnClickListener(this);
        }
    }
    
    private void initData() {
        // Depends on the application already holding a user info item; its VIN selects the vehicle
        // in the request URL.
        TspUserInfoItem userInfo = CommonApplication.getInstance().getTspUserInfoItem();
        String url = TspConfig.getTspMapUpdateUrl(userInfo.getVin());
        String accessToken = getAccessToken();
        CapsaRequestParams capsaRequestParams = new CapsaRequestParams
                .Builder(url,accessToken).build();
        
        TspService.getInstance(this).getMapUpdateList(capsaRequestParams, new TspCallback() {

            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Map Update Info List, OnTspSuccess");
                // Counters and lists are reset before each parse, so repeated resumes replace the
                // previous results instead of adding to them.
                authorityNum = 0;
                activationNum = 0;
                getActivationNum = 0;
                authorityList.clear();
                activationList.clear();
                unActivatedList.clear();
                TspMapUpdateList mapUpdateList = (TspMapUpdateList) item;
                List<TspMapUpdateList.TspMapUpdateListItem> mapUpgradeList = mapUpdateList.getMapUpgradeList();
                // Worked example: states 0, 1, 2 and 5 give authorityNum 3, activationNum 2 and
                // getActivationNum 1; states 1 and 2 are treated alike, and any other state is
                // skipped entirely, counting toward none of the totals.
                for (TspMapUpdateList.TspMapUpdateListItem mapUpgradeItem : mapUpgradeList) {
                    int activationCodeState = Integer.valueOf(mapUpgradeItem.getActivationCodeState());
                    if (activationCodeState == 0) {
                        ++authorityNum;
                        ++getActivationNum;
                        authorityList.add(mapUpgradeItem);
                        unActivatedList.add(mapUpgradeItem);
                    } else if (activationCodeState == 1) {
                        ++authorityNum;
                        ++activationNum;
                        authorityList.add(mapUpgradeItem);
                        activationList.add(mapUpgradeItem);
                    } else if (activationCodeState == 2) {
                        ++authorityNum;
                        ++activationNum;
                        authorityList.add(mapUpgradeItem);
                        activationList.add(mapUpgradeItem);
                    }
                }
                // Counts are shown only after the whole list has been sorted.
                updateView();
            }

            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaTool.Logi(TAG, "Get Map Update Info List, OnTspFail");
                // On failure the counters, lists and views keep whatever the last successful fetch
                // left, and no toast is shown when the message is null.
                if (errorMessage != null) {
                    CapsaUtils.showToast(CapsaMapUpdateActivity.this, errorMessage);
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.get_activation_code://获取激活码
            CapsaUtils.startMapActivationCodeAchieveActivity(this);
            break;
        case R.id.activation_code_list://激活码列表
            CapsaUtils.startMapActivationCodeListActivity(this);
            break;
        case R.id.authority_list://权限列表
            CapsaUtils.startMapAuthorityListActivity(this);
            break;
        case R.id.common_actionbar_button_imageview://帮助
            CapsaUtils.startMapUpdateGuideActivity(this);
            break;
        default:
            // Unmatched ids, such as other action-bar controls, fall through to CapsaActivity's
            // handling.
            super.onClick(v);
            break;
        }
    }
    
    private void updateView() {
        mAuthorityCount.setText(String.valueOf(authorityNum));
        mActivationCount.setText(String.valueOf(activationNum));
        mGetActivationCount.setText(String.valueOf(getActivationNum));
        // The button is enabled only while some item still needs an activation code; disabling
        // also resets its text colour to the white resource, as initView does.
        if(getActivationNum > 0){
            mGetActivationCode.setEnabled(true);
        }else {
            mGetActivationCode.setEnabled(false);
            mGetActivationCode.setTextColor(getResources().getColor(R.color.white));
        }
    }
    
}

/*
 * Home screen built on ActivityGroup. It takes the shared tab list from CapsaHomeTabItem and binds
 * a click handler to each tab's layout. Most tabs embed their activity's window in the container
 * through the LocalActivityManager, highlight the chosen tab and show or hide the bottom bar. The
 * tabs at indexes 2 and 3 launch the navigation and store activities on their own instead, leaving
 * the embedded page and the highlight as they were. Back on the first tab goes to the embedded
 * activity; on any other tab, back returns to the first tab.
 */
package com.lanvevik.mrn.ui.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.LinkedList;

/**
 * 首页
 */
public class CapsaHomeActivity extends ActivityGroup {
    private RelativeLayout mContainer = null;
    private LinearLayout mBottomLayout;
    /**
     * The tab whose page is embedded now; onBackPressed compares it by identity with the first
     * tab.
     */
    private CapsaHomeTabItem mCurrentItem = null;
    LinkedList<CapsaHomeTabItem> mTabItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        mContainer = (RelativeLayout) findViewById(R.id.home_container_body);
        mBottomLayout = (LinearLayout) findViewById(R.id.home_bottom_layout);
        // The cast holds because the shared list is created as a LinkedList. It is the same static
        // list object, not a copy.
        mTabItems = (LinkedList<CapsaHomeTabItem>) CapsaHomeTabItem.getCapsaHomeTabItems(this);
        initTab();
        /**
         * countly首次启动记录事件
         */
        CommonApplication.getInstance().getCapsaCountly().recordLogin();
    }

    private void initTab() {
        for (int i = 0; i < mTabItems.size(); i++) {
            final CapsaHomeTabItem item = mTabItems.get(i);
            RelativeLayout layout = (RelativeLayout) findViewById(item.getPageLayoutId());
            // A copy of the index that the click listener can capture, because the loop variable
            // changes on each pass.
            final int id = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These indexes depend on the order in CapsaHomeTabItem's static block: 2 is
                    // navigation and 3 is the store.
                    if (id == 2) {
                        CapsaUtils.startNavigationActivity(CapsaHomeActivity.this);
                    } else if (id == 3) {
                        CapsaUtils.startStoreActivity(CapsaHomeActivity.this);
                    } else {
                        switchPage(mTabItems.get(id));
                    }

                }
            });
        }
        // The first tab's page is embedded as soon as the tabs are set up.
        if (!mTabItems.isEmpty()) {
            switchPage(mTabItems.getFirst());
        }
    }

    private void switchPage(CapsaHomeTabItem item) {
        mCurrentItem = item;
        // The previous page's view is removed first, so the container holds only one embedded
        // window.
        mContainer.removeAllViews();
        Intent intent = new Intent(this, item.getCls());
        // The tab's class name is used as the embedded activity's id in the local activity
        // manager.
        Window window = getLocalActivityManager().startActivity(item.getCls().getName(), intent);
        mContainer.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tabs set to hide the bar, such as the navigation entry, remove the bottom bar completely
        // (GONE).
        mBottomLayout.setVisibility(item.isShowTabBar() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mTabItems.size(); i++) {
            CapsaHomeTabItem tabItem = mTabItems.get(i);
            RelativeLayout parentLayout = (RelativeLayout) findViewById(tabItem.getPageLayoutId());
            RelativeLayout layout = (RelativeLayout) parentLayout.findViewById(R.id.home_tab_item_background);
            ImageView imageView = (ImageView) parentLayout.findViewById(R.id.home_tab_item_image);
            TextView textView = (TextView) parentLayout.findViewById(R.id.home_tab_item_text);
            // The selected tab is found by comparing activity classes. It gets the chosen icon,
            // the selection background and dark text; all other tabs get the normal icon, no
            // background and light text.
            if (tabItem.getCls().equals(item.getCls())) {
                imageView.setBackgroundResource(tabItem.getChooseImageId());
                layout.setBackgroundResource(R.drawable.home_tab_item_select_background);
                textView.setTextColor(Color.rgb(41, 41, 41));
            } else {
                imageView.setBackgroundResource(tabItem.getImageId());
                layout.setBackgroundDrawable(null);
                textView.setTextColor(Color.rgb(248, 218, 173));
            }
            textView.setText(tabItem.getTitleId());
        }
    }

    @Override
    public void onBackPressed() {
        // On the first tab, back is handed to the embedded activity if there is one; otherwise
        // nothing happens.
        if (mCurrentItem == mTabItems.getFirst()) {
            Activity subActivity = getCurrentActivity();
            if (subActivity != null) {
                subActivity.onBackPressed();
            }
        } else {
            switchPage(mTabItems.getFirst());
        }
    }
}

/*
 * Describes the home screen's tabs. Each entry holds a layout id, normal and chosen icons, a
 * title, the activity class, and flags for the title bar and the tab bar. A static initializer
 * fills one list in a fixed order: home, car, navigation, store. CapsaHomeActivity relies on that
 * order for its index checks. getCapsaHomeTabItems returns that single list without copying it, so
 * the setters change the entries that every caller sees.
 */
package com.lanvevik.mrn.ui.main;

import android.content.Context;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.main.car.CapsaCarActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.ui.navigation.CapsaNavigationActivity;

import java.util.LinkedList;
import java.util.List;

public class CapsaHomeTabItem {
    /**
     * Created as a LinkedList, which CapsaHomeActivity casts to. Positions 0 to 3 are set by the
     * order of the add calls below.
     */
    private static List<CapsaHomeTabItem> homeTabItemList = new LinkedList<CapsaHomeTabItem>();

    static {
        // Home: title bar hidden, tab bar shown. Note the argument order, with the title-bar flag
        // before the tab-bar flag.
        homeTabItemList.add(new CapsaHomeTabItem(R.id.home_tab_first, R.drawable.ic_home, R.drawable.ic_home_choose, R.string.home_tab_home, CapsaFirstPageActivity.class,false,true));
        homeTabItemList.add(new CapsaHomeTabItem(R.id.home_tab_car, R.drawable.ic_home_favo_car, R.drawable.ic_home_favo_car_choose, R.string.home_tab_car, CapsaCarActivity.class));
        // Navigation: title bar shown, tab bar hidden.
        homeTabItemList.add(new CapsaHomeTabItem(R.id.home_tab_navigation, R.drawable.ic_home_navi, R.drawable.ic_home_navi_choose, R.string.home_tab_navigation, CapsaNavigationActivity.class, true,false));
        homeTabItemList.add(new CapsaHomeTabItem(R.id.home_tab_service, R.drawable.ic_home_store, R.drawable.ic_home_store_choose, R.string.home_navigation_store, CapsaStoreActivity.class));
    }

    private int pageLayoutId;
    private int imageId;
    private int chooseImageId;
    private int titleId;
    private Class<?> cls;
    private boolean isShowTabBar;
    private boolean isShowTitleBar;


    /**
     * 根据传入的参数初始化tab
     *
     * @param pageLayoutId tab页面的id
     * @param imageId      图片id
     * @param chooseImageId      图片按下图标
     * @param titleId      标题
     * @param cls          跳转的activity类
     * @param isShowTitleBar 标题栏是否显示
     * @param isShowTabBar 底部bar是否显示
     */
    private CapsaHomeTabItem(int pageLayoutId, int imageId, int chooseImageId, int titleId, Class<?> cls, boolean isShowTitleBar,boolean isShowTabBar) {
        this.pageLayoutId = pageLayoutId;
        this.imageId = imageId;
        this.titleId = titleId;
        this.cls = cls;
        this.isShowTabBar = isShowTabBar;
        this.isShowTitleBar = isShowTitleBar;
        this.chooseImageId = chooseImageId;
    }

    /**
     * Changes the shared static entry, so the change lasts for every later switchPage on this tab.
     */
    public void setShowTabBar(boolean isShowTabBar) {
        this.isShowTabBar = isShowTabBar;
    }

    public void setShowTitleBar(boolean isShowTitleBar) {
        this.isShowTitleBar = isShowTitleBar;
    }

    /**
     * 根据传入的参数初始化tab
     *
     * @param pageLayoutId tab页面的id
     * @param imageId      图片id
     * @param chooseImageId      图片按下图标
     * @param titleId      标题
     * @param cls          跳转的activity类
     */
    private CapsaHomeTabItem(int pageLayoutId, int imageId, int chooseImageId, int titleId, Class<?> cls) {
        // Used for car and store; both flags default to true.
        this(pageLayoutId, imageId, chooseImageId, titleId, cls, true,true);
    }

    public int getPageLayoutId() {
        return pageLayoutId;
    }

    public boolean isShowTitleBar() {
        return isShowTitleBar;
    }

    public Class<?> getCls() {
        return cls;
    }

    public boolean isShowTabBar() {
        return isShowTabBar;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getChooseImageId() {
        return chooseImageId;
    }

    public void setChooseImageId(int chooseImageId) {
        this.chooseImageId = chooseImageId;
    }

    /**
     * Returns the static list itself, so any change made through it affects every later caller.
     */
    public static List<CapsaHomeTabItem> getCapsaHomeTabItems(Context context) {
        return homeTabItemList;
    }

}

/*
 * Presents a five-page swipeable help guide, each page a title, picture and detail text, with a
 * row of indicator dots beneath. The pics array sets the page count, the number of dots and the
 * bounds checks, so adding a page means extending pics, the switch in initViewPager and the dots
 * in the indicator layout together. Swiping fires onPageSelected, which moves the highlighted dot.
 * Tapping a dot runs onClick, which turns the pager to that page, after which the pager's own
 * callback moves the dot. The adapter inflates each page once and keeps it for reuse.
 */
package com.lanvevik.mrn.ui.main.mapupdate;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

import java.util.ArrayList;
import java.util.List;

public class CapsaMapUpdateGuideActivity extends CapsaActivity implements ViewPager.OnPageChangeListener {
    
    private static final String TAG = CapsaMapUpdateGuideActivity.class.getSimpleName();
    
    private ViewPager mViewPager;
    private CapsaMapUpdateGuideAdapter mAdapter;

    private ImageView[] points;
    /**
     * Index of the dot currently selected; setCurDot keeps it in step with the pager.
     */
    private int currentIndex;
    
    private static final int[] pics = { 
        R.drawable.map_upgrade_help_image_01,
        R.drawable.map_upgrade_help_image_02,
        R.drawable.map_upgrade_help_image_03,
        R.drawable.map_upgrade_help_image_04,
        R.drawable.map_upgrade_help_image_05, 
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capsa_map_update_guide);
        
        setActionBarTitle(R.string.map_update_guide_title);

        initView();
        // initView must run first, since initData uses the pager and adapter it creates.
        initData();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new CapsaMapUpdateGuideAdapter(this);
    }

    private void initData() {
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        initPoint();
    }

    private void initPoint() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.indicator);
        // Requires at least pics.length ImageView children in the indicator layout, in page order,
        // or the cast or the calls below fail.
        points = new ImageView[pics.length];

        // 循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            // 得到一个LinearLayout下面的每一个子元素
            points[i] = (ImageView) linearLayout.getChildAt(i);
            // 默认都设为灰色
            points[i].setSelected(false);
            // 给每个小点设置监听
            points[i].setOnClickListener(this);
            // 设置位置tag，方便取出与当前位置对应
            points[i].setTag(Integer.valueOf(i));
        }

        // 设置当面页所在为第一个
        currentIndex = 0;
        // 设置为白色，即选中状态
        points[currentIndex].setSelected(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 改变滑动底部小点的位置
        setCurDot(position);
    }

    @Override
    public void onClick(View v) {
        // Every click first goes to the base handler; only views carrying an Integer tag, the dots
        // set up in initPoint, then turn the pager.
        super.onClick(v);
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            setCurView((Integer) tag);
        }
    }

    /**
     * 设置当前选中的小点
     */
    private void setCurDot(int positon) {
        // Out-of-range positions and reselection of the current dot are ignored, so exactly one
        // dot stays selected.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }

        // 选中状态显示白色，未选中显示灰色
        points[positon].setSelected(true);
        points[currentIndex].setSelected(false);

        currentIndex = positon;
    }

    /**
     * 设置显示的view
     * 
     * @param position
     */
    private void setCurView(int position) {
        // Guards against a tag outside the page range before asking the pager to move.
        if (position < 0 || position >= pics.length) {
            return;
        }

        mViewPager.setCurrentItem(position);
    }
    
    class CapsaMapUpdateGuideAdapter extends PagerAdapter {

        /**
         * Cache indexed by page position; entries stay after destroyItem, so each page is inflated
         * at most once.
         */
        private List<View> views;

        private Context context;
        private LayoutInflater mInflater;

        public CapsaMapUpdateGuideAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            views = new ArrayList<View>();
        }

        @Override
        public int getCount() {
            return pics.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached from the pager but kept in the list for reuse; the size check
            // skips positions never instantiated.
            if(views.size() > position){
                container.removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The list is padded with empty slots so that a view's list index always equals its
            // page position, whatever order pages are first requested in.
            while (views.size() <= position) {
                views.add(null);
            }
            if (views.get(position) == null) {
                // Inflated without a parent; the pager container attaches it below.
                View view = mInflater.inflate(R.layout.activity_capsa_map_update_guide_view_pager, null);
                initViewPager(view, position);
                views.set(position, view);
            }

            // A cached page that is still attached is not added again, since adding a view that
            // already has a parent throws.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), 0);
            }

            // The page view itself serves as the key object, which is why isViewFromObject
            // compares by identity.
            return views.get(position);
        }

        private void initViewPager(View view, int position) {
            TextView mTitle = (TextView)view.findViewById(R.id.title);
            ImageView mImage = (ImageView)view.findViewById(R.id.image);
            TextView mDetail = (TextView)view.findViewById(R.id.detail);
            // Position 0 shows pics[0] with the page-1 strings, and so on up to position 4; any
            // other position leaves the inflated layout's texts and image unchanged.
            switch (position) {
            case 0:
                mTitle.setText(R.string.map_update_help_page_1_1);
                mImage.setImageResource(pics[0]);
                mDetail.setText(R.string.map_update_help_page_1_2);
                break;
            case 1:
                mTitle.setText(R.string.map_update_help_page_2_1);
                mImage.setImageResource(pics[1]);
                mDetail.setText(R.string.map_update_help_page_2_2);
                break;
            case 2:
                mTitle.setText(R.string.map_update_help_page_3_1);
                mImage.setImageResource(pics[2]);
                mDetail.setText(R.string.map_update_help_page_3_2);
                break;
            case 3:
                mTitle.setText(R.string.map_update_help_page_4_1);
                mImage.setImageResource(pics[3]);
                mDetail.setText(R.string.map_update_help_page_4_2);
                break;
            case 4:
                mTitle.setText(R.string.map_update_help_page_5_1);
                mImage.setImageResource(pics[4]);
                mDetail.setText(R.string.map_update_help_page_5_2);
                break;

            default:
                break;
            }
        }
    }
    
}

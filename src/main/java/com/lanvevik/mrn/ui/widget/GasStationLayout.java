/*
 * A LinearLayout that draws, after its children, up to four fuel-grade columns, each with a name
 * above a price, separated by a divider bitmap. The constructor reads text colours and sizes from
 * styled attributes and decodes the divider. onMeasure splits the width into equal slots stored in
 * rects, and setData copies recognised grades into map. dispatchDraw walks map, or the default
 * names when map is empty, and pairs the i-th entry with the i-th slot.
 */
package com.lanvevik.mrn.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvevik.mrn.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *自定义燃油价格布局
 * 
 * 
 */
public class GasStationLayout extends LinearLayout {

    private String TAG = GasStationLayout.class.getSimpleName();

    private static final int ITEM_COUTN = 4; // 展示的汽油价格数量
    private static final String[] GASNAMES = {"90#", "93#", "97#", "0#"}; // 默认展示的汽油名字

    private Paint mNamePaint, mPricePaint;

    /**
     * Filled only in onMeasure, so it is empty until the first measure pass and nothing but the
     * children is drawn before then.
     */
    List<Rect> rects = new ArrayList<>(); // 保存汽油区域的位置

    // 文字属性
    private int mTxtNameColor, mTxtValColor;
    private int mTxtNameSize, mTxtValSize;

    /**
     * Insertion-ordered, so entries are drawn in the order setData adds them.
     */
    private Map<String, String> map = new LinkedHashMap<>(); // 汽油信息

    private Bitmap divider; // 分割线

    public GasStationLayout(Context context) {
        this(context, null);
    }


    public GasStationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GasStationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 处理布局属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GasStationLayout, defStyleAttr, 0);

        // Raw styleable indices: 0 and 1 are the name and price text sizes, 2 and 3 their colours.
        mTxtNameColor = typedArray.getColor(2, 0);
        mTxtValColor = typedArray.getColor(3, 0);

        mTxtNameSize = typedArray.getDimensionPixelSize(0, 0);
        mTxtValSize = typedArray.getDimensionPixelSize(1, 0);

        typedArray.recycle();

        // TODO 根据屏幕密度加载不同分辨率图片
        divider = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_red_split_line);

        initPaint();
    }

    // 初始化画笔
    private void initPaint() {
        mNamePaint = setPaint(mTxtNameSize, mTxtNameColor);
        mPricePaint = setPaint(mTxtValSize, mTxtValColor);
    }

    // 设置画刷
    private Paint setPaint(int txtSize, int txtColor) {

        Paint textPaint = new Paint();
        textPaint.setColor(txtColor);
        textPaint.setTextSize(txtSize);
        textPaint.setAntiAlias(true);
        // Centre alignment makes the x passed to drawText the middle of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);

        return textPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算控件的宽高
        int measWidth = getDefaultSize(0, widthMeasureSpec);
        // Width comes from the measure spec with no minimum of its own. Height falls back to the
        // divider's height only when the spec is unspecified.
        int measHeight = getDefaultSize(divider.getHeight(), heightMeasureSpec);

        //计算每部分的显示区域
        int dividerW = divider.getWidth();
        // Three dividers sit between four slots, so a 1000 pixel width with a 4 pixel divider
        // gives (1000 - 12) / 4 = 247 per slot. Integer division can leave a few pixels unused at
        // the right.
        int valW = (measWidth - dividerW * (ITEM_COUTN - 1)) / ITEM_COUTN; // 每份汽油的宽度
        rects.clear();
        for (int i=0; i<ITEM_COUTN; ++i) {
            // left = i*(valW+dividerW) and right = left+valW. With 247 and 4, slot 0 is
            // 0..247 and slot 1 is 251..498.
            Rect rect = new Rect(i*(valW+dividerW),0,i*(valW+dividerW)+valW,measHeight);
            rects.add(rect);
        }
        // 设置控件的宽高
        setMeasuredDimension(measWidth, measHeight);
    }

    /**
     * 设置汽油信息
     * @param map
     */
    public void setData(Map<String,String> map) {
        // Only six known grades are copied, always in the order 90#, 92#, 93#, 95#, 97#, 0#,
        // whatever order the input has; other keys are dropped. When five of them are present, the
        // fifth has no slot and is not drawn.
        this.map.clear();
        if (map.containsKey("90#")){
            this.map.put("90#", map.get("90#"));
        }
        if (map.containsKey("92#")){
            this.map.put("92#", map.get("92#"));
        }
        if (map.containsKey("93#")){
            this.map.put("93#", map.get("93#"));
        }
        if (map.containsKey("95#")){
            this.map.put("95#", map.get("95#"));
        }
        if (map.containsKey("97#")){
            this.map.put("97#", map.get("97#"));
        }
        if (map.containsKey("0#")){
            this.map.put("0#", map.get("0#"));
        }

        invalidate(); // 重新绘制控件
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (map.size() > 0) {
            int i = 0;
            for (Map.Entry<String, String> entry: map.entrySet()) {
                if (i >= rects.size()) {
                    break; // 超出显示区域数量的不再绘制
                }
                Rect rect = rects.get(i);

                drawDivider(canvas, i, rect);
                drawGasName(canvas, entry.getKey(), rect);
                drawGasPrice(canvas, entry.getValue(), rect);

                i++;
            }
        } else {

            for (int i=0; i<rects.size(); ++i) {
                Rect rect = rects.get(i);

                drawDivider(canvas, i, rect);
                // GASNAMES needs at least as many names as there are slots, and ITEM_COUTN keeps
                // the slot count at four.
                drawGasName(canvas, GASNAMES[i], rect);
                drawGasPrice(canvas, "--", rect);
            }
        }
    }
    // 绘制汽油名称
    private void drawGasName(Canvas canvas, String text, Rect rect) {
        int x = rect.left + rect.width()/2;
        // Baselines sit at one fifth and three fifths of the slot height: 20 and 60 for a 100
        // pixel slot.
        int y = rect.height()/5;
        canvas.drawText(text, x, y, mNamePaint);
    }

    // 绘制价格
    private void drawGasPrice(Canvas canvas, String text, Rect rect) {
        int x = rect.left + rect.width()/2;
        int y = rect.height()*3/5;
        canvas.drawText(text, x, y, mPricePaint);
    }

    // 画分割线
    private void drawDivider(Canvas canvas, int i, Rect rect){
        // No divider follows the last slot. With two entries, dividers are drawn at the right
        // edges of slots 0 and 1.
        if (i < rects.size()-1){
            canvas.drawBitmap(divider, rect.right, 0, new Paint());
        }
    }
}

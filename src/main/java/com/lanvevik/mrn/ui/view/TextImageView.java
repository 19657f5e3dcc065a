/*
 * Draws a background drawable at its intrinsic size, with two centred white text lines over it,
 * one above and one below the drawable's vertical middle. The constructor reads the drawable, both
 * text sizes and the spacing from styled attributes, then builds one paint per size.
 * updateContentBounds builds the two StaticLayouts and their offsets; it runs on size changes and
 * from setData. onDraw draws only the layouts that exist, so before either call only the drawable
 * appears.
 */
package com.lanvevik.mrn.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevik.mrn.R;

/**
 * 对炫技界面tab上的控件
 * 
 * 
 */
public class TextImageView extends View{

    private StaticLayout mTxtTopLayout; // 上面的字符串布局
    private StaticLayout mTxtBottomLayout; // 下面的字符串布局

    private Drawable mDrawer; // 默认的图片资源

    private TextPaint mTextTopPaint, mTextBottomPaint; // 两行字体的画笔

    private float txtUpSize, txtDownSize; // 字体的大小

    private String txtName = "", txtSize = ""; // 显示字符串

    private int mSpacing; // 两行字符之间的间距

    private Point mTopPoint = new Point(); // 上面字符动态的位置
    private Point mBottomPoint = new Point(); // 下面字符的位置

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 处理布局属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageView, defStyleAttr, 0);

        // 获取字体控件属性
        txtDownSize = typedArray.getDimension(2, 0);
        // Attributes are read by raw index into the TextImageView styleable: 0 is the drawable, 1
        // and 2 are the two text sizes, and 3 is the spacing.
        txtUpSize = typedArray.getDimension(1, 0);
        // 两个控件间距设定
        mSpacing = typedArray.getDimensionPixelSize(3, 0);
        // 初始化控件设置默认图片
        mDrawer = typedArray.getDrawable(0);

        // A drawable is required because measuring, layout and drawing all use its intrinsic size.
        if (mDrawer == null)
            throw new NullPointerException("TextImageview mDrawer must not be null");

        initPaint();

        typedArray.recycle();
    }
    
    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 初始化画笔
    private void initPaint() {

        mTextTopPaint = setPaint(txtUpSize);
        mTextBottomPaint = setPaint(txtDownSize);
    }

    // 设置画刷
    private TextPaint setPaint(float txtSize) {

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // TODO 暂时不考虑用户自定义属性
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(txtSize);

        return textPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view's size is the drawable's intrinsic size, whatever the measure specs say.
        setMeasuredDimension(mDrawer.getIntrinsicWidth(), mDrawer.getIntrinsicHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            updateContentBounds();
        }
    }

    // 更新上下字符串的位置
    private void updateContentBounds() {

        //计算下面字符串的位置
        float txtNameSize = mTextTopPaint.measureText(txtName, 0, txtName.length());
        // The bottom string (txtName) is laid out with the paint built from txtUpSize. The layout
        // width is the measured text width rounded up.
        mTxtBottomLayout = new StaticLayout(txtName, mTextTopPaint, (int) Math.ceil(txtNameSize), Layout.Alignment.ALIGN_CENTER, 1.0F,
                0.0F, true);
        
        //计算上面字符串的位置
        float txtDownSize = mTextBottomPaint.measureText(txtSize, 0, txtSize.length());
        // The top string (txtSize) is laid out with the paint built from txtDownSize. The local
        // txtDownSize here holds the string's measured width and hides the field of the same name.
        mTxtTopLayout = new StaticLayout(txtSize, mTextBottomPaint, (int) Math.ceil(txtDownSize), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

        //设置上面字符串的展示位置
        int y = mDrawer.getIntrinsicHeight()/2 - mTxtTopLayout.getHeight() - mSpacing;
        int x = (int) ((mDrawer.getIntrinsicWidth() - txtDownSize) / 2);
        // The top line ends mSpacing above the vertical middle, and the bottom line starts
        // mSpacing below it. For a 200 by 120 drawable with spacing 6 and a top layout 30 high and
        // 80 wide, the top point is (60, 24); a bottom string 100 wide starts at (50, 66).
        mTopPoint.set(x, y);

        //设置下面字符串的展示位置
        y = mDrawer.getIntrinsicHeight()/2 + mSpacing;
        x = (int) ((mDrawer.getIntrinsicWidth() - txtNameSize) / 2);
        mBottomPoint.set(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        //绘制原始图片
        mDrawer.setBounds(0, 0, mDrawer.getIntrinsicWidth(), mDrawer.getIntrinsicHeight());
        mDrawer.draw(canvas);

        //绘制上下字符串
        if(mTxtTopLayout != null) {
            // save, translate and restore let each layout draw from its own origin without
            // shifting anything drawn afterwards.
            canvas.save();
            canvas.translate(mTopPoint.x, mTopPoint.y);
            mTxtTopLayout.draw(canvas);
            canvas.restore();
        }
        
        if(mTxtBottomLayout != null) {
            canvas.save();
            canvas.translate(mBottomPoint.x, mBottomPoint.y);
            mTxtBottomLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 设置自定义view 的上下显示文字
     * 
     * @param bottom
     *            下面展示的文字
     * @param top
     *            上面展示的文字
     */
    public void setData(String bottom, String top) {
        // If either string is null, nothing changes, including the text already shown.
        if (bottom == null || top == null) {
            return;
        }
        txtName = bottom;
        txtSize = top;
        updateContentBounds();
        invalidate(); //重绘该view
    }

}

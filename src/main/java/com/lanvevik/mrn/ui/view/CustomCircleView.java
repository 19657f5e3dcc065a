/*
 * Draws one stroked arc whose length and start angle follow a 0 to 100 progress value, inside a
 * rectangle fixed from dimension resources. Every constructor runs init to build the paint and the
 * rectangle. Each setter stores colour, stroke width or progress and then invalidates, so onDraw
 * uses the new value on the next pass.
 */
package com.lanvevik.mrn.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevik.mrn.R;

public class CustomCircleView extends View {
    
    RectF area;
    
    Paint paint;
    
    /**
     * Progress in percent; 100 draws a full circle.
     */
    int value = 100;
    
    // 画线宽度
    float strokeWidth = 20f;
    
    int circleColor;
    
    public CustomCircleView(Context context) {
        super(context);
        init();
    }
    
    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public CustomCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public void setProgress(int value) {
        this.value = value;
        invalidate();
    }
    
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }
    
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }
    
    public void init() {
        
        // 设置画笔绘画效果
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        
        // 设置背景圆圈位置
        // 距离左边
        float left = this.getResources().getDimension(R.dimen.rank_circle_left);
        // 距离顶部
        float top = this.getResources().getDimension(R.dimen.rank_circle_top);
        // 距离右部
        float right = this.getResources().getDimension(R.dimen.rank_circle_right);
        // 距离底部
        float bottom = this.getResources().getDimension(R.dimen.rank_circle_bottom);
        // The four dimensions are used directly as the rectangle's edges in pixels, so the arc's
        // position does not follow the view's measured size.
        area = new RectF(left, top, right, bottom);
    }
    
    /**
     * 计算开始的角度
     * @return
     */
    private float calculateStartAngle() {
        // 开始角度
        return value == 50 ? 0 : value > 50 ? -1.8125f * (value - 50) : 1.8125f * (50 - value);
    }
    
    /**
     * The start angle moves 1.8125 degrees per point away from 50, so value 100 starts at -90.625
     * and value 0 starts at 90.625. The sweep uses integer arithmetic: value 33 gives 11880 / 100
     * = 118 degrees, and 100 gives 360.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);
        
        // 开始角度
        float startCircle = calculateStartAngle();
        // 画弧线
        canvas.drawArc(area, startCircle, value * 360 / 100, false, paint);
    }
    
}

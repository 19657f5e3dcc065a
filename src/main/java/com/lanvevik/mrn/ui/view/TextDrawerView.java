/*
 * A TextView forced to a square the size of the action bar, which draws an optional drawable
 * centred in that square on top of its text. setImageDrawable stores the drawable and invalidates.
 * onDraw draws the text first and then the drawable through drawSrc.
 */
package com.lanvevik.mrn.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvevik.mrn.util.CapsaUtils;

/**
 *自定义布局
 * 
 * 
 */
public class TextDrawerView extends TextView {

    private Drawable srcDrawer;

    private int actionBarSize;
    
    public TextDrawerView(Context context) {
        this(context, null);
    }

    public TextDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        actionBarSize = CapsaUtils.getActionBarSize(context);
    }
    
    public void setImageDrawable(Drawable drawable) {
        srcDrawer = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(srcDrawer != null) {
            drawSrc(canvas);
        }
    }
    
    public void drawSrc(Canvas canvas){
        int w, h, l, t, r, b;
        w = srcDrawer.getIntrinsicWidth();
        h = srcDrawer.getIntrinsicHeight();
        // Centres the drawable at its intrinsic size: with an action bar size of 112 and a 48 by
        // 48 drawable, the bounds are 32, 32, 80, 80.
        l = (actionBarSize -w)/2;
        t = (actionBarSize - h)/2;
        r = l + w;
        b = t + h;
        srcDrawer.setBounds(l, t, r, b);
        srcDrawer.draw(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Replaces whatever size the TextView measured, so neither layout parameters nor text
    	// length change the view's size.
    	this.setMeasuredDimension(actionBarSize, actionBarSize);
    }
}

/*
 * Detects the soft keyboard opening and closing by comparing this layout's bottom edge across
 * layout passes. A jump larger than one sixth of the screen height counts: a bottom that moves up
 * means the keyboard opened, one that moves down means it closed. isKeyboardShow records the last
 * event, and the listener is optional.
 */
package com.lanvevik.mrn.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvevik.mrn.util.CapsaUtils;

public class CapsaRelativeLayout extends RelativeLayout {

	private IKeyBoardListener iBoardListener;

	private int oldB = 0;

	private boolean isKeyboardShow = false;

	private int mDiffHeight;

	public CapsaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		int screenHeight = CapsaUtils.getScreenHeight(context);
		// Threshold example: a 1920 px tall screen gives 320 px.
		mDiffHeight = screenHeight / 6;
	};

	public void setOnKeyBoardListener(IKeyBoardListener iBoardListener) {
		this.iBoardListener = iBoardListener;
	}

	public boolean isKeyboardShow() {
		return isKeyboardShow;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int diffHeight = Math.abs(b - oldB);
		// oldB of 0 means no baseline yet, so the first layout never fires an event. Example: oldB
		// 1800 and b 1000 differ by 800, which is above 320, so it reports show.
		if (oldB > 0 && diffHeight > mDiffHeight) {
			if (oldB > b) {
				isKeyboardShow = true;
				if (iBoardListener != null) {
					iBoardListener.onKeyBoardShow();
				}
			} else if (oldB < b) {
				isKeyboardShow = false;
				if (iBoardListener != null) {
					iBoardListener.onKeyBoardClose();
				}
			}
		}

		// The baseline is set on the first layout and then moves only on large jumps, so small
		// size changes cannot build up into a false event.
		if (oldB == 0 || diffHeight > mDiffHeight) {
			oldB = b;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface IKeyBoardListener {
		public void onKeyBoardShow();

		public void onKeyBoardClose();
	}
}

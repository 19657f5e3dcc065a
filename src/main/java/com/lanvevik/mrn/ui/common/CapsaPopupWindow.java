/*
 * Popup base that inflates a layout as its content, sizes itself to wrap that content and takes
 * focus. The root view consumes every touch it receives, and a touch released above that view's
 * top position dismisses the popup. Subclasses fill in the view in setUpMenuView, which runs only
 * when setUp is called, so callers call setUp after construction.
 */
package com.lanvevik.mrn.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class CapsaPopupWindow extends PopupWindow {

    private Context context;

    private View menuView;

    public CapsaPopupWindow (Context context, int layout) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        menuView = inflater.inflate(layout, null);
        setContentView(menuView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = menuView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the release of a touch is checked, so a drag that ends inside the view
                    // keeps the popup open.
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setUp() {
        setUpMenuView(context, menuView);
    }

    public abstract void setUpMenuView(Context context, View menuView);
}

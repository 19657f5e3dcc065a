/*
 * Row holder for adapters: it binds an item by position and builds that item's view. The
 * two-argument form ignores the position.
 */
package com.lanvevik.mrn.ui.common;

import android.view.View;

public abstract class CapsaViewHolder<T> {

    public abstract void setItem(int position, T t);

    public abstract View getConvertView(T t);

    public View getConvertView(T t, int position) {
        return getConvertView(t);
    }
}

package com.lanvevik.mrn.ui.designated_driving;

import android.content.Context;

import com.lanvevik.mrn.ui.navigation.CapsaNavigationSearchAdapter;

import java.util.List;

/**
 * The booking's address tips and search history: the same keyword rows as the navigation search.
 */
public class CapsaDesignatedSearchAdapter extends CapsaNavigationSearchAdapter {

    public CapsaDesignatedSearchAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }
}

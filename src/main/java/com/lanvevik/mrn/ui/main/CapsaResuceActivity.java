/*
 * Opens a placeholder screen that uses the coming-soon layout under the rescue title; init runs
 * after the layout is set and does nothing.
 */
package com.lanvevik.mrn.ui.main;

import android.os.Bundle;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

public class CapsaResuceActivity extends CapsaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comming_soon);
        setActionBarTitle(R.string.home_rescue);

        init();
    }

    public void init() {

    }
}

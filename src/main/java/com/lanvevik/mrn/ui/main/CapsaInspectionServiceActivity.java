/*
 * Shows the generic coming-soon layout under the inspection-service title.
 */
package com.lanvevik.mrn.ui.main;

import android.os.Bundle;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

public class CapsaInspectionServiceActivity extends CapsaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comming_soon);
        setActionBarTitle(R.string.home_inspection_service);
        init();
    }

    public void init() {
    }
}

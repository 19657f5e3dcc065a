/*
 * Fragment base that casts its host to CapsaActivity in onCreate, so subclasses can use activity
 * from then on.
 */
package com.lanvevik.mrn.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CapsaFragment extends Fragment {

    protected CapsaActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CapsaActivity) getActivity();
    }
}

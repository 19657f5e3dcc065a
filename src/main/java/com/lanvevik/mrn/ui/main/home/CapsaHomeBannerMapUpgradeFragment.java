/*
 * Fills a home banner page with a single image built in code instead of an inflated layout, and
 * opens CapsaStoreActivity when it is tapped; newInstance keeps one shared instance.
 */
package com.lanvevik.mrn.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;

public class CapsaHomeBannerMapUpgradeFragment extends Fragment {
	
	private static CapsaHomeBannerMapUpgradeFragment instance;
	public static CapsaHomeBannerMapUpgradeFragment newInstance(){
		if(instance == null){
			instance = new CapsaHomeBannerMapUpgradeFragment();
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The ImageView itself is the whole fragment view, so no layout resource is inflated.
		ImageView iv = new ImageView(getActivity());
		iv.setImageResource(R.drawable.home_page_banner_combo);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), CapsaStoreActivity.class));
			}
		});
		return iv;
	}

}

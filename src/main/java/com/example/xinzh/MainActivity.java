package com.example.xinzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The guide page opened from the home "guide" item: leads to the vehicle instruction videos
 * and manual (InstanceActivity).
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinzh_main);
		findViewById(R.id.xinzh_main_back).setOnClickListener(this);
		findViewById(R.id.xinzh_main_instance).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.xinzh_main_back == v.getId()) {
			finish();
		} else if (R.id.xinzh_main_instance == v.getId()) {
			startActivity(new Intent(this, InstanceActivity.class));
		}
	}
}

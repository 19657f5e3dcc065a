/*
 * Displays the disclaimer text in a screen titled from resources, letting the text view scroll its
 * own content.
 */
package com.lanvevik.mrn.ui.personal;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

public class DisclaimerActivity extends CapsaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.disclaimer);
		setTitle(getString(R.string.disclaimer_title));
		
		
		TextView mTextView = (TextView) findViewById(R.id.content_text);
		// ScrollingMovementMethod makes long text scroll inside the TextView.
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}

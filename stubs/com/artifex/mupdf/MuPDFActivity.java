// Stand-in for the MuPDF viewer (com.artifex.mupdf.MuPDFActivity): a plain screen in place of
// the PDF renderer. It shows the name of the file it was given (the intent's data), or says
// that none was given.
package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		String name = uri == null ? null : uri.getLastPathSegment();
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText(name == null ? "PDF: 未指定文件" : "PDF: " + name);
		setContentView(text);
	}
}

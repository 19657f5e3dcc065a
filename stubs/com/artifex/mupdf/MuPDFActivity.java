// Stand-in for the MuPDF viewer (com.artifex.mupdf.MuPDFActivity): a plain screen in place of
// the PDF renderer. It opens the file the intent's data names; without data it opens the
// manual the app's caller (com.example.xinzh.InstanceActivity) copies to
// <external storage>/mycarpdf/text.pdf before starting it. It shows the file's name when the
// file is a PDF, and says so when there is none or it is not one.
package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		File file = uri == null ? new File(Environment.getExternalStorageDirectory(), "mycarpdf/text.pdf")
				: new File(uri.getPath());
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText(!file.exists() ? "PDF: 未指定文件" : isPdf(file) ? "PDF: " + file.getName() : "PDF: 无法打开 " + file.getName());
		setContentView(text);
	}

	private static boolean isPdf(File file) {
		byte[] head = new byte[5];
		try {
			InputStream in = new FileInputStream(file);
			try {
				return in.read(head) == 5 && "%PDF-".equals(new String(head, "US-ASCII"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}

/*
 * Shows the text as a short toast in the given context.
 */
package com.example.xinzh;

import android.content.Context;
import android.widget.Toast;

public class TosatUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

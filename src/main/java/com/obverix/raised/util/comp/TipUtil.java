/*
 * Shows toasts from text or string resource ids: the showToast pair uses the long duration and the
 * showShortToast pair the short one.
 */
package com.obverix.raised.util.comp;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {
	
	public static void showToast(Context context, CharSequence content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	
	public static void showToast(Context context, int content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(Context context, int content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	
	public static void showShortToast(Context context, CharSequence content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	
}

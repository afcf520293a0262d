/*
 * Holds a list view styling hook whose body is empty.
 */
package com.obverix.raised.util.comp;

import android.content.Context;
import android.widget.ListView;

public class StyleUtil {
	
	public static void listViewBaseHandler(Context context, ListView listView) {
	}
	
}

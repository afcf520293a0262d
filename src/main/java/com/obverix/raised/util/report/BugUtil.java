/*
 * Starts and closes a BugSense crash-reporting session for a Context, using the key in
 * BUGSENSE_API for every session.
 */
package com.obverix.raised.util.report;

import android.content.Context;

import com.bugsense.trace.BugSenseHandler;

public class BugUtil {
	public static final String BUGSENSE_API = "YOUR_BUGSENSE_API_KEY";

	public static void initAndStartSession(Context context) {
		BugSenseHandler.initAndStartSession(context, BUGSENSE_API);

	}

	public static void closeSession(Context context) {
		BugSenseHandler.closeSession(context);
	}
}

/*
 * Callback through which a view reports that its refresh has finished.
 */
package com.obverix.raised.activity.view;

import android.view.View;

public interface OnViewRefreshListener {

	public void onViewRefreshFinish(View view);
	
}

/*
 * Subclasses AsyncHttpClient without adding or overriding any members.
 */
package com.obverix.raised.util.http;

import com.loopj.android.http.AsyncHttpClient;

public class OAuthAsyncHttpClient extends AsyncHttpClient {
	
}

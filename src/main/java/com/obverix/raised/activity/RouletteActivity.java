/*
 * Opens a URL in a WebView with JavaScript on, showing a busy indicator while it loads and using
 * the page title as the action-bar title. A url extra that does not start with http falls back to
 * the default address. For the app's own host, personId and sessionId are added as query
 * parameters, joined with "&" if the URL already has a "?" and "?" otherwise. Links open inside
 * the same WebView, and Back walks its history before leaving the activity.
 */
package com.obverix.raised.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obverix.raised.R;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint("SetJavaScriptEnabled")
@EActivity(R.layout.web_layout)
public class RouletteActivity extends BaseActivity {
	@ViewById(R.id.web_view)
	public WebView webView;
	@Extra
	String url = "http://m.example";
	
	@AfterViews
	void init() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The indicator is switched on for every progress step and off only when progress
				// reaches 100.
				setSupportProgressBarIndeterminateVisibility(true);
				if (newProgress == 100) {
					setSupportProgressBarIndeterminateVisibility(false);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				actionBar.setTitle(title);
			}
			
		});
		if (!StringUtil.startWithHttp(url)) {
			url = "http://m.example";
		}
		if (isAppHost(url)) {
			loadTopic(url + (url.contains("?") ? "&" : "?") + "personId=" + UserUtil.getPersonId(this) + "&sessionId=" + UserUtil.getSessionId(this));
		} else {
			loadTopic(url);
		}
	}

	/**
	 * Compares hosts case-insensitively; a link whose host cannot be parsed gives null and is
	 * treated as foreign, so it never receives the session parameters.
	 */
	private static boolean isAppHost(String link) {
		String host = Uri.parse(link).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse("http://m.example").getHost());
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void loadTopic(String url) {
		// Installs a new client on each call; returning true after loadUrl keeps every clicked
		// link inside this WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			showToast("加载失败，请重试");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves to the previous page while history exists; once it is empty the normal back
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

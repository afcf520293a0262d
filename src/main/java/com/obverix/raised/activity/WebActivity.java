/*
 * Shows the HTML in the "htmlContent" intent extra, wrapped in a grey font tag, as a zoomable
 * single-column page titled "project description". Text is enlarged with a 70 default font size
 * and a 250 percent text zoom. If the extra is missing, Java string concatenation places the text
 * "null" inside the tag.
 */
package com.obverix.raised.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obverix.raised.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {
	@ViewById(R.id.webView)
	WebView webView;
	String htmlContent;
	String appendContent;

	@AfterViews
	void init(){
		actionBarTitle.setText("项目描述");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultFontSize(70);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setTextZoom(250);
		webView.getSettings().setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(false);//水平滚动条
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		htmlContent = getIntent().getStringExtra("htmlContent");
		appendContent = "<font color=\"#8c8c8c\">" + htmlContent + "</font>";
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// With a null base URL, relative links and images in the HTML have nothing to resolve
		// against.
		webView.loadDataWithBaseURL(null, appendContent, "text/html", "UTF-8", null);
	}


}

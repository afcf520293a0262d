/*
 * Base activity that installs a custom action bar view with a back button that finishes the
 * activity, a title, right-side text and button, and a progress spinner, and exposes these views
 * to subclasses. It also gives subclasses toast helpers, an intent helper and a background
 * file-cache writer. Every activity launch started through it gets the same slide-in transition.
 */
package com.obverix.raised.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obverix.raised.R;
import com.obverix.raised.util.FileCache;
import com.obverix.raised.util.JsonUtil;

/**
 * @Description:所有activity基类, 带自定义ActionBar(返回、标题、右侧文字和按钮)
 * 
 */
public class BaseActivity extends FragmentActivity {

	protected ActionBar actionBar;
	/** 标题 */
	protected TextView actionBarTitle;
	/** 右侧文字, 默认隐藏 */
	protected TextView abRightText;
	/** 右侧按钮, 默认隐藏 */
	protected Button abRightBtn;
	/** 加载进度圈 */
	private ProgressBar abProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar returns null when the theme has no action bar, so every subclass needs a
		// theme that has one for the calls below to work.
		actionBar = getActionBar();
		// The view is inflated with no parent, so its layout comes from the params passed to
		// setCustomView. The fields below are filled before super.onCreate returns to subclasses,
		// which use them afterwards.
		View customView = getLayoutInflater().inflate(R.layout.action_bar_custom, null);
		actionBarTitle = (TextView) customView.findViewById(R.id.ab_title);
		abRightText = (TextView) customView.findViewById(R.id.ab_right_text);
		abRightBtn = (Button) customView.findViewById(R.id.ab_right_btn);
		abProgress = (ProgressBar) customView.findViewById(R.id.ab_progress);
		customView.findViewById(R.id.ab_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar.setDisplayShowCustomEnabled(true);
		// 原生标题保留, 默认为空, 页面调用actionBar.setTitle时显示
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("");
	}

	/**
	 * 显示或隐藏ActionBar上的进度圈
	 * 
	 * @param visible
	 */
	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		// GONE hides the spinner and also releases its layout space.
		abProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示Toast
	 * 
	 * @param content
	 */
	protected void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param resId
	 */
	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 添加缓存
	 */
	protected void addCache(final String url, final Object object) {
		final FileCache fc = new FileCache(BaseActivity.this);
		// The object is turned into JSON on the calling thread using its runtime class, so it must
		// not be null. Only the file write, keyed by url, runs on the new thread.
		final String content = JsonUtil.javaToJson(object, object.getClass());
		new Thread() {
			@Override
			public void run() {
				fc.addFileCache(url, content);
			}
		}.start();
	}

	/**
	 * 启动其他activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	protected <T> void intentTo(Class<T> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// With a null bundle the activity starts with no extras.
		if(bundle!=null)
			intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Runs for every startActivity, including calls from intentTo, so all forward navigation
		// shares one animation; startActivityForResult below does the same.
		overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_out_center);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_out_center);
	}
}

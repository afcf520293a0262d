/*
 * Base class for the app's fragments, giving toast, preference, inflater and activity-launch
 * helpers, plus a cache pair keyed by URL. The callback fields and the bundle are static, so every
 * fragment instance shares them and the last setter call wins. recoverCache reads on the calling
 * thread. addCache serializes the object on the calling thread and writes it on a new thread, so a
 * read made right afterwards may not see the new value yet. Both activity-launch overrides apply
 * the same transition animation.
 */
package com.obverix.raised.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.obverix.raised.R;
import com.obverix.raised.callback.AddFrgmentCallBack;
import com.obverix.raised.callback.RemoveFrgmentCallBack;
import com.obverix.raised.callback.ReplaceFrgmentCallBack;
import com.obverix.raised.util.FileCache;
import com.obverix.raised.util.JsonUtil;

/**
 * @Description:所有fragment基类
 * 
 */
public class BaseFragment extends Fragment {
	/** 主界面 */
	public static final int MAIN_HOME_FRAGMENT = 1;
	/** 笔记界面 */
	public static final int NOTES_FRAGMENT = 2;
	/** 团队界面 */
	public static final int GROUP_FRAGMENT = 3;
	/** 个人中心界面 */
	public static final int PERSON_CENTER_FRAGMENT = 4;
	/** 用户登录后界面 */
	public static final int PERSON_LOGINED_FRAGMENT = 5;
	/** 添加fragmnet回调 */
	public static AddFrgmentCallBack addCallBack;
	/** 删除fragment回调 */
	protected static RemoveFrgmentCallBack removeCallBack;
	/** 替换fragment回调 */
	protected static ReplaceFrgmentCallBack replaceCallBack;

	public static AddFrgmentCallBack getAddCallBack() {
		return addCallBack;
	}

	/**
	 * Sets the add callback for every BaseFragment at once, because the field is static.
	 */
	public static void setAddCallBack(AddFrgmentCallBack addCallBack) {
		BaseFragment.addCallBack = addCallBack;
	}

	public static RemoveFrgmentCallBack getRemoveCallBack() {
		return removeCallBack;
	}

	public static void setRemoveCallBack(RemoveFrgmentCallBack removeCallBack) {
		BaseFragment.removeCallBack = removeCallBack;
	}

	public static ReplaceFrgmentCallBack getReplaceCallBack() {
		return replaceCallBack;
	}

	public static void setReplaceCallBack(ReplaceFrgmentCallBack replaceCallBack) {
		BaseFragment.replaceCallBack = replaceCallBack;
	}

	/**
	 * 显示Toast
	 * 
	 * @param content
	 */
	protected void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param resId
	 */
	protected void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @param name
	 *            文件名
	 * @return
	 */
	protected SharedPreferences getSharedPreferences(String name) {
		// Uses getActivity, so the fragment must be attached when this is called.
		return getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 获取LayoutInflater
	 * 
	 * @return
	 */
	protected LayoutInflater getLayoutInflater() {
		return getActivity().getLayoutInflater();
	}

	/**
	 * Static, so getBundle in any subclass returns whatever setBundle last stored, or null if it
	 * was never set.
	 */
	private static Bundle bundle;

	protected Bundle getBundle() {
		return bundle;
	}

	public static void setBundle(Bundle bundle) {
		BaseFragment.bundle = bundle;
	}

	/**
	 * 缓存处理
	 * 
	 * @return
	 */
	protected String recoverCache(String url) {
		// Reads synchronously and, unlike addCache, has no check that the fragment is attached.
		FileCache fc = new FileCache(getActivity());
		return fc.getCache(url);
	}

	/**
	 * 添加缓存
	 */
	protected void addCache(final String url, final Object object) {
		// When the fragment is detached the cache write is skipped without any error.
		if (getActivity() == null)
			return;
		final FileCache fc = new FileCache(getActivity());
		// The JSON string is built here, before the thread starts, so changes made to the list
		// after this call do not affect what is written.
		final String content = JsonUtil.javaToJson(object, object.getClass());
		// Each call starts its own thread, so two quick calls for the same URL can finish in
		// either order.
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
		Intent intent = new Intent(getActivity(), cls);
		// A null bundle means the intent is sent without extras.
		if(bundle!=null)
			intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Runs after super.startActivity so the animation applies to this launch; intentTo and
		// direct startActivity calls both come through here.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_out_center);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_out_center);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
}

/*
 * Wraps a PopupWindow that spans the screen width, wraps its content height, closes on outside
 * touch, and dims the host Window to 0.5 alpha while shown, restoring 1 through the dismiss
 * listener. When showAnimation is set, the content view plays the bottom in/out animations for
 * showPopupBottom, showPopupLoction and dismiss, and the top pair for showPopupTop and tdismiss.
 * An animated close only starts the out animation; its end posts message 0 to handler, which
 * performs the real close.
 */
package com.obverix.raised.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.obverix.raised.R;

/**
 * 弹出窗口
 */
@SuppressLint("HandlerLeak")
public class PopupWindows extends PopupWindow {

	private Context mContext;
	private Window window;
	private boolean showAnimation = false;
	/**
	 * Loaded only when showAnimation is true and used only under that flag, so they stay null
	 * otherwise.
	 */
	private Animation in, out, tin, tout;
	private View contentView;

	// 消除动画结束后关闭窗口
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Calls the superclass close directly, skipping the overridden dismiss, which
				// would start the out animation again.
				PopupWindows.super.dismiss();
			}
		}
	};

	public PopupWindows(Context context, Window window, View contentView, boolean showAnimation) {
		this.mContext = context;
		this.window = window;
		this.contentView = contentView;
		this.showAnimation = showAnimation;
		init();
	}

	private void init() {

		setTouchable(true);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A non-null background is what lets outside touches and the back key close a PopupWindow
		// on older platform releases.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(contentView);

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBack(1f);
			}
		});
		update();

		if (showAnimation) {
			in = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
			out = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
			tin = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
			tout = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		}
	}

	/**
	 * 显示在底部
	 */
	public void showPopupBottom() {
		setBack(0.5f);
		this.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
		if (showAnimation) {
			contentView.startAnimation(in);
		}
		update();
	}

	/**
	 * 显示在顶部
	 */
	public void showPopupTop(View anchor) {
		setBack(0.5f);
		this.showAsDropDown(anchor);
		if (showAnimation) {
			contentView.startAnimation(tin);
		}
		update();
	}

	/**
	 * 显示在指定位置
	 */
	public void showPopupLoction(View anchor) {
		setBack(0.5f);
		// Same placement as showPopupTop; only the entry animation differs.
		this.showAsDropDown(anchor);
		if (showAnimation) {
			contentView.startAnimation(in);
		}
		update();
	}

	/**
	 * 隐藏
	 */
	@Override
	public void dismiss() {
		if (showAnimation) {
			contentView.startAnimation(out);
			// Attaching the listener right after starting still catches the end, since the
			// animation finishes on a later frame; the popup stays open until then.
			out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			super.dismiss();
		}
	}

	/**
	 * 隐藏
	 */
	public void tdismiss() {
		if (showAnimation) {
			contentView.startAnimation(tout);
			tout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			super.dismiss();
		}
	}

	/**
	 * 透明度
	 */
	private void setBack(float bgAlpha) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = bgAlpha;
		// Changing alpha on the host Window fades the whole activity behind the popup.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
	}
}

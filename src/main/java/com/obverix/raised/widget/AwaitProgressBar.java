/*
 * A modal loading dialog inflated from widget_loading, centered with no background dimming, whose
 * message can be set by string or resource. Touches outside never cancel it, and the two flags
 * decide what the back key does.
 */
package com.obverix.raised.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obverix.raised.R;

public class AwaitProgressBar extends Dialog {
	private Context mContext;
	private TextView progressText;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	/**
	 * Only consulted when backKeyDismiss is false; then back also finishes the host Activity.
	 */
	private boolean dismissFinishActivity = false;
	private boolean backKeyDismiss = true;

	public AwaitProgressBar(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// With backKeyDismiss true the listener returns false and the Dialog's own back
				// handling runs. With it false, back is consumed on both key down and up, and the
				// first of these dismisses. A Context that is not an Activity makes the cast
				// throw, which the empty catch swallows.
				if (!backKeyDismiss) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isShowing()) {
							dismiss();
							try {
								if (dismissFinishActivity) {
									((Activity) mContext).finish();
								}
							} catch (Exception e) {
							}
						}
						return true;
					}
				}
				return false;
			}
		});

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.widget_loading, null);
		progressText = (TextView) layout.findViewById(R.id.loading_text);
		
		setContentView(layout);

		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;

		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;

		getWindow().setAttributes(lp);
	}

	public void setBackKeyDismiss(boolean backKeyDismiss) {
		this.backKeyDismiss = backKeyDismiss;
	}

	public void setDismissFinishActivity(boolean dismissFinishActivity) {
		this.dismissFinishActivity = dismissFinishActivity;
	}
	
	public void setProgressText(String string) {
		progressText.setText(string);
	}
	
	public void setProgressText(int res_id) {
		progressText.setText(res_id);
	}
}

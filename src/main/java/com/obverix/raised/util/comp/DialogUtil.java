/*
 * Holds one reusable alert dialog and one indeterminate progress dialog tied to a Context. Each
 * showDailog call first runs dismissDailog, which closes the current alert or, when none has been
 * shown, creates the builder, so showDailog depends on that call order. The progress dialog is
 * built once and reused with new messages.
 */
package com.obverix.raised.util.comp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	
	private Context context;
	
	/**
	 * Set by the owner once its screen is gone; while true, dismissProgressDialog does nothing.
	 */
	private boolean destroyed = false;
	
	private ProgressDialog progressDialog;
	
	private AlertDialog.Builder builder = null;
	
	private AlertDialog dialog = null;
	
	public DialogUtil(Context context) {
		this.context = context;
	}
	
	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}
	
	public void showDailog(CharSequence title, CharSequence content) {
		dismissDailog();
		dialog = builder.setTitle(title).setMessage(content).show();
	}
	
	public void showDailog(int title, int content) {
		dismissDailog();
		dialog = builder.setTitle(title).setMessage(content).show();
	}
	
	/**
	 * The builder is only created here while no alert exists, which is the case on the first
	 * showDailog call.
	 */
	public void dismissDailog() {
		if (dialog != null) {
			dialog.dismiss();
		} else {
			builder = new AlertDialog.Builder(context);
		}
	}
	
	/**
	 * 弹出进度条
	 * @param message
	 */
	public void showProgressDialog(CharSequence message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	/**
	 * 弹出进度条
	 * @param resId
	 */
	public void showProgressDialog(int resId) {
		showProgressDialog(context.getResources().getString(resId));
	}
	
	/**
	 * Needs an earlier showProgressDialog call, because that is where progressDialog is created.
	 */
	public void updateProcessDailog(CharSequence message) {
		progressDialog.setMessage(message);
	}
	
	/**
	 * 消失进度条
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && !destroyed) {
			progressDialog.dismiss();
		}
	}
	
}

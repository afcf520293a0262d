/*
 * Province and city picker dialog built through a nested Builder: setters store the title, message
 * and button texts with their listeners, create() inflates the city_dialog layout into a new
 * dialog styled by R.style.Dialog, and getAreaValue reads the picker that create() keeps. An empty
 * message hides its view, and a button given no text is hidden. Button clicks only call the given
 * listener; the dialog is not dismissed here, so the listener decides when to close it.
 */
package com.obverix.raised.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.widget.CityPicker;

/**
 * 选择省市的对话框
 */
public class CityDialog extends Dialog {

	public CityDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private CityPicker cityPicker;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 选中的地区，格式“省,市”；create()之后可用
		 */
		public String getAreaValue() {
			// Example: province Guangdong and city Shenzhen give "Guangdong,Shenzhen"; the picker
			// read is the one kept by the latest create().
			return cityPicker.getProvince() + "," + cityPicker.getCity();
		}

		public CityDialog create() {
			// Final so the anonymous click listeners can pass this dialog to the callbacks.
			final CityDialog dialog = new CityDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.city_dialog, null);
			dialog.setContentView(layout);

			((TextView) layout.findViewById(R.id.city_dialog_title)).setText(title);
			TextView messageView = (TextView) layout.findViewById(R.id.city_dialog_message);
			// TextUtils.isEmpty treats null and "" alike, so either one hides the message row.
			if (TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setText(message);
			}
			cityPicker = (CityPicker) layout.findViewById(R.id.city_dialog_picker);

			Button positiveButton = (Button) layout.findViewById(R.id.city_dialog_positive);
			// The button shows only when text was set; its click forwards the dialog and
			// BUTTON_POSITIVE to the stored listener.
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			Button negativeButton = (Button) layout.findViewById(R.id.city_dialog_negative);
			// Same rule as the positive button, reporting BUTTON_NEGATIVE.
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}

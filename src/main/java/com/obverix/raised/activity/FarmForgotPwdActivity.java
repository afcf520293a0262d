/*
 * Drives a password reset by phone. The number is checked against a mobile pattern, an SMS code is
 * requested, and then the new password and the code are posted to the reset endpoint. A positive
 * reset result starts an automatic login with the same number and password. That login writes the
 * user's fields into the "USER_INFO" preferences and opens the main screen. The phone, password
 * and code strings are kept in fields, so each later request reuses what an earlier step captured,
 * and a Handler counts the resend button down from 120 once a code has been sent.
 */
package com.obverix.raised.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.User;
import com.obverix.raised.bean.baseinfo.result.LoginResult;
import com.obverix.raised.bean.baseinfo.result.Result;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.widget.AwaitProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_forgot_password)
public class FarmForgotPwdActivity extends BaseActivity {

	private static final String TAG = "FarmForgotPwdActivity";
	/**
	 * sendSms and register fill these from the input fields. getAuthCode, registerHttp and
	 * loginHttp read these fields rather than the views, so each request sends whatever the last
	 * capture held.
	 */
	private String phoneNumStr, pwdStr, rePwdStr, authCodeStr;
	@ViewById(R.id.reg_phone_num)
	EditText phoneNum;
	@ViewById(R.id.reg_auth_code)
	EditText authCode;
	@ViewById(R.id.reg_input_pwd)
	EditText password;
	@ViewById(R.id.reg_reinput_pwd)
	EditText rePassword;

	@ViewById(R.id.reg_next_step)
	Button nextStep;
	@ViewById(R.id.reg_finish_login)
	Button finishLogin;
	@ViewById(R.id.reg_resend)
	Button sendSms;
	private SharedPreferences sp;
	private AwaitProgressBar progressBar;
	/**
	 * The message code for countdown ticks; handleMessage ignores any other value.
	 */
	private static final int MESSAGEQUEEN = 1;
	/**
	 * Seconds left before resend is enabled again. It is decremented once per tick and reset to
	 * 120 when it reaches zero.
	 */
	private int timeLong = 120;

	@AfterViews
	void init() {
		actionBarTitle.setText(R.string.reg_forget_pwd);
		// The private preference file that parsedLoginContent fills with the logged-in user's
		// fields.
		sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		progressBar = new AwaitProgressBar(this);
	}

	@Click({ R.id.reg_next_step, R.id.reg_finish_login, R.id.reg_resend })
	void click(View v) {
		// One handler serves the three buttons and dispatches by view id.
		switch (v.getId()) {
		case R.id.reg_next_step:
			sendSms();
			break;
		case R.id.reg_finish_login:
			register();
			break;
		case R.id.reg_resend:
			getAuthCode();
			break;
		default:
			break;
		}
	}

	void sendSms() {
		phoneNumStr = phoneNum.getText().toString();
		// Only 11 digits are accepted: a listed prefix such as 138 or 147, followed by eight
		// digits. For example, 13812345678 passes, while 12812345678 fails because 12 is not a
		// listed prefix.
		if (StringUtil.isEmpty(phoneNumStr)
				|| !phoneNumStr
						.matches("^(13[0-9]|14[7]|15[0|1|2|3|5|6|7|8|9]|18[0|2|3|5|6|7|8|9])\\d{8}$")) {
			showToast("请输入正确的手机号");
		} else {
			// Disabling the button stops a second code request while this one is pending. The
			// failure paths below enable it again.
			nextStep.setEnabled(false);
			getAuthCode();
		}
	}

	private void getAuthCode() {
		progressBar.setProgressText("获取验证码中，请稍后...");
		progressBar.show();
		RequestParams params = new RequestParams();
		params.put("act", "sendOk");
		// The resend button reaches this method without going through sendSms, so it reuses the
		// number captured on the first step.
		params.put("mobile", phoneNumStr);
		HttpClient
				.get(this,
						"https://webapi.farmapp.example/?ctl=sms&act=sendOk&", params,
						new HttpClient.HttpClientHandler(this) {
							@Override
							public void onSuccess(String content) {
								Result result = JsonUtil.jsonObjToJava(content,
										Result.class);
								if (result != null) {
									int res = result.getResult();
									String msg = result.getMessage();
									// A positive result means the code was sent, and the first
									// countdown message swaps the step-one layout for step two.
									// Any other result restores the next button so the user can
									// retry.
									if (res > 0) {
										showToast(msg);
										handler.sendEmptyMessage(MESSAGEQUEEN);
									} else {
										showToast(msg);
										nextStep.setEnabled(true);
										nextStep.setText("下一步");
									}
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								nextStep.setEnabled(true);
								nextStep.setText("下一步");
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// onFinish runs after success or failure, so the progress dialog
								// closes on both paths.
								progressBar.dismiss();
							}
						});
	}

	private void register() {
		phoneNumStr = phoneNum.getText().toString();
		pwdStr = password.getText().toString();
		rePwdStr = rePassword.getText().toString();
		authCodeStr = authCode.getText().toString();
		// The checks run in field order and stop at the first problem. Only the empty-password
		// case shows a toast; the others only move focus, and a mismatch moves focus back to the
		// first password field.
		if (StringUtil.isEmpty(authCodeStr)) {
			authCode.requestFocus();
		} else if (StringUtil.isEmpty(pwdStr)) {
			password.requestFocus();
			showToast(R.string.reg_pwd_empty);
		} else if (StringUtil.isEmpty(rePwdStr)) {
			rePassword.requestFocus();
		} else if (!pwdStr.equals(rePwdStr)) {
			password.requestFocus();
		} else {
			registerHttp();
		}
	}

	private void registerHttp() {
		progressBar.setProgressText("修改密码，请稍后...");
		progressBar.show();
		RequestParams params = new RequestParams();
		params.put("act", "reset_password");
		params.put("mobile", phoneNumStr);
		params.put("user_pwd", pwdStr);
		// Both password parameters carry pwdStr, because register has already required the two
		// entries to be equal.
		params.put("re_pwd", pwdStr);
		params.put("vcode", authCodeStr);
		HttpClient
				.post(this, "https://webapi.farmapp.example/?ctl=api&", params,
						new HttpClient.HttpClientHandler(this) {
							@Override
							public void onSuccess(String content) {
								parsedContent(content);
							}

							@Override
							public void onFinish() {
								progressBar.dismiss();
								super.onFinish();
							}
						});
	}

	private void parsedContent(String content) {
		Log.v(TAG, "content=" + content);
		Result result = JsonUtil.jsonObjToJava(content, Result.class);
		// The server message is shown whatever the result. Only a positive result chains into the
		// automatic login.
		if (result != null) {
			showToast(result.getMessage());
			if (result.getResult() > 0) {
				loginHttp();
			}
		}
	}

	private void loginHttp() {
		progressBar.setProgressText("登陆中，请稍后...");
		progressBar.show();
		RequestParams params = new RequestParams();
		// The login uses the phone number as uid and the password just set.
		params.put("uid", phoneNumStr);
		params.put("user_pwd", pwdStr);
		HttpClient.post(this, "https://webapi.farmapp.example/?ctl=api&act=login&",
				params, new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						parsedLoginContent(content);
					}

					@Override
					public void onFinish() {
						progressBar.dismiss();
						super.onFinish();
					}
				});
	}

	private void parsedLoginContent(String content) {
		LoginResult result = JsonUtil
				.jsonObjToJava(content, LoginResult.class);
		// The success branch needs both a parsed response and a positive result; anything else
		// falls to the manual-login path.
		if (result != null && result.getResult() > 0) {
			showToast(result.getMessage());
			User user = result.getUser_info().getUser();
			String uId = user.getId();
			String loginDate = user.getLogin_time();
			String lastLoginIp = user.getLogin_ip();
			String realName = user.getReal_name();
			String accountType = user.getAccount_type();
			String sex = user.getSex();
			String intro = user.getIntro();
			String email = user.getEmail();
			String photo = user.getPhoto();
			SharedPreferences.Editor editor = sp.edit();
			// Each put is committed at once, so every key is written synchronously in turn.
			editor.putString("personId", uId).commit();
			editor.putString("loginDate", loginDate).commit();
			editor.putString("lastLoginIp", lastLoginIp).commit();
			editor.putString("realName", realName).commit();
			editor.putString("accountType", accountType).commit();
			editor.putString("email", email).commit();
			editor.putString("sex", sex).commit();
			editor.putString("intro", intro).commit();
			editor.putString("photo", photo).commit();
			// Opens the main screen and closes this one, so back does not return to the reset
			// form.
			intentTo(AppMainActivity_.class, null);
			finish();
		} else {
			showToast("自动登陆失败，请重新登录");
			// On failure, RESULT_CANCELED is handed to the starting screen and this one closes,
			// leaving the user to sign in by hand.
			FarmForgotPwdActivity.this.setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** 验证码发送成功后的重新发送倒计时 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick shows step two, decrements timeLong and shows the seconds left. It then
			// re-posts itself one second later until timeLong drops below 1, when resend is
			// enabled again and the count resets. Starting at 120, the first tick shows 119 and
			// the 120th tick reaches 0 and ends the loop.
			if (msg.what == MESSAGEQUEEN) {
				findViewById(R.id.reg_one).setVisibility(View.GONE);
				findViewById(R.id.reg_two).setVisibility(View.VISIBLE);
				timeLong--;
				sendSms.setText("重新发送(" + timeLong + ")");
				sendSms.setEnabled(false);
				if (timeLong < 1) {
					sendSms.setText("重新发送");
					sendSms.setEnabled(true);
					timeLong = 120;
				} else {
					Message message = handler.obtainMessage(MESSAGEQUEEN);
					handler.sendMessageDelayed(message, 1000);
				}
			}
		};
	};

	/** 离开页面时关闭软键盘 **/
	@Override
	public void onPause() {
		super.onPause();
		/** 获取InputMethodManager，此类代表系统的输入法 **/
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// getCurrentFocus can be null when no view has focus, and the window token is read from
		// it, so this check must come first.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					FarmForgotPwdActivity.this.getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Drops pending countdown ticks so none run against a destroyed activity. The null
			// marks the handler as released.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Dismissing a showing dialog before super.onDestroy keeps it from outliving its window.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}
}

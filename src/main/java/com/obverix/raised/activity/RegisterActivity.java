/*
 * Registers a user by phone number in two stages: a valid number requests an SMS code, and on
 * success the handler swaps the first form panel for the second and runs a 120-second resend
 * countdown. register then checks the code and both password fields, registerHttp posts them,
 * parsedContent reports the channel and calls loginHttp, and parsedLoginContent saves the returned
 * profile to the USER_INFO preferences before opening the main screen. phoneNumStr carries the
 * number from the first stage into every later request, and onDestroy stops the countdown and
 * closes the progress dialog.
 */
package com.obverix.raised.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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
import com.obverix.raised.util.http.RepeatHttp;
import com.obverix.raised.widget.AwaitProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("HandlerLeak")
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    /**
     * The only message code the handler acts on; each such message is one countdown tick.
     */
    private static final int MESSAGEQUEEN = 1;
    @ViewById(R.id.reg_phone_num)
    EditText phoneNum;
    @ViewById(R.id.reg_input_pwd)
    EditText password;
    @ViewById(R.id.reg_reinput_pwd)
    EditText rePassword;
    @ViewById(R.id.reg_auth_code)
    EditText authCode;
    @ViewById(R.id.reg_finish_login)
    Button finishLogin;
    @ViewById(R.id.reg_next_step)
    Button nextStep;
    @ViewById(R.id.reg_resend)
    Button sendSms;

    private String phoneNumStr;
    private String pwdStr;
    private String rePwdStr;
    private String authCodeStr;
    /**
     * Private preferences that receive the profile after the automatic login.
     */
    private SharedPreferences sp;
    private AwaitProgressBar progressBar;

    @AfterViews
    void init() {
        actionBar.setTitle(R.string.regist);
        sp = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        progressBar = new AwaitProgressBar(this);
    }

    /**
     * One method dispatches all three buttons by view id.
     */
    @Click({R.id.reg_next_step, R.id.reg_finish_login, R.id.reg_resend})
    void click(View v) {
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
        }
    }

    /**
     * Saves the number for later requests and accepts only 11 digits with a listed prefix:
     * "13812345678" passes, while "12812345678" fails because no prefix starts with 12. The next
     * button is disabled so the request cannot be repeated while pending; getAuthCode re-enables
     * it on failure.
     */
    void sendSms() {
        phoneNumStr = phoneNum.getText().toString();
        if (!StringUtil.isEmpty(phoneNumStr)
                && phoneNumStr
                .matches("^(13[0-9]|14[7]|15[0|1|2|3|5|6|7|8|9]|18[0|2|3|5|6|7|8|9])\\d{8}$")) {
            nextStep.setEnabled(false);
            getAuthCode();
        } else {
            showToast("请输入正确的手机号");
        }
    }

    /**
     * Also used by the resend button, so it reuses the stored phoneNumStr instead of reading the
     * field again.
     */
    private void getAuthCode() {
        progressBar.setProgressText("获取验证码中，请稍后...");
        progressBar.show();
        RequestParams params = new RequestParams();
        params.put("act", "sendOk");
        params.put("mobile", phoneNumStr);
        HttpClient.get(this, "https://api.crowdfund.example/?ctl=sms&act=sendOk&", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                Result result = JsonUtil.jsonObjToJava(content, Result.class);
                if (result != null) {
                    int res = result.getResult();
                    String msg = result.getMessage();
                    // A positive result starts the countdown; the null check skips it once
                    // onDestroy has cleared the handler.
                    if (res > 0) {
                        showToast(msg);
                        if (handler != null) {
                            handler.sendEmptyMessage(MESSAGEQUEEN);
                        }
                    } else {
                        showToast(msg);
                        nextStep.setEnabled(true);
                        nextStep.setText("下一步");
                    }
                } else {
                    nextStep.setEnabled(true);
                    nextStep.setText("下一步");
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
                progressBar.dismiss();
            }
        });
    }

    /**
     * Checks fields in order and focuses the first that fails; the request is sent only when the
     * code and both passwords are non-empty and the passwords match.
     */
    private void register() {
        phoneNumStr = phoneNum.getText().toString();
        pwdStr = password.getText().toString();
        rePwdStr = rePassword.getText().toString();
        authCodeStr = authCode.getText().toString();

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
        progressBar.setProgressText("注册中，请稍后...");
        progressBar.show();
        RequestParams params = new RequestParams();
        params.put("act", "do_register");
        // The phone number serves as user name, real name and mobile alike.
        params.put("user_name", phoneNumStr);
        params.put("real_name", phoneNumStr);
        params.put("mobile", phoneNumStr);
        params.put("user_pwd", pwdStr);
        params.put("code", authCodeStr);
        HttpClient.post(this, "https://api.crowdfund.example/?ctl=api&", params, new HttpClient.HttpClientHandler(this) {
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

    /**
     * 解析注册成功后返回的结果
     */
    private void parsedContent(String content) {
        // The server message is shown whatever the result; a positive result reports the channel
        // and logs in with the same number and password.
        Result result = JsonUtil.jsonObjToJava(content, Result.class);
        if (result != null) {
            showToast(result.getMessage());
            if (result.getResult() > 0) {
                RepeatHttp.channelReport(this, 3, phoneNumStr);
                loginHttp();
            }
        }
    }

    /**
     * Seconds left before resending is allowed; restored to 120 when the countdown ends.
     */
    private int timeLong = 120;
    /**
     * Each tick decrements and reschedules itself one second later: the first tick shows 119, and
     * the 120th reaches 0, re-enables the resend button and resets the count, ending the chain.
     * The panel swap repeats each tick but has effect only on the first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
        }
    };

    /**
     * Logs in with the phone number as uid; the progress dialog is shown from onStart.
     */
    private void loginHttp() {
        RequestParams params = new RequestParams();
        params.put("uid", phoneNumStr);
        params.put("user_pwd", pwdStr);
        HttpClient.post(this, "https://api.crowdfund.example/?ctl=api&act=login&", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onStart() {
                progressBar.setProgressText("登陆中，请稍后...");
                progressBar.show();
                super.onStart();
            }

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

    /**
     * 解析注册成功后，自动登陆返回的结果结果
     */
    private void parsedLoginContent(String content) {
        // Commits each profile field to USER_INFO, then opens the main screen and finishes; any
        // failure finishes with RESULT_CANCELED.
        LoginResult result = JsonUtil.jsonObjToJava(content, LoginResult.class);
        if (result != null && result.getResult() > 0) {
            showToast(result.getMessage());
            // Relies on user_info being present whenever the result is positive.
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
            editor.putString("personId", uId).commit();
            editor.putString("loginDate", loginDate).commit();
            editor.putString("lastLoginIp", lastLoginIp).commit();
            editor.putString("realName", realName).commit();
            editor.putString("accountType", accountType).commit();
            editor.putString("email", email).commit();
            editor.putString("sex", sex).commit();
            editor.putString("intro", intro).commit();
            editor.putString("photo", photo).commit();
            intentTo(AppMainActivity_.class, null);
            finish();
        } else {
            showToast("自动登陆失败，请重新登录");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen loses focus, if a focused view exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending ticks stops the countdown from running after the activity is gone, and
        // the null makes late SMS responses skip starting a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Dismissing a still-visible dialog before the window is destroyed avoids a leaked-window
        // error.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

}

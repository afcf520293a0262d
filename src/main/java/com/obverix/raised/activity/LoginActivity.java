/*
 * A phone-and-password login screen. A button click runs checkLoginData, which requires an
 * 11-character account and a password of at least 6 characters, then loginHttp posts them to the
 * login API. The request handler disables the form and shows a spinner while the request runs.
 * parsedContent decodes the JSON reply on the UI thread. On success it saves the user's profile
 * fields in USER_INFO preferences and opens the main screen. Otherwise it shows an error and
 * removes any valid QZone and Sina Weibo authorisations. A successful registration result also
 * leads to the main screen.
 */
package com.obverix.raised.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.User;
import com.obverix.raised.bean.baseinfo.result.LoginResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.http.HttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private final static String TAG = "LoginActivity";
    /**
     * Holds this activity so that the anonymous register listener can build its intent.
     */
    private Activity activity;

    @ViewById(R.id.et_account)
    EditText etAccount;
    @ViewById(R.id.et_password)
    EditText etPassword;
    @ViewById(R.id.btn_login)
    Button btnLogin;
    @ViewById(R.id.ll_login)
    LinearLayout llLogin;
    @ViewById(R.id.login_progress)
    ProgressBar progressBar;

    /**
     * Set by checkLoginData and read by loginHttp, so loginHttp depends on checkLoginData having
     * run first.
     */
    private String phoneNumStr;
    private String pwdStr;

    private SharedPreferences sp;

    @AfterViews
    void init() {
        // ShareSDK is initialised here and stopped in onDestroy; the platform lookups in
        // parsedContent rely on it being initialised.
        ShareSDK.initSDK(this);
        activity = this;
        actionBarTitle.setText(R.string.login);
        abRightText.setVisibility(View.VISIBLE);
        abRightText.setText(R.string.regist);
        sp = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        abRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "注册");
                Intent intent = new Intent(LoginActivity.this.activity, RegisterActivity_.class);
                // Request code 0 is the value onActivityResult checks to treat a successful
                // registration as a login.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Click({R.id.btn_login, R.id.bt_forget_password})
    void click(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                checkLoginData();
                break;
            case R.id.bt_forget_password:
                intentTo(FarmForgotPwdActivity_.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * 验证登陆数据
     */
    private void checkLoginData() {
        phoneNumStr = etAccount.getText().toString();
        pwdStr = etPassword.getText().toString();
        // The account must be exactly 11 characters long; its characters are not checked any
        // further here.
        if (StringUtil.isEmpty(phoneNumStr) || !(phoneNumStr.length() == 11)) {
            etAccount.requestFocus();
            showToast(R.string.reg_phone_empty);
            return;
        }
        // etPassword.length() counts the field's text, the same length as pwdStr; "12345" is
        // rejected and "123456" passes.
        if (StringUtil.isEmpty(pwdStr) || etPassword.length() < 6) {
            etPassword.requestFocus();
            showToast(R.string.reg_pwd_empty);
            return;
        }
        loginHttp();

    }

    /**
     * 发送登陆请求数据
     */
    private void loginHttp() {
        RequestParams params = new RequestParams();
        params.put("uid", phoneNumStr);
        params.put("user_pwd", pwdStr);
        // The credentials go to the login endpoint as the form parameters uid and user_pwd.
        HttpClient.post(this, "https://webapi.farm.example/?ctl=api&act=login&", params, new HttpClient.HttpClientHandler(this) {

            @Override
            public void onStart() {
                // onFinish reverses each change made here: it re-enables the form, restores the
                // button label and hides the spinner.
                llLogin.setEnabled(false);
                btnLogin.setText("登录中...");
                progressBar.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                // Only onSuccess reaches parsedContent; no failure callback is overridden in this
                // handler.
                parsedContent(content);
            }

            @Override
            public void onFinish() {
                llLogin.setEnabled(true);
                btnLogin.setText("登录");
                progressBar.setVisibility(View.GONE);
                super.onFinish();
            }

        });
    }

    @UiThread
    void parsedContent(String content) {
        LoginResult loginResule = JsonUtil.jsonObjToJava(content, LoginResult.class);
        // A result above 0 means success; a reply that fails to parse, or a result of 0 or less,
        // goes to the else branch.
        if (loginResule != null && loginResule.getResult() > 0) {  // 登陆成功

            showToast(loginResule.getMessage());
            // Assumes that a successful reply carries user_info with a user object; otherwise this
            // line throws.
            User user = loginResule.getUser_info().getUser();
            String uId = user.getId();
            String loginDate = user.getLogin_time();
            String lastLoginIp = user.getLogin_ip();
            String realName = user.getReal_name();
            String accountType = user.getAccount_type();
            String sex = user.getSex();
            String intro = user.getIntro();
            String email = user.getEmail();
            String photo = user.getPhoto();
            // Every put is followed by its own commit, so the nine fields are written to storage
            // one by one.
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("personId", uId).commit();
            edit.putString("loginDate", loginDate).commit();
            edit.putString("lastLoginIp", lastLoginIp).commit();
            edit.putString("realName", realName).commit();
            edit.putString("accountType", accountType).commit();
            edit.putString("email", email).commit();
            edit.putString("sex", sex).commit();
            edit.putString("intro", intro).commit();
            edit.putString("photo", photo).commit();
            intentTo(AppMainActivity_.class, null);
            finish();
        } else {
            // the response may not parse at all
            String msg = loginResule != null ? loginResule.getMessage() : null;
            if (msg == null || "".equals(msg)) {
                msg = "登录失败，请重试";
            }
            showToast(msg);
            // After any failed login, existing QZone and Sina Weibo authorisations are removed,
            // but only those that are still valid.
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            if (qzone.isValid()) {
                qzone.removeAccount();
            }
            Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (sinaweibo.isValid()) {
                sinaweibo.removeAccount();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                intentTo(AppMainActivity_.class, null);
                finish();
            }
        }
        // The superclass hook runs after the registration result has been handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when leaving the screen; a focused view is needed to supply the
        // window token.
        if (manager.isActive() && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

/*
 * Runs the login screen, with account-and-password login and Sina or WeChat login through
 * UMShareAPI. Both paths end in LoginRegisterContentprovider requests that carry a string tag and
 * this activity as the callback. onSuccess and onError read that tag back from ResponseBean.flagId
 * to tell which request answered. The loading dialog is shown before each request or authorization
 * and hidden when a reply, an authorization error or cancel, or a back press arrives. A
 * third-party reply also copies the first returned user entry into the local database through
 * MLLCityDBDAO.
 */
package net.peldavan.yiping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import net.peldavan.yiping.R;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.bean.User;
import net.peldavan.yiping.contentprovider.LoginRegisterContentprovider;
import net.peldavan.yiping.control.TextWatcherAdapter;
import net.peldavan.yiping.db.MLLCityDBDAO;
import net.peldavan.yiping.util.NetWorkUtils;
import net.peldavan.yiping.util.UIHelper;
import net.peldavan.yiping.views.ClearEditText;

/**
 * 类功能简介：登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView sinaLogin, wechatLogin;
    private Button loginBtn;
    private ClearEditText login_account, login_pwd;
    private TextView forgetpwd, regist;
    /**
     * Tags for the two third-party requests; onSuccess and onError match flagId against them.
     */
    private static final String LOGINTHIRD_SINA = "LOGINTHIRD_SINA";
    private static final String LOGINTHIRD_WEIXIN = "LOGINTHIRD_WEIXIN";

    private LoginRegisterContentprovider loginRegisterContentprovider;
    /**
     * Tag sent with the password request and compared against flagId in both callbacks.
     */
    private final String LOGIN = "LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initListeners uses the view fields that initViews fills, so this order must stay.
        initViews();
        initParams();
        initListeners();
    }

    @Override
    protected void initViews() {
        login_account = (ClearEditText) findViewById(R.id.login_account);
        login_pwd = (ClearEditText) findViewById(R.id.login_pwd);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        forgetpwd = (TextView) findViewById(R.id.forgetpwd);
        regist = (TextView) findViewById(R.id.regist);
        sinaLogin = (ImageView) findViewById(R.id.sinaLogin);
        wechatLogin = (ImageView) findViewById(R.id.wechatLogin);
    }

    @Override
    protected void initParams() {
        // 构造请求类
        loginRegisterContentprovider = new LoginRegisterContentprovider();
        // 初始化UMShareAPI
        UMShareConfig config = new UMShareConfig();
        // The config must be in place before the Sina or WeChat buttons call getPlatformInfo; the
        // same UMShareAPI.get(this) instance is used in onClick and onActivityResult and is
        // released in onDestroy.
        config.isNeedAuthOnGetUserInfo(true);
        config.setSinaAuthType(1);
        UMShareAPI.get(this).setShareConfig(config);
    }

    @Override
    protected void onDestroy() {
        // 释放UMShareAPI
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        // The back view is wired by id only and has no field.
        findViewById(R.id.back).setOnClickListener(this);
        regist.setOnClickListener(this);
        forgetpwd.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        sinaLogin.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        // 用户输入文字监听器
        TextWatcherAdapter textWatcherAdapter = new TextWatcherAdapter() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both fields, so a change in either re-checks both. The check
                // uses raw lengths, so a field holding only spaces counts as filled, while
                // userLogin trims both values before sending.
                if (login_account.getText().length() > 0 && login_pwd.getText().length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        };
        // 给用户名输入框添加监听
        login_account.addTextChangedListener(textWatcherAdapter);
        // 给密码输入框添加监听
        login_pwd.addTextChangedListener(textWatcherAdapter);
        // 点击软键盘确认提交
        login_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE submits; returning false for other actions lets the
                // keyboard handle them as usual. Like the button, it submits only while both
                // fields are filled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard is hidden even when the button is disabled and nothing is
                    // submitted.
                    hideInput();
                    if (loginBtn.isEnabled()) {
                        userLogin();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 类功能简要说明: 检测数据，与提交数据
     */
    private void userLogin() {
        // Both values are trimmed before sending; for example " bob " is sent as "bob".
        String usernameStr = login_account.getText().toString().trim();
        String passwordStr = login_pwd.getText().toString().trim();
        // With no connection only a toast shows; no dialog opens and no request is made.
        boolean ok = NetWorkUtils.isConnected(this);
        if (!ok) {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog opened here stays until onSuccess or onError hides it, and the LOGIN tag
            // comes back in flagId so those callbacks know which request replied.
            UIHelper.showDialogForLoading(this, "登录中...", false);
            loginRegisterContentprovider.Login(usernameStr, passwordStr, LOGIN, this);
        }
    }


    @Override
    public void onSuccess(ResponseBean responseBeah) {
        // 隐藏提示对话框
        UIHelper.hideDialogForLoading();
        // On the password path the screen closes only when data holds a User; a null result just
        // hides the dialog and leaves the screen open without a message.
        if (TextUtils.equals(responseBeah.flagId, LOGIN)) {
            User user = (User) responseBeah.data;
            if (user != null) {
                finish();
            }
        } else if (TextUtils.equals(responseBeah.flagId, LOGINTHIRD_WEIXIN) || TextUtils.equals(responseBeah.flagId, LOGINTHIRD_SINA)) {
            // finish() only schedules the close, so the rest of this branch still runs and stores
            // the user. Unlike the password branch, a third-party reply closes the screen even
            // when data is null.
            finish();
            User user = (User) responseBeah.data;
            if (user != null) {
                if (user.data != null) {
                    List<User.UserInfo> userInfoList = user.data.userInfo;
                    if (userInfoList != null && !userInfoList.isEmpty()) {
                        SecurityCodeBean securityCodeBean = new SecurityCodeBean();
                        // Only the first entry is used; an empty list stores no user.
                        User.UserInfo userInfo = userInfoList.get(0);
                        securityCodeBean.userpic = userInfo.userpic;
                        securityCodeBean.username = userInfo.username;
                        securityCodeBean.userid = userInfo.userid;
                        securityCodeBean.groupid = userInfo.groupid;
                        securityCodeBean.groupname = userInfo.groupname;
                        securityCodeBean.phone = userInfo.phone;

                        // Only the third-party path writes to the database; the password path
                        // stores nothing here.
                        MLLCityDBDAO.getInstanceDao().UpdateUser(securityCodeBean);
                    }
                }
            }
        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // 隐藏提示对话框
        UIHelper.hideDialogForLoading();
        // The LOGIN tag shows the message short, the third-party logins long.
        if (TextUtils.equals(responseBeah.flagId, LOGIN)) {
            Toast.makeText(mContext, responseBeah.msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, responseBeah.msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that UMShareAPI can complete the authorization started in onClick and
        // report it to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.regist:
                // The activity finishes after starting RegistActivity, so pressing back there does
                // not return to this screen.
                startActivity(new Intent(this, RegistActivity.class));
                finish();
                break;
            case R.id.forgetpwd:
                intent = new Intent(this, WebActivity.class);
                // Password recovery opens a relative path in WebActivity under the "url" extra,
                // and this screen stays open beneath it.
                intent.putExtra("url", "e/member/GetpPassword");
                startActivity(intent);
                break;
            case R.id.loginBtn:
                userLogin();
                break;
            case R.id.sinaLogin:
                // Both third-party buttons share authListener, which tells the platforms apart by
                // the SHARE_MEDIA value it receives.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                break;
            case R.id.wechatLogin:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the outcome of getPlatformInfo. Each callback either hands the data to the server
     * request or hides the dialog opened in onStart.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // After onComplete this dialog stays open until the server reply reaches onSuccess or
            // onError; onError and onCancel below hide it at once.
            UIHelper.showDialogForLoading(LoginActivity.this, "", true);
        }

        /**
         * complete授权完成，该方法回调中返回登录信息，如授权用户的名称、uid等
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform's uid is sent as openid, together with name and iconurl; a missing key
            // yields null, which is passed on unchanged.
            String openid = data.get("uid");
            String name = data.get("name");
            String iconurl = data.get("iconurl");
            // Only WEIXIN and SINA are handled, the two platforms that onClick requests; any other
            // value sends nothing and leaves the dialog open.
            switch (platform) {
                case WEIXIN:
                    loginRegisterContentprovider.LoginThird_Weixin(name, openid, iconurl, LOGINTHIRD_WEIXIN, LoginActivity.this);
                    break;
                case SINA:
                    loginRegisterContentprovider.LoginThird_Sina(name, openid, iconurl, LOGINTHIRD_SINA, LoginActivity.this);
                    break;
            }
        }

        /**
         * error授权失败
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // A throwable without a message shows as "错误！null", since string concatenation prints
            // null.
            Toast.makeText(getApplicationContext(), "错误！" + t.getMessage(),
                    Toast.LENGTH_LONG).show();
            UIHelper.hideDialogForLoading();
        }

        /**
         * cancel授权取消
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            UIHelper.hideDialogForLoading();
        }
    };

    @Override
    public void onBackPressed() {
        // Hides any open loading dialog first, so it does not outlive the activity when back is
        // pressed during a request.
        UIHelper.hideDialogForLoading();
        super.onBackPressed();
    }
}

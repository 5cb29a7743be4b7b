/*
 * Drives a registration form whose five text fields gate the register button. A valid phone number
 * asks the provider for an SMS code, and the code in the reply is kept in verifyCode. Both server
 * requests pass this activity as the callback and tag themselves with GETVERIFYCODE or REGIST, so
 * onSuccess and onError branch on the flagId carried back in the ResponseBean. A register click
 * runs local checks in order and stops at the first failure with a toast. Only when every check
 * passes does it show a loading dialog and submit, and a non-null User in the reply closes the
 * screen.
 */
package net.peldavan.yiping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.peldavan.yiping.R;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.User;
import net.peldavan.yiping.bean.VerifyCode;
import net.peldavan.yiping.contentprovider.LoginRegisterContentprovider;
import net.peldavan.yiping.control.TextWatcherAdapter;
import net.peldavan.yiping.util.TimeCountUtil;
import net.peldavan.yiping.util.UIHelper;
import net.peldavan.yiping.util.Utility;
import net.peldavan.yiping.views.ClearEditText;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText username, password, confirmPassword, phone, verificationCode;

    private Button verifyCodeBtn, regist;

    /**
     * Holds the code from the latest GETVERIFYCODE reply, and each new reply overwrites it. While
     * it is still null, the comparison in onClick fails, because TextUtils.equals returns false
     * when only one side is null.
     */
    private String verifyCode;

    private LoginRegisterContentprovider loginRegisterContentprovider;

    /**
     * Request tags are handed to the provider and read back from flagId so the callbacks can tell
     * the two replies apart.
     */
    private static final String GETVERIFYCODE = "GETVERIFYCODE";

    private static final String REGIST = "REGIST";

    private TextView login_right_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        loginRegisterContentprovider = new LoginRegisterContentprovider();
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
        username = (ClearEditText) findViewById(R.id.username);
        password = (ClearEditText) findViewById(R.id.password);
        confirmPassword = (ClearEditText) findViewById(R.id.confirmPassword);
        phone = (ClearEditText) findViewById(R.id.phone);
        verificationCode = (ClearEditText) findViewById(R.id.verificationCode);
        verifyCodeBtn = (Button) findViewById(R.id.verifyCodeBtn);
        regist = (Button) findViewById(R.id.regist);
        login_right_now = (TextView) findViewById(R.id.login_right_now);
    }

    @Override
    protected void initListeners() {
        // One watcher is shared by all five fields, so any edit re-checks every field. The button
        // is enabled only while each field holds at least one character, and spaces count because
        // length is taken untrimmed.
        TextWatcherAdapter textWatcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (username.getText().length() > 0 && password.getText().length() > 0 &&
                        confirmPassword.getText().length() > 0 && phone.getText().length() > 0 &&
                        verificationCode.getText().length() > 0) {
                    regist.setEnabled(true);
                } else {
                    regist.setEnabled(false);
                }
            }
        };
        findViewById(R.id.back).setOnClickListener(this);
        username.addTextChangedListener(textWatcherAdapter);
        password.addTextChangedListener(textWatcherAdapter);
        confirmPassword.addTextChangedListener(textWatcherAdapter);
        phone.addTextChangedListener(textWatcherAdapter);
        verificationCode.addTextChangedListener(textWatcherAdapter);
        verifyCodeBtn.setOnClickListener(this);
        regist.setOnClickListener(this);
        login_right_now.setOnClickListener(this);
    }


    @Override
    public void onSuccess(ResponseBean responseBeah) {
        // Replies carrying neither tag are ignored.
        if (TextUtils.equals(responseBeah.flagId, GETVERIFYCODE)) {
            VerifyCode verifyData = (VerifyCode) responseBeah.data;
            if (verifyData != null) {
                // The code sits two levels deep in the reply. A null at either level leaves
                // verifyCode unchanged and shows no toast.
                VerifyCode.VerifyCodeBean verifyCodeBean = verifyData.data;
                if (verifyCodeBean != null) {
                    Toast.makeText(this, "短信发送成功", Toast.LENGTH_SHORT).show();
                    verifyCode = verifyCodeBean.code;
                }
            }
        } else if (TextUtils.equals(responseBeah.flagId, REGIST)) {
            // Only registration shows the loading dialog, so it is dismissed before the result is
            // checked. A null User leaves the screen open with no message.
            UIHelper.hideDialogForLoading();
            User user = (User) responseBeah.data;
            if (user != null) {
                Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // The dialog is dismissed for every error, including verify-code errors that never showed
        // it. The message toast appears only for the two known tags.
        UIHelper.hideDialogForLoading();
        if (TextUtils.equals(responseBeah.flagId, REGIST) || TextUtils.equals(responseBeah.flagId, GETVERIFYCODE)) {
            Toast.makeText(mContext, responseBeah.msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_right_now:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.verifyCodeBtn:
                // The countdown starts as soon as the request is sent, not when a reply arrives,
                // so the 60000 ms timer with 1000 ms ticks is handed the button even if the
                // request later fails.
                if (Utility.isMobile(phone.getText().toString())) {
                    loginRegisterContentprovider.getVerifyCode(GETVERIFYCODE, phone.getText().toString().trim(), this);
                    TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 1000, verifyCodeBtn);
                    timeCountUtil.start();
                } else {
                    Toast.makeText(this, "手机格式有误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.regist:
                // The checks run top to bottom and report only the first failure. The username
                // limit uses raw length, so 8 characters pass and 9 fail, spaces included.
                if (username.getText().length() > 8) {
                    Toast.makeText(this, "用户名长度不能超过8位", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().trim().length() < 6 || password.getText().toString().trim().length() > 20) {
                    Toast.makeText(this, "密码应在6~20位之间", Toast.LENGTH_SHORT).show();
                } else if (confirmPassword.getText().toString().trim().length() < 6 || confirmPassword.getText().toString().trim().length() > 20) {
                    Toast.makeText(this, "密码应在6~20位之间", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(password.getText(), confirmPassword.getText())) {
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                } else if (!Utility.isMobile(phone.getText().toString().trim())) {
                    Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(verifyCode, verificationCode.getText())) {
                    Toast.makeText(this, "验证码输入有误", Toast.LENGTH_SHORT).show();
                } else {
                    UIHelper.showDialogForLoading(this, "注册中...", false);
                    // Every value is sent trimmed, and the typed code is sent to the server as
                    // well.
                    loginRegisterContentprovider.regist(REGIST, username.getText().toString().trim(), password.getText().toString().trim(),
                            phone.getText().toString().trim(), verificationCode.getText().toString().trim(), this);
                }
                break;
        }
    }
}

/*
 * Second step of mobile login: takes the phone number handed over in the intent, lets the user
 * resend a code to it, and submits the typed code to log in. initView wires the toolbar and the
 * two buttons and shows the number through updateView, which also stores it in mMobile for both
 * requests. On a successful login the access token and a logged-in flag are saved to preferences
 * before MainActivity opens and this screen closes.
 */
package com.dalralio.app.member.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.igexin.sdk.PushManager;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.model.response.Empty;
import com.dalralio.app.member.model.response.Login;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.utils.ETool;
import com.dalralio.utils.PreferenceUtils;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;

public class VerifyCodeActivity extends BaseActivity {
    /**
     * Set in updateView during initView; sendVerifyCode and login both send it, so it must be set
     * before either button is used.
     */
    String mMobile;

    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    /**
     * Despite the et_mobile id, this field holds the verification code the user types.
     */
    @BindView(R.id.et_mobile)
    EditText mCodeEt;
    @BindView(R.id.btn_submit)
    View mOkView;
    @BindView(R.id.btn_code)
    View mReCodeView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify_code);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("输入验证码");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RxUtil.bindEvents(mReCodeView, this);
        RxUtil.bindEvents(mOkView, this);
        updateView();
    }

    private void updateView() {
        // Read from Constant.DATA; resending the code and logging in both use this number.
        mMobile = getIntent().getStringExtra(Constant.DATA);
        // Calls RxBinding's text action directly to put the number on the label.
        RxTextView.text(mMobileTv).call(mMobile);
    }

    @Override
    public void call(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                login();
                break;
            case R.id.btn_code:
                sendVerifyCode();
                break;
        }
    }

    private void sendVerifyCode() {
        show();
        mApiInvoker.verifyCode(mMobile)
                .compose(RxResultHelper.<Empty>handleResult())
                .subscribe(new Response<Empty>() {
                    @Override
                    public void onSuccess(Empty data) {
                        TipUtils.toast(mApp, "发送成功").show();
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });
    }

    private void login() {
        String code = ETool.getText(mCodeEt);
        // An empty code is rejected locally with a toast and no request is sent; any non-empty
        // text is left to the server to judge.
        if (TextUtils.isEmpty(code)) {
            TipUtils.toast(mApp, "请输入有效验证码").show();
            return;
        }
        show();
        // Besides the number and code, the request carries the push client id that PushManager
        // reports for this device.
        mApiInvoker.login(1, mMobile, code, PushManager.getInstance().getClientid(this), 0)
                .compose(RxResultHelper.<Login>handleResult())
                .subscribe(new Response<Login>() {
                    @Override
                    public void onSuccess(Login data) {
                        // The flag and token are written before navigate, so they are already
                        // saved when MainActivity opens.
                        PreferenceUtils.putBoolean(mApp,
                                Constant.SPKEY_HAS_LOGIN, true);
                        PreferenceUtils.putString(mApp,
                                Constant.SPKEY_COOKIE, data.access_token);
                        navigate(MainActivity.class);
                        // Closing this screen keeps the back button from returning to code entry
                        // after login.
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });
    }
}

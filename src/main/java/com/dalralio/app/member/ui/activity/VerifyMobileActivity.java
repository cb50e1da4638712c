/*
 * First step of mobile login: checks the typed number and asks the server to send it a
 * verification code. The submit button leads to getVerifyCode; only after the send succeeds does
 * it open VerifyCodeActivity with the number and close itself, so a rejected number or an
 * unsuccessful request leaves the user here to retry.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.model.response.Empty;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.utils.ETool;
import com.dalralio.utils.RegularUtils;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;

public class VerifyMobileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_mobile)
    EditText mMobileEt;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify_mobile);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("验证手机号");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RxUtil.bindEvents(getViewById(R.id.btn_submit), this);
    }

    @Override
    public void call(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                getVerifyCode();
                break;
        }
    }

    private void getVerifyCode() {
        // Final so the success callback can pass this same number on.
        final String mobile = ETool.getText(mMobileEt);
        // Numbers failing RegularUtils.isMobile get a toast and never reach the network.
        if (!RegularUtils.isMobile(mobile)) {
            TipUtils.toast(mApp, "请填写正确的手机号码").show();
            return;
        }
        // The progress shown here is taken down in onFinish.
        show();
        // The same verifyCode call that VerifyCodeActivity uses to resend the code.
        mApiInvoker.verifyCode(mobile)
                .compose(RxResultHelper.<Empty>handleResult())
                .subscribe(new Response<Empty>() {
                    @Override
                    public void onSuccess(Empty data) {
                        TipUtils.toast(mApp, "发送成功").show();
                        Intent intent = new Intent(mContext, VerifyCodeActivity.class);
                        // VerifyCodeActivity reads the number from this Constant.DATA extra.
                        intent.putExtra(Constant.DATA, mobile);
                        navigate(intent);
                        // Finishing after navigate means back from the code screen skips this one.
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });
    }
}

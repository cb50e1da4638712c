/*
 * Full-screen entry screen with register and login buttons; both buttons open VerifyMobileActivity
 * and close this screen.
 */
package com.dalralio.app.member.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.base.BaseActivity;

public class PreAuthActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView below, or Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pre_auth);
    }

    @Override
    public void call(View v) {
    }

    /**
     * Finishing right after navigating means pressing back from the next screen does not return
     * here.
     */
    @OnClick(R.id.btn_register)
    public void register(View view) {
        navigate(VerifyMobileActivity.class);
        finish();
    }

    @OnClick(R.id.btn_login)
    public void login(View view) {
        navigate(VerifyMobileActivity.class);
        finish();
    }
}

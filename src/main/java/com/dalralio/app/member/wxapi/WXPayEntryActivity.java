/*
 * Receives WeChat Pay results. The SDK's API object parses the launching intent and calls onResp,
 * which toasts success, cancellation or failure and closes the activity. On success, the stored
 * "pay_recharge" flag decides whether the wallet screen opens first.
 */
package com.dalralio.app.member.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.ui.activity.WalletActivity;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;
import com.dalralio.utils.TipUtils;

/**
 * @Description: 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
        LogUtils.w("Wx启动了!!!");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        LogUtils.w("Wx启动了!!!!!!!");
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.w("Wx onReq");
    }

    /**
     * Only COMMAND_PAY_BY_WX, a payment result, is handled. Other response types leave the activity open.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Logged before the type check, so responses that are not payments also reach the log.
        LogUtils.w("Wx onPayFinish, errCode = " + resp.errCode);

        // 微信支付的回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Defaults to true when unset, so a successful payment with no stored flag is treated
            // as a top-up and opens the wallet.
            boolean pay_recharge = PreferenceUtils.getBoolean(this, "pay_recharge", true);
            // Following the SDK's BaseResp codes, 0 is success and -2 is a user cancel. Any other
            // value is reported as a failure.
            if (resp.errCode == 0) {//支付成功
                TipUtils.toast(this, "微信支付成功").show();
                if (pay_recharge) {//是充值
                    // The wallet starts before finish, so it takes this activity's place on
                    // screen.
                    Intent intent = new Intent(WXPayEntryActivity.this, WalletActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            } else if (resp.errCode == -2) {//取消支付
                TipUtils.toast(this, "用户取消微信支付").show();
                finish();
            } else {
                TipUtils.toast(this, "微信支付失败").show();
                finish();
            }
            finish();
        }
    }
}

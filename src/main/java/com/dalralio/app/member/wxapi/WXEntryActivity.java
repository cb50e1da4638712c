/*
 * Receives WeChat SDK callbacks for the app. onCreate and onNewIntent both pass the current intent
 * to the API object, which calls back onReq or onResp on this activity. An authorization response
 * has its code saved in preferences, and every response closes the activity.
 */
package com.dalralio.app.member.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.weixin.callback.WXCallbackActivity;
import com.dalralio.app.member.config.Constant;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.w("WXEntryActivity启动了!!!");
        // The API has to exist before onNewIntent runs, because that path reuses it without a null
        // check.
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent for any later reads.
        setIntent(intent);
        api.handleIntent(intent, this);
        LogUtils.i("WXEntryActivity启动了!!!!!!onNewIntent!");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.i("WXEntryActivity : onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i("WXEntryActivity : finish");
        // 授权登录的回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LogUtils.i("WXEntryActivity : onResp");
            // The cast relies on COMMAND_SENDAUTH being the auth response; other types skip it.
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            String code = authResp.code;
            // Stored under "wx_code", so each new authorization overwrites the previous code.
            PreferenceUtils.putString(this, "wx_code", code);
            LogUtils.i("Code received");
        }
        // Runs for every response type, so the activity closes even when no code was stored.
        finish();
    }

}

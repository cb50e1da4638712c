// Stand-in for the WeChat app behind the old SDK's IWXAPI (no WeChat here): answers a request by starting the app's
// wxapi callback activity, the way WeChat does; sign-in succeeds with a made-up code, payment is always cancelled.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicInteger;

class LocalWXAPI implements IWXAPI {

    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";
    static final String EXTRA_PAY_PREPAY_ID = "_wxapi_payresp_prepayid";
    static final String EXTRA_PAY_EXT_DATA = "_wxapi_payresp_extdata";

    private static final AtomicInteger sCodeCount = new AtomicInteger();

    private final Context mContext;
    private String mAppId;

    LocalWXAPI(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /**
     * Always returns true; unlike the real SDK's, this registration cannot fail.
     */
    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null) {
            return false;
        }
        Intent answer;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            answer = answerTo(".wxapi.WXEntryActivity", req);
            answer.putExtra(EXTRA_ERR_CODE, 0);
            // Each sign-in gets a new made-up code from a counter shared by all instances, for
            // example stub-wx-code-1 and then stub-wx-code-2, which WeChat's servers would not
            // exchange for a token.
            answer.putExtra(EXTRA_AUTH_CODE, "stub-wx-code-" + sCodeCount.incrementAndGet());
            answer.putExtra(EXTRA_AUTH_STATE, auth.state);
        } else if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            answer = answerTo(".wxapi.WXPayEntryActivity", req);
            // No payment can be made here: the user is reported as having cancelled.
            answer.putExtra(EXTRA_ERR_CODE, -2);
            answer.putExtra(EXTRA_ERR_STR, "cancelled");
            answer.putExtra(EXTRA_PAY_PREPAY_ID, pay.prepayId);
            answer.putExtra(EXTRA_PAY_EXT_DATA, pay.extData);
        } else {
            return false;
        }
        if (!(mContext instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(answer);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    private Intent answerTo(String activitySuffix, BaseReq req) {
        String pkg = mContext.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + activitySuffix));
        intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        return intent;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        BaseResp resp;
        // Only sign-in and payment answers are read, and onReq is never called; the real SDK also
        // passes requests sent by WeChat to onReq.
        switch (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PAY_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_PAY_EXT_DATA);
                resp = pay;
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}

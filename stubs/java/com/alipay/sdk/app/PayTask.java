// Stand-in for the Alipay SDK's PayTask (a payment service, not usable here): every payment comes back cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Answers as Alipay does when the user backs out of the cashier (status 6001): nothing is paid. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}

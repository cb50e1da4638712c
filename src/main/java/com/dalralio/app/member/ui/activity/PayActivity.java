/*
 * Top-up screen: the user taps one of six preset amounts or types an amount, then taps the pay
 * icon and picks WeChat or Alipay. initView hands clicks on the seven views to this activity, and
 * call dispatches them by view id. pay checks the amount and opens the choice dialog, whose
 * callback starts one of two requests. Each request calls show(), asks the server for a deposit
 * order through mApiInvoker with its payment constant, and calls dismiss() in onFinish. WeChat
 * gets a PayReq built from the order; Alipay gets the order string and its status decides the
 * toast.
 */
package com.dalralio.app.member.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.rey.material.widget.Button;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.model.response.PayData;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.utils.ETool;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * content: 余额充值. An amount button fills in the amount, or one is typed; iv_pay then asks for
 * WeChat or Alipay and starts the top-up.
 */
public class PayActivity extends BaseActivity {

    /**
     * What showRechargeChoiceDialog reports.
     */
    private static final int CHOICE_WECHAT = 1;
    /**
     * Compared with the method the choice dialog reports. Any other value starts no payment.
     */
    private static final int CHOICE_ALI = 2;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_pay)
    ImageView mIvPay;
    @BindView(R.id.btn_30)
    Button mBtn30;
    @BindView(R.id.btn_50)
    Button mBtn50;
    @BindView(R.id.btn_100)
    Button mBtn100;
    @BindView(R.id.btn_200)
    Button mBtn200;
    @BindView(R.id.btn_300)
    Button mBtn300;
    @BindView(R.id.btn_500)
    Button mBtn500;
    @BindView(R.id.et_amount)
    EditText mEtAmount;

    /**
     * Created and registered in initView, and used only by requestWechatPay to send the order to
     * WeChat.
     */
    private IWXAPI mWxapi;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID);
        // The same app id is registered before any sendReq on this instance.
        mWxapi.registerApp(Constant.WECHAT_APP_ID);
        setSupportActionBar(mToolbar);
        // The toolbar's own title is blanked so that only the centred tv_title text shows.
        mToolbar.setTitle("");
        mTvTitle.setText("充值");
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Each of these views reports its clicks to this activity, which handles them in call.
        RxUtil.bindEvents(mBtn30, this);
        RxUtil.bindEvents(mBtn50, this);
        RxUtil.bindEvents(mBtn100, this);
        RxUtil.bindEvents(mBtn200, this);
        RxUtil.bindEvents(mBtn300, this);
        RxUtil.bindEvents(mBtn500, this);
        RxUtil.bindEvents(mIvPay, this);
    }

    @Override
    public void call(View v) {
        // Clicks from ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.btn_30:
                chooseAmount(mBtn30, "30");
                break;
            case R.id.btn_50:
                chooseAmount(mBtn50, "50");
                break;
            case R.id.btn_100:
                chooseAmount(mBtn100, "100");
                break;
            case R.id.btn_200:
                chooseAmount(mBtn200, "200");
                break;
            case R.id.btn_300:
                chooseAmount(mBtn300, "300");
                break;
            case R.id.btn_500:
                chooseAmount(mBtn500, "500");
                break;
            case R.id.iv_pay:
                pay();
                break;
        }
    }

    /**
     * Marks the tapped button as the selected one and puts its amount in the field, where it can
     * still be edited.
     */
    private void chooseAmount(Button button, String amount) {
        // Only the tapped button ends up selected. For example, tapping 100 selects mBtn100 and
        // deselects the other five.
        Button[] buttons = {mBtn30, mBtn50, mBtn100, mBtn200, mBtn300, mBtn500};
        for (Button b : buttons) {
            b.setSelected(b == button);
        }
        mEtAmount.setText(amount);
        // This puts the cursor after the text, so for "100" it sits at position 3.
        mEtAmount.setSelection(amount.length());
    }

    /**
     * Amounts below 10 are refused, as in AmountDialog. The raw text is what goes to the server.
     */
    private void pay() {
        if (ETool.getDouble(mEtAmount) < 10) {
            TipUtils.toast(mApp, "充值金额需不少于10元").show();
            return;
        }
        // The text is read once and captured by the dialog callback, so edits made while the
        // dialog is open do not change what is sent.
        final String amount = ETool.getText(mEtAmount);
        // The amount check has already passed when the dialog opens. Cancelling the dialog sends
        // no request.
        mDialogManager.showRechargeChoiceDialog(mContext, (content, method) -> {
            if (method == CHOICE_WECHAT) {
                requestWechatPay(amount);
            } else if (method == CHOICE_ALI) {
                requestAliPay(amount);
            }
        });
    }

    private void requestWechatPay(String amount) {
        // This runs before the request so it can be paired with dismiss() in onFinish.
        show();
        // handleResult turns the response into the PayData order that the map step reads.
        mApiInvoker.deposit(amount, Constant.PAYMENT_WXPAY)
                .compose(RxResultHelper.<PayData>handleResult())
                .map(payData -> {
                    // Each field is copied unchanged from pay_params into WeChat's request object.
                    PayReq payReq = new PayReq();
                    payReq.appId = payData.pay_params.appid;
                    payReq.nonceStr = payData.pay_params.noncestr;
                    payReq.packageValue = payData.pay_params.packageValue;
                    payReq.partnerId = payData.pay_params.partnerid;
                    payReq.prepayId = payData.pay_params.prepayid;
                    payReq.sign = payData.pay_params.sign;
                    // PayReq takes the timestamp as a String.
                    payReq.timeStamp = String.valueOf(payData.pay_params.timestamp);
                    return payReq;
                })
                .subscribe(new Response<PayReq>() {
                    @Override
                    public void onSuccess(PayReq payReq) {
                        // Tells WXPayEntryActivity that this payment is a top-up, so it returns
                        // to the wallet.
                        PreferenceUtils.putBoolean(mContext, "pay_recharge", true);
                        // This only launches WeChat. The outcome of the payment is not handled in
                        // this class.
                        mWxapi.sendReq(payReq);
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });
    }

    private void requestAliPay(String amount) {
        show();
        // The Alipay order arrives as a single pay_string, which is handed to PayTask as it is.
        mApiInvoker.deposit(amount, Constant.PAYMENT_ALIPAY)
                .compose(RxResultHelper.<PayData>handleResult())
                // PayTask.pay blocks until the Alipay screen returns, so it runs on an io thread
                // and only its status comes back to the main thread.
                .observeOn(Schedulers.io())
                .map(payData -> new PayResult(new PayTask(PayActivity.this).pay(payData.pay_string, true))
                        .getResultStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Response<String>() {
                    @Override
                    public void onSuccess(String resultStatus) {
                        LogUtils.i("支付宝返回码: " + resultStatus);
                        // Only 9000 closes the screen. 8000 and any other status keep it open, so
                        // the user can try again.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            TipUtils.toast(mApp, "充值成功").show();
                            // The wallet refetches its balance when it is shown again.
                            finish();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // The screen stays open while the result is still being confirmed.
                            TipUtils.toast(mApp, "充值结果确认中").show();
                        } else {
                            TipUtils.toast(mApp, "充值未完成").show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });
    }
}

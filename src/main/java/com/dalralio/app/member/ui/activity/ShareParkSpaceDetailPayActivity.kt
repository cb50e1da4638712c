/*
 * Shows a shared parking space booking order received through the intent and lets the user pay it
 * by balance, WeChat or Alipay. initView registers the WeChat API and reads the order, fills the
 * amount views, starts a balance lookup and then wires the pay button. Tapping pay opens a choice
 * dialog, and a confirmed choice reaches payBill. payBill builds a single payBookingBills request
 * and routes it by method. Balance payments finish here, WeChat hands a signed PayReq to the
 * WeChat app, and Alipay runs PayTask and maps its status code to a toast before returning to the
 * list.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.alipay.PayResult
import com.alipay.sdk.app.PayTask
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.http.ScheduleCompat
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.PayData
import com.dalralio.app.member.model.response.ShareBookingParkOrderData
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import rx.Observable

class ShareParkSpaceDetailPayActivity : BaseActivity() {

    /**
     * Holds the label shown in the pay dialog. It stays empty until the balance call succeeds, so
     * a dialog opened earlier, or after that call fails, gets an empty balance label.
     */
    private var mBalanceText = ""

    private var mOrderData: ShareBookingParkOrderData? = null

    private var mWxapi: IWXAPI? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_space_detail_pay)
        setSupportActionBar(find<Toolbar>(R.id.toolbar))
        find<Toolbar>(R.id.toolbar).title = ""
        find<TextView>(R.id.tv_title).text = "车位详情"
        find<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        // The app must be registered before requestWechatPay calls sendReq. The !! there relies on
        // initView having run first.
        mWxapi!!.registerApp(Constant.WECHAT_APP_ID)

        // The activity expects a ShareBookingParkOrderData under Constant.DATA. init,
        // payBookingOrderMoney and payBill all read it through !!.
        mOrderData = intent.getSerializableExtra(Constant.DATA) as ShareBookingParkOrderData

        init()

        onClick()
    }

    private fun init() {
        find<TextView>(R.id.tv_money).text = FormatterUtils.formatMoney(mOrderData!!.bill_amount) + "元"
        find<TextView>(R.id.tv_order_name).text = mOrderData!!.bill_name
        find<TextView>(R.id.tv_sn).text = mOrderData!!.bill_sn
        find<TextView>(R.id.pay_money).text = "¥ "+FormatterUtils.formatMoney(mOrderData!!.bill_amount)

        // onFinish is empty and only onSuccess is overridden, so a failed lookup leaves
        // mBalanceText unchanged.
        mApiInvoker.balance()
                .compose(RxResultHelper.handleResult())
                .subscribe(object: Response<StringData>(){
                    override fun onFinish() {
                    }

                    override fun onSuccess(stringData: StringData) {
                        mBalanceText = "余额 " + stringData.balance
                    }
                })
    }

    private fun onClick() {
        find<Button>(R.id.all_pay).setOnClickListener { payBookingOrderMoney() }
    }

    private fun payBookingOrderMoney() {
        // The dialog is given the amount text already shown in pay_money. Only intValue 1 goes on
        // to payment, and strValue carries the method number that toInt parses, for example "3"
        // for Alipay.
        mDialogManager.showMemberPayChoiceDialog(mContext, find<TextView>(R.id.pay_money).text.toString(), mBalanceText, object : OnEnsureListener {
            override fun ensure(strValue: String, intValue: Int) {
                if (intValue == 1) {
                    payBill(mOrderData!!.bill_id, strValue.toInt())
                }
            }
        })

    }

    // payMethod: 1 = balance, 2 = WeChat, 3 = Alipay
    private fun payBill(id: Int,payMethod: Int){
        // Building the observable here sends nothing, because only the matching branch below
        // subscribes to it. A method value other than the three constants leaves it unsubscribed
        // and does nothing.
        val payDataRequest = mApiInvoker.api.payBookingBills(id,payMethod.toString())
                .compose(RxResultHelper.handleResult<PayData>())

        if (payMethod == Constant.PAYMENT_ACCOUNT) {
            show()
            payDataRequest
                    .compose(ScheduleCompat.applySchedulers())
                    .subscribe(object : Response<PayData>() {
                        override fun onFinish() {
                            dismiss()
                        }

                        override fun onSuccess(payData: PayData) {
                            TipUtils.toast(mApp, "支付成功").show()
                            // Sets the PayRefresh flag to true before opening
                            // ShareParkListActivity.
                            PreferenceUtils.putBoolean(mContext,"PayRefresh",true)
                            navigate(ShareParkListActivity::class.java)
                        }

                        override fun onFailure(e: Throwable) {
                            super.onFailure(e)
                            TipUtils.toast(mApp, "支付失败").show()
                        }

                    })

        } else if (payMethod == Constant.PAYMENT_WXPAY) {
            requestWechatPay(payDataRequest)
        } else if (payMethod == Constant.PAYMENT_ALIPAY) {
            requestAliPay(payDataRequest)
        }
    }

    private fun requestWechatPay(payDataRequest: Observable<PayData>) {
        show()
        // Copies the server's pay_params into WeChat's PayReq field by field. The numeric
        // timestamp becomes a string because PayReq takes text.
        payDataRequest.compose(Observable.Transformer<PayData,PayReq> {observable ->
            observable.map {
                val payReq = PayReq()
                payReq.appId = it.pay_params.appid
                payReq.nonceStr = it.pay_params.noncestr
                payReq.packageValue = it.pay_params.packageValue
                payReq.partnerId = it.pay_params.partnerid
                payReq.prepayId = it.pay_params.prepayid
                payReq.sign = it.pay_params.sign
                payReq.timeStamp = it.pay_params.timestamp.toString()
                payReq
            }
        }).compose(ScheduleCompat.applySchedulers())
                .subscribe(object : Response<PayReq>(){
                    override fun onFinish() {
                        dismiss()
                    }
                    override fun onSuccess(payReq: PayReq) {
                        PreferenceUtils.putBoolean(mContext,"pay_recharge",false)
                        // sendReq only hands the request to WeChat. The payment outcome is not
                        // reported back into this method.
                        mWxapi!!.sendReq(payReq)
                    }

                })
    }

    private fun requestAliPay(payDataRequest: Observable<PayData>) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs inside the mapped stream
        // rather than directly in the click handler. Unlike the other two methods, no loading
        // dialog is shown.
        payDataRequest.compose(Observable.Transformer<PayData,String>(){observable ->
            observable.map {
                val alipay = PayTask(this@ShareParkSpaceDetailPayActivity)
                val result = alipay.pay(it.pay_string, true)

                val payResult = PayResult(result)

                // Only the lambda's last expression, resultStatus, becomes the emitted value.
                payResult.result
                payResult.resultStatus
            }
        }).compose(ScheduleCompat.applySchedulers())
                .subscribe(object : Response<String>(){
                    override fun onFinish() {
                    }

                    // For example, "8000" shows the confirming toast, and any other code besides
                    // "9000", including an empty one, shows the failure toast. Every branch then
                    // clears pay_recharge and returns to the list.
                    override fun onSuccess(status: String) {
                        LogUtils.i("ali result: " + status)

                        // resultStatus 为 “9000” 代表支付成功，“8000” 代表支付结果确认中
                        if (TextUtils.equals(status, "9000")) {
                            TipUtils.toast(mApp, "操作成功").show()
                        } else if (TextUtils.equals(status, "8000")) {
                            TipUtils.toast(mApp, "支付结果确认中").show()
                        } else {
                            // 其他值判断为支付失败
                            TipUtils.toast(mApp, "操作失败").show()
                        }

                        PreferenceUtils.putBoolean(mContext,"pay_recharge",false)
                        navigate(ShareParkListActivity::class.java)
                    }
                })
    }
}

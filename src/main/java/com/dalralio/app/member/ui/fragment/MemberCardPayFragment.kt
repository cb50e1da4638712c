/*
 * Lists membership cards and lets the user buy one with the account balance, WeChat Pay or Alipay.
 * initView fills the list and starts a balance request whose text is kept in mBalanceText. Each
 * row's pay button calls showPayBottom, which opens a choice dialog with the card price and that
 * text. The chosen method code picks one of three request methods, each sending the method, month
 * and type to memberPay. The balance path closes the screen on success, the WeChat path hands a
 * PayReq to the WeChat SDK, and the Alipay path runs the Alipay flow and toasts its result code.
 */
package com.dalralio.app.member.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.alipay.PayResult
import com.alipay.sdk.app.PayTask
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.http.ScheduleCompat
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.CreditCardData.CardListBean.CardsBeanX
import com.dalralio.app.member.model.response.PayData
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseFragment
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.SystemUtils
import com.dalralio.utils.TipUtils
import rx.Observable

/**
 * Android re-creates fragments through the no-argument constructor, so the cards are kept in the
 * arguments; the lint check on the other constructor is suppressed here.
 */
@SuppressLint("ValidFragment")
class MemberCardPayFragment() : BaseFragment() {
    constructor(cards: List<CardsBeanX>) : this() {
        // The list is copied into an ArrayList because putSerializable needs a Serializable value
        // and a plain List type does not promise one.
        arguments = Bundle().apply { putSerializable(Constant.DATA, ArrayList(cards)) }
    }

    /**
     * Read back from the arguments on each access, so a fragment made with the no-argument
     * constructor and no arguments throws here on the !!.
     */
    private val cards get() = arguments!!.getSerializable(Constant.DATA) as List<CardsBeanX>
    private var mPayDetailAdapter: PayDetailAdapter? = null
    private var mBalanceText = ""

    public override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_membercard_pay)
        // The adapter is built once from cards and set on the list; on later calls the existing
        // adapter is only told to refresh.
        if (mPayDetailAdapter == null) {
            mPayDetailAdapter = PayDetailAdapter(getContext()!!, cards, R.layout.item_listview_pay)
            val listView = getViewById<ListView>(R.id.listview)
            listView.setAdapter(mPayDetailAdapter)
        } else {
            mPayDetailAdapter!!.notifyDataSetChanged()
        }
        // The balance is requested again on every initView, so the dialog text is updated each
        // time the view is set up.
        getBalance()
    }

    private fun getBalance() {
        mApiInvoker.balance()
                .compose(RxResultHelper.handleResult())
                .subscribe(
                        object : Response<StringData>() {
                            override fun onSuccess(stringData: StringData) {
                                // mBalanceText stays empty until this succeeds, so a dialog opened
                                // earlier shows no balance, and a failed request leaves the old
                                // text in place.
                                mBalanceText = "余额 " + stringData.balance
                            }

                            override fun onFinish() {
                            }
                        }
                )
    }

    fun showPayBottom(data: CardsBeanX) {
        mDialogManager.showMemberPayChoiceDialog(context, data.price, mBalanceText, object : OnEnsureListener {
            override fun ensure(strValue: String?, intValue: Int) {
                // Only intValue 1 starts a payment. strValue carries the method code as a decimal
                // string: it is parsed for matching, while the original string goes to the server.
                // A non-numeric value throws, and a code matching none of the three constants does
                // nothing.
                if (intValue == 1) {
                    if (Integer.parseInt(strValue!!) == Constant.PAYMENT_ACCOUNT) {
                        requestBalancePay(strValue, data.month, data.type)
                    } else if (Integer.parseInt(strValue) == Constant.PAYMENT_WXPAY) {
                        requestWechatPay(strValue, data.month, data.type)
                    } else if (Integer.parseInt(strValue) == Constant.PAYMENT_ALIPAY) {
                        requestAliPay(strValue, data.month, data.type)
                    }
                }
            }
        })
    }


    /***
     * 余额支付
     */
    private fun requestBalancePay(method: String, month: Int, type: Int) {
        mApiInvoker.memberPay(
                method,
                month,type
        ).compose(RxResultHelper.handleResult())
                .subscribe(
                        object : Response<PayData>() {
                            override fun onSuccess(payData: PayData) {
                                TipUtils.toast(mApp, "支付成功").show()
                                // Null when the fragment is no longer attached as the response
                                // arrives; the screen is gone already.
                                activity?.onBackPressed()
                            }

                            override fun onFinish() {
                            }
                        }
                )
    }


    /***
     * 微信支付
     */
    private fun requestWechatPay(method: String, month: Int, type: Int) {
        // Checks whether the WeChat package is installed before any order is created; if it is
        // missing, only a toast is shown and no request is made.
        if (SystemUtils.isInstallByRead("com.tencent.mm")) {
            mApiInvoker.api.memberPay(method, month, type)
                    .compose(RxResultHelper.handleResult())
                    .compose(Observable.Transformer { payDataObservable ->
                        payDataObservable.map { payData ->
                            val req = PayReq()
                            req.appId = payData.pay_params.appid
                            req.partnerId = payData.pay_params.partnerid
                            req.prepayId = payData.pay_params.prepayid
                            req.nonceStr = payData.pay_params.noncestr
                            // PayReq fields are strings, so the numeric timestamp from pay_params
                            // is converted; the other fields are copied as they are.
                            req.timeStamp = payData.pay_params.timestamp.toString()
                            req.packageValue = payData.pay_params.packageValue
                            req.sign = payData.pay_params.sign
                            req.extData = "app data"
                            req
                        }
                    })
                    .compose(ScheduleCompat.applySchedulers<PayReq>())
                    .subscribe(object : Response<PayReq>() {
                        override fun onSuccess(payReq: PayReq) {
                            LogUtils.i("wx 支付 onSuccess")
                            // The pay_recharge flag is set to true before the request is sent.
                            // sendReq only launches WeChat, so this code never receives the
                            // payment outcome.
                            PreferenceUtils.putBoolean(getContext(), "pay_recharge", true)
                            val mWxApi = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APP_ID)
                            mWxApi.sendReq(payReq)
                        }

                        override fun onFinish() {
                        }
                    })
        } else {
            TipUtils.toast(getContext(), "请先安装微信").show()
        }
    }


    /***
     * 支付宝支付
     */
    private fun requestAliPay(method: String, month: Int, type: Int) {
        mApiInvoker.api.memberPay(
                method,
                month, type
        ).compose(RxResultHelper.handleResult())
                .compose(Observable.Transformer { payDataObservable ->
                    payDataObservable.map { payData ->
                        val alipay = PayTask(activity)
                        // PayTask.pay blocks until the user leaves the Alipay flow. It is
                        // therefore called inside map, ahead of applySchedulers, rather than in
                        // onSuccess; the true argument asks Alipay to show its loading view.
                        val result = alipay.pay(payData.pay_string, true)
                        val payResult = PayResult(result)
                        payResult.resultStatus
                    }
                })
                .compose(ScheduleCompat.applySchedulers<String>())
                .subscribe(object : Response<String>() {
                    override fun onSuccess(resultStatus: String) {
                        LogUtils.i("支付宝返回码: " + resultStatus)
                        // TextUtils.equals also accepts a null status. For example, "9000" shows
                        // the success toast, "8000" the pending toast, and a cancel code or null
                        // falls to the not-completed toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            TipUtils.toast(mApp, "充值成功").show()
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            TipUtils.toast(mApp, "充值结果确认中").show()
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            TipUtils.toast(mApp, "充值未完成").show()
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun onFailure(e: Throwable) {
                        // A failed order request or a thrown PayTask call is only logged, so the
                        // user sees no message.
                        LogUtils.i("支付宝支付失败 :" + e.toString())
                    }
                })
    }

    /**
     * 价格列表
     */
    inner class PayDetailAdapter(context: Context, datas: List<CardsBeanX>, layoutId: Int) : CommonAdapter<CardsBeanX>(context, datas, layoutId) {

        /**
         * Binds each row's title and price. The click listener captures this row's data, so the
         * dialog and the later payment use that card's price, month and type.
         */
        override fun convert(holder: ViewHolder, position: Int, data: CardsBeanX) {
            holder.setText(R.id.tv_time, data.title)
            holder.setText(R.id.tv_price, data.price)
            holder.setOnClickListener(R.id.btn_pay, View.OnClickListener { showPayBottom(data) })
        }
    }
}

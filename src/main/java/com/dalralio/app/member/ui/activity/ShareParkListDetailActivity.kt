/*
 * Shows the detail of one booking bill passed in through the Intent and lets the paying member pay
 * or cancel it. initView copies the bill's items into two lists shown by two adapters, then starts
 * a balance request and a profile request. The profile request's onFinish calls orderStatus, which
 * decides what the single submit button does. The pay paths open a choice dialog, build one pay
 * request, and then either subscribe to it directly (balance) or hand its parameters to the WeChat
 * or Alipay SDK. Successful balance payments and cancellations write the "PayRefresh" preference
 * and go back to ShareParkListActivity.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import com.dalralio.app.member.model.response.BookingBillListDetailData
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.PayData
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.model.response.UserProfile
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_share_park_order_detail.*
import rx.Observable
import rx.functions.Func1

class ShareParkListDetailActivity : BaseActivity() {
    /**
     * Bill shown by this screen; it is set once in initView, and every later `data!!` depends on
     * that having run.
     */
    private var data: BookingBillListDetailData? = null
    /**
     * Both adapters are created together on the first initData call, so a null value here means
     * the list views have not been bound yet.
     */
    private var mParkLotAdapter: BookingBillDetailAdapter? = null
    private var mCarParkLotAdapter: BookingBillParkDetailAdapter? = null
    /**
     * These lists back the two list views and are refilled in place in initView rather than
     * replaced.
     */
    private val mBookingBillItemsList = mutableListOf<BookingBillListDetailData.BillItemsBean>()
    private val mBookingBillSpaceItemsList = mutableListOf<BookingBillListDetailData.SpaceItemsBean>()
    /**
     * This is compared with the logged-in profile id to decide whether the submit button stays
     * visible.
     */
    private var mPayMemberId: Int = 0
    /**
     * Label passed to the pay dialog; for example, a balance of "12.50" becomes "余额 12.50".
     */
    private var mBalanceText = ""
    private var mWxapi: IWXAPI? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_order_detail)
        // The WeChat API object must be registered with the app id before requestWechatPay can
        // call sendReq on it.
        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        mWxapi!!.registerApp(Constant.WECHAT_APP_ID)

        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "订单详情"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // A missing extra gives null, and the cast to a non-null type then throws, so callers must
        // always supply Constant.DATA.
        data = intent.getSerializableExtra(Constant.DATA) as BookingBillListDetailData
        // If the extra is absent this defaults to 0, which hides the button unless the profile id
        // is also 0.
        this.mPayMemberId = intent.getIntExtra("pay_member_id", 0)

        // The lists are cleared first so that running initView again does not duplicate rows.
        mBookingBillItemsList.clear()
        mBookingBillSpaceItemsList.clear()
        mBookingBillItemsList.addAll(data!!.bill_items)
        mBookingBillSpaceItemsList.addAll(data!!.space_items)

        // The balance loads asynchronously. Until it arrives, mBalanceText stays "" and the pay
        // dialog receives that value.
        getBalance()
        initData()
        getProfile()
    }

    /** The button is for the paying member: the profile is fetched as the profile screens fetch it, then the button set. */
    private fun getProfile() {
        mApiInvoker.profile().compose(RxResultHelper.handleResult())
                .subscribe(object : Response<UserProfile>() {
                    override fun onSuccess(userProfile: UserProfile) {
                        mAppModel.userProfile = userProfile
                    }

                    override fun onFinish() {
                        orderStatus()
                    }
                })
    }

    /**
     * getBalance never calls show(), so its empty onFinish has no dialog to dismiss.
     */
    private fun getBalance() {
        mApiInvoker.balance().compose(RxResultHelper.handleResult())
                .subscribe(object : Response<StringData>() {
                    override fun onSuccess(stringData: StringData) {
                        mBalanceText = "余额 ${stringData.balance}"
                    }

                    override fun onFinish() {
                    }
                })
    }

    private fun orderStatus() {
        // The button is hidden for status 5 or 6, or when the profile id differs from
        // mPayMemberId. A failed profile fetch that leaves userProfile null also gives `null !=
        // id` and hides it. This check only ever sets GONE; the branches below still attach a
        // click action.
        if (data!!.bill.status == 6 || data!!.bill.status == 5 || mAppModel.userProfile?.id != mPayMemberId) {
            btn_submit.visibility = View.GONE
        }
        // With status 0 and member id 12 matching profile id 12, the button stays visible, shows
        // the bill amount and starts the booking payment.
        if (data!!.bill.status == 0) {
            btn_submit.text = "支付费用 ${data!!.bill.amount}元"
            btn_submit.setBackgroundResource(R.drawable.radius_button_red)
            btn_submit.setOnClickListener { payBookingOrderMoney() }
        } else if (data!!.time_out == 1) {
            btn_submit.text = "支付超时费用 ${data!!.bill.timeout_amount}元"
            btn_submit.setBackgroundResource(R.drawable.radius_button_red)
            btn_submit.setOnClickListener { payTimeOutAmount() }
        } else {
            // In every other case the button keeps its layout text and cancels the booking.
            btn_submit.setOnClickListener { cancelOrder() }
        }
    }

    private fun cancelOrder() {
        mApiInvoker.cancelBookingBills(data!!.id).compose(RxResultHelper.handleResult())
                .subscribe(object : Response<Empty>() {
                    override fun onSuccess(dataBean: Empty) {
                        TipUtils.toast(mApp, "取消成功").show()
                        PreferenceUtils.putBoolean(mContext, "PayRefresh", true)
                        // The refresh flag is written before navigating, so it is already stored
                        // when ShareParkListActivity opens.
                        navigate(ShareParkListActivity::class.java)
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    private fun payTimeOutAmount() {
        mDialogManager.showMemberPayChoiceDialog(mContext, data!!.bill.timeout_amount, mBalanceText, object : OnEnsureListener {
            override fun ensure(strValue: String, intValue: Int) {
                // A payment starts only when the dialog reports intValue 1. strValue is parsed as
                // the payment method, and a non-numeric value throws NumberFormatException here.
                if (intValue == 1) {
                    // payBills takes the bill ids as a string, so the single id is converted
                    // instead of being passed as an Int.
                    payTimeoutBill(data!!.id.toString(), strValue.toInt())
                }
            }
        })
    }

    private fun payBookingOrderMoney() {
        mDialogManager.showMemberPayChoiceDialog(mContext, data!!.bill.amount, mBalanceText, object : OnEnsureListener {
            override fun ensure(strValue: String, intValue: Int) {
                if (intValue == 1) {
                    payBookingBill(data!!.id, strValue.toInt())
                }
            }
        })
    }

    private fun payBookingBill(id: Int, payMethod: Int) {

        // This only builds the request. Nothing subscribes to it unless payMethod matches one of
        // the three constants below, so any other value makes no call.
        val requestPay = mApiInvoker.api
                .payBookingBills(id, payMethod.toString())
                .compose(RxResultHelper.handleResult<PayData>())
        // 1: balance, 2: WeChat, 3: Alipay
        when (payMethod) {
            Constant.PAYMENT_ACCOUNT -> {
                // show() is paired with dismiss() in onFinish, which runs whether the payment
                // succeeds or fails.
                show()
                requestPay.compose(ScheduleCompat.applySchedulers())
                        .subscribe(object : Response<PayData>() {
                            override fun onSuccess(payData: PayData) {
                                TipUtils.toast(mApp, "支付成功").show()
                                PreferenceUtils.putBoolean(mContext, "PayRefresh", true)
                                navigate(ShareParkListActivity::class.java)

                            }

                            override fun onFailure(e: Throwable) {
                                super.onFailure(e)
                                TipUtils.toast(mApp, "支付失败").show()
                            }

                            override fun onFinish() {
                                dismiss()
                            }
                        })
            }
            Constant.PAYMENT_WXPAY -> {
                requestWechatPay(requestPay)
            }
            Constant.PAYMENT_ALIPAY -> {
                requestAliPay(requestPay)
            }
        }
    }

    private fun payTimeoutBill(billIds: String, payMethod: Int) {

        // This has the same structure as payBookingBill, differing only in the endpoint used to
        // build the request.
        val requestPay = mApiInvoker.api
                .payBills(billIds, payMethod.toString())
                .compose(RxResultHelper.handleResult<PayData>())
        // 1: balance, 2: WeChat, 3: Alipay
        when (payMethod) {
            Constant.PAYMENT_ACCOUNT -> {
                // Like the booking path, the progress dialog is shown here and closed in onFinish.
                show()
                requestPay.compose(ScheduleCompat.applySchedulers())
                        .subscribe(object : Response<PayData>() {
                            override fun onSuccess(payData: PayData) {
                                TipUtils.toast(mApp, "支付成功").show()
                                PreferenceUtils.putBoolean(mContext, "PayRefresh", true)
                                navigate(ShareParkListActivity::class.java)

                            }

                            override fun onFailure(e: Throwable) {
                                super.onFailure(e)
                                TipUtils.toast(mApp, "支付失败").show()
                            }

                            override fun onFinish() {
                                dismiss()
                            }
                        })
            }
            Constant.PAYMENT_WXPAY -> {
                requestWechatPay(requestPay)
            }
            Constant.PAYMENT_ALIPAY -> {
                requestAliPay(requestPay)
            }
        }
    }

    /**
     * 请求微信支付
     */
    private fun requestWechatPay( payDataRequest: Observable<PayData>) {
        show()
        // The server's pay_params are copied field by field into the SDK's PayReq. The timestamp
        // is converted to a String because PayReq stores it as text.
        payDataRequest.compose<PayReq>(
                Observable.Transformer { payDataObservable ->
                    payDataObservable.map<PayReq>(
                            Func1<PayData, PayReq> { payData ->
                                val payReq = PayReq()
                                payReq.appId = payData.pay_params.appid
                                payReq.nonceStr = payData.pay_params.noncestr
                                payReq.packageValue = payData.pay_params.packageValue
                                payReq.partnerId = payData.pay_params.partnerid
                                payReq.prepayId = payData.pay_params.prepayid
                                payReq.sign = payData.pay_params.sign
                                payReq.timeStamp = payData.pay_params.timestamp.toString()
                                payReq
                            })
                })
                .compose(ScheduleCompat.applySchedulers())
                .subscribe(object : Response<PayReq>() {
                    override fun onSuccess(payReq: PayReq) {
                        // The flag is cleared before the request is handed to the WeChat app.
                        // Unlike the balance path, nothing here navigates or sets "PayRefresh".
                        PreferenceUtils.putBoolean(mContext, "pay_recharge", false)
                        mWxapi!!.sendReq(payReq)
                    }

                    override fun onFinish() {
                        // This only closes the progress dialog opened at the top of the method.
                        dismiss()
                    }
                })
    }

    private fun requestAliPay(payDataRequest: Observable<PayData>) {
        // This path calls no show(), so no progress dialog covers the wait for the Alipay call.
        payDataRequest.compose(Observable.Transformer { payDataObservable ->
            payDataObservable.map(Func1<PayData, String> { payData ->
                val alipay = PayTask(this@ShareParkListDetailActivity)
                // PayTask.pay runs inside the map, so it happens only once the chain is
                // subscribed, and its raw result string is parsed by PayResult.
                val result = alipay.pay(payData.pay_string, true)
                val payResult = PayResult(result)
                payResult.result
                // The lambda's last expression is its value, so only resultStatus reaches
                // onSuccess.
                payResult.resultStatus
            })
        })
                .compose(ScheduleCompat.applySchedulers())
                .subscribe(object : Response<String>() {

                    override fun onSuccess(resultStatus: String) {

                        LogUtils.i("ali result: $resultStatus")
                        // TextUtils.equals accepts null, so a null status falls through to the
                        // failure toast. "9000" shows the success toast and "8000" shows the
                        // pending-confirmation toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            TipUtils.toast(mApp, "操作成功").show()
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            TipUtils.toast(mApp, "支付结果确认中").show()

                        } else {
                            TipUtils.toast(mApp, "操作失败").show()

                        }
                        PreferenceUtils.putBoolean(mContext, "pay_recharge", false)
                        // Navigation happens for every status, including failure, and this path
                        // writes "pay_recharge" rather than "PayRefresh".
                        navigate(ShareParkListActivity::class.java)
                    }

                    override fun onFinish() {

                    }
                })
    }

    private fun initData() {
        // The adapters receive the activity's own list objects. The else branch only calls
        // notifyDataSetChanged and passes no new lists.
        if (mParkLotAdapter == null) {
            mParkLotAdapter = BookingBillDetailAdapter(this, mBookingBillItemsList, R.layout.item_booking_bill_details)
            // Both adapters share the same row layout, which has a title view and a value view.
            mCarParkLotAdapter = BookingBillParkDetailAdapter(this, mBookingBillSpaceItemsList, R.layout.item_booking_bill_details)
            listView_park_lot_info.adapter = mParkLotAdapter
            listView_my_park_info.adapter = mCarParkLotAdapter
        } else {
            mParkLotAdapter!!.notifyDataSetChanged()
            mCarParkLotAdapter!!.notifyDataSetChanged()
        }
    }

    private inner class BookingBillDetailAdapter(context: Context, datas: List<BookingBillListDetailData.BillItemsBean>, layoutId: Int) : CommonAdapter<BookingBillListDetailData.BillItemsBean>(context, datas, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, billitemsBean: BookingBillListDetailData.BillItemsBean) {
            // The row titled "泊位号码：" gets the red2 value colour and every other row gets text2, so
            // each call sets a colour.
            if ("泊位号码：" == billitemsBean.title) {
                holder.setTextColorRes(R.id.indent_details_value, R.color.red2)
            } else {
                holder.setTextColorRes(R.id.indent_details_value, R.color.text2)
            }
            // Rows with the two open-time titles keep their place in the list, but both views are
            // hidden and no text is set for them.
            if ("开放时间：" == billitemsBean.title || "开放日期：" == billitemsBean.title) {
                holder.setVisible(R.id.indent_details_value, false)
                holder.setVisible(R.id.indent_details_title, false)
            } else {
                holder.setVisible(R.id.indent_details_value, true)
                holder.setVisible(R.id.indent_details_title, true)
                holder.setText(R.id.indent_details_title, billitemsBean.title)
                holder.setText(R.id.indent_details_value, billitemsBean.value)
            }
        }
    }

    private inner class BookingBillParkDetailAdapter(context: Context, datas: List<BookingBillListDetailData.SpaceItemsBean>, layoutId: Int) : CommonAdapter<BookingBillListDetailData.SpaceItemsBean>(context, datas, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, billitemsBean: BookingBillListDetailData.SpaceItemsBean) {
            // This reads the outer activity's bill. Colours are set only when time_out is 1;
            // otherwise the value view keeps whatever colour it already has.
            if (data!!.time_out == 1) {
                if ("当前状态：" == billitemsBean.title) {
                    holder.setTextColorRes(R.id.indent_details_value, R.color.red2)
                } else {
                    holder.setTextColorRes(R.id.indent_details_value, R.color.text2)
                }
            }
            // Title and value are set for every space item, with no rows hidden as they are in
            // BookingBillDetailAdapter.
            holder.setText(R.id.indent_details_title, billitemsBean.title)
            holder.setText(R.id.indent_details_value, billitemsBean.value)

        }
    }

}

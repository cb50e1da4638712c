/*
 * Shows and pays one or several parking bills chosen elsewhere, by wallet balance, WeChat Pay or
 * Alipay. initView reads the list_pay preference to pick one of two layouts. In list mode it joins
 * the bill ids, sums their amounts and fetches details into a ListView adapter. In single mode it
 * fills fixed views from an intent extra. Both modes then wire the payment-method rows and ask for
 * the wallet balance. The shared fields ids, method and mAmountDue connect these steps to the
 * submit button, whose handle call sends the payBills request and passes its response to the
 * chosen payment path.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.alipay.PayResult
import com.alipay.sdk.app.PayTask
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.http.ScheduleCompat
import com.dalralio.app.member.model.response.BillListData
import com.dalralio.app.member.model.response.BillPayDetailData
import com.dalralio.app.member.model.response.PayData
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.AutoRelativeLayout
import java.util.ArrayList
import rx.Observable

class BillPayDetailActivity : BaseActivity() {
    //支付方式：1 余额，2 微信，3 支付宝
    private var method = Constant.PAYMENT_ACCOUNT
    /**
     * Running sum of the chosen bills' amounts in list mode; it stays 0.0 in single mode.
     */
    private var money = 0.0
    private var data: BillPayDetailData? = null
    private var mAdapter: BillPayAdapter? = null
    private var mBillPaysList = ArrayList<BillPayDetailData.BillsBean>()
    /**
     * Amount compared with the wallet balance in getBalance to decide whether Alipay should be
     * preselected.
     */
    private var mAmountDue: Double = 0.toDouble()
    private var mWxapi: IWXAPI? = null
    /**
     * Comma-separated bill ids sent to both payDetail and payBills, for example "3,8" for two
     * bills or "3" for one.
     */
    private var ids: String = ""
    //判断是否有优惠资格
    private var isQualification: Boolean = false

    /**
     * Binds one BillsBean per row and reads the outer isQualification field, so the qualification
     * rows appear or hide for every row alike.
     */
    inner class BillPayAdapter(context: Context, datas: List<BillPayDetailData.BillsBean>, layoutId: Int) : CommonAdapter<BillPayDetailData.BillsBean>(context, datas, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, parkBill: BillPayDetailData.BillsBean) {
            // isQualification is read in initView before this adapter is created, so the value is
            // already set when the first row is bound.
            if (isQualification) {
                holder.setVisible(R.id.rl_state, true)
                        .setVisible(R.id.rl_duration, true)
                        .setVisible(R.id.rl_pay_state, true)
            } else {
                holder.setVisible(R.id.rl_state, false)
                holder.setVisible(R.id.rl_duration, false)
                holder.setVisible(R.id.rl_pay_state, false)
            }
            LogUtils.i("打印了吗: ")
            // The explicit empty string keeps a reused row view from still showing an earlier
            // bill's end time when this bill has none.
            if (parkBill.ended_at != null) {
                holder.setText(R.id.tv_end_time, parkBill.ended_at)
            } else {
                holder.setText(R.id.tv_end_time, "")
            }
            holder.setText(R.id.tv_vehicle_number, parkBill.plate)
                    .setText(R.id.tv_pay_money, "应付：" + "¥" + parkBill.remainsAmount)
                    .setText(R.id.tv_start_time, parkBill.started_at)
                    .setText(R.id.tv_duration, parkBill.duration)
                    .setText(R.id.tv_location, parkBill.lot_name)
                    .setText(R.id.tv_money, "总费用 ¥" + parkBill.originAmount + ", 已支付 ¥" + parkBill.paidAmount)
                    .setText(R.id.tv_charge_standard, parkBill.intro)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bill_pay_detail)
        // The WeChat API object is created and registered here so that requestWechatPay can call
        // sendReq on it later.
        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        mWxapi!!.registerApp(Constant.WECHAT_APP_ID)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        val mTv_Title: TextView = findViewById(R.id.tv_title)
        mTv_Title.text = "支付详情"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        //判断是否是列表支付
        val listPay = PreferenceUtils.getBoolean(mContext, "list_pay", false)
        //获取是否优惠资格(true为有资格，false为无数格)
        isQualification = PreferenceUtils.getBoolean(mContext, "Qualification", false)
        // List mode shows the ListView and hides the single-bill block; single mode does the
        // reverse.
        if (listPay) {
            //listView显示,隐藏独立支付显示
            findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
            findViewById<AutoLinearLayout>(R.id.ll_alone_pay).visibility = View.GONE
            findViewById<View>(R.id.view).visibility = View.GONE
            // The flag is reset straight after being read, so the next opening of this screen
            // falls back to single mode unless the caller sets it again.
            PreferenceUtils.putBoolean(mContext, "list_pay", false)
            //列表支付
            val mBillPayList = intent.getSerializableExtra("list_pay") as ArrayList<BillListData.Bill>
            // For bills with ids 3 and 8 and amounts 12.5 and 7.5, the loop builds "3,8," and
            // money becomes 20.0.
            val idBuilder = StringBuilder()
            for (bill in mBillPayList) {
                idBuilder.append(bill.id.toString() + ",")
                money += bill.amount.toDouble()
            }
            // In list mode the total of all chosen bills becomes the threshold compared with the
            // wallet balance in getBalance; in single mode it is the bill's remaining amount.
            mAmountDue = money
            // Drops the trailing comma by index, so this relies on the list holding at least one
            // bill.
            ids = idBuilder.deleteCharAt(idBuilder.length - 1).toString()
            mAdapter = BillPayAdapter(this, mBillPaysList, R.layout.item_listview_bill_pay_detail)
            findViewById<ListView>(R.id.listView).adapter = mAdapter
            show()
            // The server detail response supplies the rows and the displayed amount due, while
            // mAmountDue keeps the locally summed value.
            mApiInvoker.payDetail(ids).compose(RxResultHelper.handleResult<BillPayDetailData>()).subscribe(object : Response<BillPayDetailData>() {
                override fun onSuccess(dataBean: BillPayDetailData) {
                    val textView = findViewById<TextView>(R.id.tv_pay_money)
                    val amount = dataBean.amount
                    // The header shows the server amount run through FormatterUtils.formatMoney,
                    // not the local sum in money.
                    val formattedAmount = FormatterUtils.formatMoney(amount.toDouble())
                    textView.text = "应付：¥$formattedAmount"
                    LogUtils.i("车牌号: " + dataBean.bills[0].plate)
                    // The list is filled in place because the adapter holds this same ArrayList;
                    // assigning a new list would leave the adapter showing the old one.
                    mBillPaysList.clear()
                    mBillPaysList.addAll(dataBean.bills)
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onFinish() {
                    dismiss()
                }
            })
        } else {
            //独立支付显示,隐藏listView显示
            findViewById<ListView>(R.id.listView).visibility = View.GONE
            findViewById<AutoLinearLayout>(R.id.ll_alone_pay).visibility = View.VISIBLE
            findViewById<View>(R.id.view).visibility = View.VISIBLE

            // Single mode takes the whole BillPayDetailData from the intent and uses only its
            // first bill for the ids and the amount due.
            data = intent.getSerializableExtra(Constant.DATA) as BillPayDetailData
            ids = data!!.bills[0].id.toString()
            mAmountDue = data!!.bills[0].remainsAmount.toDouble()
            initData()
        }
        onClick()
        getBalance()
    }

    /**
     * The balance label is always updated, but the payment method changes only when the balance is
     * below mAmountDue. Example: balance 15 against 20.0 due switches to Alipay, while 25 leaves
     * the default balance payment.
     */
    private fun getBalance() {
        mApiInvoker.balance()
                .compose(RxResultHelper.handleResult<StringData>()).subscribe(object : Response<StringData>() {
            override fun onSuccess(stringData: StringData) {

                findViewById<TextView>(R.id.tv_balance).text = "(余额 \u00A5" + stringData.balance + ")"
                //余额不足时默认选中支付宝
                if (stringData.balance!!.toDouble() < mAmountDue) {
                    method = Constant.PAYMENT_ALIPAY
                    findViewById<CheckBox>(R.id.cb_ali_pay).isChecked = true
                    findViewById<CheckBox>(R.id.cb_balance_pay).isChecked = false
                }
            }

            override fun onFinish() {}
        })
    }

    //设置值
    private fun initData() {
        //获取到的车辆信息（这个是第一条记录
        val bills = data!!.bills
        //判断是否有优惠资格
        if (isQualification) {
            findViewById<ImageView>(R.id.iv_open_detail).visibility = View.VISIBLE
            findViewById<AutoRelativeLayout>(R.id.rl_start_time).visibility = View.VISIBLE
            findViewById<AutoRelativeLayout>(R.id.rl_end_time).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_open_detail).visibility = View.GONE
            findViewById<AutoRelativeLayout>(R.id.rl_start_time).visibility = View.GONE
            findViewById<AutoRelativeLayout>(R.id.rl_end_time).visibility = View.GONE

        }
        //车牌号码
        findViewById<TextView>(R.id.tv_vehicle_number).text = bills[0].plate
        //入场时间
        findViewById<TextView>(R.id.tv_start_time).text = bills[0].started_at
        //离场时间
        findViewById<TextView>(R.id.tv_end_time).text = bills[0].ended_at
        //停车时长
        findViewById<TextView>(R.id.tv_duration).text = bills[0].duration
        //总费用
        findViewById<TextView>(R.id.tv_money).text = "总费用 ¥" + bills[0].originAmount + ", 已支付 ¥" + bills[0].paidAmount
        //地点
        findViewById<TextView>(R.id.tv_location).text = bills[0].lot_name
        //收费标准
        findViewById<TextView>(R.id.tv_charge_standard).text = "收费标准：" + bills[0].intro
        //应付
        findViewById<TextView>(R.id.tv_pay_money).text = "应付：¥" + bills[0].remainsAmount
    }

    //选中哪个支付
    private fun onClick() {
        //余额支付
        findViewById<AutoRelativeLayout>(R.id.rl_balance_pay).setOnClickListener {
            // Each row click checks its own box, clears the other two and sets method, so the
            // boxes act as a single choice.
            findViewById<CheckBox>(R.id.cb_balance_pay).isChecked = true
            findViewById<CheckBox>(R.id.cb_wx_pay).isChecked = false
            findViewById<CheckBox>(R.id.cb_ali_pay).isChecked = false
            method = Constant.PAYMENT_ACCOUNT
        }
        //微信支付
        findViewById<AutoRelativeLayout>(R.id.rl_wx_pay).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_balance_pay).isChecked = false
            findViewById<CheckBox>(R.id.cb_wx_pay).isChecked = true
            findViewById<CheckBox>(R.id.cb_ali_pay).isChecked = false
            method = Constant.PAYMENT_WXPAY
        }
        //支付宝支付
        findViewById<AutoRelativeLayout>(R.id.rl_ali_pay).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_balance_pay).isChecked = false
            findViewById<CheckBox>(R.id.cb_wx_pay).isChecked = false
            findViewById<CheckBox>(R.id.cb_ali_pay).isChecked = true
            method = Constant.PAYMENT_ALIPAY
        }
        //提交
        findViewById<Button>(R.id.btn_submit).setOnClickListener { handle(ids, method) }
    }

    /**
     * Builds one payBills request for the ids and method code, then hands it to the branch for
     * that method. Any other method code does nothing.
     */
    private fun handle(bill_ids: String, method: Int) {
        LogUtils.i("当前支付方式为 " + method)
        val requestPay = mApiInvoker.api.payBills(bill_ids, method.toString())
                .compose(RxResultHelper.handleResult<PayData>())
        when (method) {
            Constant.PAYMENT_ACCOUNT -> {
                //余额支付
                show()
                // The balance path ends inside this app, and success is reported as soon as the
                // server call returns.
                requestPay.compose(ScheduleCompat.applySchedulers<PayData>()).subscribe(object : Response<PayData>() {
                    override fun onSuccess(payData: PayData) {
                        TipUtils.toast(mApp, "支付成功").show()
                        // PayRefresh is set before navigating back to the bill list, so that
                        // screen can see that a payment happened.
                        PreferenceUtils.putBoolean(mContext, "PayRefresh", true)
                        navigate(BillListsActivity::class.java)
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
                //微信支付
                requestWechatPay(requestPay)
            }
            Constant.PAYMENT_ALIPAY -> {
                //支付宝支付
                requestAliPay(requestPay)
            }
            else -> {
            }
        }
    }

    /**
     * Converts the server's pay_params into a PayReq and passes it to the WeChat app. sendReq only
     * launches WeChat; with this SDK the payment result comes back through the app's WeChat
     * callback activity, not through this subscriber.
     */
    private fun requestWechatPay(payDataRequest: Observable<PayData>) {
        show()
        payDataRequest.compose(Observable.Transformer<PayData, PayReq> { payDataObservable -> payDataObservable.map{ payData -> val payReq = PayReq()

            payReq.appId = payData.pay_params.appid
            payReq.nonceStr = payData.pay_params.noncestr
            payReq.packageValue = payData.pay_params.packageValue
            payReq.partnerId = payData.pay_params.partnerid
            payReq.prepayId = payData.pay_params.prepayid
            payReq.sign = payData.pay_params.sign
            // PayReq takes the timestamp as a String, so the numeric value is converted here.
            payReq.timeStamp = payData.pay_params.timestamp.toString()
            payReq} })
                .compose(ScheduleCompat.applySchedulers<PayReq>()).subscribe(object : Response<PayReq>() {
            override fun onSuccess(payReq: PayReq) {
                // pay_recharge is written false before WeChat is launched, so it is already set
                // when the payment result comes back.
                PreferenceUtils.putBoolean(mContext, "pay_recharge", false)
                mWxapi!!.sendReq(payReq)
            }

            override fun onFinish() {
                dismiss()
            }
        })
    }

    /**
     * Runs the Alipay PayTask on the server's pay_string inside map and emits only the
     * resultStatus string for the toast choice below.
     */
    private fun requestAliPay(payDataRequest: Observable<PayData>) {
        payDataRequest.compose(Observable.Transformer<PayData, String> { payDataObservable ->
            payDataObservable.map { payData ->
                val alipay = PayTask(this@BillPayDetailActivity)
                // PayTask.pay blocks until the Alipay flow finishes. It runs here on whatever
                // scheduler ScheduleCompat.applySchedulers subscribes on. The true argument is
                // passed straight to pay.
                val payResult = PayResult(alipay.pay(payData.pay_string, true))
                payResult.result
                payResult.resultStatus }
        })
                .compose(ScheduleCompat.applySchedulers<String>()).subscribe(object : Response<String>() {
            override fun onSuccess(resultStatus: String) {
                LogUtils.i("ali result: $resultStatus")
                // A status of 9000 shows the success toast and 8000 the result-pending toast. Any
                // other status, including an empty one, shows the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    TipUtils.toast(mApp, "操作成功").show()
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        TipUtils.toast(mApp, "支付结果确认中").show()
                    } else {
                        TipUtils.toast(mApp, "操作失败").show()
                    }

                }
            }

            override fun onFinish() {}
        })
    }
}

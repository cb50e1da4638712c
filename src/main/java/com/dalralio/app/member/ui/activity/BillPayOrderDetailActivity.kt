/*
 * Shows the bills passed in by the intent, their total, and lets the user pay them all at once by
 * account balance, WeChat or Alipay. initView reads the bills, builds the comma-separated id
 * string and the total, and fills the list and the amount view before it fetches the balance and
 * wires the pay button. The button opens a choice dialog, and the chosen method goes to handle,
 * which builds one payBills request and hands it to the branch for that method. The ids, money and
 * mBalanceText fields are filled in initView and getBalance, and the dialog and payment branches
 * read them later.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.Button
import android.widget.ListView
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
import com.dalralio.app.member.model.response.BillListData
import com.dalralio.app.member.model.response.PayData
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils

import rx.Observable

class BillPayOrderDetailActivity : BaseActivity()  {

    private var mAdapter: BillPayAdapter? = null
    /**
     * Created and registered with Constant.WECHAT_APP_ID in initView; requestWechatPay
     * dereferences it with !!, so it relies on initView having run first.
     */
    private var mWxapi: IWXAPI? = null
    //总金额
    private var money = 0.0
    private var mBillPayList: ArrayList<BillListData.Bill> = ArrayList()
    //选中的账单id
    private var ids = ""
    //账户余额
    private var mBalanceText = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bill_pay_order_detail)

        setSupportActionBar(f(R.id.toolbar))
        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        mWxapi!!.registerApp(Constant.WECHAT_APP_ID)
        f<Toolbar>(R.id.toolbar).title = ""
        f<TextView>(R.id.tv_title).text = "付款详情"
        f<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ onBackPressed() })

        // Replaces the empty default list with the bills from the intent; the unchecked cast fails
        // at runtime if the extra holds another type.
        mBillPayList = intent.getSerializableExtra(Constant.DATA) as ArrayList<BillListData.Bill>
        val idBuilder = StringBuilder()
        // Each id is appended with a trailing comma, and each amount string is parsed and added to
        // money; an amount that is not numeric throws NumberFormatException.
        for (parkBill in mBillPayList) {
            idBuilder.append(parkBill.id.toString() + ",")
            val amount = parkBill.amount.toDouble()
            money += amount
        }
        // Drops the final comma, so ids 3 and 7 give "3,7"; the list must hold at least one bill,
        // since an empty builder has no character to delete.
        ids = idBuilder.deleteCharAt(idBuilder.length - 1).toString()

        // Amounts "12.50" and "3" sum to 15.5, which is formatted here; the dialog later receives
        // the raw double text instead.
        f<TextView>(R.id.pay_money).text = "¥ " + FormatterUtils.formatMoney(money)

        mAdapter = BillPayAdapter(this, mBillPayList, R.layout.item_listview_bill_pay_detail)
        f<ListView>(R.id.listView).adapter = mAdapter

        getBalance()

        onClick()

    }

    private fun getBalance() {
        mApiInvoker.balance()
                .compose(RxResultHelper.handleResult<StringData>())
                .subscribe(object : Response<StringData>() {
                    override fun onSuccess(stringData: StringData) {
                        // Only a successful response sets the text; on failure it keeps its empty
                        // initial value.
                        mBalanceText = "余额 " + stringData.balance
                    }

                    override fun onFinish() {

                    }
                })
    }

    private fun onClick() {
        f<Button>(R.id.all_pay).setOnClickListener({
            showPayBottom()
        })
    }


    private fun showPayBottom() {
        // mBalanceText stays empty until the balance request succeeds, so the dialog may open
        // without a balance.
        mDialogManager.showMemberPayChoiceDialog(mContext,money.toString(),mBalanceText,object : OnEnsureListener{
            override fun ensure(strValue: String?, intValue: Int) {
                if(intValue==1){
                    handle(ids, Integer.parseInt(strValue))
                }
            }
        })
    }

    private fun handle(bill_ids: String, payMethod: Int) {
        // The request is built once here and subscribed only in the branch that matches payMethod,
        // so a method matching no branch never subscribes.
        val payDataRequest = mApiInvoker.api.payBills(bill_ids, payMethod.toString())
                .compose(RxResultHelper.handleResult<PayData>())
        when(payMethod){
            //余额支付
            Constant.PAYMENT_ACCOUNT -> {
                // show() is paired with dismiss() in onFinish, so the progress display closes
                // whether the payment succeeds or fails.
                show()
                payDataRequest.compose(ScheduleCompat.applySchedulers<PayData>())
                        .subscribe(object : Response<PayData>() {

                            override fun onSuccess(payData: PayData) {
                                TipUtils.toast(mApp, "支付成功").show()
                                // Sets the "PayRefresh" flag before opening BillListsActivity, for
                                // code that reads that preference key.
                                PreferenceUtils.putBoolean(mContext,"PayRefresh",true)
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
            //微信支付
            Constant.PAYMENT_WXPAY -> {
                requestWechatPay(payDataRequest)
            }
            //支付宝支付
            Constant.PAYMENT_ALIPAY -> {
                requestAliPay(payDataRequest)
            }
        }
    }

    private fun requestWechatPay(payDataRequest: Observable<PayData>) {
        show()
        // Copies each server-side pay_params field into a WeChat PayReq; the timestamp is
        // converted to text because PayReq takes it as a String.
        payDataRequest.compose(Observable.Transformer<PayData, PayReq> {
            it.map {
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
        })
                .compose(ScheduleCompat.applySchedulers<PayReq>())
                .subscribe(object : Response<PayReq>() {

                    override fun onSuccess(payReq: PayReq) {
                        // Clears the "pay_recharge" flag before handing the request to the WeChat
                        // app through the registered IWXAPI.
                        PreferenceUtils.putBoolean(mContext, "pay_recharge", false)
                        mWxapi!!.sendReq(payReq)
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })

    }

    private fun requestAliPay(payDataRequest: Observable<PayData>) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs inside map on whatever
        // thread applySchedulers subscribes on, and only the resultStatus string goes downstream.
        payDataRequest.compose(Observable.Transformer<PayData, String> {
            it.map {
                val task = PayTask(this@BillPayOrderDetailActivity)

                val rawResult = task.pay(it.pay_string, true)

                val payResult = PayResult(rawResult)

                payResult.result

                val resultStatus = payResult.resultStatus

                resultStatus
            }
        })
                .compose(ScheduleCompat.applySchedulers<String>())
                .subscribe(object : Response<String>() {

                    override fun onSuccess(resultStatus: String) {

                        LogUtils.i("ali result: " + resultStatus)
                        // "9000" shows the success toast and "8000" shows the result-pending
                        // toast; any other status, including null, shows the failure toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            TipUtils.toast(mApp, "操作成功").show()
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            TipUtils.toast(mApp, "支付结果确认中").show()
                        } else {
                            TipUtils.toast(mApp, "操作失败").show()
                        }
                        // Unlike the WeChat branch, the "pay_recharge" flag is cleared only after
                        // the Alipay result has come back.
                        PreferenceUtils.putBoolean(mContext, "pay_recharge", false)

                    }

                    override fun onFinish() {

                    }
                })
    }

    /**
     * An inner class, so it can use the activity's resources; CommonAdapter calls convert for each
     * visible row.
     */
    inner class BillPayAdapter(context: Context, datas: List<BillListData.Bill>, layoutId: Int) : CommonAdapter<BillListData.Bill>(context, datas, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, parkBill: BillListData.Bill) {
            // A verify_status of 2 shows the pass layout with the lot name, and any other value
            // shows the unpass view with the duration.
            if (parkBill.verify_status == 2) {
                holder.setVisible(R.id.ll_verify_pass,true)
                holder.setVisible(R.id.tv_verify_unPass,false)
                holder.setText(R.id.tv_lot_name,parkBill.lot_name)
            } else {
                holder.setVisible(R.id.ll_verify_pass,false)
                holder.setVisible(R.id.tv_verify_unPass,true)
                holder.setText(R.id.tv_verify_unPass,"停车时长："+parkBill.duration)
            }
            // A null end time leaves only the label, so the row never shows the text "null".
            if (parkBill.ended_at != null) {
                holder.setText(R.id.tv_end_name, "结束时间：" + parkBill.ended_at)
            } else {
                holder.setText(R.id.tv_end_name, "结束时间：")
            }
            holder.setText(R.id.tv_license_plate, "停车账单：" + parkBill.vehicle_plate_number)
                    .setText(R.id.tv_amount, parkBill.amount)
                    .setText(R.id.tv_start_name, "开始时间：" + parkBill.started_at)
                    .setText(R.id.tv_parking_time, "停车时长：" + parkBill.duration)
        }
    }
}

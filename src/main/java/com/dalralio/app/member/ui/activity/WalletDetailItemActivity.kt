/*
 * Shows one bill entry handed over as a serialized BillDetailItemData extra under Constant.DATA.
 * init reads its money_logs record and fills the labels from either the deposit or the payment
 * part, chosen by the change type.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.view.View
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.model.response.BillDetailItemData
import com.dalralio.app.member.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_wallet_detail_item.*

class WalletDetailItemActivity : BaseActivity() {
    var mBillDetailItemData: BillDetailItemData? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_wallet_detail_item)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "账单详情"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The cast requires the extra to be present, so a start without it fails here.
        mBillDetailItemData = intent.getSerializableExtra(Constant.DATA) as BillDetailItemData
        init()
    }

    private fun init() {
        val money_logs = mBillDetailItemData!!.money_logs
        val changeType = money_logs!!.getChangeType()
        tv_bill_type!!.text = changeType
        // A match fills the labels from deposit with a plus sign, and any other type uses payment
        // with a minus sign.
        if ("账户余额充值" == changeType) {
            tv_bill_money!!.text = "+" + money_logs.deposit.amount
            tv_pay_status!!.text = money_logs.deposit.getPayMethod()
            tv_bill_number!!.text = money_logs.deposit.trade_no
            tv_create_times!!.text = money_logs.deposit.created_at
            // Only one of the two account views is shown at a time: this branch shows
            // tv_bill_accountss, and the other shows tv_bill_accounts with the payment intro.
            tv_bill_accounts!!.visibility = View.GONE
            tv_bill_accountss!!.visibility = View.VISIBLE
        } else {
            tv_bill_money!!.text = "-" + money_logs.payment.amount
            tv_pay_status!!.text = money_logs.payment.getPayMethod()
            tv_bill_number!!.text = money_logs.payment.payment_sn
            tv_bill_accounts!!.visibility = View.VISIBLE
            tv_bill_accounts!!.text = money_logs.payment.intro
            tv_bill_accountss!!.visibility = View.GONE
            tv_create_times!!.text = money_logs.payment.created_at
        }
    }
}

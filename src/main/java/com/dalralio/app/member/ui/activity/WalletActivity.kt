/*
 * Shows the wallet screen, with the balance, the income and four rows that lead to other screens.
 * The balance and income come from the balance API, are written into their labels and are saved to
 * preferences. initView sets up the toolbar and registers the rows with RxUtil.bindEvents, whose
 * clicks reach call, where each row id maps to one activity. The balance is fetched in initView
 * and again in every onResume.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_wallet)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "我的钱包"
        toolbar_line.visibility = View.GONE
        toolbar.setNavigationIcon(R.mipmap.icon_back2)
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.profileBg))
        toolbar.setNavigationOnClickListener { onBackPressed() }
        //绑定点击
        RxUtil.bindEvents(rl_ali_pay, this)
        RxUtil.bindEvents(rl_bill_detail, this)
        RxUtil.bindEvents(rl_card, this)
        RxUtil.bindEvents(rl_benefit, this)
        getBalance()
    }

    override fun onResume() {
        super.onResume()
        // Fetching again on each return to the foreground lets changes made in the screens opened
        // from call show up here.
        getBalance()
    }

    private fun getBalance() {
        mApiInvoker.balance().compose(RxResultHelper.handleResult<StringData>())
            .subscribe(object : Response<StringData>() {

                override fun onSuccess(stringData: StringData) {
                    tv_balance.text = stringData.balance
                    tv_benefit_money.text = "收益 " + stringData.income
                    // Both values are kept in preferences under the keys balance and income,
                    // stored as the strings the server returned.
                    PreferenceUtils.putString(mContext, "balance", stringData.balance)
                    PreferenceUtils.putString(mContext, "income", stringData.income)
                }

                override fun onFinish() {

                }
            })
    }

    // Ids other than the four rows bound in initView are ignored.
    override fun call(v: View) {
        when (v.id) {
            R.id.rl_ali_pay -> navigate(PayActivity::class.java)

            R.id.rl_bill_detail -> navigate(WalletDetailActivity::class.java)

            R.id.rl_card -> navigate(CardActivity::class.java)

            R.id.rl_benefit -> navigate(ShareParkBenefitActivity::class.java)

            else -> {
            }
        }
    }
}

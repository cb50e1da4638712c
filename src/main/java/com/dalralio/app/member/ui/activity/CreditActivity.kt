/*
 * Shows the member's credit summary and links to two detail lists. initView sets up the toolbar,
 * binds the history and negative-record rows to this activity, and then calls init, which requests
 * the credit data. On success, initial fills the score views and copies the history and deduction
 * entries into the two list fields. call reads those fields when a row is tapped and passes the
 * chosen list to CreditHistoryActivity or CreditDeductActivity. Both lists stay empty until the
 * request succeeds, so a tap before then opens the next screen with an empty list.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.MemberCreditData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.RxUtil
import com.zhy.autolayout.AutoLinearLayout

import java.util.ArrayList

/**
 * 我的信用
 */
class CreditActivity : BaseActivity() {

    /**
     * These two lists are kept as the same instances for the activity's lifetime; only their
     * contents are replaced in initial.
     */
    private val mCreditHistoryList = ArrayList<MemberCreditData.HistoryBean>()
    private val mCreditDeductList = ArrayList<MemberCreditData.DeductBean>()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_credit)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        (findViewById(R.id.toolbar) as Toolbar).title = ""
        (findViewById(R.id.tv_title) as TextView).text = "我的信用"
        (findViewById(R.id.toolbar_line) as View).visibility = View.GONE
        (findViewById(R.id.toolbar) as Toolbar).setNavigationIcon(R.mipmap.icon_back2)
        (findViewById(R.id.tv_title) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        (findViewById(R.id.toolbar) as Toolbar).setBackgroundColor(ContextCompat.getColor(mContext, R.color.creditBlue))
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Both rows use this activity as the handler, and their ids are the two cases matched in
        // call.
        RxUtil.bindEvents(findViewById(R.id.ll_credit_history) as AutoLinearLayout,this)
        RxUtil.bindEvents(findViewById(R.id.ll_negative_record) as AutoLinearLayout,this)
        // The request starts only after all views are set up, because its success path writes into
        // them.
        init()
    }

    private fun init() {
        mApiInvoker.memberCredit
                .compose(RxResultHelper.handleResult<MemberCreditData>())
                .subscribe(object : Response<MemberCreditData>() {
                    override fun onSuccess(data: MemberCreditData) {
                        initial(data)
                    }

                    // Nothing is undone here, because this screen shows no progress dialog for the
                    // request.
                    override fun onFinish() {

                    }
                })
    }

    private fun initial(data: MemberCreditData) {
        (findViewById(R.id.tv_credit_number) as TextView).text = data.score.toString()
        val score_text = data.score_text
        // The precondition is that score_text contains a '#'. For example, "A#B" gives "A" for
        // tv_percent and "B" for tv_hint. With no '#', split has one element and split[1] is out
        // of range.
        val split = score_text.split("#")
        (findViewById(R.id.tv_percent) as TextView).text = split[0]
        (findViewById(R.id.tv_hint) as TextView).text = split[1]
        (findViewById(R.id.tv_score_change_text) as TextView).text = data.var_title
        (findViewById(R.id.tv_score_change_time) as TextView).text = data.var_timestamp
        (findViewById(R.id.tv_score_change_difference) as TextView).text = data.var_text
        // Clearing before addAll means a repeated load replaces the entries instead of appending
        // to them.
        mCreditHistoryList.clear()
        mCreditDeductList.clear()
        mCreditHistoryList.addAll(data.history)
        mCreditDeductList.addAll(data.deduct)
    }

    override fun call(v: View) {
        when (v.id) {
            R.id.ll_credit_history -> {
                val intent = Intent(mContext,CreditHistoryActivity::class.java)
                // The ArrayList goes in as a Serializable extra, and the receiving activity reads
                // it back with getSerializableExtra(Constant.DATA).
                intent.putExtra(Constant.DATA,mCreditHistoryList)
                navigate(intent)
            }
            R.id.ll_negative_record -> {
                val intent = Intent(mContext,CreditDeductActivity::class.java)
                intent.putExtra(Constant.DATA,mCreditDeductList)
                navigate(intent)
            }
        }
    }
}

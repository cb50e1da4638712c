/*
 * Lists the credit history entries handed over by CreditActivity. initView reads the list from the
 * Intent extra, logs the first entry's text when one exists, binds the list to the ListView
 * through CreditHistoryAdapter, and then toggles the rl_background view. That view is shown only
 * when the list is empty. The adapter maps each HistoryBean's name, timestamp and text onto the
 * shared row layout.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.model.response.MemberCreditData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.zhy.autolayout.AutoRelativeLayout

import java.util.ArrayList

/**
 * 信用历史
 */
class CreditHistoryActivity : BaseActivity() {

    private var mCreditHistoryList = ArrayList<MemberCreditData.HistoryBean>()
    private var mAdapter :CreditHistoryAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_credit_history)
        (findViewById(R.id.toolbar) as Toolbar).title = ""
        (findViewById(R.id.tv_title) as TextView).text = "信用历史"
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // This extra must be the ArrayList of HistoryBean that CreditActivity puts under
        // Constant.DATA.
        mCreditHistoryList = intent.getSerializableExtra(Constant.DATA) as ArrayList<MemberCreditData.HistoryBean>
        // The guard keeps index 0 from being read when the list is empty.
        if (mCreditHistoryList.isNotEmpty()) {
            LogUtils.i(mCreditHistoryList[0].text)
        }
        mAdapter = CreditHistoryAdapter(this,mCreditHistoryList,R.layout.item_listview_credit_history)
        (findViewById(R.id.listView) as ListView).adapter = mAdapter
        checkListNumber()
    }

    private fun checkListNumber() {
        // For example, an empty list makes the background VISIBLE, while three entries hide it
        // with GONE.
        if (mCreditHistoryList.size == 0) {
            (findViewById(R.id.rl_background) as AutoRelativeLayout).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.rl_background) as AutoRelativeLayout).visibility = View.GONE
        }
    }

    private inner class CreditHistoryAdapter(mContext: Context, data: List<MemberCreditData.HistoryBean>, layoutId: Int) :
            CommonAdapter<MemberCreditData.HistoryBean>(mContext,data,layoutId) {
        /**
         * This is called once per visible row, and each entry fills the name, timestamp and score
         * text views.
         */
        override fun convert(holder: ViewHolder, position: Int, history: MemberCreditData.HistoryBean) {
                    holder.setText(R.id.tv_score_name,history.name)
                            .setText(R.id.tv_score_timestamp,history.timestamp)
                            .setText(R.id.tv_score,history.text)
            }
    }
}

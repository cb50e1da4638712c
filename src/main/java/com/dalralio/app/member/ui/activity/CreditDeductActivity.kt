/*
 * Lists the negative credit records handed over by CreditActivity. initView takes the list from
 * the Intent extra, binds it to the ListView through CreditDeductAdapter, and calls
 * checkListNumber. That method shows the rl_background view only when there are no entries. Each
 * row shows a DeductBean's name, timestamp and text in the row layout that the history screen also
 * uses.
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
import com.zhy.autolayout.AutoRelativeLayout

import java.util.ArrayList

/**
 * 信用扣分项列表
 */
class CreditDeductActivity : BaseActivity() {

    private var mCreditDeductList = ArrayList<MemberCreditData.DeductBean>()
    private var mAdapter:CreditDeductAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_credit_deduct)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        (findViewById(R.id.toolbar) as Toolbar).title = ""
        (findViewById(R.id.tv_title) as TextView).text = "负面记录"
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // The activity must be started with this extra holding an ArrayList of DeductBean, as
        // CreditActivity puts it. The cast is unchecked for the element type.
        mCreditDeductList = intent.getSerializableExtra(Constant.DATA) as ArrayList<MemberCreditData.DeductBean>
        mAdapter = CreditDeductAdapter(this,mCreditDeductList,R.layout.item_listview_credit_history)
        (findViewById(R.id.listView) as ListView).adapter = mAdapter
        checkListNumber()
    }

    private fun checkListNumber() {
        // With size 0 the background view is VISIBLE; with one or more entries it is GONE. The
        // list is read once, so this runs only from initView.
        if (mCreditDeductList.size == 0) {
            (findViewById(R.id.rl_background) as AutoRelativeLayout).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.rl_background) as AutoRelativeLayout).visibility = View.GONE
        }
    }

    private inner class CreditDeductAdapter(mContext: Context, data: List<MemberCreditData.DeductBean>, layoutId: Int) :
            CommonAdapter<MemberCreditData.DeductBean>(mContext,data,layoutId) {
        /**
         * This is called for each visible row, and the chained setText calls fill the three text
         * views of the reused row layout.
         */
        override fun convert(holder: ViewHolder, position: Int, deduct: MemberCreditData.DeductBean) {
                    holder.setText(R.id.tv_score_name,deduct.name)
                            .setText(R.id.tv_score_timestamp,deduct.timestamp)
                            .setText(R.id.tv_score,deduct.text)
            }
    }
}

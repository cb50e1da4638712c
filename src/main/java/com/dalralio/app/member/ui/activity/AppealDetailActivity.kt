/*
 * Shows the result of one appeal. The appeal from the launching intent supplies the id, and
 * appealResult fetches its details. The returned amount, type and content fill the header, while
 * the item rows go into a list shown by an inner adapter. The adapter wraps the same mutable list
 * that the response appends to, so rows appear only when the list is filled and
 * notifyDataSetChanged is called.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.AppealDetailData
import com.dalralio.app.member.model.response.AppealResult
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_appeal_detail.*

class AppealDetailActivity : BaseActivity(){

    private var mAppeal: AppealDetailData.Appeal? = null
    // Shared with the adapter by reference, so it must stay the same instance for updates to reach
    // the list view.
    private var mAppealItemsList: MutableList<AppealResult.AppealBean.ItemsBean> = mutableListOf()
    private var mAppealAdapter: AppealDetailAdapter? = null


    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_appeal_detail)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "申诉"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        mAppeal = intent.getSerializableExtra(Constant.DATA) as AppealDetailData.Appeal
        // onFinish dereferences mAppealAdapter, so the adapter created below must be in place
        // before the response callback runs.
        getAppealDetail()
        mAppealItemsList.clear()
        if (mAppealAdapter == null) {
            mAppealAdapter = AppealDetailAdapter(this,
                    mAppealItemsList, R.layout.item_appeal_indent_details)
            listView.adapter = mAppealAdapter
        } else {
            mAppealAdapter!!.notifyDataSetChanged()
        }
    }

    private fun getAppealDetail() {
        show()
        mApiInvoker
                .appealResult(mAppeal!!.id)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<AppealResult>() {
                    override fun onSuccess(appealResult: AppealResult) {
                        mAppealItemsList.addAll(appealResult.appeal.items)
                        // Prefixes the amount with a yen sign; for example, an amount of 12.5
                        // shows "¥ 12.5".
                        tv_money.text = "¥ " + appealResult.appeal.amount
                        tv_type_content.text = appealResult.appeal.getType()
                        tv_intro_content.text = appealResult.appeal.content
                    }

                    override fun onFinish() {
                        // Redraws the list so that any items appended in onSuccess become visible.
                        mAppealAdapter!!.notifyDataSetChanged()
                        dismiss()
                    }
                })
    }

    private inner class AppealDetailAdapter(context: Context, datas: List<AppealResult.AppealBean.ItemsBean>, layoutId: Int)
        : CommonAdapter<AppealResult.AppealBean.ItemsBean>(context, datas, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, appealItemsBean: AppealResult.AppealBean.ItemsBean) {
            // Only the row whose title is exactly this status label, full-width colon included,
            // gets the red2 value colour. Setting text2 in the other branch stops a reused row
            // view from keeping red from an earlier item.
            if ("申诉状态：" == appealItemsBean.title) {
                holder.setTextColorRes(R.id.indent_details_value, R.color.red2)
            } else {
                holder.setTextColorRes(R.id.indent_details_value, R.color.text2)
            }
            holder.setText(R.id.indent_details_title, appealItemsBean.title)
            holder.setText(R.id.indent_details_value, appealItemsBean.value)
        }

    }

}

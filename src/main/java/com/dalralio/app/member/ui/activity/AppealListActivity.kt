/*
 * Shows a paged list of appeals fetched from the API. Pulling down reloads from the start and
 * pulling up appends the next page. mAppealList is the one list shared by the adapter, the network
 * callback and the detail launcher. Each response either replaces that list or extends it, and
 * onFinish then stops the spinner and toggles the empty-state background.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.AppealDetailData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_appeal_list.*

class AppealListActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    // The adapter reads this list directly, so it is changed in place and never reassigned. Its
    // size is also the offset used for the next page.
    private val mAppealList = ArrayList<AppealDetailData.Appeal>()
    private var mAdapter : AppealAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_appeal_list)

        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "申诉列表"
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The adapter keeps a reference to mAppealList itself, so a later clear or addAll appears
        // once notifyDataSetChanged runs.
        mAdapter = AppealAdapter(this, mAppealList, R.layout.item_listview_appeal)
        listView.adapter = mAdapter

        refreshLayout.setColorSchemeColors(0xff61af59.toInt())
        refreshLayout.setOnRefreshListener(this)

        getAppealList(false)

        // This runs while the first request is still pending, so the empty background shows until
        // onFinish checks again.
        checkListNumber()
    }

    private fun checkListNumber() {
        if (mAppealList.size == 0) {
            rl_background.visibility = View.VISIBLE
        } else {
            rl_background.visibility = View.GONE
        }
    }

    private fun getAppealList(isLoadingMore : Boolean) {
        var offset = 0
        // Reload asks from offset 0, while loading more continues from the current size; for
        // example, with 20 rows loaded, the next request starts at offset 20.
        if(isLoadingMore) offset = mAppealList.size
        mApiInvoker.getAppeals(offset, Constant.PAGE_SIZE).compose(RxResultHelper.handleResult()).subscribe(object : Response<AppealDetailData>() {
            override fun onSuccess(appealDetailData: AppealDetailData) {
                // Clearing waits for the response, so old rows stay visible during a reload.
                if (!isLoadingMore) {
                    mAppealList.clear()
                }
                // An empty page still goes through handle, which then adds nothing.
                if (appealDetailData.appeals.size == 0) {
                    TipUtils.toast(mApp, "没有更多了").show()
                }
                handle(appealDetailData)
            }
            // dismiss also ends the swipe spinner (see the override below), and the empty state is
            // re-evaluated after the list may have changed.
            override fun onFinish() {
                dismiss()
                checkListNumber()
            }
        })
    }

    private fun handle(appealDetailData: AppealDetailData) {
        mAppealList.addAll(appealDetailData.appeals)
        // mAdapter is assigned in initView before the first request, so it is set by the time any
        // response arrives.
        mAdapter!!.notifyDataSetChanged()
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getAppealList(false)
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mAppealList.size % Constant.PAGE_SIZE == 0) {
            getAppealList(true)
        } else {
            // No request is made in this branch, so the spinner started by the gesture has to be
            // stopped here.
            if ((refreshLayout != null) && refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }
            TipUtils.toast(mApp, "没有更多账单了").show()
        }
    }

    internal inner class AppealAdapter(context: Context, datas: List<AppealDetailData.Appeal>, layoutId: Int) : CommonAdapter<AppealDetailData.Appeal>(context, datas, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, appeal: AppealDetailData.Appeal) {
            holder.setText(R.id.tv_user_plate_number, appeal.plate_number)
            holder.setText(R.id.tv_parking_name, appeal.lot_name)
            holder.setText(R.id.tv_bill_numbers, appeal.bill_sn)
            holder.setText(R.id.tv_times, appeal.created_at)
            holder.setText(R.id.tv_parking_status, appeal.status_text)
            holder.setText(R.id.tv_actual_payment, "¥ " + appeal.amount)
            // startAppealDetailActivity looks up mAppealList[position], which matches this row
            // because the adapter's data is that same list.
            holder.setOnClickListener(R.id.tv_watch_appeal_detail, View.OnClickListener { startAppealDetailActivity(position) })
        }
    }

    fun startAppealDetailActivity(position: Int) {
        val intent = Intent(mContext, AppealDetailActivity::class.java)
        // The appeal travels as an extra under Constant.DATA, so the detail screen reads it back
        // with the same key.
        intent.putExtra(Constant.DATA, mAppealList[position])
        navigate(intent)
    }

    // Every completed request ends the swipe refresh as well as whatever the base dismiss does.
    override fun dismiss() {
        super.dismiss()
        if ((refreshLayout != null) && refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false

        }
    }
}

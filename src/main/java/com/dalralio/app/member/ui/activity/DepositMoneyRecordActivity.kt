/*
 * Shows a paged list of teller records in a swipe-to-refresh list. initView sets up the toolbar,
 * refresh layout and adapter, then loads the first page. onRefresh chooses between reloading from
 * offset 0 and appending the next page, and each request's onFinish stops the spinner through
 * dismiss. mTellersList is the single list read by both the fetch callback and the adapter, so it
 * is changed in place and followed by notifyDataSetChanged.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ProfileDepositRecordListData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_deposit_money_record.*

class DepositMoneyRecordActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {
    private var mAdapter: DepositRecordAdapter? = null
    // Backing list handed to the adapter by reference; it is never reassigned, only cleared and
    // appended to.
    private val mTellersList: ArrayList<ProfileDepositRecordListData.TellersBean> = ArrayList<ProfileDepositRecordListData.TellersBean>()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_deposit_money_record)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "提现记录"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        refreshLayout.setColorSchemeColors(0xff61af59.toInt())
        refreshLayout.setOnRefreshListener(this)
        mAdapter = DepositRecordAdapter(this, mTellersList, R.layout.item_listview_record_deposit)
        listView.adapter = mAdapter
        // The initial load replaces the list, starting from offset 0.
        getTellersList(false)
    }

    private fun getTellersList(isLoadingMore: Boolean) {
        // The next page's offset is the number of rows already held; with 40 rows loaded,
        // load-more asks from 40.
        val offset = if (isLoadingMore) mTellersList.size else 0
        mApiInvoker.getTellerList(offset, Constant.PAGE_SIZE)
                .compose(RxResultHelper.handleResult<ProfileDepositRecordListData>())
                .subscribe(object : Response<ProfileDepositRecordListData>() {
                    override fun onSuccess(dataBean: ProfileDepositRecordListData) {
                        // A refresh drops the old rows only once the new page arrives, so a failed
                        // request keeps the existing list.
                        if (!isLoadingMore) mTellersList.clear()
                        // An empty page shows a toast but still falls through to addAll and the
                        // adapter refresh.
                        if (dataBean.tellers.size == 0) TipUtils.toast(mApp, "没有更多账单了").show()
                        mTellersList.addAll(dataBean.tellers)
                        mAdapter!!.notifyDataSetChanged()
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        // A bottom pull fetches only when the row count is a whole multiple of PAGE_SIZE, which is
        // read as the last page having been full. If PAGE_SIZE were 20, 40 rows would load more
        // while 35 rows end in the else branch. An empty list counts as a multiple too.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getTellersList(false)
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mTellersList.size % Constant.PAGE_SIZE == 0) {
            getTellersList(true)
        } else {
            // No request is made in this branch, so onFinish never runs and the spinner has to be
            // stopped here.
            if (refreshLayout != null && refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }
            TipUtils.toast(mApp, "没有更多账单了").show()
        }
    }

    // Called from every request's onFinish, so the pull spinner stops after both success and
    // failure.
    override fun dismiss() {
        super.dismiss()
        if (refreshLayout != null && refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
    }

    internal inner class DepositRecordAdapter(context: Context, data: List<ProfileDepositRecordListData.TellersBean>, layoutId: Int) : CommonAdapter<ProfileDepositRecordListData.TellersBean>(context, data, layoutId) {

        /**
         * The amount is shown as its raw text with a currency suffix appended.
         */
        override fun convert(holder: ViewHolder, position: Int, teller: ProfileDepositRecordListData.TellersBean) {
            holder.setText(R.id.tv_date, teller.create_at)
                    .setText(R.id.balance, teller.amount + "元")
        }
    }
}

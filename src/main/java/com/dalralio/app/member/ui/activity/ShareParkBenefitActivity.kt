/*
 * Shows the user's earnings: an income figure fetched again on every resume and a paged list of
 * income entries loaded from the API. initView sets up the toolbar, binds IncomeListAdapter to
 * mIncomeList and requests the first page. onRefresh turns a swipe at the top or bottom into a
 * reload or a next-page request. Each list response replaces or extends mIncomeList and then
 * notifies the adapter. Every request's onFinish goes through dismiss, which also stops the swipe
 * spinner.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ProfileBenefitListData
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_share_park_benefit.*

class ShareParkBenefitActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    // Mutated in place by getIncomeList and read by onRefresh; its size is also the offset for the
    // next page.
    private val mIncomeList = ArrayList<ProfileBenefitListData.IncomeLogsBean>()
    private var mAdapter: IncomeListAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_benefit)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "我的收益"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar_line.visibility = View.GONE
        toolbar.setNavigationIcon(R.mipmap.icon_back2)
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.profileBg))
        refreshLayout.setColorSchemeColors(0xFF61AF59.toInt())
        refreshLayout.setOnRefreshListener(this)
        onClick()
        // The adapter has to exist before getIncomeList runs, because the success callback calls
        // notifyDataSetChanged on it through a non-null assertion.
        mAdapter = IncomeListAdapter(this, mIncomeList, R.layout.item_listview_income_bill)
        listView.adapter = mAdapter
        getIncomeList(false)
    }

    private fun onClick() {
        btn_submit.setOnClickListener {
            navigate(DepositMoneyActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just at creation, so the income figure is fetched again when
        // the user returns from DepositMoneyActivity or any other screen.
        getBalance()
    }

    private fun getBalance(){
        mApiInvoker.balance().compose(RxResultHelper.handleResult()).subscribe(object : Response<StringData>() {
            override fun onSuccess(stringData: StringData) {
                tv_benefit.text = stringData.income
                // Both values are stored under fixed preference keys, although only income is
                // shown on this screen.
                PreferenceUtils.putString(mContext, "balance", stringData.balance)
                PreferenceUtils.putString(mContext, "income", stringData.income)
            }

            override fun onFinish() {

            }
        })
    }

    private fun getBenefitDetail(position: Int) {

    }

    private fun getIncomeList(isLoadingMore: Boolean) {
        // A refresh starts at 0, and a load-more starts after the rows already held. For example,
        // with 20 rows a load-more requests from=20.
        val from = if (isLoadingMore) mIncomeList.size else 0

        mApiInvoker.getIncomeList(from, Constant.PAGE_SIZE).compose(RxResultHelper.handleResult()).subscribe(object : Response<ProfileBenefitListData>() {
            override fun onSuccess(dataBean: ProfileBenefitListData) {
                // A refresh clears the old rows only once the response arrives, so they stay
                // visible while the request is running.
                if (!isLoadingMore) {
                    mIncomeList.clear()
                }
                // An empty page still reaches addAll and notify, which leave the list unchanged;
                // the toast is the only visible effect.
                if (dataBean.income_logs.size == 0) {
                    TipUtils.toast(mApp, "没有更多账单了").show()
                }

                mIncomeList.addAll(dataBean.income_logs)
                mAdapter!!.notifyDataSetChanged()
            }

            override fun onFinish() {
                // The spinner is stopped through the dismiss override below, not directly in this
                // callback.
                dismiss()
            }
        })
    }

    // With 0 rows, a bottom swipe passes the modulo test and requests offset 0. If PAGE_SIZE were
    // 10, 30 rows would request from=30, while 27 rows would go to the else branch. A null
    // direction also goes to the else branch.
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getIncomeList(false)
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mIncomeList.size % Constant.PAGE_SIZE == 0) {
            // only a full last page means more entries may follow
            getIncomeList(true)
        } else {
            // This path makes no request, so no onFinish will call dismiss. The spinner started by
            // the swipe has to be stopped here.
            if (refreshLayout != null && refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }

            TipUtils.toast(mApp, "没有更多账单了").show()
        }
    }

    // Extends the base dismiss so that the end of every request also ends a swipe refresh.
    // refreshLayout is checked for null before it is used.
    override fun dismiss() {
        super.dismiss()
        if (refreshLayout != null && refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
    }

    // Each row of item_listview_income_bill gets its description from getText(), created_at as the
    // date and amount as the price.
    inner class IncomeListAdapter(context: Context, data: List<ProfileBenefitListData.IncomeLogsBean>, layoutId: Int) : CommonAdapter<ProfileBenefitListData.IncomeLogsBean>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, incomeBill: ProfileBenefitListData.IncomeLogsBean) {
            holder.setText(R.id.tv_text, incomeBill.getText())
                    .setText(R.id.tv_date, incomeBill.created_at)
                    .setText(R.id.tv_price, incomeBill.amount)
        }
    }
}

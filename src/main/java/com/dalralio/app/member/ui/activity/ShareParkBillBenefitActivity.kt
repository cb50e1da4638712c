/*
 * Lists the user's parking bills page by page and opens the detail of a tapped bill. mBenefitList
 * is both the adapter's data and the offset for the next request. A top swipe replaces it, and a
 * bottom swipe extends it only when the last page was full. A row click fetches that bill's detail
 * by bill_id and passes the whole response to ShareParkBenefitDetailActivity as a Serializable
 * extra, so the detail screen needs no request of its own. Every request's onFinish goes through
 * dismiss, which also stops the swipe spinner.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ShareParkBenefitDetailData
import com.dalralio.app.member.model.response.ShareParkBenefitListData
import com.dalralio.app.member.model.response.ShareParkBenefitListData.AmountListBean
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_share_park_bill_benefit.*

class ShareParkBillBenefitActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    // getBenefitDetail indexes this list with the clicked row position, so it must stay in the
    // same order as the rows the adapter shows.
    private val mBenefitList = ArrayList<AmountListBean>()
    private var mAdapter: BenefitListAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_bill_benefit)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "我的账单"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        refreshLayout.setColorSchemeColors(0xFF61AF59.toInt())
        refreshLayout.setOnRefreshListener(this)
        // Each item click becomes a detail request; the click's position is the index into
        // mBenefitList.
        RxAdapterView.itemClickEvents(listView).subscribe { getBenefitDetail(it.position()) }
        mAdapter = BenefitListAdapter(this, mBenefitList, R.layout.item_listview_benefit_bill)
        listView.adapter = mAdapter
        getBenefitList(false)
    }

    private fun getBenefitList(isLoadingMore: Boolean) {
        // A refresh starts at 0, and a load-more continues after the rows already held. For
        // example, after two full pages of 10 rows, from=20.
        val from = if (isLoadingMore) mBenefitList.size else 0

        mApiInvoker.getBenefitList(from, Constant.PAGE_SIZE).compose(RxResultHelper.handleResult()).subscribe(object : Response<ShareParkBenefitListData>() {
            override fun onSuccess(dataBean: ShareParkBenefitListData) {
                // Old rows are cleared only when a refresh response arrives. A load-more keeps
                // them and appends the new page.
                if (!isLoadingMore) {
                    mBenefitList.clear()
                }
                if (dataBean.amount_list.size == 0) {
                    TipUtils.toast(mApp, "没有更多账单了").show()
                }
                mBenefitList.addAll(dataBean.amount_list)
                mAdapter!!.notifyDataSetChanged()
            }

            override fun onFinish() {
                dismiss()
            }
        })
    }

    private fun getBenefitDetail(position: Int) {
        // The bill is identified by the bill_id of the clicked row. The detail screen is started
        // only from onSuccess, so it never opens without data to show.
        mApiInvoker.getBenefitDetail(mBenefitList[position].bill_id).compose(RxResultHelper.handleResult()).subscribe(object : Response<ShareParkBenefitDetailData>() {
            override fun onSuccess(dataBean: ShareParkBenefitDetailData) {
                val intent = Intent(mContext, ShareParkBenefitDetailActivity::class.java)
                // The key must match the one ShareParkBenefitDetailActivity reads with
                // getSerializableExtra(Constant.DATA).
                intent.putExtra(Constant.DATA, dataBean)
                navigate(intent)
            }

            override fun onFinish() {
                dismiss()
            }
        })
    }

    // With 0 rows, a bottom swipe passes the modulo test and requests offset 0. A partial last
    // page, such as 23 rows when PAGE_SIZE is 10, goes to the else branch, and so does a null
    // direction.
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getBenefitList(false)
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mBenefitList.size % Constant.PAGE_SIZE == 0) {
            // only a full last page means more entries may follow
            getBenefitList(true)
        } else {
            // This path makes no request, so no onFinish will call dismiss. The spinner started by
            // the swipe has to be stopped here.
            if (refreshLayout != null && refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }

            TipUtils.toast(mApp, "没有更多账单了").show()
        }
    }

    // Extends the base dismiss so that the end of every request, list or detail, also ends a swipe
    // refresh. refreshLayout is checked for null first.
    override fun dismiss() {
        super.dismiss()
        if (refreshLayout != null && refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
    }


    // Fills one bill row: the lot name, the time, the date and the duration with their label
    // prefixes, the amount after a currency sign, and the status text from getStatus().
    inner class BenefitListAdapter(context: Context, data: List<AmountListBean>, layoutId: Int) : CommonAdapter<AmountListBean>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, benefitBill: AmountListBean) {
            holder.setText(R.id.tv_park_lot_name, benefitBill.name)
                    .setText(R.id.tv_park_car_time, "停车时间：" + benefitBill.long_time)
                    .setText(R.id.tv_date, "停车日期：" + benefitBill.date)
                    .setText(R.id.tv_parking_long_time, "停车时长：" + benefitBill.duration)
                    .setText(R.id.tv_price, "¥ " + benefitBill.amount)
                    .setText(R.id.tv_state, benefitBill.getStatus())
            // Status 1 gets the button3 background with the search-text colour, and every other
            // status gets the default pair. Both branches set both values, so a reused row holder
            // does not keep the previous item's style.
            if (benefitBill.status == 1) {
                holder.setBackgroundRes(R.id.tv_state, R.drawable.radius_4px_button3)
                    .setTextColorRes(R.id.tv_state,R.color.colorSearchText)
            }else{
                holder.setBackgroundRes(R.id.tv_state, R.drawable.radius_4px_button)
                        .setTextColorRes(R.id.tv_state,R.color.colorTextNew)
            }
        }
    }
}

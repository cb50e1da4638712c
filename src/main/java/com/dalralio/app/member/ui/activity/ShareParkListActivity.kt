/*
 * Lists the member's shared-parking booking bills in a paged, pull-to-refresh list. initView binds
 * the adapter to mBookingBillList and loads the first page; pulling down reloads from offset 0,
 * and pulling up appends the next page from mOffset. The same list object is changed in place, so
 * the adapter only needs notifyDataSetChanged. Tapping a row fetches that bill's detail and opens
 * ShareParkListDetailActivity, and onResume reloads once when the PayRefresh preference flag is
 * set.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.BookingBillData
import com.dalralio.app.member.model.response.BookingBillListDetailData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_share_park.*

/**
 * 共享停车List Activity
 */

class ShareParkListActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {
    // Created in initView before the first load, which the !! in onSuccess relies on.
    private var mAdapter: BookingBillAdapter? = null
    // Shared with the adapter by reference; it is cleared and refilled in place and never
    // reassigned, so the adapter always sees the current rows.
    private var mBookingBillList = arrayListOf<BookingBillData.BillsBean>()
    // Count of bills loaded so far, sent as the server offset for the next page; for example, two
    // pages of 10 leave it at 20.
    internal var mOffset: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "共享停车"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        mAdapter = BookingBillAdapter(this, mBookingBillList, R.layout.item_listview_booking_bill)
        listView.adapter = mAdapter
        // The click event position indexes mBookingBillList directly, because the adapter shows
        // that list row for row.
        RxAdapterView.itemClickEvents(listView)
                .subscribe { getBookingBillDetail(it.position()) }
        refreshLayout.setColorSchemeColors(0xFF61AF59.toInt())
        refreshLayout.setOnRefreshListener(this)
        getBookingBillData(false)
    }

    // isLoadMore false reloads from offset 0 and replaces the list; true appends the next page of
    // Constant.PAGE_SIZE from mOffset.
    private fun getBookingBillData(isLoadMore: Boolean) {
        show()
        mApiInvoker.getReservation(if (isLoadMore) mOffset else 0, Constant.PAGE_SIZE)
                .compose(RxResultHelper.handleResult<BookingBillData>())
                .subscribe(object : Response<BookingBillData>() {
                    override fun onSuccess(bookingBillData: BookingBillData) {
                        // A reload resets the offset before this page is counted, so afterwards
                        // mOffset equals the size of the first page only.
                        if (!isLoadMore) {
                            mOffset = 0
                            mBookingBillList.clear()
                        }
                        mOffset += bookingBillData.bills.size
                        mBookingBillList.addAll(bookingBillData.bills)
                        mAdapter!!.notifyDataSetChanged()
                    }

                    // Hides the loading state and then re-checks the empty placeholder against
                    // whatever the list holds once the request finishes.
                    override fun onFinish() {
                        dismiss()
                        checkListNumber()
                    }
                })
    }

    // rl_background serves as the empty-state view: it is visible only when no bills are loaded.
    private fun checkListNumber() {
        if (mBookingBillList.size == 0)
            rl_background.visibility = View.VISIBLE
        else
            rl_background.visibility = View.GONE
    }

    // Bottom pulls load more only when the count is a whole multiple of PAGE_SIZE, treating a
    // short last page as the end. For example, with a page size of 10, 20 bills load more but 23
    // show the toast. An empty list also passes, since 0 % PAGE_SIZE is 0.
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (direction === SwipyRefreshLayoutDirection.TOP)
            getBookingBillData(false)
        else if (direction === SwipyRefreshLayoutDirection.BOTTOM && mBookingBillList.size % Constant.PAGE_SIZE == 0)
            getBookingBillData(true)
        else {
            // This branch sends no request, so dismiss never runs and the spinner has to be
            // stopped here.
            if (refreshLayout != null && refreshLayout.isRefreshing)
                refreshLayout.isRefreshing = false
            TipUtils.toast(mApp, "没有更多账单了").show()
        }
    }

    // position is read from mBookingBillList again when the response arrives, to take the row's
    // pay_member_id.
    private fun getBookingBillDetail(position: Int) {
        show()
        mApiInvoker.getBookingBillDetail(mBookingBillList[position].id)
                .compose(RxResultHelper.handleResult<BookingBillListDetailData>())
                .subscribe(object : Response<BookingBillListDetailData>() {
                    override fun onSuccess(dataBean: BookingBillListDetailData) {
                        // The detail screen gets the fetched detail under Constant.DATA plus the
                        // listed bill's pay_member_id.
                        val intent = Intent(mContext, ShareParkListDetailActivity::class.java)
                        intent.putExtra(Constant.DATA, dataBean)
                        intent.putExtra("pay_member_id", mBookingBillList[position].pay_member_id)
                        navigate(intent)
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    inner class BookingBillAdapter(context: Context, data: List<BookingBillData.BillsBean>, layoutId: Int) : CommonAdapter<BookingBillData.BillsBean>(context, data, layoutId) {

        /**
         * Styling is applied in order, so later steps win: the status 1 style or the default style
         * first, then the red style overrides both for timed-out bills or status 0.
         */
        override fun convert(holder: ViewHolder, position: Int, bookingBill: BookingBillData.BillsBean) {

            // The overtime line appears only when time_out is 1; otherwise it is hidden, which
            // also clears it on a recycled row.
            if (bookingBill.time_out == 1) {
                holder.setVisible(R.id.tv_parking_out, true)
                holder.setText(R.id.tv_parking_out, "超时费用：" + bookingBill.timeout_amount + "元")
            } else holder.setVisible(R.id.tv_parking_out, false)

            holder.setText(R.id.tv_park_lot_name, bookingBill.park_space)
                    .setText(R.id.tv_time, "停车时间：" + bookingBill.park_time)
                    .setText(R.id.tv_end_name, "停车时长：" + bookingBill.duration)
                    .setText(R.id.tv_parking_money, "停车费用：" + bookingBill.amount)
                    .setText(R.id.tv_parking_pay, "您已支付：" + bookingBill.paid_amount)
                    .setText(R.id.tv_booking_status, bookingBill.getStatus())
            // Overrides the paid text set in the chain above, so status 0 bills show 0.0 whatever
            // paid_amount holds.
            if (bookingBill.status == 0)
                holder.setText(R.id.tv_parking_pay, "您已支付：0.0")

            if (bookingBill.status == 1)
                holder.setBackgroundRes(R.id.tv_booking_status, R.drawable.radius_4px_button).setTextColorRes(R.id.tv_booking_status, R.color.colorWallet)
            else
                holder.setBackgroundRes(R.id.tv_booking_status, R.drawable.radius_4px_button3).setTextColorRes(R.id.tv_booking_status, R.color.colorSearchText)

            // Example: status 1 with time_out 1 first gets radius_4px_button and colorWallet, then
            // ends with radius_4px_button2 and colorRed.
            if (bookingBill.time_out == 1 || bookingBill.status == 0)
                holder.setBackgroundRes(R.id.tv_booking_status, R.drawable.radius_4px_button2).setTextColorRes(R.id.tv_booking_status, R.color.colorRed)

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share_park_search, menu)
        return true
    }

    // Returns true for every item, so items not handled here are still reported as consumed.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share_park_search -> navigate(ShareParkSearchMainActivity::class.java)
        }
        return (true)
    }

    // Each request in this screen calls dismiss in onFinish, so the pull-to-refresh spinner is
    // stopped here as well.
    override fun dismiss() {
        super.dismiss()
        refreshLayout!!.isRefreshing = false
    }

    // The flag is read and then cleared, so a set flag causes a single reload from offset 0 on the
    // next resume.
    override fun onResume() {
        super.onResume()
        val payRefresh = PreferenceUtils.getBoolean(mContext, "PayRefresh", false)
        LogUtils.i("payRefresh  " + payRefresh)
        if (payRefresh == true) {
            getBookingBillData(false)
            PreferenceUtils.putBoolean(mContext, "PayRefresh", false)
        }
    }
}

/*
 * Shows the user's bills as a paged list with pull-to-refresh at the top and load-more at the
 * bottom, and sends taps either to a details screen or to an appeal dialog. initView binds the
 * adapter to the shared mBillList and starts the first fetch. getBills requests a page and appends
 * the results to that list. Each request's onFinish calls dismiss, which stops the progress and
 * the refresh spinner. checkListNumber then shows or hides the empty-state background. Taps read
 * mBillList by row position, so the list and the adapter must stay in step.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.BillListData
import com.dalralio.app.member.model.response.BillListDetailData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_bill_list_record.*

class BillListRecordActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    private var mAdapter: BillAdapter? = null
    // The adapter is given this same instance, and the list is only changed in place through clear
    // and addAll. Assigning a new list here would leave the adapter showing stale rows.
    private var mBillList = arrayListOf<BillListData.Bill>()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bill_list_record)
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        findViewById<TextView>(R.id.tv_title).text = "我的账单"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        refreshLayout.setColorSchemeColors(0xff61af59.toInt())
        refreshLayout.setOnRefreshListener(this)
        mAdapter = BillAdapter(this, mBillList, R.layout.item_listview_bills_record)
        listView.adapter = mAdapter
        RxAdapterView.itemClickEvents(listView).subscribe { event: AdapterViewItemClickEvent ->
            getParkingIndentDetail(event.position())
        }
        show()
        // Uses the same vehicle_id and status arguments as both refresh directions in onRefresh.
        getBills(false, 0, 2)
    }
    private fun getBills(isLoadingMore: Boolean, vehicle_id: Int, status: Int) {
        // Load-more continues after the rows already held. For example, with 20 bills loaded it
        // asks for offset 20, while a refresh asks for 0.
        val offset: Int = if (isLoadingMore) mBillList.size else 0
        mApiInvoker.getBills(offset, Constant.PAGE_SIZE, vehicle_id, status).compose(RxResultHelper.handleResult()).subscribe(object : Response<BillListData>() {
            override fun onSuccess(data: BillListData) {
                // The list is cleared only once a refresh succeeds, so the old rows stay visible
                // until new data arrives.
                if (!isLoadingMore) mBillList.clear()
                // An empty page shows the toast, but handleBills still runs; it adds nothing and
                // only notifies the adapter.
                if (data.bills.size == 0) {
                    TipUtils.toast(mApp, "没有更多账单了").show()
                }
                handleBills(data.bills)
            }

            override fun onFinish() {
                dismiss()
                checkListNumber()
            }
        })
    }


    private fun handleBills(bills: List<BillListData.Bill>) {
        mBillList.addAll(bills)
        mAdapter!!.notifyDataSetChanged()
    }
    private fun checkListNumber() {
        // The background is shown only when no bills are held.
        if (mBillList.size == 0) rl_background.visibility = View.VISIBLE else rl_background.visibility = View.GONE
    }

    private fun getParkingIndentDetail(position: Int) {
         // A bill with verify_status 2 fetches its details before navigating. Any other status
         // opens the appeal dialog instead.
         if (mBillList[position].verify_status ==2) {
             show()
            mApiInvoker.getBillDetails(mBillList[position].id).compose(RxResultHelper.handleResult()).subscribe(object : Response<BillListDetailData>() {
                override fun onSuccess(dataBean: BillListDetailData) {
                    val intent = Intent(mContext, BillDetailsActivity::class.java)
                    intent.putExtra(Constant.DATA, dataBean)
                    // The details screen receives both the fetched detail object and the tapped
                    // bill.
                    intent.putExtra("Bill", mBillList[position])
                    navigate(intent)
                }

                override fun onFinish() {
                    dismiss()
                }
            })
        } else{//申诉
             mDialogManager.showAppealDialog(mContext,object :OnEnsureListener{
                 override fun ensure(content: String?, type: Int) {
                     // Only a dialog result of type 2 navigates. In that case the bill's
                     // vehicle_id is stored in preferences and also passed as an extra.
                     if(type==2){//点击申诉
                         PreferenceUtils.putString(mContext,"vehicle_id",mBillList[position].vehicle_id.toString())
                         var intent=Intent(mContext,QualificationActivity::class.java)
                         intent.putExtra("vehicle_id",mBillList[position].vehicle_id.toString())
                         navigate(intent)
                     }
                 }
             })

        }
    }


    // Fills each row with the bill's plate number and amount, plus its start date and duration
    // behind fixed Chinese labels.
    inner class BillAdapter(context: Context,datas:List<BillListData.Bill>, layoutId: Int) : CommonAdapter<BillListData.Bill>(context,datas, layoutId) {
        override fun convert( holder: ViewHolder,position: Int, parkBill: BillListData.Bill) {
            holder.setText(R.id.tv_parking_number,parkBill.vehicle_plate_number).setText(R.id.tv_parking_price, parkBill.amount).setText(R.id.tv_parking_date, "停车日期：" + parkBill.started_at)
                    .setText(R.id.tv_parking_duration, "停车时长：" +parkBill.duration)

        }

    }

    override fun dismiss() {
        super.dismiss()
        // Besides the base dismiss, this stops the swipe spinner, so every request that finishes
        // also ends a pull gesture.
        if (refreshLayout != null && refreshLayout.isRefreshing) refreshLayout.isRefreshing = false
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getBills(false, 0, 2)
        } else {
            // Load-more runs only when the size is an exact multiple of PAGE_SIZE, meaning the
            // last page came back full. If PAGE_SIZE were 20, 40 rows would load more, but 35
            // would not. An empty list also passes, because 0 % n == 0, and then fetches from
            // offset 0.
            if (direction == SwipyRefreshLayoutDirection.BOTTOM && mBillList.size % Constant.PAGE_SIZE == 0) {
                getBills(true, 0, 2)
            } else {
                // No request is sent on this path, so dismiss will not run and the spinner must be
                // stopped here.
                if (refreshLayout != null && refreshLayout.isRefreshing) refreshLayout.isRefreshing =
                        false
               TipUtils.toast(mApp, "没有更多账单了").show()
            }
        }
    }
}

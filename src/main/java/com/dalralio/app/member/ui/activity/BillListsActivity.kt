/*
 * Shows a paged list of parking bills for one vehicle, with a plate dropdown for switching
 * vehicle, swipe refresh at both ends and a batch-pay mode. initView wires clicks and adapters,
 * then picks the vehicle from the intent when the "isWatchBill" preference is set, or else from
 * the first vehicle the vehicle API returns, and calls getBills. getBills fills mBillList for the
 * bill adapter and the parallel plate/id lists for the dropdown. The fields money and number hold
 * the running total and count of checked bills; listPay, row taps and the row checkbox change
 * them, and settingMoney shows them. Preference flags link this screen to others: "PayRefresh"
 * makes onResume reload, and "list_pay" marks a batch payment.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.BillListData
import com.dalralio.app.member.model.response.BillPayDetailData
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import com.zhy.autolayout.AutoRelativeLayout

import rx.functions.Action1

/**
 * 账单
 */
class BillListsActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    /**
     * Bound to mBillList itself, so every change to that list needs notifyDataSetChanged to show.
     */
    private var mAdapter: BillAdapter? = null
    private var mStopNameAdapter: StopNamesAdapter? = null
    /**
     * Taken from the first bill of each non-empty page in handleBills and mirrored to the
     * "Qualification" preference.
     */
    private var isQualification: Boolean = false// 是否审核
    private var mVehicle: Vehicles.Vehicle? = null
    /**
     * Running sum of checked bill amounts. It only ever changes by adding or subtracting, so each
     * isCheck flip must pair with exactly one change here; clearSettingMoney resets it to 0.
     */
    private var money: Double = 0.0
    /**
     * Count of checked bills, kept in step with money; allPay does nothing while it is 0.
     */
    private var number: Int = 0
    private var isListPayClick = false // 是否批量操作
    /**
     * Vehicle whose bills are shown; every reload (refresh, onResume, dropdown pick) uses it.
     */
    private var vehicle_id: Int = 0
    /**
     * No shown code changes it, so every bill request passes status 1.
     */
    private var payStatus: Int = 1

    var mBillList: ArrayList<BillListData.Bill> = ArrayList() // 账单
    private var mBillPayList: ArrayList<BillListData.Bill> = ArrayList() // 账单

    /**
     * Parallel to mStopNames: index i here is the id of the vehicle named at index i there, which
     * setDataAt relies on.
     */
    private var mVehicleIdList: ArrayList<Int> = ArrayList() // 车辆
    private var mStopNames: ArrayList<String> = ArrayList() // 车牌

    private var isClickVehicle: Boolean = false

    private var mWxapi: IWXAPI? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bill_lists)

        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        mWxapi!!.registerApp(Constant.WECHAT_APP_ID)

        // Clicks on these views are handled in call(v), which switches on these ids.
        RxUtil.bindEvents(findViewById(R.id.view_bg) as View, this)
        RxUtil.bindEvents(findViewById(R.id.view_bg2) as View, this)
        RxUtil.bindEvents(findViewById(R.id.all_pay) as Button, this)

        RxUtil.bindEvents(findViewById(R.id.tv_selector) as TextView, this)
        RxUtil.bindEvents(findViewById(R.id.iv_arrow) as ImageView, this)

        onClick()

        mAdapter = BillAdapter(this, mBillList, R.layout.item_listview_bills)
        (findViewById(R.id.listView) as ListView).adapter = mAdapter

        mStopNameAdapter = StopNamesAdapter(mContext, mStopNames, R.layout.item_listview_stopnames)
        (findViewById(R.id.lv_list) as ListView).adapter = mStopNameAdapter
        // A bill row tap either toggles that bill in batch mode or opens its detail screen.
        RxAdapterView.itemClickEvents(findViewById(R.id.listView) as ListView).subscribe(Action1<AdapterViewItemClickEvent> { t ->
            run {
                val position = t.position()
                getParkingIndentDetail(position)
            }
        })

        // Picking a plate in the dropdown switches vehicle and reloads the bills.
        RxAdapterView.itemClickEvents(findViewById(R.id.lv_list) as ListView).subscribe(Action1<AdapterViewItemClickEvent> { t ->
            run {
                val position = t.position()
                setDataAt(position)
            }
        })

        (findViewById(R.id.refreshLayout) as SwipyRefreshLayout).setColorSchemeColors(0xFF61AF59.toInt())
        (findViewById(R.id.refreshLayout) as SwipyRefreshLayout).setOnRefreshListener(this)

        // The loading dialog is closed by dismiss() in onFinish of whichever request below runs.
        show()

        // One-shot flag: read here and reset to false, so later openings fall back to the vehicle
        // API.
        val isWatchBill = PreferenceUtils.getBoolean(mContext, "isWatchBill", false)

        if (isWatchBill) {
            // In this case the intent must carry a Vehicles.Vehicle under Constant.DATA, or the
            // cast throws.
            val vehicle = intent.getSerializableExtra(Constant.DATA)
            mVehicle = vehicle as Vehicles.Vehicle

            vehicle_id = mVehicle!!.id
            getBills(isLoadingMore = false, vehicle_id = vehicle_id, status = payStatus)
            (findViewById(R.id.tv_selector) as TextView).text = mVehicle!!.plate_number

            PreferenceUtils.putBoolean(mContext, "isWatchBill", false)
        } else {
            mApiInvoker
                    .vehicle()
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<Vehicles>() {
                        override fun onSuccess(vehicles: Vehicles) {

                            // The first vehicle is the default selection. With no vehicles there
                            // are no bills to load.
                            if (vehicles.vehicles.isEmpty()) return
                            vehicle_id = vehicles.vehicles[0].id

                            (findViewById(R.id.tv_selector) as TextView).text = vehicles.vehicles[0].plate_number
                            getBills(false, vehicle_id, payStatus)
                        }

                        override fun onFinish() {
                            dismiss()
                        }
                    })
        }
        // Runs before any reply arrives, while mBillList is still empty, so the empty background
        // shows first; getBills' onFinish calls it again.
        checkListNumber()
    }

    private fun onClick() {
        (findViewById(R.id.iv_back) as ImageView).setOnClickListener { finish() }

        (findViewById(R.id.tv_pay_list) as TextView).setOnClickListener { listPay() }
    }

    /**
     * 切换批量操作
     */
    private fun listPay() {
        // Turning batch mode on checks every loaded bill and adds its amount; from a zero total,
        // three bills of 5, 10 and 2.5 give money 17.5 and number 3.
        isListPayClick = !isListPayClick

        if (isListPayClick) {
            (findViewById(R.id.fl_pay) as FrameLayout).visibility = View.VISIBLE
            for (bill in mBillList) {
                bill.isCheck = true
                money += bill.amount.toDouble()

                number++
            }
            (findViewById(R.id.tv_pay_list) as TextView).text = "取消"

            settingMoney()
        } else {
            (findViewById(R.id.fl_pay) as FrameLayout).visibility = View.GONE
            (findViewById(R.id.tv_pay_list) as TextView).text = "批量操作"
            clearSettingMoney()
        }
        // Rows read isListPayClick in convert to show or hide their checkbox, so the list must be
        // redrawn.
        mAdapter!!.notifyDataSetChanged()
    }

    private fun checkListNumber() {
        // An empty list shows the empty background and hides the batch button.
        if (mBillList.size == 0) {
            (findViewById(R.id.rl_background) as AutoRelativeLayout).visibility = View.VISIBLE
            (findViewById(R.id.tv_pay_list) as TextView).visibility = View.GONE

        } else {
            (findViewById(R.id.rl_background) as AutoRelativeLayout).visibility = View.GONE
            (findViewById(R.id.tv_pay_list) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * 批量支付
     */
    private fun allPay() {
        // number 0 means nothing is checked, so the tap is ignored.
        if (number != 0) {
            mBillPayList.clear()
            for (bill in mBillList.filter { it.isCheck }) {
                mBillPayList.add(bill)
            }
            // The pay screen gets both the "list_pay" flag and the checked bills as an extra.
            PreferenceUtils.putBoolean(mContext, "list_pay", true)

            val intent = Intent(mContext, com.dalralio.app.member.ui.activity.BillPayDetailActivity::class.java)
            intent.putExtra("list_pay", mBillPayList)
            navigate(intent)
        }
    }

    /**
     * 清空数据
     */
    private fun clearSettingMoney() {
        money = 0.0
        number = 0
        settingMoney()
    }

    /**
     * Writes the shared money and number into the total label and the pay button, e.g. "支付( 3 )".
     */
    fun settingMoney() {
        (findViewById(R.id.pay_money) as TextView).text = FormatterUtils.formatMoney(money)
        (findViewById(R.id.all_pay) as Button).text = "支付( $number )"
    }

    /**
     * In batch mode the tap toggles the bill the same way the row checkbox does; otherwise it
     * fetches the bill's details by id and opens the detail screen with them.
     */
    private fun getParkingIndentDetail(position: Int) {
        if (isListPayClick) {
            if (!mBillList[position].isCheck) {
                mBillList[position].isCheck = true
                money += mBillList[position].amount.toDouble()

                number++
            } else {
                mBillList[position].isCheck = false
                money -= mBillList[position].amount.toDouble()
                number--
            }
            settingMoney()

            mAdapter!!.notifyDataSetChanged()
        } else {
            show()

            mApiInvoker
                    .payDetail(mBillList[position].id.toString())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<BillPayDetailData>() {
                        override fun onSuccess(dataBean: BillPayDetailData) {
                            val intent = Intent(mContext, BillPayDetailActivity::class.java)
                            intent.putExtra(Constant.DATA, dataBean)
                            navigate(intent)
                        }

                        override fun onFinish() {
                            dismiss()
                        }
                    })
        }
    }

    override fun onResume() {
        super.onResume()

        // Consumed once: it triggers one reload of the current vehicle and is then reset.
        val payRefresh = PreferenceUtils.getBoolean(mContext, "PayRefresh", false)
        LogUtils.i("payRefresh  $payRefresh")
        if (payRefresh) {
            getBills(false, vehicle_id, payStatus)

            PreferenceUtils.putBoolean(mContext, "PayRefresh", false)
        }
    }

    /**
     * 获取账单
     */
    private fun getBills(isLoadingMore: Boolean, vehicle_id: Int, status: Int) {
        // Loading more starts after the bills already held; with 20 loaded the request skips 20,
        // while a fresh load skips 0.
        val skip = if (isLoadingMore) mBillList.size else 0
        mApiInvoker
                .getBills(skip, Constant.PAGE_SIZE, vehicle_id, status)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<BillListData>() {
                    override fun onSuccess(data: BillListData) {
                        // The list and its totals are cleared only once the reply arrives, so the
                        // old bills stay visible while loading and are kept if the request fails.
                        if (!isLoadingMore) {
                            mBillList.clear()
                            clearSettingMoney()
                        }
                        // An empty page shows the toast on a first load as well as on load-more.
                        if (data.bills.size == 0) {
                            TipUtils.toast(mApp, "没有更多账单了").show()
                        }

                        val bills = data.bills
                        handleBills(bills)
                        val vehicles = data.vehicles
                        // Each bill reply replaces the dropdown's plates and ids.
                        handleVehiclesName(vehicles)
                    }

                    override fun onFinish() {
                        dismiss()
                        // Runs after success or failure, so the empty state matches whatever the
                        // list now holds.
                        checkListNumber()
                    }
                })
    }

    /**
     * 获取车辆名
     */
    private fun handleVehiclesName(vehicles: List<BillListData.VehiclesBean>) {
        // Both lists are cleared and refilled together to keep their indices aligned.
        mStopNames.clear()
        mVehicleIdList.clear()
        vehicles.forEach {
            mStopNames.add(it.plate_number)
            mVehicleIdList.add(it.id)
        }
    }

    /**
     * 选择车辆
     */
    private fun setDataAt(position: Int) {
        // Totals are zeroed at once, while the old bills stay until getBills gets its reply.
        clearSettingMoney()
        // Rotates the arrow from 180 to 0 degrees; hideView below starts the same rotation again.
        startAnimations(180f, 0f, findViewById(R.id.iv_arrow) as ImageView)

        (findViewById(R.id.tv_selector) as TextView).text = mStopNames[position]
        vehicle_id = mVehicleIdList[position]
        hideView()

        getBills(false, vehicle_id, payStatus)

        LogUtils.i("vehicle_id${vehicle_id}  :    payStatus: $payStatus")
    }

    /**
     * verify_status 2 is the same test the adapter uses to show a bill as verified. An empty page
     * leaves the previous value unchanged.
     */
    private fun handleBills(bills: List<BillListData.Bill>) {
        if (!bills.isEmpty()) {
            isQualification = bills[0].verify_status == 2
            PreferenceUtils.putBoolean(mContext, "Qualification", isQualification)
        }
        mBillList.addAll(bills)
        mAdapter!!.notifyDataSetChanged()
    }


    /**
     * Also stops the swipe spinner; findViewById returns null when the layout has no such view,
     * hence the check.
     */
    override fun dismiss() {
        super.dismiss()
        if (findViewById<View>(R.id.refreshLayout) != null && (findViewById(R.id.refreshLayout) as SwipyRefreshLayout).isRefreshing) {
            (findViewById(R.id.refreshLayout) as SwipyRefreshLayout).isRefreshing = false
        }
    }

    /**
     * Top always reloads from the start. Bottom loads more only when the count is a multiple of
     * PAGE_SIZE, taken to mean the last page was full: with a page size of 10, 20 loaded fetches
     * more but 15 shows the toast, and 0 loaded requests from skip 0.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getBills(false, vehicle_id, payStatus)
            // Zeroes the totals now; a successful reply zeroes them again when it clears the list.
            clearSettingMoney()
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mBillList.size % Constant.PAGE_SIZE == 0) {
            getBills(true, vehicle_id, payStatus)
        } else {
            if (findViewById<View>(R.id.refreshLayout) != null && (findViewById(R.id.refreshLayout) as SwipyRefreshLayout).isRefreshing) {
                (findViewById(R.id.refreshLayout) as SwipyRefreshLayout).isRefreshing = false
            }
            TipUtils.toast(mApp, "没有更多账单了").show()
        }
    }

    /**
     * Binds one bill row. Verified bills (verify_status 2) show the lot name. Others show the
     * duration and a prompt whose tap stores the vehicle id as a string preference and opens
     * QualificationActivity with it. The checkbox, status text and background come from the bill,
     * and the checkbox edits the activity's shared totals.
     */
    inner class BillAdapter(context: Context, datas: List<BillListData.Bill>, layoutId: Int) : CommonAdapter<BillListData.Bill>(context, datas, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, parkBill: BillListData.Bill) {
            if (parkBill.verify_status == 2) {
                holder.setVisible(R.id.ll_verify_pass, true)
                        .setVisible(R.id.ll_verify_unpass, false)
                        .setText(R.id.tv_parking_address, parkBill.lot_name)
                        .setVisible(R.id.tv_approve, false)
                        .setVisible(R.id.iv_arrow, false)
            } else {
                holder.setVisible(R.id.ll_verify_pass, false)
                        .setVisible(R.id.ll_verify_unpass, true)
                        .setVisible(R.id.tv_approve, true)
                        .setVisible(R.id.iv_arrow, true)
                        .setText(R.id.tv_verify_unPass, "停车时长：${parkBill.duration}")
                        .setText(R.id.tv_parking_address, "认证可查看详情")
                        .setOnClickListener(R.id.rl_qualification) {
                            PreferenceUtils.putString(this@BillListsActivity.mContext, "vehicle_id", parkBill.vehicle_id.toString())

                            val intent = Intent(this@BillListsActivity.mContext, com.dalralio.app.member.ui.activity.QualificationActivity::class.java)
                            intent.putExtra("vehicle_id", parkBill.vehicle_id.toString())
                            navigate(intent)
                        }
            }

            // The checkbox and both markers show only in batch mode.
            if (isListPayClick) {
                holder.setVisible(R.id.checkbox_operate_data, true)
                        .setVisible(R.id.iv1, true)
                        .setVisible(R.id.iv2, true)

            } else {
                holder.setVisible(R.id.checkbox_operate_data, false)
                        .setVisible(R.id.iv1, false)
                        .setVisible(R.id.iv2, false)
            }
            // A null end time means the vehicle has not left yet.
            if (parkBill.ended_at != null) {
                holder.setText(R.id.tv_end_name, "结束时间：${parkBill.ended_at}")
            } else {
                holder.setText(R.id.tv_end_name, "结束时间：车辆未驶离")
            }

            if (parkBill.duration != null) {
                holder.setText(R.id.tv_parking_time, "停车时长：${parkBill.duration}")
            } else {
                holder.setText(R.id.tv_parking_time, "停车时长：")
            }

            holder.setText(R.id.tv_ps, "停车账单：${parkBill.vehicle_plate_number}")
                    .setText(R.id.tv_cost, parkBill.amount)
                    .setText(R.id.tv_start_name, "开始时间：${parkBill.started_at}")
                    .setOnClickListener(R.id.checkbox_operate_data) {
                        // Same toggle as getParkingIndentDetail, but it only updates the totals
                        // without redrawing the list.
                        if (!parkBill.isCheck) {
                            parkBill.isCheck = true
                            money += parkBill.amount.toDouble()
                            number++
                        } else {
                            mBillList[position].isCheck = false
                            money -= parkBill.amount.toDouble()
                            number--
                        }
                        settingMoney()
                    }
                    .setChecked(R.id.checkbox_operate_data, mBillList[position].isCheck)
                    .setText(R.id.tv_billStatus, parkBill.getStatus())

            // Status 1, status 2 and any other value each get their own background.
            if (parkBill.status == 1) {
                holder.setBackgroundRes(R.id.tv_billStatus, R.drawable.radius_button_final3)
            } else if (parkBill.status == 2) {
                holder.setBackgroundRes(R.id.tv_billStatus, R.drawable.radius_4px_button2)
            } else {
                holder.setBackgroundRes(R.id.tv_billStatus, R.drawable.radius_4px_button3)
            }
        }
    }

    /**
     * Handles clicks for the views passed to RxUtil.bindEvents in initView; other ids are ignored.
     */
    override fun call(v: View) {
        when (v.id) {

            R.id.view_bg,
            R.id.view_bg2 -> hideView()

            R.id.iv_arrow,
            R.id.tv_selector -> {

                // The dropdown adapter is refreshed before opening because handleVehiclesName
                // changes its list without notifying it.
                selectorList()
                LogUtils.i("车牌一共有 ： ${mStopNames.size}个。")

                // The plate list's visibility is the dropdown's open or closed state, so the same
                // tap toggles it.
                if ((findViewById(R.id.lv_list) as ListView).visibility == View.VISIBLE) {
                    hideView()
                } else {
                    showView()
                }
            }
            R.id.all_pay -> allPay()
            else -> {
            }
        }
    }

    /**
     * 动画
     */
    private fun startAnimations(start: Float, end: Float, view: View) {
        // Pivots on the view's centre from its measured size; fillAfter keeps the final angle
        // after the 300 ms turn.
        val animation = RotateAnimation(start, end, (view.measuredWidth / 2).toFloat(), (view.measuredHeight / 2).toFloat())
        animation.duration = 300
        animation.fillAfter = true
        view.startAnimation(animation)
        isClickVehicle = !isClickVehicle
    }

    /**
     * Opens the dropdown with its two background views, which close it when tapped, and turns the
     * arrow to 180 degrees.
     */
    private fun showView() {
        (findViewById(R.id.lv_list) as ListView).visibility = View.VISIBLE
        (findViewById(R.id.view_bg) as View).visibility = View.VISIBLE
        (findViewById(R.id.view_bg2) as View).visibility = View.VISIBLE

        startAnimations(0f, 180f, findViewById(R.id.iv_arrow) as ImageView)
    }

    private fun hideView() {
        (findViewById(R.id.lv_list) as ListView).visibility = View.GONE
        (findViewById(R.id.view_bg) as View).visibility = View.GONE
        (findViewById(R.id.view_bg2) as View).visibility = View.GONE

        startAnimations(180f, 0f, findViewById(R.id.iv_arrow) as ImageView)
    }

    /**
     * Redraws the plate list from mStopNames when the adapter exists.
     */
    private fun selectorList() {
        if (mStopNameAdapter != null) {
            mStopNameAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Shows one plate number per dropdown row; it uses mStopNames itself, so changes need
     * notifyDataSetChanged.
     */
    private inner class StopNamesAdapter(context: Context, data: MutableList<String>, layoutId: Int) : CommonAdapter<String>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, name: String) {
            holder.setText(R.id.tv_plate_number, name)

        }
    }
}

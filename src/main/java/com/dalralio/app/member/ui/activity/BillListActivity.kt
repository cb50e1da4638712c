/*
 * Shows a paged list of parking bills for one vehicle, filtered by payment status, and lets the
 * user tick bills, see their total and start payment. getBills loads pages from the API into
 * mBillList, which BillAdapter draws. Ticked rows change the shared money and number counters, and
 * settlement() writes those to the footer. One dropdown ListView, lv_list, serves as both the
 * vehicle picker and the status picker: selectorList swaps its contents, and setDataAt tells which
 * list was tapped from its first row. handle sends a pay request and passes it on to the account,
 * WeChat or Alipay flow.
 */
package com.dalralio.app.member.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ListView
import com.alipay.PayResult
import com.alipay.sdk.app.PayTask
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.rey.material.app.BottomSheetDialog
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.http.ScheduleCompat
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.BillListData
import com.dalralio.app.member.model.response.BillListDetailData
import com.dalralio.app.member.model.response.PayData
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_bill_list.*
import rx.Observable

class BillListActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {


    /**
     * Backs BillAdapter. It is cleared and refilled on a reload and appended to on load-more, and
     * the isCheck flag on each bill is the selection state.
     */
    val mBillList = ArrayList<BillListData.Bill>()

    /**
     * Rebuilt by allPay from the ticked bills and sent to the order detail screen as an intent
     * extra.
     */
    private val mBillPayList = ArrayList<BillListData.Bill>()
    /**
     * Bills in this list are taken out of mBillList after an account payment succeeds, and then
     * the list is emptied.
     */
    private val mRemoveList = mutableListOf<BillListData.Bill>()

    /**
     * Parallel to mVehicleIdList, so index i of a plate number matches index i of a vehicle id,
     * and a dropdown position maps straight to an id.
     */
    private val mStopNames = mutableListOf<String>()
    /**
     * Parallel to mStatusIdList: the three status names line up with the status codes 1, 2 and 0.
     */
    private val mPayNames = mutableListOf<String>()
    private val mStatusIdList = mutableListOf<Int>()
    private val mVehicleIdList = mutableListOf<Int>()


    /**
     * Set only on the path where the screen opens for a vehicle passed in the intent.
     */
    private var mVehicle: Vehicles.Vehicle? = null

    /**
     * vehicle_id and payStatus form the current filter that every reload sends; payStatus starts
     * at 1, the first status in getBills' doc.
     */
    private var vehicle_id: Int = 0
    private var payStatus = 1

    /**
     * Record which dropdown arrow is rotated, so hideView knows which one to turn back.
     */
    private var isClickVehicle: Boolean = false
    private var isClickPayStatus: Boolean = false

    private var mAdapter: BillAdapter? = null
    private var mStopNameAdapter: StopNamesAdapter? = null
    private lateinit var mWxapi: IWXAPI
    /**
     * money and number are the running total and count of ticked bills; checkbox clicks and
     * select-all change them, and clearSettlement sets them to zero.
     */
    var mPayDialog: BottomSheetDialog? = null
    var money: Double = 0.0
    var number: Int = 0


    /**
     * The layout is set first, then WeChat is registered, clicks and adapters are bound, and only
     * then does the first load start.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bill_list)

        // Registered here because requestWechatPay later sends through mWxapi; lateinit would
        // throw if it were used first.
        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        mWxapi.registerApp(Constant.WECHAT_APP_ID)

        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "我的账单"
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // call(v) below switches on these view ids.
        RxUtil.bindEvents(ll_selector, this)
        RxUtil.bindEvents(ll_pay, this)
        RxUtil.bindEvents(view_bg, this)
        RxUtil.bindEvents(view_bg2, this)
        RxUtil.bindEvents(all_pay, this)
        RxUtil.bindEvents(tv_selector, this)
        RxUtil.bindEvents(iv_arrow, this)


        mAdapter = BillAdapter(this, mBillList, R.layout.item_listview_bill)
        listView.adapter = mAdapter


        // Tapping a bill fetches its details before the detail screen opens.
        RxAdapterView.itemClickEvents(listView).subscribe {
            val position = it.position()
            getParkingIndentDetail(position)
        }

        // lv_list holds either plate numbers or status names, and setDataAt works out which from
        // its contents.
        RxAdapterView.itemClickEvents(lv_list).subscribe { event ->
            val position = event.position()
            setDataAt(position, lv_list)
        }


        refreshLayout.setColorSchemeColors(0xFF61AF59.toInt())
        refreshLayout.setOnRefreshListener(this)

        // The progress shown here is closed by dismiss() in the onFinish of the request that
        // follows.
        show()

        // "isWatchBill" is a one-shot preference flag: when it is set, the vehicle comes from the
        // intent and the flag is reset, so later openings take the vehicle-list path.
        val isWatchBill = PreferenceUtils.getBoolean(mContext, "isWatchBill", false)
        if (isWatchBill) {

            // Requires the intent to carry a Vehicles.Vehicle under Constant.DATA; the non-null
            // cast throws otherwise.
            mVehicle = intent.getSerializableExtra(Constant.DATA) as Vehicles.Vehicle

            vehicle_id = mVehicle?.id!!
            getBills(false, vehicle_id, payStatus)

            tv_selector.text = mVehicle?.plate_number

            PreferenceUtils.putBoolean(mContext, "isWatchBill", false)

        } else {
            mApiInvoker.vehicle().compose(RxResultHelper.handleResult()).subscribe(
                    object : Response<Vehicles>() {
                        override fun onSuccess(data: Vehicles) {


                            // Defaults to the first vehicle; with none there are no bills to load.
                            if (data.vehicles.isEmpty()) return
                            vehicle_id = data.vehicles[0].id
                            tv_selector.text = data.vehicles[0].plate_number
                            getBills(false, vehicle_id, payStatus)
                        }

                        override fun onFinish() {
                            this@BillListActivity.dismiss()
                        }
                    }
            )
        }
        // At this point the loads have only been started, so mBillList is still empty and the
        // empty placeholder shows until getBills' onFinish calls checkListNumber again.
        allSelector()

        checkListNumber()
    }

    /**
     * Checks the bills state
     */
    private fun checkListNumber() {
        // An empty list shows the placeholder and hides the pay footer; any rows reverse this.
        if (mBillList.isEmpty()) {
            rl_background.visibility = View.VISIBLE
            fl_pay.visibility = View.GONE
        } else {
            rl_background.visibility = View.GONE
            fl_pay.visibility = View.VISIBLE
        }

    }

    /**
     * Pay for all selected bills
     * */
    private fun allPay() {
        if (number != 0) {
            mBillPayList.clear()
            val list = mutableListOf<BillListData.Bill>()
            mBillList.filterTo(list) {
                it.isCheck
            }
            list.mapTo(mBillPayList) {
                it
            }
            val intent = Intent(mContext, BillPayOrderDetailActivity::class.java)
            intent.putExtra(Constant.DATA, mBillPayList)
            navigate(intent)
        }
    }


    /**
     * Shows the payment reminder and then the pay choice dialog; returns whether the reminder is enabled
     */
    private fun checkRemind(id: String): Boolean {
        val remind = PreferenceUtils.getBoolean(mContext, "Reminds", true)
        if (remind) {
            mDialogManager.showRemindDialog2(mContext, object : OnEnsureListener {
                override fun ensure(string: String?, num: Int) {
                    mPayDialog = mDialogManager.showPayChoiceDialog(mContext, object : OnEnsureListener {
                        override fun ensure(string: String?, intValue: Int) {
                            handle(id, intValue)
                        }
                    })

                }

            })
        }
        return remind
    }

    /**
     * Select-all ticks only bills that are not yet ticked, have status 3 or lower and an amount
     * other than "0.00", so bills ticked earlier are not counted twice. Example: unticked rows of
     * 5.00 (status 1), 0.00 and 3.50 (status 2) add 2 to number and 8.5 to money. Unticking clears
     * every flag and sets the totals to zero.
     */
    private fun allSelector() {
        all_checkbox.setOnClickListener {
            if (all_checkbox.isChecked) {
                for (i in mBillList.indices) {
                    if (!mBillList[i].isCheck && 3 >= mBillList[i].status && "0.00" != mBillList[i].amount) {
                        number++
                        mBillList[i].isCheck = true
                        money += mBillList[i].amount.toDouble()
                    }
                }

                // The rows must be redrawn so their checkboxes show the new isCheck values.
                mAdapter!!.notifyDataSetChanged()

                settlement()
            } else {
                for (i in mBillList.indices) {
                    mBillList[i].isCheck = false
                }
                mAdapter!!.notifyDataSetChanged()
                clearSettlement()
            }
        }
    }


    /**
     * Settlement selected bills
     */
    @SuppressLint("SetTextI18n")
    fun settlement() {
        // money is formatted by FormatterUtils, and the count appears in the pay button's label.
        pay_money.text = "¥ " + FormatterUtils.formatMoney(money)
        all_pay.text = "支付( $number )"
    }


    /**
     * Clear selected bill
     */
    fun clearSettlement() {
        // Also unticks the select-all box. This is called before each reload, so the totals never
        // include rows that are gone.
        this.money = 0.0
        this.number = 0
        settlement()
        all_checkbox.isChecked = false
    }


    /**
     * Get parkingIndent Data Details
     */
    private fun getParkingIndentDetail(position: Int) {
        // The position is used again in onSuccess to pass the row's Bill along with the fetched
        // detail to BillDetailsActivity.
        show()
        mApiInvoker.getBillDetails(mBillList[position].id).compose(RxResultHelper.handleResult())
                .subscribe(object : Response<BillListDetailData>() {
                    override fun onSuccess(data: BillListDetailData) {
                        val intent = Intent(mContext, BillDetailsActivity::class.java)
                        intent.putExtra(Constant.DATA, data)
                        intent.putExtra("Bill", mBillList[position])
                        navigate(intent)

                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })

    }

    override fun onResume() {
        super.onResume()
        // "PayRefresh" is a one-shot flag: when it is set, the current filter is reloaded once and
        // the flag is reset.
        val payRefresh = PreferenceUtils.getBoolean(mContext, "PayRefresh", false)
        LogUtils.i("payRefresh  $payRefresh")
        if (payRefresh) {
            getBills(false, vehicle_id, payStatus)
            PreferenceUtils.putBoolean(mContext, "PayRefresh", false)
        }
    }

    /**
     * Get bills Data
     * @param isLoadingMore to choose update or add data
     * @param vehicle_id vehicle Id
     * @param status stop park data type( 1 : 未支付 2：已支付 0：全部 )
     */
    private fun getBills(isLoadingMore: Boolean, vehicle_id: Int, status: Int) {
        // Load-more asks from the current row count and a refresh asks from 0; for example, with
        // 20 rows loaded, load-more requests offset 20.
        val pos = if (isLoadingMore) {
            mBillList.size
        } else {
            0
        }
        mApiInvoker.getBills(pos, Constant.PAGE_SIZE, vehicle_id, status)
                .compose(RxResultHelper.handleResult()).subscribe(
                object : Response<BillListData>() {
                    override fun onSuccess(data: BillListData) {

                        // The old rows and their totals are cleared only when the response
                        // arrives, so a failed reload keeps the current list.
                        if (!isLoadingMore) {
                            mBillList.clear()
                            clearSettlement()
                        }

                        // The toast also shows when the first page is empty.
                        if (data.bills.isEmpty()) {
                            TipUtils.toast(mApp, "没有更多账单了").show()
                        }

                        handleBills(data.bills)
                        // Each response also carries the vehicle list, which refills the plate
                        // dropdown.
                        handleVehiclesName(data.vehicles)
                    }

                    override fun onFinish() {
                        // Stops the spinner and the pull indicator and updates the placeholder in
                        // onFinish.
                        this@BillListActivity.dismiss()
                        checkListNumber()
                    }
                }
        )
    }

    private fun handleVehiclesName(data: List<BillListData.VehiclesBean>) {
        // Both lists are cleared and filled in the same order so that their indexes stay paired.
        mStopNames.clear()
        mVehicleIdList.clear()
        for (vehicle in data) {
            mStopNames.add(
                    vehicle.plate_number
            )
            mVehicleIdList.add(
                    vehicle.id
            )
        }
    }


    private fun setDataAt(position: Int, selectorListView: ListView) {
        // Totals are reset because the reload below replaces every row.
        this.clearSettlement()
        val adapter = selectorListView.adapter as StopNamesAdapter
        val firstRow = adapter.mDatas[0]

        // Only the status list starts with this name (see createPayNames), so this tells the
        // status dropdown from the plate dropdown.
        if ("未支付" == firstRow) {

            tv_pay.text = mPayNames[position]
            startAnimations(180f, 0f, iv_arrow2, false, true)

            LogUtils.i("我点了PayNames")
            // Position 0 maps to 1, and the others go through mStatusIdList: position 1 gives 2
            // and position 2 gives 0.
            if (position == 0) {
                payStatus = 1
            } else {
                payStatus = mStatusIdList[position]
            }
        } else {
            startAnimations(180f, 0f, iv_arrow, true, false)
            tv_selector.text = mStopNames[position]

            LogUtils.i("我点了StopNames")
            // The tapped plate's index picks the matching id from the parallel list.
            vehicle_id = mVehicleIdList[position]

        }

        hideView()
        // Reloads from offset 0 with the updated filter.
        getBills(false, vehicle_id, payStatus)
        LogUtils.i("vehicle_id$vehicle_id  :    payStatus: $payStatus")
    }


    private fun handleBills(data: List<BillListData.Bill>) {
        // Only appends; for a refresh, getBills has already cleared the list.
        mBillList.addAll(data)
        mAdapter!!.notifyDataSetChanged()
    }


    override fun dismiss() {
        // Also stops the swipe-refresh indicator, so every onFinish that calls dismiss() ends the
        // pull gesture too.
        super.dismiss()
        if (this@BillListActivity.refreshLayout != null && this@BillListActivity.refreshLayout.isRefreshing) {
            this@BillListActivity.refreshLayout.isRefreshing = false

        }
    }

    /**
     * Listening SwipyRefreshLayout refresh data
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        // refresh
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getBills(false, vehicle_id, payStatus)

            // load more
        } else {
            // Loads more only when the row count is a multiple of PAGE_SIZE, that is, when the
            // last page was full. For example, with a page size of 10, 20 rows ask for more and 15
            // rows show the toast. An empty list counts as a multiple, so it asks for offset 0.
            if (direction == SwipyRefreshLayoutDirection.BOTTOM && (mBillList.size % Constant.PAGE_SIZE == 0)) {
                getBills(true, vehicle_id, payStatus)
            } else {
                // The indicator is stopped here because no request will reach dismiss().
                if (this@BillListActivity.refreshLayout != null && this@BillListActivity.refreshLayout.isRefreshing) {
                    this@BillListActivity.refreshLayout.isRefreshing = false
                }
                TipUtils.toast(mApp, "没有更多账单了").show()
            }
        }
    }


    override fun call(v: View) {
        when (v.id) {
            // Fills the dropdown with plate numbers, rotates the arrows according to the flags,
            // then toggles the dropdown.
            R.id.ll_selector -> {
                selectorList(mStopNames)
                if (isClickVehicle) {
                    startAnimations(180f, 0f, iv_arrow, false, false)
                }
                if (isClickPayStatus) {
                    startAnimations(180f, 0f, iv_arrow2, false, false)
                } else {
                    startAnimations(0f, 180f, iv_arrow, true, false)
                }

                LogUtils.i("车牌一共有 ： " + mStopNames.size + "个。")
                if (lv_list.visibility == View.VISIBLE) {
                    hideView()

                } else {
                    showView()
                }

            }

            R.id.ll_pay -> {
                // Fills the dropdown with the status names. createPayNames and createPayStatus
                // fill their lists only while they hold fewer than 3 entries, so repeated taps add
                // no duplicates.
                selectorList(createPayNames())
                createPayStatus()

                if (isClickPayStatus) {
                    startAnimations(180f, 0f, iv_arrow2, false, false)
                }
                if (isClickVehicle) {
                    startAnimations(180f, 0f, iv_arrow, false, false)
                } else {
                    startAnimations(0f, 180f, iv_arrow2, false, true)
                }

                LogUtils.i("支付方式一共有 ： " + mPayNames.size + "种。")
                if (lv_list.visibility == View.VISIBLE) {
                    hideView()
                } else {
                    showView()
                }
            }

            // Tapping either backdrop closes the dropdown.
            R.id.view_bg, R.id.view_bg2 -> hideView()

            R.id.all_pay -> allPay()

            else -> {
            }

        }
    }

    /**
     * Rotates the view about its centre over 300 ms, and fillAfter keeps the final angle. Every
     * call also overwrites both flags, so only the latest call decides which arrow hideView turns
     * back.
     */
    private fun startAnimations(start: Float, end: Float, view: View, isClick: Boolean, isPayStatus: Boolean) {

        val animation = RotateAnimation(start, end,
                (view.measuredWidth / 2).toFloat(), (view.measuredHeight / 2).toFloat())

        animation.duration = 300
        animation.fillAfter = true
        view.startAnimation(animation)
        isClickVehicle = isClick

        isClickPayStatus = isPayStatus
    }

    private fun showView() {
        // The dropdown and both backdrops are shown together so that a tap outside the list lands
        // on a backdrop.
        lv_list.visibility = View.VISIBLE
        view_bg.visibility = View.VISIBLE
        view_bg2.visibility = View.VISIBLE

    }

    private fun hideView() {
        lv_list.visibility = View.GONE
        view_bg.visibility = View.GONE
        view_bg2.visibility = View.GONE

        // The flagged arrow is turned back to 0, and startAnimations clears both flags as it does
        // so.
        if (isClickVehicle) {
            startAnimations(180f, 0f, iv_arrow, false, false)
        } else if (isClickPayStatus) {
            startAnimations(180f, 0f, iv_arrow2, false, false)
        }
    }


    private fun createPayNames(): List<String> {
        if (mPayNames.size < 3) {
            mPayNames.add("未支付")
            mPayNames.add("已支付")
            mPayNames.add("全部")
        }
        return mPayNames
    }

    private fun createPayStatus(): List<String> {
        if (mStatusIdList.size < 3) {
            mStatusIdList.add(1)
            mStatusIdList.add(2)
            mStatusIdList.add(0)
        }
        return mPayNames
    }


    private fun selectorList(datas: List<String>) {
        // A non-empty list gets a new adapter. An empty one keeps the current adapter and only
        // refreshes it, so the list it already held stays on screen.
        if (datas.isNotEmpty()) {
            mStopNameAdapter = StopNamesAdapter(mContext, datas, R.layout.item_listview_stopnames)
            lv_list.adapter = mStopNameAdapter
        } else mStopNameAdapter?.notifyDataSetChanged()
    }


    fun handle(bill_ids: String, payMethod: Int) {
        // Builds the request with payMethod sent as a string. Nothing subscribes to it until one
        // of the branches below does, so an unknown method sends nothing.
        val requestPay = mApiInvoker.api.payBills(bill_ids, "$payMethod").compose(
                RxResultHelper.handleResult()
        )

        // PAYMENT_ACCOUNT pays straight from the server response, PAYMENT_WXPAY goes through WeChat
        // and PAYMENT_ALIPAY through Alipay. Any other value does nothing further here.
        if (payMethod == Constant.PAYMENT_ACCOUNT) {
            show()
            requestPay.compose(ScheduleCompat.applySchedulers()).subscribe(
                    object : Response<PayData>() {
                        override fun onSuccess(data: PayData) {

                            //remove this handle data
                            TipUtils.toast(mApp, "支付成功").show()
                            // After success, the bills in mRemoveList are removed from the list.
                            // The totals are cleared when more than one bill was removed, then the
                            // list is emptied and the footer is rewritten.
                            for (i in 0 until mRemoveList.size) {
                                mBillList.remove(mRemoveList[i])
                            }

                            if (mRemoveList.size > 1) {
                                this@BillListActivity.clearSettlement()
                            }
                            mRemoveList.clear()
                            mAdapter!!.notifyDataSetChanged()

                            settlement()

                        }

                        override fun onFailure(e: Throwable?) {
                            super.onFailure(e)
                            TipUtils.toast(mApp, "支付失败").show()
                        }

                        override fun onFinish() {
                            this@BillListActivity.dismiss()
                        }
                    }

            )
        } else if (payMethod == Constant.PAYMENT_WXPAY) {
            requestWechatPay(requestPay)
        } else if (payMethod == Constant.PAYMENT_ALIPAY) {
            requestAliPay(requestPay)
        }
    }


    private fun requestWechatPay(payDataRequest: Observable<PayData>) {
        show()
        // Copies the server's pay_params into a PayReq, turning the timestamp into a string,
        // before it is sent.
        payDataRequest.compose(Observable.Transformer<PayData, PayReq> { obj ->
            obj.map { data ->
                val req = PayReq()
                req.appId = data.pay_params.appid
                req.nonceStr = data.pay_params.noncestr
                req.packageValue = data.pay_params.packageValue
                req.partnerId = data.pay_params.partnerid
                req.prepayId = data.pay_params.prepayid
                req.sign = data.pay_params.sign
                req.timeStamp = data.pay_params.timestamp.toString()
                req
            }
        }).compose(ScheduleCompat.applySchedulers()).subscribe(
                object : Response<PayReq>() {
                    override fun onSuccess(data: PayReq) {
                        // The "pay_recharge" flag is set to false before the request goes to
                        // WeChat.
                        PreferenceUtils.putBoolean(mContext, "pay_recharge", false)
                        mWxapi.sendReq(data)

                    }

                    override fun onFinish() {
                        dismiss()
                    }
                }
        )
    }


    private fun requestAliPay(payDataRequest: Observable<PayData>) {
        // PayTask.pay blocks until Alipay returns, so it runs inside the map step. PayResult
        // parses its string, and only resultStatus is passed to the subscriber.
        payDataRequest.compose(Observable.Transformer<PayData, String> { obj ->
            obj.map { data ->
                val aliPay = PayTask(this@BillListActivity).pay(data.pay_string, true)
                val payResult = PayResult(aliPay)
                payResult.result
                val resultStatus = payResult.resultStatus
                resultStatus
            }
        }).compose(ScheduleCompat.applySchedulers<String>()).subscribe(
                object : Response<String>() {
                    @SuppressLint("SwitchIntDef")
                    override fun onSuccess(data: String) {
                        LogUtils.i("ali result: $data")
                        // "9000" shows the success toast, "8000" shows the result-pending toast,
                        // and any other status shows the failure toast.
                        when {
                            TextUtils.equals(data, "9000") -> TipUtils.toast(mApp, "操作成功").show()
                            TextUtils.equals(data, "8000") -> TipUtils.toast(mApp, "支付结果确认中").show()
                            else -> // Other value
                                TipUtils.toast(mApp, "操作失败").show()
                        }
                    }

                    // Left empty because this flow shows no progress that would need closing.
                    override fun onFinish() {}
                }
        )
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Adds the appeal menu, which onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.vehicle_appeal, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the appeal item navigates, but every selection returns true, unknown items
        // included.
        when (item?.itemId) {
            R.id.appeal_item -> {
                navigate(AppealListActivity::class.java)

            }
        }
        return true
    }


    /**
     * Draws one bill row. Rows with verify_status 2 show the lot name; the others show the
     * duration and a hint.
     */
    inner class BillAdapter(context: Context?, datas: MutableList<BillListData.Bill>?, layoutId: Int) : CommonAdapter<BillListData.Bill>(context, datas, layoutId) {

        /**
         * The adapter was built on mBillList in initView, so data and parkBill are the same row.
         * Clicking the checkbox flips isCheck and adds or subtracts the amount; for example,
         * ticking 12.50 while money is 3.00 gives 15.50 and adds 1 to number.
         */
        override fun convert(holder: ViewHolder?, position: Int, parkBill: BillListData.Bill) {
            val data = mBillList[position]
            if (parkBill.verify_status == 2) {
                holder!!.setVisible(R.id.ll_verify_pass, true)
                        .setVisible(R.id.tv_verify_unPass, false).setText(R.id.tv_verify_pass, parkBill.lot_name)

            } else {
                holder!!.setVisible(R.id.ll_verify_pass, false)
                        .setVisible(R.id.tv_verify_unPass, true).setText(R.id.tv_verify_unPass, "停车时长：${parkBill.duration}")
                        .setText(R.id.tv_verify_pass, "认证可查看详情")

            }
            // A null ended_at leaves only the label.
            if (parkBill.ended_at != null) {
                holder
                        .setText(R.id.tv_end_name, "结束时间：" + parkBill.ended_at)
            } else {
                holder
                        .setText(R.id.tv_end_name, "结束时间：")
            }
            holder.setText(R.id.tv_stop_name, "停车账单：" + parkBill.vehicle_plate_number).setText(R.id.tv_pay_money, parkBill.amount)
                    .setText(R.id.tv_stop_time, "开始时间：" + parkBill.started_at)
                    .setText(R.id.tv_parking_time, "停车时长：" + parkBill.duration)
                    .setVisible(R.id.checkbox_operate_data, parkBill.status == 3 || parkBill.status == 2 || parkBill.status == 1)
                    .setOnClickListener(R.id.checkbox_operate_data) {


                        if (!parkBill.isCheck) {
                            data.isCheck = true
                            money += data.amount.toDouble()
                            number++
                        } else {
                            mBillList[position].isCheck = false
                            money -= data.amount.toDouble()
                            number--
                        }

                        settlement()

                    }.setChecked(R.id.checkbox_operate_data, mBillList[position].isCheck)
                    .setText(R.id.orderState, parkBill.getStatus())

            // Status 1 and 2 each get their own badge background and colour; every other status
            // shares a third.
            if (parkBill.status == 1) {
                holder.setBackgroundRes(R.id.orderState, R.drawable.radius_4px_button)
                        .setTextColorRes(R.id.orderState, R.color.colorWallet)
            } else if (parkBill.status == 2) {
                holder.setBackgroundRes(R.id.orderState, R.drawable.radius_4px_button2)
                        .setTextColorRes(R.id.orderState, R.color.colorRed)
            } else {
                holder.setBackgroundRes(R.id.orderState, R.drawable.radius_4px_button3)
                        .setTextColorRes(R.id.orderState, R.color.colorSearchText)
            }

            // This runs after the status check above, so it has the last word: zero-amount rows
            // hide the checkbox, and every other row shows it.
            if ("0.00" == parkBill.amount) {
                holder.setVisible(R.id.checkbox_operate_data, false)
            } else {
                holder.setVisible(R.id.checkbox_operate_data, true)
            }

        }
    }

    /**
     * Shows one string per row; it is used for both the plate list and the status list.
     */
    private inner class StopNamesAdapter(context: Context?, data: List<String>?, layoutId: Int) : CommonAdapter<String>(context, data, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, name: String?) {
            holder.setText(R.id.tv_stop_name, name)
        }
    }


}

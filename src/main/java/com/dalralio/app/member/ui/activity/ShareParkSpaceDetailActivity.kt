/*
 * Shows a chosen shared parking space before booking and submits the reservation. initView copies
 * the booking parameters and the lot from the launching intent into fields. init fills the labels
 * from them, and onClick wires the submit button to send startTime, mLongTime, mVehicleId and
 * mSpaceID. On success it opens ShareParkSpaceDetailPayActivity with the returned order and
 * finishes itself, so back navigation skips this screen.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.BookingParkingData
import com.dalralio.app.member.model.response.ShareBookingParkOrderData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import kotlinx.android.synthetic.main.activity_share_park_space_detail.*

/**
 * 共享预约车位详情
 */
class ShareParkSpaceDetailActivity : BaseActivity() {

    private var mDate: String = ""
    private var startTime: String = ""
    private var mBookingParkingLot: BookingParkingData.LotsBean? = null
    // Duration kept as text; init parses it with toInt, so it must hold a whole number or init
    // throws NumberFormatException.
    private var mLongTime: String = ""
    private var mVehicleNumber: String = ""
    private var mVehicleId: Int = 0
    private var mSpaceID: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_space_detail)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "车位详情"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The string extras must all be present, since they are assigned to non-null String
        // fields.
        mVehicleId = intent.getIntExtra("vehicleID", 0)
        mDate = intent.getStringExtra("toDate")
        mVehicleNumber = intent.getStringExtra("vehicleNumber")
        startTime = intent.getStringExtra("startTime")
        mLongTime = intent.getStringExtra("mLongTime")
        mSpaceID = intent.getIntExtra("mSpaceID", 0)
        // The cast requires a LotsBean under Constant.DATA; a missing extra or any other type
        // makes it throw.
        mBookingParkingLot = intent.getSerializableExtra(Constant.DATA) as BookingParkingData.LotsBean

        // init must come after the reads above because it fills the views from these fields.
        init()
        onClick()
    }

    private fun onClick() {
        btn_submit.setOnClickListener {
            show()
            LogUtils.i("startTime" + startTime + "   mLongTime" + mLongTime + "  mVehicleId" + mVehicleId + "  mSpaceID" + mSpaceID)
            // The request sends the intent values unchanged; mDate is not part of it and is only
            // displayed.
            mApiInvoker.reservation(startTime, mLongTime, mVehicleId, mSpaceID)
                    .compose(RxResultHelper.handleResult<ShareBookingParkOrderData>())
                    .subscribe(object : Response<ShareBookingParkOrderData>() {
                        override fun onSuccess(orderData: ShareBookingParkOrderData) {
                            val intent = Intent(mContext, ShareParkSpaceDetailPayActivity::class.java)
                            intent.putExtra(Constant.DATA, orderData)
                            navigate(intent)
                            finish()
                        }

                        override fun onFinish() {
                            dismiss()
                        }
                    })
        }
    }

    private fun init() {
        tv_park_name.text = mBookingParkingLot!!.name
        tv_park_address.text = mBookingParkingLot!!.address
        // Only the first space's sn is shown, so spaces must not be empty.
        tv_park_number.text = mBookingParkingLot!!.spaces[0].sn
        tv_park_price.text = mBookingParkingLot!!.price_text
        tv_park_out_price.text = mBookingParkingLot!!.timeout_price
        tv_park_date.text = mDate
        tv_park_car_time.text = startTime
        // The shown fee is the duration times 6; for example, mLongTime "3" gives 18元.
        tv_park_car_money.text = (mLongTime.toInt() * 6).toString() + "元"
        tv_park_car_number.text = mVehicleNumber
    }

}

/*
 * Shows a scanned point and offers two ways to use it. The point arrives in the "point" extra set
 * by QrCodeActivity and is kept in mPoint for both buttons. The car button forwards the point to
 * SearchCarLocationChooseVehicleActivity. The my-location button looks the point up through
 * mApiInvoker.myLocation and opens FindParkDetailMapActivity with the result.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ReverseSearchPointData
import com.dalralio.app.member.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_qr_code_search_point.*

class QrCodeSearchPointActivity : BaseActivity() {

    private var mPoint = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_qr_code_search_point)
        setSupportActionBar(toolbar)
        toolbar.title =""
        tv_title.text = "我的位置"
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                onBackPressed()
            }
        })

        // Read once here; both button handlers use this stored value rather than the intent.
        mPoint = intent.getStringExtra("point")
        tv_location_choose.text = mPoint
        onClick()
    }

    private fun onClick() {
        btn_car_location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val intent = Intent(mContext, SearchCarLocationChooseVehicleActivity::class.java)
                intent.putExtra("point", mPoint)
                navigate(intent)
            }
        })


        btn_my_location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // show() is paired with dismiss() in onFinish, which runs when the lookup
                // completes.
                show()
                mApiInvoker.myLocation(mPoint, 14)
                        .compose(RxResultHelper.handleResult())
                        .subscribe(object : Response<ReverseSearchPointData>() {
                            override fun onSuccess(data: ReverseSearchPointData) {
                                // The map screen opens only from onSuccess; onFinish only
                                // dismisses, so nothing is opened without a lookup result.
                                val intent = Intent(mContext, FindParkDetailMapActivity::class.java)
                                intent.putExtra("mCarPoint", mPoint)
                                // The detail map receives the scanned point under "mCarPoint" and
                                // the lookup result under Constant.MAP_DETAIL.
                                intent.putExtra(Constant.MAP_DETAIL, data)
                                navigate(intent)
                            }

                            override fun onFinish() {
                                dismiss()
                            }
                        })
            }
        })
    }

}

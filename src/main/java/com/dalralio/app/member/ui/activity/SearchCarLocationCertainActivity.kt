/*
 * Shows a parking location and sets up a submit button whose action depends on two preference
 * flags. When "carPointNavigate" is set, Constant.DATA is treated as a point id, and submit saves
 * it for the vehicle through updateCarLocation before returning to SearchSelectActivity. Otherwise
 * Constant.DATA is only displayed, and "isQr" decides whether submit opens MainActivity or
 * SearchSelectActivity. Both flags are cleared as soon as they are read, so each affects only one
 * opening.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_search_car_location_certain.*

class SearchCarLocationCertainActivity : BaseActivity() {

    private var carPoint = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_search_car_location_certain)
        setSupportActionBar(toolbar)
        toolbar.title = ""

        tv_title.text = "停车位置"
        //监听
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Must run before the branch below: in the scan case that branch replaces the listener set
        // here, and reversing the order would drop the save action.
        onClick()
        val carPointNavigate = PreferenceUtils.getBoolean(mContext,"carPointNavigate",false)
        if(carPointNavigate) {
            // This local shadows the carPoint field, so the field keeps its empty value.
            val carPoint = intent.getStringExtra(Constant.DATA)
            // If the extra is missing this is 0, and 0 is sent as the vehicle id.
            val mVehicleId = intent.getIntExtra("mVehicleId",0)
            tv_car_location_certain.setText(carPoint)
            LogUtils.i("mVehicleID $mVehicleId , carPaint $carPoint")
            PreferenceUtils.putBoolean(mContext,"carPointNavigate",false)
            btn_submit!!.setOnClickListener {
                show()
                mApiInvoker.updateCarLocation(carPoint,mVehicleId).compose(RxResultHelper.handleResult())
                        .subscribe(object:Response<Empty>(){
                            override fun onFinish() {
                                dismiss()
                            }

                            override fun onSuccess(data: Empty) {
                               // CLEAR_TOP with SINGLE_TOP reuses an existing SearchSelectActivity
                               // and removes the screens above it, instead of stacking a new copy.
                               navigate(Intent(mContext, SearchSelectActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                            }
                        })
            }
        } else {
            tv_car_location_certain.setText(intent.getStringExtra(Constant.DATA))
        }
    }

    private fun onClick() {
        val qr: Boolean = PreferenceUtils.getBoolean(mContext, "isQr", false)
        if (qr) {
            btn_submit!!.setOnClickListener {
                navigate(MainActivity::class.java)
            }
            // Cleared even on the scan path, where the listener set here is overwritten
            // afterwards.
            PreferenceUtils.putBoolean(mContext, "isQr", false)
        } else {
            btn_submit!!.setOnClickListener {
                navigate(Intent(mContext, SearchSelectActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
        }
    }
}

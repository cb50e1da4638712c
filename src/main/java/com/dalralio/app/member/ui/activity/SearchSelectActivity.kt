/*
 * Shows the reverse-search result for one vehicle passed in the intent: its plate, the lot name
 * and the spot description, fetched from the API in initView and again on each resume. The two
 * image buttons forward the vehicle id and the current lotId to the car-location and my-location
 * screens. The map link sets the jumpMap preference flag and opens the detail map with the vehicle
 * id. lotId starts from the vehicle and then follows the latest lookup result.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ReverseSearchVehicleData
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_search_select.*

class SearchSelectActivity : BaseActivity() {

    private var mVehicle: Vehicles.Vehicle? = null
    private var mData: ReverseSearchVehicleData? = null
    // Starts at 6, is replaced by the vehicle's lot_id in initView, and then by the vehicle
    // point's lot_id whenever a lookup returns one.
    private var  lotId =6
    override fun initView(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_search_select)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "找车选择"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The intent must carry a Vehicles.Vehicle under Constant.DATA, or this cast throws.
        mVehicle = intent.getSerializableExtra(Constant.DATA) as Vehicles.Vehicle
        tv_vehicle_number.text= mVehicle!!.plate_number
        lotId = mVehicle!!.lot_id
        getMapDetails()
        onClick()
    }

    private fun onClick() {
        iv_parking.setOnClickListener {
            //导航
            val intent = Intent(mContext, SearchCarLocationActivity::class.java)
            intent.putExtra(Constant.DATA,  mVehicle!!.vehicle_id)
            intent.putExtra("lotId",  lotId)
            navigate(intent)
        }
        iv_search_parking.setOnClickListener {
            val intent = Intent(mContext, SearchMyLocationActivity::class.java)
            intent.putExtra(Constant.DATA, mVehicle!!.vehicle_id)
            intent.putExtra("lotId", lotId)
            navigate(intent)
        }
        tv_map.setOnClickListener {
            PreferenceUtils.putBoolean(mContext, "jumpMap", true)
            val intent = Intent(mContext, FindParkDetailMapActivity::class.java)
            intent.putExtra("mVehicleId",  mVehicle!!.vehicle_id)
            navigate(intent)

        }

    }

    private fun getMapDetails() {
        // The loading indicator shown here is closed in the subscriber's onFinish.
        show()
        mApiInvoker.getReverseSearchVehicleData(mVehicle!!.vehicle_id)
                .compose(RxResultHelper.handleResult<ReverseSearchVehicleData>())
                .subscribe(object : Response<ReverseSearchVehicleData>() {
                    override fun onSuccess(t: ReverseSearchVehicleData) {
                        mData = t
                        handle(t)
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the lot and spot shown are refreshed whenever the screen
        // returns to the foreground.
        getMapDetails()
    }

    private fun handle(t: ReverseSearchVehicleData) {

        tv_parking_location.text = t.name
        // Buttons tapped later pass this lot id; when there is no vehicle point, the previous
        // value stays.
        if (t.vehiclePoint != null) lotId = t.vehiclePoint.lot_id
        if (t.vehiclePoint == null){
            tv_car_mark.text = "暂未确定"
        }else{
            tv_car_mark.text = t.vehiclePoint.description
        }
    }
}

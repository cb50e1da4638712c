/*
 * Finds the parking spot for the user's own position, either typed as a spot number or scanned
 * from a QR code, and opens the map detail screen with the result. Both paths call myLocation with
 * the spot text and lotId, then pass the spot, the returned ReverseSearchPointData and mVehicleId
 * to FindParkDetailMapActivity and finish this screen. The QR path stores a "location" preference
 * before opening the scanner and reads the spot from the scanner's "myPoint" result extra.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ReverseSearchPointData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_search_my_location.*

class SearchMyLocationActivity : BaseActivity(){
    private var mVehicleId: Int = 0
    // Lot sent with every myLocation request; initView replaces it with the "lotId" extra.
    private  var lotId=14
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_search_my_location)

        setSupportActionBar(this.findViewById(R.id.toolbar) as Toolbar)
        toolbar.title = ""
        tv_title.text = "我的位置"
        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }
        // Vehicle id from the Constant.DATA extra, 0 when absent; it is forwarded unchanged to the map
        // screen.
        mVehicleId=intent.getIntExtra(Constant.DATA,0)
        lotId=intent.getIntExtra("lotId",14)
        onClick()
    }
    private fun onClick() {
      btn_submit.setOnClickListener {
         getMyLocation()
        }
        // Records in preferences that this scan is for the user's own location, then starts the
        // scanner for a result.
        bt_my_location_qr.setOnClickListener {
            PreferenceUtils.putString(mContext,"location","myLocation")
            val intent = Intent(mContext,QrCodeActivity::class.java)
            this.startActivityForResult(intent,Constant.REQUEST_CODE_ALTER)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for Constant.REQUEST_CODE_ALTER starts a lookup; any other result leaves
        // the screen unchanged.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                Constant.REQUEST_CODE_ALTER ->{
                        // The spot comes from the result intent's "myPoint" extra. The
                        // "myPointNavigate" flag is stored before the request is sent, so it is
                        // set whether or not the lookup succeeds.
                        val myPoint = data!!.getStringExtra("myPoint")
                        PreferenceUtils.putBoolean(mContext, "myPointNavigate", true)
                        mApiInvoker.myLocation(myPoint,lotId)
                                .compose(RxResultHelper.handleResult<ReverseSearchPointData>())
                                .subscribe(object : Response<ReverseSearchPointData>(){
                                    override fun onSuccess(data: ReverseSearchPointData) {
                                        val intent = Intent(mContext,FindParkDetailMapActivity::class.java)
                                        intent.putExtra("mCarPoint",myPoint)
                                        intent.putExtra(Constant.MAP_DETAIL,data)
                                        intent.putExtra("mVehicleId", mVehicleId)
                                        navigate(intent)
                                        // Finishing here removes this screen, so going back from
                                        // the map does not return to it.
                                        finish()
                                    }

                                    override fun onFinish() {
                                        dismiss()
                                    }
                                })
                }
            }
        }
    }

    // Reads the typed spot number; an empty field only shows a toast and sends nothing, otherwise
    // the progress dialog stays up until onFinish.
    private fun getMyLocation(){
        var mCarPoint =  ETool.getText(et_my_location)
        if(mCarPoint.length==0){
            TipUtils.toast(mContext,"请填写车位编号").show()
        }else{
            show()
            mApiInvoker.myLocation(mCarPoint,lotId)
                    .compose(RxResultHelper.handleResult<ReverseSearchPointData>())
                    .subscribe(object : Response<ReverseSearchPointData>(){
                        override fun onSuccess(data: ReverseSearchPointData) {
                            val intent = Intent(mContext,FindParkDetailMapActivity::class.java)
                            // The typed text, not anything from the response, is forwarded as
                            // "mCarPoint" alongside the returned detail data.
                            intent.putExtra("mCarPoint",mCarPoint)
                            intent.putExtra(Constant.MAP_DETAIL,data)
                            intent.putExtra("mVehicleId", mVehicleId)
                            navigate(intent)
                            finish()
                        }

                        override fun onFinish() {
                            dismiss()
                        }
                    })
        }
    }
}

/*
 * Lets the user record where a vehicle is parked, either by typing a space number or by scanning a
 * QR code. Typed input goes to myLocation within lot lotId, and the first returned point's id is
 * then saved with updateCarLocation before SearchCarLocationCertainActivity shows its description.
 * A scan takes a different route: it sets the "carPointNavigate" flag and forwards the scanned
 * value and the vehicle id, and the next screen does the saving. One progress dialog stays up
 * across both typed-path requests.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.ReverseSearchPointData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_search_car_location.*

class SearchCarLocationActivity : BaseActivity() {

    // Vehicle id from the Constant.DATA extra, or 0 when that extra is absent; it is sent with
    // either save path.
    private var mVehicleId: Int = 0
    // Falls back to 14 when the intent has no "lotId" extra; it is passed with every myLocation
    // lookup.
    private var lotId = 14

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_search_car_location)
        setSupportActionBar(toolbar)
        toolbar.title = ""

        tv_title.text = "停车位置"
        //监听
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        mVehicleId = intent.getIntExtra(Constant.DATA,0)
        lotId = intent.getIntExtra("lotId",14)
        onClick()
    }

    private fun onClick() {
        btn_submit!!.setOnClickListener {
            updateCarLocation()
        }
        bt_car_location_qr!!.setOnClickListener{
            // Stored before the scanner opens. The scan result comes back through onActivityResult
            // under request code Constant.REQUEST_CODE_ALTER.
            PreferenceUtils.putString(mContext,"location","carLocation")
            val intent = Intent(mContext,QrCodeActivity::class.java)
            startActivityForResult(intent,Constant.REQUEST_CODE_ALTER)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK, such as a cancelled scan, is ignored, so the user stays
        // on this screen.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Constant.REQUEST_CODE_ALTER -> {
                    //主要处理逻辑
                    val carPoint = data!!.getStringExtra("carPoint")
                    // This flag makes SearchCarLocationCertainActivity treat Constant.DATA as a
                    // point to save rather than text to show; that screen clears the flag after
                    // reading it.
                    PreferenceUtils.putBoolean(mContext,"carPointNavigate",true)
                    val intent = Intent(mContext,SearchCarLocationCertainActivity::class.java)
                    intent.putExtra(Constant.DATA,carPoint)
                    // Uses the "mVehicleId" key because Constant.DATA already carries the scanned
                    // point.
                    intent.putExtra("mVehicleId",mVehicleId)
                    navigate(intent)
                }
            }
        }
    }

    private fun updateCarLocation() {
        val mCarPoint = ETool.getText(et_car_location)
        // Empty input only shows a toast; no request is sent and no progress is shown.
        if (mCarPoint.isEmpty()) {
            TipUtils.toast(mContext,"请填写车位编号").show()
        } else {
            // Opened here and closed only by the second request's onFinish or by the lookup's
            // onFailure.
            show()
            mApiInvoker.myLocation(mCarPoint,lotId)
                    .compose<ReverseSearchPointData>(RxResultHelper.handleResult())
                    .subscribe(object : Response<ReverseSearchPointData>() {
                        override fun onSuccess(data: ReverseSearchPointData) {
                            // An empty list goes through onFailure so the dialog is closed. When
                            // several points match, only the first is used.
                            if (data.points.isEmpty()) return onFailure(Exception("车位不存在"))
                            saveCarLocation(data.points[0].id.toString(),data.points[0].description)
                        }

                        // Left empty so the progress shown before myLocation stays up through the
                        // second request. It is dismissed in saveCarLocation's onFinish, or in
                        // onFailure when this lookup fails.
                        override fun onFinish() {}

                        override fun onFailure(e: Throwable) {
                            super.onFailure(e)
                            dismiss()
                        }
                    })
        }
    }

    // Only the point id and vehicle id reach the server; the description is just passed on for
    // display.
    private fun saveCarLocation(pointId:String, description:String) {
        mApiInvoker.updateCarLocation(pointId,mVehicleId)
            .compose<Empty>(RxResultHelper.handleResult())
            .subscribe(object : Response<Empty>() {
                override fun onSuccess(data: Empty) {
                    val intent = Intent(mContext,SearchCarLocationCertainActivity::class.java)
                    intent.putExtra(Constant.DATA,description)
                    navigate(intent)
                    // Finishing removes this entry screen, so going back from the confirmation
                    // screen skips it.
                    finish()
                }
                override fun onFinish() {
                   dismiss()
                }
            })
    }

}

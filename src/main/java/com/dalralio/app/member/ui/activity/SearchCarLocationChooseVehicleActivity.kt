/*
 * Lets the user pick which of their vehicles is parked at the point passed in the "point" extra,
 * and reports that pairing to the server. initView wires up the toolbar, list taps and button
 * listeners, then init loads the vehicles. handle keeps only vehicles with a positive lot_id and
 * stores them in mVehicleList, with their plate numbers in mStopNames at matching indexes, so one
 * list position maps to both. Tapping the selector row toggles the dropdown and its background
 * overlay while rotating the arrow, and isClickVehicle records which way the arrow points.
 * Confirming sends the point and the chosen vehicle id, then opens the confirmation screen.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.animation.RotateAnimation

import com.jakewharton.rxbinding.widget.RxAdapterView
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_search_car_location_choose_vehicle.*

/**
 * 寻车引导选择车牌号页面
 */
class SearchCarLocationChooseVehicleActivity : BaseActivity() {

    // True while the arrow is turned to 180 degrees, since every startAnimations call sets it; the
    // selector row reads it to choose the next rotation direction.
    private var isClickVehicle = false
    private var mVehicleNamesAdapter: VehicleNamesAdapter? = null
    // Vehicle sent on confirm; stays 0 until handle finds at least one vehicle or the user taps a
    // list row.
    private var mVehicleId: Int = 0
    private var mPoint =""
    private var mStopNames = ArrayList<String>()



    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_search_car_location_choose_vehicle)

        // Point reported to the server on confirm and forwarded to the confirmation screen under
        // Constant.DATA.
        mPoint= intent.getStringExtra("point")
        LogUtils.i("mPoint = $mPoint")

        setSupportActionBar(this.findViewById(R.id.toolbar) as Toolbar)
        toolbar.title = ""
        tv_title.text = "停车位置"
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // A row tap selects that vehicle; its position indexes both mStopNames and mVehicleList.
        RxAdapterView.itemClickEvents(listView).subscribe {
            val position = it.position()
            setDataAt(position)
        }
        init()
        onClick()
    }

    private val mVehicleList = ArrayList<Vehicles.Vehicle>()
    // Shows the chosen plate in both text views, stores its vehicle id and turns the arrow back;
    // listViewStatus then closes the list, because the list was visible when its row was tapped.
    private fun setDataAt(position: Int) {
        startAnimations(180f, 0f, iv_arrow, false)
        tv_location_choose.text = mStopNames[position]
        tv_selector.text = mStopNames[position]
        mVehicleId = mVehicleList[position].vehicle_id
        listViewStatus()
    }

    private fun onClick() {
        ll_select_vehicle_number.setOnClickListener {
            // The rotation direction follows the flag rather than the list's visibility, so the
            // flag and the list are kept in step by changing them together here.
            if (isClickVehicle) {
                startAnimations(180f, 0f, iv_arrow, false)
            } else {
                startAnimations(0f, 180f, iv_arrow, true)
            }
            listViewStatus()
        }
        // The overlay is only shown together with the list, so tapping it closes the list and
        // turns the arrow back.
        view_bg.setOnClickListener {
            listViewStatus()
            startAnimations(180f, 0f, iv_arrow, false)
        }
        iv_add_vehicle.setOnClickListener {
            val intent = Intent(mContext, VehiclePlateNumberActivity::class.java)
            startActivityForResult(intent, Constant.REQUEST_CODE_ALTER)
        }
        // Pairs mPoint with mVehicleId on the server; on success it sets the "isQr" preference to
        // true before opening the confirmation screen, and onFinish dismisses the progress dialog
        // opened by show.
        btn_sure.setOnClickListener {
            show()
            mApiInvoker.updateCarLocation(mPoint, mVehicleId)
                    .compose(RxResultHelper.handleResult<Empty>())
                    .subscribe(object : Response<Empty>() {
                        override fun onSuccess(data: Empty) {
                            PreferenceUtils.putBoolean(mContext,"isQr", true)
                            val intent = Intent(mContext, SearchCarLocationCertainActivity::class.java)
                            intent.putExtra(Constant.DATA,mPoint)
                            navigate(intent)
                        }

                        override fun onFinish() {
                            dismiss()
                        }
                    })
        }
        btn_search_car.setOnClickListener {
            finish()
        }
    }

    // Reloads the vehicles when the plate-number screen returns RESULT_OK, so a newly added
    // vehicle appears; any other result leaves the list as it is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Constant.REQUEST_CODE_ALTER -> init()
            }
        }
    }

    // Switches the list and its overlay between VISIBLE and GONE together.
    private fun listViewStatus() {
        if (listView.visibility == View.VISIBLE) {
            hideView()
        } else {
            showView()
        }
    }

    private fun showView() {
        listView.visibility = View.VISIBLE
        view_bg.visibility = View.VISIBLE
    }

    private fun hideView() {
        listView.visibility = View.GONE
        view_bg.visibility = View.GONE
    }

    // Rotates the view about its centre from start to end degrees over 300 ms, and fillAfter keeps
    // the final angle so the arrow stays turned. The pivot comes from the measured size, so a
    // 48x48 view turns about 24,24.
    private fun startAnimations(start: Float, end: Float, view: View, isClick: Boolean) {
        val animation = RotateAnimation(start, end, (view.measuredWidth / 2).toFloat(), (view.measuredHeight / 2).toFloat())
        animation.duration = 300
        animation.fillAfter = true
        view.startAnimation(animation)
        isClickVehicle = isClick
    }

    // Fetches the user's vehicles and hands them to handle; called on start and again after a
    // vehicle is added.
    private fun init() {
        mApiInvoker.vehicle()
                .compose(RxResultHelper.handleResult<Vehicles>())
                .subscribe(object : Response<Vehicles>() {
                    override fun onSuccess(vehicles: Vehicles) {
                        handle(vehicles.vehicles)
                    }

                    override fun onFinish() {
                    }
                })
    }

    private fun handle(vehicles: List<Vehicles.Vehicle>) {
        mStopNames.clear()
        mVehicleList.clear()

        // Only vehicles with a positive lot_id enter the dropdown, and each one is appended to
        // both lists so their indexes stay aligned.
        vehicles.forEach {
            if(it.lot_id>0){
                mVehicleList.add(it)
                mStopNames.add(it.plate_number)
            }
        }
        // Counts the unfiltered list: four vehicles show the add button and five hide it, even
        // when some of them have no lot.
        if (vehicles.size < 5) {
            iv_add_vehicle.visibility = View.VISIBLE
        } else {
            iv_add_vehicle.visibility = View.GONE
        }

        // Each load that has entries builds a fresh adapter over mStopNames; with no entries, any
        // existing adapter is only refreshed over the now-empty list.
        if (mStopNames.isNotEmpty()) {
            mVehicleNamesAdapter = VehicleNamesAdapter(mContext, mStopNames, R.layout.item_listview_stopnames)
            listView.adapter = mVehicleNamesAdapter
        } else {
            mVehicleNamesAdapter?.notifyDataSetChanged()
        }
        // Preselects the first listed vehicle, so confirming without opening the list still sends
        // its id.
        if(mVehicleList.size>0){
            mVehicleId = mVehicleList[0].vehicle_id
            tv_location_choose.text = mStopNames[0]
            tv_selector.text = mStopNames[0]
        }
    }

    private inner class VehicleNamesAdapter(context: Context, data: List<String>, layoutId: Int) : CommonAdapter<String>(context, data, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, name: String) {
            holder.setText(R.id.tv_stopname, name)
        }
    }
}

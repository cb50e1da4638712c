/*
 * Handles a successful booking-detail request for the lot at position in the activity's lot list
 * by switching the map screen into detail mode. It caps the zoom, opens the item detail, enlarges
 * that lot's marker and centers the map on it. It then swaps the search controls for the detail
 * and back-arrow views, wires the navigation icon to the lot and refills the detail data from the
 * response.
 */
package com.dalralio.app.member.ui.activity

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView

import com.amap.api.maps.model.LatLng
import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.model.response.BookingData
import com.dalralio.utils.LogUtils
import com.zhy.autolayout.AutoRelativeLayout

class ParkingDetailResponse(private val activity: SearchParkingActivity, val position: Int):
        Response<BookingData>() {
    override fun onFinish() {
    }

    override fun onSuccess(t: BookingData) {
        activity.mGaodeMap!!.maxZoomLevel = 18f
        activity.setItemDetailOpen()
        activity.setLayoutItem()
        // The offset animation runs only while locationMove is set and then clears it, so later
        // detail responses skip it until the flag is set again.
        if (activity.locationMove) {
            activity.moveAnimation(-200, -400)     //move center
            activity.locationMove = false
        }
        LogUtils.i("放大停车场名字 : " + t.lot.name)

        // lat must be set here because moveCenterTo reads it with !!.
        activity.lat = LatLng(activity.mParkingLots[position].latitude.toDouble(), activity.mParkingLots[position].longitude.toDouble())
        activity.clickMarkerBig(activity.mParkingLots[position])
        //set center
        activity.moveCenterTo(activity.lat!!)
        activity.findViewById<AutoRelativeLayout>(R.id.rl_search).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.iv_area_search).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.iv_map_detail).visibility = View.VISIBLE
        activity.findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.iv_back_arrow).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.iv_navigation)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The list is read again at click time, so the lot navigated to is
                        // whatever sits at position when the icon is tapped.
                        activity.navigation(activity.mParkingLots[position])
                    }
                })
        activity.showListItemDetail()
        activity.mExtraDataList.clear()
        activity.setParkingDetailData(t)
    }
}

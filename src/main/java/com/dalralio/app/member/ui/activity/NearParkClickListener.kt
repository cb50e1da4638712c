/*
 * Click handler that starts navigation to one parking lot through the activity held by the given
 * nearby-parking adapter.
 */
package com.dalralio.app.member.ui.activity

import android.view.View

import com.dalralio.app.member.model.response.ParkingLot

class NearParkClickListener(private val adapter: SearchParkingActivity.NearParkAdapter, private val lot: ParkingLot) : View.OnClickListener {

    override fun onClick(v: View?) {
       adapter.activity.navigation(lot)
    }

}

/*
 * Builds one tappable card per vehicle, reusing the viewpager_vehicle layout but binding only the
 * plate number and unpaid bill count. Every other field keeps what the layout defines.
 * getItemPosition is not overridden, so the default POSITION_UNCHANGED applies and
 * notifyDataSetChanged does not rebind pages already created.
 */
package com.dalralio.app.member.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalralio.app.member.R
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.activity.VehicleListActivity

import kotlinx.android.synthetic.main.viewpager_vehicle.view.*

/**
 * @describe 会员卡轮播适配器
 */

class MemberCardAdapter(private val mContext: Context, private val mVehicleList: ArrayList<Vehicles.Vehicle>) : PagerAdapter() {

    private val mMemberCardList = ArrayList<ViewGroup>()

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val vehicle = mVehicleList[position]
        val mContentView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_vehicle, container, false) as ViewGroup
        mContentView.tv_vehicle_number.text = vehicle!!.plate_number
        // The count is shown bare, so 3 shows as "3", with no unit text after it.
        mContentView.tv_vehicle_bill.text = vehicle!!.unpaid_bill_count.toString()

        // The listener sits on the card's root view, so a tap anywhere on the card opens the
        // vehicle list.
        mContentView.setOnClickListener {
            navigate(VehicleListActivity::class.java) //跳到车辆管理
        }

        mMemberCardList.add(mContentView)

        container.addView(mContentView)

        return mContentView

    }

    @Override
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    @Override
    override fun getCount(): Int {
        return mVehicleList.size
    }

    @Override
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * 跳转到目标Activity
     */
    private fun navigate(activityClass: Class<*>) {
        val intent = Intent(mContext, activityClass)
        // No extras are added and no FLAG_ACTIVITY_NEW_TASK is set, so mContext has to be an
        // Activity.
        mContext.startActivity(intent)
    }

}

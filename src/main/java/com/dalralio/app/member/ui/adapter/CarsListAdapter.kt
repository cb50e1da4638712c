/*
 * Fills a ViewPager with one card per vehicle, showing plate number, unpaid bill count, auto-pay
 * state, filing state and parking status. instantiateItem inflates and binds each card and adds it
 * to the container, and destroyItem detaches it. Each card opens vehicle management, the bill list
 * or parking search. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every
 * page from the current list. Every launch uses mContext without FLAG_ACTIVITY_NEW_TASK, so the
 * adapter expects an Activity context.
 */
package com.dalralio.app.member.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.activity.BillListsActivity
import com.dalralio.app.member.ui.activity.SearchSelectActivity
import com.dalralio.app.member.ui.activity.VehicleListActivity
import com.dalralio.utils.PreferenceUtils

import kotlinx.android.synthetic.main.viewpager_vehicle.view.*

/**
 * @describe 车辆轮播适配器
 */

class CarsListAdapter(private val mContext: Context, private val mCarsList: ArrayList<Vehicles.Vehicle>) : PagerAdapter() {
    private val mCarsContent = ArrayList<ViewGroup>()

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val vehicle = mCarsList[position]
        val mContentView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_vehicle, container, false) as ViewGroup
        mContentView.tv_vehicle_number.text = vehicle!!.plate_number //车牌号码
        // The count is followed by the unit 笔, so a count of 3 shows "3 笔".
        mContentView.tv_vehicle_bill.text = vehicle!!.unpaid_bill_count.toString() + " 笔" //待缴账单
        // Only auto_pay equal to 1 counts as enabled; 0 or any other value shows the not-enabled
        // text.
        if(vehicle!!.auto_pay == 1){
            mContentView.tv_auto_pay.text = "已开通自动支付"
        }else{
            mContentView.tv_auto_pay.text = "未开通自动支付"
        }
        //是否已备案
        if(vehicle!!.verify_status == 2){
            // Only verify_status 2 gets the approved image; any other value gets the unapproved
            // one.
            mContentView.bt_auto_parking.setImageResource(R.mipmap.main_viewpager_approve) //已备案
        }else{
            mContentView.bt_auto_parking.setImageResource(R.mipmap.main_viewpager_unapprove) //未备案
        }
        mContentView.tv_parking_location.text = vehicle!!.parking_status_text //停车状态

        mContentView.rl_vehicle.setOnClickListener {
            navigate(VehicleListActivity::class.java) //跳到车辆管理
        }

        //待缴账单跳到账单列表
        mContentView.rl_bill.setOnClickListener {
            startBillListActivity(vehicle)
        }

        // A lot_id of 0 or less means no linked lot: the button gets the unsearch image and its
        // listener is cleared, so tapping it does nothing.
        if(vehicle.lot_id > 0){ //是否关联车场
            mContentView.bt_search_parking.setImageResource(R.mipmap.main_viewpager_search)
            mContentView.bt_search_parking.setOnClickListener {
                navigate(SearchSelectActivity::class.java, vehicle)
            }
        }else{
            mContentView.bt_search_parking.setImageResource(R.mipmap.main_viewpager_unsearch)
            mContentView.bt_search_parking.setOnClickListener( null )
        }

        mCarsContent.add(mContentView)

        container.addView(mContentView)

        return mContentView

    }

    private fun startBillListActivity(vehicle: Vehicles.Vehicle){
        val intent = Intent(mContext, BillListsActivity::class.java)
        // The flag "isWatchBill" is stored as true before the bill list opens.
        PreferenceUtils.putBoolean(mContext, "isWatchBill", true)
        // The vehicle is passed under Constant.DATA, the same key navigate uses.
        intent.putExtra(Constant.DATA, vehicle)
        mContext.startActivity(intent)
    }

    @Override
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so comparing the view with
        // the key is enough to match them.
        return view == obj
    }

    @Override
    override fun getCount(): Int {
        return mCarsList.size
    }

    @Override
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * 跳转到目标Activity
     */
    private fun navigate(activityClass: Class<*>, vehicle: Vehicles.Vehicle) {
        val intent = Intent(mContext, activityClass)
        intent.putExtra(Constant.DATA, vehicle)
        mContext.startActivity(intent)
    }

    private fun navigate(activityClass: Class<*>) {
        val intent = Intent(mContext, activityClass)
        mContext.startActivity(intent)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE on every call tells ViewPager that no old page is still valid.
        // After notifyDataSetChanged it destroys and re-creates all attached cards, so changed
        // vehicle data shows up.
        return PagerAdapter.POSITION_NONE
    }
}

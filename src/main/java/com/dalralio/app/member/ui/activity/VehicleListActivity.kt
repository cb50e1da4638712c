/*
 * Shows the member's vehicles in a list loaded from the API, with an add-vehicle footer only while
 * fewer than five vehicles are shown. Loading, returning OK from the add or verification screens,
 * setting a default and unbinding all lead back to getVehicles. getVehicles refills mVehicleList
 * and refreshes the adapter through updateView. Each row's overflow icon opens one shared
 * PopupMenu near the icon and makes the view_bg2 overlay visible; the menu's dismiss listener
 * hides it again. The row adapter is an inner class so its handlers can start activities for
 * results and call the activity's menu and list.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import com.cocosw.bottomsheet.BottomSheet
import com.dalralio.app.member.App
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.IntData
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.widget.PopupMenu
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

import kotlinx.android.synthetic.main.activity_vehicle_list.*

class VehicleListActivity : BaseActivity() {

    // Inflated once in initView; updateView detaches and reattaches this same instance.
    private var mFooterView: View? = null
    private var mAdapter: VehicleAdapter? = null
    // Shared with the adapter by reference, so it is changed in place and the adapter sees updates
    // only after notifyDataSetChanged.
    private val mVehicleList = ArrayList<Vehicles.Vehicle>()

    // showWindowMenu treats ITEM1 as set-default and ITEM2 as unbind, matching the order of these
    // labels.
    private val popupItems = arrayOf("设为默认", "解除绑定")
    // One popup serves every row; showWindowMenu replaces its item listener each time it opens, so
    // the listener always holds the ids of the row last tapped.
    private var popupMenu: PopupMenu? = null
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_vehicle_list)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "我的车辆"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        mFooterView = View.inflate(mContext, R.layout.item_footview_add_vehicle, null)
        // Measures with unspecified size specs so the footer has dimensions before it is attached
        // to the list.
        mFooterView!!.measure(0,0)
        mFooterView!!.findViewById<ImageView>(R.id.view_add_vehicle).setOnClickListener { startVehicleAddActivity() }
        getVehicles()
        mAdapter = VehicleAdapter(this,mVehicleList,R.layout.item_listview_vehicle)
        listView.adapter = mAdapter
        popupMenu = PopupMenu(this, popupItems)
        // Hides the overlay that showWindowMenu makes visible, however the popup is closed.
        popupMenu!!.setOnDismissListener(PopupWindow.OnDismissListener {
            LogUtils.i("dissMiss")
            this@VehicleListActivity.findViewById<View>(R.id.view_bg2).visibility =View.GONE

        })
    }

    override fun call(v: View) {

    }

    /**
     * 添加车辆
     */
    private fun startVehicleAddActivity() {
        val intent = Intent(mContext, VehiclePlateNumberActivity::class.java)
        startActivityForResult(intent,REQUEST_CODE_ADD)
    }

    /**
     * 获取车辆列表
     */
    private fun getVehicles(){
        // Only onSuccess replaces the list, so a request that does not succeed leaves the shown
        // vehicles as they were.
        mApiInvoker.vehicle()
            .compose(RxResultHelper.handleResult())
            .subscribe(object: Response<Vehicles>() {
                override fun onSuccess(result: Vehicles) {
                    handle(result)
                }

                override fun onFinish() {
                    dismiss()
                }

            })
    }

    // Clears and refills rather than reassigning, because the adapter holds this list object; the
    // !! throws if the response carries no vehicles.
    private fun handle(result: Vehicles){
        mVehicleList.clear()
        mVehicleList.addAll(result.vehicles!!)
        updateView()
    }

    private fun updateView(){

        // Removing first means a refresh never attaches the footer twice, since addFooterView
        // would add the same view again.
        listView.removeFooterView(mFooterView)
        // With 5 or more vehicles the footer stays removed and adding is unavailable; with 4 the
        // footer is added back.
        if(mVehicleList.size >=5){
            listView.removeFooterView(mFooterView)
        }else{
            listView.addFooterView(mFooterView)
        }
        mAdapter!!.notifyDataSetChanged()
    }

    private var bottomMenu: BottomSheet? = null
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.vehicle_help, menu)
        return true
    }

    /**
     * 右上角 帮助图标
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // Every item returns true, so no item is passed on to the superclass.
            R.id.vehicle_help -> TipUtils.toast(mContext,"Help me!",Toast.LENGTH_SHORT).show()
        }
        return true
    }

    companion object {
        /**
         * The two codes let onActivityResult tell the add screen from the verification screen.
         */
        private val REQUEST_CODE_ADD = 1000
        private val REQUEST_CODE_AUTH = 1001
    }

    /**
     * 获取车辆信息 返回码
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either screen finishing with RESULT_OK reloads the list; cancelled results and other
        // codes are ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD){
            getVehicles()
        }else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AUTH){
            getVehicles()
        }
    }


    // Binds one vehicle per row; views are recycled, so every branch below sets both states of
    // each widget.
    inner class VehicleAdapter(context : Context,data : List<Vehicles.Vehicle>,layoutId : Int ): CommonAdapter<Vehicles.Vehicle>(context, data,layoutId){
        override fun convert(holder: ViewHolder, position: Int, vehicle: Vehicles.Vehicle) {
            val monthly_cards = vehicle.monthly_cards
            //车牌
            holder.setText(R.id.tv_plate_number,vehicle.plate_number)
            //是否为默认车辆
            if(position == 0){
                // The default badge depends only on position: whichever vehicle the server lists
                // first is shown as default.
                holder.setVisible(R.id.tv_default, true)
            }else{
                holder.setVisible(R.id.tv_default, false)
            }
            //是否月卡用户
            if(monthly_cards != null && !monthly_cards.isEmpty()) {
                // At least one monthly card gives the member icon; a null or empty card list gets
                // the default icon.
                holder.setImageResource(R.id.iv_vehicle_member,R.mipmap.vehicle_member_icon)
            }else{
                holder.setImageResource(R.id.iv_vehicle_member,R.mipmap.vehicle_member_def_icon)
            }
            //是否认证车辆
            LogUtils.i("认证 status : "+vehicle.verify_status)
            // Status 2 shows the verified icon and hides the verify button; any other value shows
            // the button.
            if(vehicle.verify_status == 2) {
                holder.setImageResource(R.id.iv_vehicle_approve,R.mipmap.vehicle_approve_icon)
                holder.setVisible(R.id.tv_approve,false)
                LogUtils.i("我认证了")
            }else{
                holder.setImageResource(R.id.iv_vehicle_approve,R.mipmap.vehicle_approve_def_icon)
                holder.setVisible(R.id.tv_approve,true)
            }
            // Status 1 turns the button into an in-progress label with an empty listener,
            // replacing any launch handler a recycled row kept from an earlier vehicle.
            if(vehicle.verify_status == 1){
                holder.setBackgroundRes(R.id.tv_approve,R.drawable.radius_pays_button)
                    .setTextColorRes(R.id.tv_approve,R.color.colorSearchText)
                    .setText(R.id.tv_approve,"认证中")
                holder.setOnClickListener(R.id.tv_approve, View.OnClickListener {
                })
            }else{
                holder.setBackgroundRes(R.id.tv_approve,R.drawable.radius_pay_button)
                    .setTextColorRes(R.id.tv_approve,R.color.colorBack)
                    .setText(R.id.tv_approve,"认证车辆")
                holder.setOnClickListener(R.id.tv_approve, View.OnClickListener {
                    val intent = Intent(mContext, QualificationActivity::class.java)
                    intent.putExtra(Constant.DATA,vehicle)
                    // Uses the verification request code so an OK result reloads the list.
                    startActivityForResult(intent, REQUEST_CODE_AUTH)
                })
            }
            // 车辆记账开关
            holder.setOnCheckedChangeListener(R.id.switch_pay,null)
            // The listener is cleared on the line above before the state is set, so setting the
            // state cannot trigger a listener left from an earlier binding of this row.
            holder.setChecked(R.id.switch_pay,mVehicleList[position].switch)

            holder.setOnClickListener(R.id.iv_pop,object : View.OnClickListener{
                override fun onClick(it: View?) {
                    // Passes the row root as the popup's anchor view, the icon for positioning,
                    // and the ids and plate the menu actions need.
                    this@VehicleListActivity.showWindowMenu(holder.convertView,holder.convertView.findViewById(R.id.iv_pop),vehicle.vehicle_id, vehicle.id,vehicle.plate_number)
                }

            })
        }

    }

    // The popup's top-left is placed UIUtil.dip2px(83) px left of and dip2px(25) px below the
    // icon's on-screen top-left; if those return 249 and 75 for an icon at (900, 400), it appears
    // at (651, 475).
    fun showWindowMenu(parent: View,iv_pop : View,vehicle_id:Int,id:Int,plate_number:String){
        this@VehicleListActivity.findViewById<View>(R.id.view_bg2).visibility =View.VISIBLE
        LogUtils.i("iv_pop vehicle_id: "+vehicle_id+"id: "+id)
        val location : IntArray = intArrayOf(0,0)
        iv_pop.getLocationOnScreen(location)
        this@VehicleListActivity.popupMenu!!.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]-UIUtil.dip2px(mContext,83), location[1]+UIUtil.dip2px(mContext,25))
        LogUtils.i("dp x : "+ UIUtil.px2dip(mContext, 150)+", y : "+UIUtil.px2dip(mContext, 80))
        this@VehicleListActivity.popupMenu!!.setOnItemClickListener(object : PopupMenu.OnItemClickListener{
            override fun onClick(item: PopupMenu.MENUITEM?, name: String?) {
                // Set-default runs at once; unbind first asks for confirmation with the plate in
                // the message.
                if(item == PopupMenu.MENUITEM.ITEM1) {
                    defaultVehicle(vehicle_id)
                } else if(item == PopupMenu.MENUITEM.ITEM2){
                    mDialogManager.showDialog(mContext,"是否解除车牌\n$plate_number 的绑定?",object : OnEnsureListener{
                        override fun ensure(name: String?, intValue: Int) {
                            // Only intValue 1 unbinds; any other answer leaves the vehicle bound.
                            if(intValue == 1){
                                this@VehicleListActivity.delete(id)
                            }
                        }
                    })
                }
            }

        })
    }
    /**
     * 设置默认车辆
     */
    fun defaultVehicle(id: Int){
        // The reload sits in onFinish, apart from the success toast, so it does not depend on
        // onSuccess being called.
        mApiInvoker.setDefaultVehicle(id.toString())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : Response<Empty>(){
                override fun onSuccess(result: Empty) {
                    TipUtils.toast(mApp,"设置成功").show()
                }
                override fun onFinish() {
                    getVehicles()
                }
            })
    }
    /**
     * 解绑车辆
     */
    fun delete(id: Int){
        // Takes the record id, not vehicle_id, unlike defaultVehicle.
        mApiInvoker.deleteVehicle(id)
            .compose(RxResultHelper.handleResult()).subscribe(object : Response<IntData>(){
            override fun onSuccess(result: IntData) {

                TipUtils.toast(mApp,"解绑成功").show()
            }
            override fun onFinish() {
                getVehicles()
            }
        })
    }

    // Sets the isWatchBill preference before navigating; position must be a valid index into
    // mVehicleList.
    private fun startBillListActivity(position: Int) {
        // 跳转记账记录
        val intent = Intent(mContext, BillListsActivity::class.java)
        PreferenceUtils.putBoolean(mContext,"isWatchBill",true)
        intent.putExtra(Constant.DATA,mVehicleList[position])
        navigate(intent)
    }

    fun popMenu(vehicle: Vehicles.Vehicle){
        // The sheet is built on the first call and reused on later calls.
        if(bottomMenu == null) {
            bottomMenu = BottomSheet.Builder(this)
                .title("呼叫巡查员目的").sheet(R.menu.call_menu)
                .listener(DialogInterface.OnClickListener { dialog, which ->
                    if(which == R.id.call_charge){
                        callWatchMan(1,vehicle)
                    }else if(which == R.id.call_invoice){
                        callWatchMan(2,vehicle)
                    }
                })
                .build()
        }
        bottomMenu!!.show()
    }

    /**
     * 呼叫巡查员服务
     * @param type 收费：1；发票：2
     * @param vehicle 车辆信息
     */
    private fun callWatchMan(type:Int,vehicle: Vehicles.Vehicle){
        // show pairs with dismiss in onFinish; unlike the other requests here, a failure gets its
        // own toast.
        show()

        mApiInvoker.callWatch(vehicle.id,type,"车主呼叫").compose(RxResultHelper.handleResult()).subscribe(object: Response<Empty>(){
            override fun onSuccess(result: Empty) {
                TipUtils.toast(App.getApp(),"已呼叫巡查员，请稍后").show()
            }
            override fun onFailure(e: Throwable) {
                TipUtils.toast(App.getApp(),"呼叫失败，请稍后再试").show()
            }
            override fun onFinish() {
                dismiss()
            }

        })
    }
}

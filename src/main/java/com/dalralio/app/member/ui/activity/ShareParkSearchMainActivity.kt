/*
 * Finds bookable shared parking lots near a chosen destination and shows them both as numbered map
 * markers and as a list in a sliding panel. The user picks a destination in a separate search
 * screen, then a start time and a duration of 1 to 24 hours. Each of those choices calls
 * bookingShareParkLot, which sends the request only once all four values (latitude, longitude,
 * start, duration) are non-empty. Verified vehicles load at startup, and the first one becomes the
 * default. A location client moves the camera to each fix only while followTracking is true. A
 * user pan, the back-to-location button or a returned destination clears that flag.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.rey.material.app.BottomSheetDialog
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.BookingParkingData
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.dialog.ScreenUtil
import com.dalralio.app.member.ui.widget.ParkingLotMarker
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import com.yinglan.scrolllayout.ScrollLayout
import kotlinx.android.synthetic.main.activity_share_park_order.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 共享停车
 */
class ShareParkSearchMainActivity:BaseActivity(),LocationSource {
    private var mGdLatlng: DoubleArray? = null
    private var areaSearchOpen = false
    private var areaSearchClose = false
    private var areaSearchExit = false
    private var itemDetailOpen = false
    private var itemDetailExit = false
    private var itemDetailClose = false
    /**
     * Set to true once a camera move finishes while isRequesting is false. Location fixes move the
     * camera only after this has happened once.
     */
    private var isCameraSettled = false
    private var isMainInfo = false
    private var isRequesting = false
    private var mainInto = false
    private var markerLocationMove = false
    /**
     * While true, each successful fix stores the address and, once the camera has settled, centers
     * the map on it. Nothing shown sets it back to true after it is cleared.
     */
    private var followTracking = true
    /**
     * Marks the next finished camera move as started by code, so onCameraChangeFinish does not
     * treat it as a user pan. It starts true so the initial zoom animation is absorbed the same
     * way.
     */
    private var isProgrammedMove = true
    private var isFirst = true
    /**
     * The lots the markers are built from. After each search it points at mBookingParkList itself,
     * so both names refer to the same list.
     */
    private var mParkingLots: List<BookingParkingData.LotsBean> = ArrayList()
    /**
     * Markers for the current lots, in the same order as mParkingLots.
     */
    private var mMarkerLots: MutableList<Marker> = ArrayList()
    private var mLocClient: AMapLocationClient? = null
    private var mLocation: LatLng? = null
    private var mGaodeMap: AMap? = null
    private var mLatLng: LatLng? = null
    private var lat: LatLng? = null
    private var mAddrStr: String? = null
    private var locationMove = true

    /**
     * Corners of the visible map region, refreshed when the map loads and after each settled
     * camera move.
     */
    private var sLongitude: Double =0.toDouble()
    private var nLongitude: Double =0.toDouble()
    private var sLatitude: Double =0.toDouble()
    private var nLatitude: Double =0.toDouble()
    /**
     * Shared by the vehicle picker and the duration picker. Each show replaces it, and the custom
     * finish and cancel buttons act on whichever picker was built last.
     */
    internal var pvCustomOptions: OptionsPickerView<Any>? = null
    /**
     * Display labels such as "3小时". mDurationHours holds the bare numbers at the same indices.
     */
    private var mTimeList = ArrayList<String>()
    private var mDurationHours = ArrayList<String>()
    /**
     * mStartTimes and mStartTime receive the same "yy-MM-dd HH:mm" string. mStartTime gates the
     * search, and mStartTimes is passed on to the detail screen.
     */
    private var mStartTimes:String=""
    private var mStartTime:String=""
    private var mDate: String=""
    private var mLongTime: String =""
    /**
     * mVehicleList, mStopNames and mVehicleIdList are filled together in handle, so index i refers
     * to the same vehicle in all three.
     */
    private val mVehicleList = ArrayList<Vehicles.Vehicle>()
    private val mBookingParkList = ArrayList<BookingParkingData.LotsBean>()
    private val mVehicleIdList = ArrayList<Int>()
    /**
     * Stays 0 until vehicles load or the user picks one.
     */
    private var mVehicleId =0
    private var mStopNames=ArrayList<String>()
    /**
     * String coordinates of the chosen destination. They stay empty until the search screen
     * returns, which keeps bookingShareParkLot from sending anything.
     */
    private var mLatitude=""
    private var mLongitude=""
    private var mSheetDialog: BottomSheetDialog? = null
    private var mAdapter: NearBookingParkAdapter? = null
    private var mView:View? = null
    private var mDetailView:View? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_order)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        // Acts only when the panel is fully closed: it reopens the panel and hides the toolbar.
        // onScrollFinished shows the toolbar again on CLOSED.
        toolbar.setNavigationOnClickListener {
            val status = mScrollLayout.currentStatus
            if (status == ScrollLayout.Status.CLOSED) {
                mScrollLayout.scrollToOpen()
                toolbar.visibility = View.GONE
            }
        }
        initMapAndLocator()
        mapView.onCreate(savedInstanceState)
        // This first adapter wraps the still-empty list. Each search response installs a fresh
        // adapter.
        mAdapter = NearBookingParkAdapter(mContext, mParkingLots, R.layout.item_listview_booking_park)
        // Also starts the vehicle request, through getVehicle.
        getTimeData()
        initViews()
        onClick()

    }
    private fun initViews() {
        // With every offset at 0 and exit mode on, the panel starts hidden.
        // openBookingSearchResult sets real offsets when results arrive.
        mScrollLayout.setMinOffset(0)
        mScrollLayout.setMaxOffset(0)
        mScrollLayout.setExitOffset(0)
        mScrollLayout.setIsSupportExit(true)
        mScrollLayout.isAllowHorizontalScroll = true
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener)
        mScrollLayout.setToExit()
    }

    private fun onClick() {
        aim.setOnClickListener { backToLocation() }
        iv_back_main.setOnClickListener { finish() }
        // The picked location comes back through onActivityResult under the same request code.
        ll_search_booking_park.setOnClickListener { startActivityForResult(Intent(mContext, ShareBookingSearchAddressActivity::class.java), Constant.REQUEST_CODE_DEFAULT) }
        rl_start_name.setOnClickListener{
            getStartTime(tv_start_name)
        }
        rl_time_long.setOnClickListener {
            getLongTime(tv_time_long)
        }
        rl_vehicle_select.setOnClickListener {
            // The picker opens only when at least one verified vehicle exists.
            if (mVehicleList.size>0){
                selectVehicleNumber(tv_vehicle_number)
            }
        }
        // Hides itself and sends the panel to exit, leaving only the map on screen.
        iv_map_detail.setOnClickListener { iv_map_detail.visibility= View.GONE
            mScrollLayout.scrollToExit() }
    }

    private fun bookingShareParkLot() {
        LogUtils.i(mLatitude+":"+mLongitude+"start"+mStartTime+"long"+mLongTime)
        // Example: a destination and start time chosen but no duration leaves mLongTime empty, so
        // no request is made. Note that longitude is passed before latitude.
        if (mLatitude!="" && mLongitude!="" && mStartTime!="" && mLongTime !=""){
            mApiInvoker.getBookingShareParkLot(mLongitude, mLatitude, mStartTime,mLongTime)
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<BookingParkingData>() {
                        override fun onSuccess(bookingParkData: BookingParkingData) {
                            // The panel opens before the list is refilled.
                            openBookingSearchResult()
                            mBookingParkList.clear()
                            mBookingParkList.addAll(bookingParkData.lots)
                            // Points the marker source at the new results so showShareParkingLots
                            // draws them.
                            mParkingLots = mBookingParkList
                            mAdapter = NearBookingParkAdapter(mContext, mBookingParkList, R.layout.item_listview_booking_park)
                            list_view.adapter = mAdapter
                            mAdapter!!.notifyDataSetChanged()
                            showShareParkingLots()
                        }

                        override fun onFinish() {
                            // Shows the empty-state background when the result list is empty and
                            // hides it otherwise. It reads mBookingParkList, not the vehicle list.
                            checkVehicleNumber()
                        }
                    })
        }
    }

    private fun showShareParkingLots() {
        mMarkerLots.clear()
        // Clears every overlay on the map, not just the old lot markers, before redrawing.
        mGaodeMap!!.clear()
        for (i in mParkingLots.indices) {
            val lotMarker = ParkingLotMarker(this)
            // Numbers are 1-based in list order, so the third lot's marker shows 3, matching its
            // row.
            lotMarker.setNumber(i + 1)
            lotMarker.setOwnSpare()
            lotMarker.visible(true)
            mLatLng = LatLng(mParkingLots[i].latitude.toDouble(), mParkingLots[i].longitude.toDouble())
            val markerOptions = MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(lotMarker))
                    .position(mLatLng)
                    .zIndex(9f)
            val marker = mGaodeMap!!.addMarker(markerOptions)
            // The lot is attached to its marker so it can be read back from the marker.
            marker.`object` = mParkingLots[i]
            mMarkerLots.add(marker)
        }
    }
    private fun openBookingSearchResult() {
        // The panel opens to 40% of the screen height. On a 2000-pixel screen that is 800, used as
        // both the max offset and the exit offset.
        mScrollLayout.setMaxOffset((ScreenUtil.getScreenHeight(this) * 0.4).toInt())
        val yline = (ScreenUtil.getScreenHeight(this) * 0.4).toInt()
        iv_map_detail.visibility= View.VISIBLE
        mScrollLayout.setExitOffset(yline)
        mScrollLayout.setToOpen()
    }

    private fun checkVehicleNumber() {
        if (mBookingParkList.size == 0) {
            rl_background.visibility= View.VISIBLE
        }else{
            rl_background.visibility= View.GONE
        }
    }
    private fun selectVehicleNumber(tv_vehicle_number:TextView) {
        showVehiclePicker(tv_vehicle_number,mStopNames,mVehicleIdList)
    }

    private fun getStartTime(tv_time: TextView){
        val selectedDate = Calendar.getInstance()
        // All three fields come from one selected date: a display form (MM-dd HH:mm), the request
        // form (yy-MM-dd HH:mm) and the day (MM-dd). A new search is attempted right after.
        val pvTime = TimePickerView.Builder(mContext, TimePickerView.OnTimeSelectListener { date, _ ->
            tv_time.text = formatMonthDayTime(date)
            mStartTimes = formatDateTime(date)
            mStartTime= formatDateTime(date)
            mDate = formatMonthDay(date)
            bookingShareParkLot()

        }).setType(booleanArrayOf(false, true, true, true, true, false)).setLabel("", "月", "日", "", "", "").isCenterLabel(false).build()
        pvTime.show()
    }

    private fun getLongTime(tv_time: TextView){
        showDurationPicker(tv_time,mTimeList)

    }

    private fun showVehiclePicker(vehicleView: TextView, plateNumbers: ArrayList<String>, vehicleIds: ArrayList<Int>) {
        // options1 indexes plateNumbers and vehicleIds alike, so the shown plate and the stored id
        // always come from the same position.
        pvCustomOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1: Int, _: Int, _: Int, _: View? ->
            //返回的分别是三个级别的选中位置
            val tx = plateNumbers[options1]
            mVehicleId = vehicleIds[options1]
            LogUtils.i("设置值id "+mVehicleId)
            vehicleView.text = tx
        }).setLayoutRes(R.layout.pickerview_custom_options, object : CustomListener { override fun customLayout(v: View) {
            val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
            val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
            tvSubmit.setOnClickListener {
                pvCustomOptions!!.returnData()
                pvCustomOptions!!.dismiss()
            }
            ivCancel.setOnClickListener { pvCustomOptions!!.dismiss() } }
        }).isDialog(false).build<Any>()

        pvCustomOptions!!.setPicker(plateNumbers)
        pvCustomOptions!!.show()
    }

    private fun showDurationPicker(durationView: TextView, durationLabels: ArrayList<String>) {
        pvCustomOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1: Int, _: Int, _: Int, _: View? ->
            //返回的分别是三个级别的选中位置
            LogUtils.i("设置值了")
            val tx = durationLabels[options1]
            // mDurationHours holds the bare hour numbers at the same index as the labels in
            // durationLabels. Picking "3小时" at index 2 sends "3" as the duration.
            mLongTime =mDurationHours[options1]
            durationView.text = tx
            bookingShareParkLot()
        }).setLayoutRes(R.layout.pickerview_custom_options, object : CustomListener { override fun customLayout(v: View) {
            val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
            val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
            tvSubmit.setOnClickListener {
                pvCustomOptions!!.returnData()
                pvCustomOptions!!.dismiss()
            }
            ivCancel.setOnClickListener { pvCustomOptions!!.dismiss() } }
        }).isDialog(false).build<Any>()

        pvCustomOptions!!.setPicker(durationLabels)
        pvCustomOptions!!.show()
    }


    private fun getTimeData(){
        // Builds 24 parallel entries: labels "1小时" to "24小时" and numbers "1" to "24".
        for ( i in 1..24){
            mTimeList.add(i.toString()+"小时")
            mDurationHours.add(i.toString())
        }
        getVehicle()
    }
    private fun getVehicle(){
        mApiInvoker.vehicle()
                .compose(RxResultHelper.handleResult())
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
        for (vehicle in vehicles) {
            // Only vehicles with verify_status 2 are offered or used for booking.
            if (vehicle.verify_status == 2) {
                mVehicleList.add(vehicle)
                mStopNames.add(vehicle.plate_number)
                mVehicleIdList.add(vehicle.vehicle_id)
            }
            }
        // The first verified vehicle becomes the default selection. If none qualify, mVehicleId
        // and the label keep their previous values.
        if (mVehicleList.size>0){
            mVehicleId = mVehicleList[0].vehicle_id
            tv_vehicle_number.text=mStopNames[0]
        }


    }
    private fun formatMonthDayTime(date: Date): String { //可根据需要自行截取数据显示
        // These formatters use the device's default locale and time zone.
        val format = SimpleDateFormat("MM-dd HH:mm")
        return format.format(date)
    }  private fun formatDateTime(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yy-MM-dd HH:mm")
        return format.format(date)
    }
    private fun formatMonthDay(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("MM-dd")
        return format.format(date)
    }

    /**
     * Called from a list row's booking button. It needs at least one verified vehicle and expects
     * the lot to have at least one space, since it sends the id of spaces[0].
     */
    internal fun navigation(mBookingParkingLot: BookingParkingData.LotsBean) {
        if (mVehicleList.size>0) {
            val intent = Intent(mContext, ShareParkSpaceDetailActivity::class.java)
            intent.putExtra("vehicleID", mVehicleId)
            intent.putExtra("startTime", mStartTimes)
            intent.putExtra("vehicleNumber", tv_vehicle_number.text)
            intent.putExtra("toDate", mDate)
            intent.putExtra("mLongTime", mLongTime)
            intent.putExtra("mSpaceID", mBookingParkingLot.spaces[0].id)
            intent.putExtra(Constant.DATA, mBookingParkingLot)
            navigate(intent)
        }else{
            TipUtils.toast(mContext, "请您先绑定车辆", Toast.LENGTH_SHORT).show()
        }
    }

    private val mOnScrollChangedListener = object :ScrollLayout.OnScrollChangedListener{
        override fun onChildScroll(top: Int) {
        }

        override fun onScrollProgressChanged(currentProgress: Float) {
        }

        // CLOSED shows the toolbar and hides the search bar, and OPENED does the reverse. EXIT
        // hides the map-detail button and scrolls to exit again.
        override fun onScrollFinished(currentStatus: ScrollLayout.Status) {
            LogUtils.i("Current Status: " + currentStatus)
            LogUtils.i("areaSearchOpen: " + areaSearchOpen)
            LogUtils.i("areaSearchClose: " + areaSearchClose)
            LogUtils.i("areaSearchExit: " + areaSearchExit)

            LogUtils.i("itemDetailOpen: " + itemDetailOpen)
            LogUtils.i("itemDetailClose: " + itemDetailClose)
            LogUtils.i("itemDetailExit: " + itemDetailExit)
            if (mScrollLayout.currentStatus == ScrollLayout.Status.CLOSED) {
                toolbar.visibility = View.VISIBLE
                rl_search.visibility = View.GONE
            } else if (mScrollLayout.currentStatus == ScrollLayout.Status.OPENED) {
                toolbar.visibility = View.GONE
                rl_search.visibility = View.VISIBLE
            } else if (mScrollLayout.currentStatus == ScrollLayout.Status.EXIT) {
                iv_map_detail.visibility= View.GONE
                rl_search.visibility = View.VISIBLE
                mScrollLayout.scrollToExit()
            }
        }
    }

    private fun initMapAndLocator() {
        mGaodeMap = mapView.map
        // Zoom is held between 15 and 19 and starts at 16.
        mGaodeMap!!.isMyLocationEnabled = true // 显示定位层并且可以触发定位,默认是flase
        mGaodeMap!!.maxZoomLevel = 19f
        mGaodeMap!!.minZoomLevel = 15f
        mGaodeMap!!.animateCamera(CameraUpdateFactory.zoomTo(16f))
        // Returning true consumes the tap, so AMap skips its default marker handling. The tapped
        // marker is only raised above the others.
        mGaodeMap!!.setOnMarkerClickListener { marker ->
            marker.setToTop()
            true
        }
        // On first load, the north bounds come from the far-left corner, while later camera moves
        // use the far-right corner.
        mGaodeMap!!.setOnMapLoadedListener {
            //获取可视区域、地理坐标范围
            nLatitude = mGaodeMap!!.projection.visibleRegion.farLeft.latitude
            nLongitude = mGaodeMap!!.projection.visibleRegion.farLeft.longitude
            sLatitude = mGaodeMap!!.projection.visibleRegion.nearLeft.latitude
            sLongitude = mGaodeMap!!.projection.visibleRegion.nearLeft.longitude
            LogUtils.i("地图初始化完成的回调~~ 获取四个点的坐标 : nLatitudeStr:" + nLatitude + ",nLongitudeStr:" + nLongitude + ",latitudeStr:" + sLatitude + ",longitudeStr:" + sLongitude)
        }
        mGaodeMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {

            }
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                LogUtils.i("我动完地图啦 -------> 状态变化完成")
                // After a settled move, it refreshes the bounds, marks the camera as settled and
                // asks for a fresh location fix.
                if (!isRequesting && cameraPosition != null) {
                    //获取可视区域、地理坐标范围
                    nLatitude = mGaodeMap!!.projection.visibleRegion.farRight.latitude
                    nLongitude = mGaodeMap!!.projection.visibleRegion.farRight.longitude

                    sLatitude = mGaodeMap!!.projection.visibleRegion.nearLeft.latitude
                    sLongitude = mGaodeMap!!.projection.visibleRegion.nearLeft.longitude

                    isCameraSettled =true

                    LogUtils.i("地图移动后nLatitudeStr --- $nLatitude")
                    LogUtils.i("地图移动后nLongitudeStr --- $nLongitude")
                    LogUtils.i("地图移动后latitudeStr --- $sLatitude")
                    LogUtils.i("地图移动后longitudeStr --- $sLongitude")
                    mLocClient!!.startLocation()

                }
                // A move started by setCenterTo or the initial zoom only consumes the flag. Any
                // other finished move counts as a user pan and stops following the location.
                if (isProgrammedMove) {
                    LogUtils.i("第一次进来移动一下下")
                    isProgrammedMove = false
                } else {
                    followTracking = false
                }
            }
        })

        mLocClient = AMapLocationClient(application)
        //声明AMapLocationClientOption对象
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔
        mLocationOption.setInterval(0)

        val uiSettings = mGaodeMap!!.uiSettings

        // The activity is registered as the map's location source, but activate and deactivate do
        // nothing. Position updates come from mLocClient instead.
        mGaodeMap!!.setLocationSource(this)
        uiSettings.isMyLocationButtonEnabled = true

        mGaodeMap!!.isMyLocationEnabled = true
        val myLocationStyle = MyLocationStyle() //初始化定位蓝点样式类
        mGaodeMap!!.myLocationStyle = myLocationStyle
        mLocClient!!.setLocationOption(mLocationOption)
        // 设置定位监听
        mLocClient!!.setLocationListener { aMapLocation ->
            if (aMapLocation!!.errorCode == 0) {
                mAppModel.currentLocation = aMapLocation
                //定位成功回调信息，设置相关消息
                this.mLocation = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                if (followTracking) {
                    this.mAddrStr = aMapLocation.address
                    LogUtils.i("location2: " + mAddrStr)
                    LogUtils.i("是我~~ SearchParkActivity")
                    // The camera is recentered only after it has settled once, so the initial zoom
                    // and a fix do not both drive the camera early.
                    if (isCameraSettled) {
                        setCenterTo(LatLng(aMapLocation.latitude, aMapLocation.longitude))
                    }
                }
            }
        }
        mLocClient!!.startLocation()

    }

    override fun activate(p0: LocationSource.OnLocationChangedListener?) {
    }

    override fun deactivate() {
    }

    /**
     * Recenters on the last stored fix rather than requesting a new one. It then stops following,
     * so later fixes do not move the camera again.
     */
    private fun backToLocation() {
        val location = mAppModel.currentLocation
        if (location == null) {
            LogUtils.i("当前位置未知")
        } else {
            val latLng = LatLng(location.latitude, location.longitude)
            setCenterTo(latLng)
            followTracking = false
            LogUtils.i("回到当前定位位置")
        }
    }

    /**
     * The flag is set before animating so the resulting onCameraChangeFinish is read as a
     * code-driven move.
     */
    private fun setCenterTo(latLng: LatLng) {
        isProgrammedMove = true
        LogUtils.i("setCenterTo   isProgrammedMove")
        mGaodeMap!!.animateCamera(CameraUpdateFactory.changeLatLng(latLng))
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK and result code 2 are handled the same way: stop following, store the
        // coordinates as strings, attempt the search, and center on the place.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            followTracking = false
            val mLatLng = data!!.getParcelableExtra<LatLng>(Constant.DATA)
            mLatitude = mLatLng!!.latitude.toString()
            mLongitude = mLatLng!!.longitude.toString()
            LogUtils.i("mLatLng++RESULT_OK" +mLatLng.latitude +",,,==="+mLatLng.longitude)
            if (mLatLng != null) {
                bookingShareParkLot()
                setCenterTo(mLatLng!!)
            }
        }
        if (resultCode == 2 && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            followTracking = false
            val mLatLng = data!!.getParcelableExtra<LatLng>(Constant.DATA)
            mLatitude = mLatLng!!.latitude.toString()
            mLongitude = mLatLng!!.longitude.toString()
            LogUtils.i("mLatLng++2" +mLatLng.latitude +",,,==="+mLatLng.longitude)
            if (mLatLng != null) {
                bookingShareParkLot()
                setCenterTo(mLatLng!!)
            }
        }
    }
    /**
     * Binds one lot per row. Type 5 gets a blue badge on tv_type, while every other type restyles
     * tv_unit_price instead.
     */
    private inner class NearBookingParkAdapter(context: Context, data: List<BookingParkingData.LotsBean>, layoutId: Int) : CommonAdapter<BookingParkingData.LotsBean>(context, data, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, mBookingParkingLot: BookingParkingData.LotsBean) {
            holder.setText(R.id.tv_name,mBookingParkingLot.name)
                    .setText(R.id.tv_intro,mBookingParkingLot.address)
                    .setText(R.id.tv_distance_text,mBookingParkingLot.distance_text)
                    .setText(R.id.tv_unit_price,mBookingParkingLot.price_text)
                    .setText(R.id.tv_type,mBookingParkingLot.getType())
                    .setOnClickListener(R.id.bt_booking_park){navigation(mBookingParkingLot) }
            if (mBookingParkingLot.type==5){
                holder.setBackgroundRes(R.id.tv_type,R.drawable.radius_button_blue)
            } else{
                holder.setBackgroundRes(R.id.tv_unit_price,R.drawable.radius_button_final3)
            }

        }
    }


    /**
     * Resets the stored search label to the placeholder, so the next launch starts blank. It then
     * stops the location client, turns off the location layer and destroys the map view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mLocClient != null && mGaodeMap != null && mapView != null) {
            PreferenceUtils.putString(mContext, "search_text", "请输入地址")
            mLocClient!!.stopLocation()
            mLocClient!!.onDestroy()
            mGaodeMap!!.isMyLocationEnabled = false
            mapView.onDestroy()
            LogUtils.e("mapView_onDestroy onDestroy")
            if(mapView == null) {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Shows whatever text is stored under "search_text", or the placeholder when none is
        // stored.
        val search_text = PreferenceUtils.getString(mContext, "search_text", "请输入地址")
        LogUtils.i("search_text : $search_text")
        tv_search_booking_park_name.text=search_text
        LogUtils.e("mapView_onResume onResume1")
    }

    override fun onRestart() {
        super.onRestart()
        LogUtils.e("mapView_onRestart onResume1")
    }

    override fun onPause() {
        super.onPause()
        // The map view must receive the activity's lifecycle calls, here and in onResume and
        // onDestroy.
        mapView.onPause()
        LogUtils.e("mapView_onPause onPause1")
    }
}

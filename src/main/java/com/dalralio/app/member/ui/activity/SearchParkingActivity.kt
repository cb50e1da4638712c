package com.dalralio.app.member.ui.activity

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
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
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.rey.material.app.BottomSheetDialog
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.BookingData
import com.dalralio.app.member.model.response.ParkingLot
import com.dalralio.app.member.model.response.ParkingLotData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.dialog.ScreenUtil
import com.dalralio.app.member.ui.widget.ParkingLotMarker
import com.dalralio.utils.GPSUtil
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.SystemUtils
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil
import com.yinglan.scrolllayout.ScrollLayout
import com.yinglan.scrolllayout.content.ContentScrollView
import com.zhy.autolayout.AutoRelativeLayout

import java.net.URISyntaxException
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_search_parking.*
import kotlinx.android.synthetic.main.main_area_name.*

import rx.Observable

/**
 * Also registers itself as the map's LocationSource, but its activate and deactivate are empty, so
 * location updates arrive through mLocClient's own listener.
 */
class SearchParkingActivity : BaseActivity(), LocationSource {

    /**
     * True while a getParkingLots request is in flight. While it is set, onCameraChangeFinish
     * skips recording bounds and restarting location; the request's onFinish clears it.
     */
    private var isRequesting: Boolean = false
    var position: Int = 0

    //定位监听
    private var mLocClient: AMapLocationClient? = null
    //地图控制器
    internal var mGaodeMap: AMap? = null
    private var mAdapter: NearParkAdapter? = null
    private var mAddrStr: String? = null
    /**
     * Set on the first camera settle that happens while no request is pending. Until then,
     * location fixes are stored but never recentre the map.
     */
    private var isCameraSettled: Boolean = false
    private var itemDetailOpen: Boolean = false
    private var itemDetailClose: Boolean = false
    private var itemDetailExit: Boolean = false

    /**
     * While true, each successful fix recentres the map on the device. It is cleared by any camera
     * move not started through setCenterTo, by backToLocation, by a search result, and when the
     * screen was opened with a search point.
     */
    private var followTracking = true
    /**
     * Marks the next camera settle as caused by setCenterTo, so onCameraChangeFinish clears it and
     * runs areaSearch instead of treating the move as the user's. It starts true, so the first
     * settle after the map is set up also triggers a search.
     */
    private var isProgrammedMove = true//第一次进来加载完成的回调
    private var isFirst = true

    private var areaSearchOpen: Boolean = false
    private var areaSearchExit: Boolean = false
    private var areaSearchClose: Boolean = false

    private var mLayoutStatus: MutableList<Boolean> = ArrayList()

    private var mLocation: LatLng? = null
    /**
     * Position of the lot whose detail is shown. It is set right before itemDetailOpen or
     * itemDetailExit becomes true, which is why onScrollFinished can read it with !! in those
     * branches.
     */
    internal var lat: LatLng? = null
    /**
     * Point passed in the starting Intent under Constant.DATA when the mainInto preference was
     * set; it is read only while isMainInfo is true.
     */
    private var mSearchLatLng: LatLng? = null
    private var mainInto: Boolean = false
    /**
     * True until the map has been recentred once on mSearchLatLng. The location listener clears it
     * on the first fix that arrives after the camera has settled.
     */
    private var isMainInfo: Boolean = false

    /**
     * Corners of the visible map region, refreshed on map load and on each camera settle while no
     * request is pending. The n* pair holds a far corner (farLeft on map load, farRight after a
     * settle) and the s* pair the nearLeft corner; areaSearch sends both as the search box.
     */
    var sLatitude: Double = 0.toDouble()
    var sLongitude: Double = 0.toDouble()
    private var nLatitude: Double = 0.toDouble()
    var nLongitude: Double = 0.toDouble()
    private var mLatLng: LatLng? = null
    /**
     * Guards the slide of the aim and scale buttons. setExitHeight slides them up only while this
     * is true and then clears it; the EXIT branch of onScrollFinished slides them back when the
     * list is showing and sets it again, so each slide runs once per round trip.
     */
    internal var locationMove: Boolean = true
    private var markerLocationMove: Boolean = false
    /**
     * Lots from the last getParkingLots response. List rows and markers are built from it, and
     * list click positions index into it after the header offset is removed.
     */
    internal var mParkingLots: List<ParkingLot> = ArrayList()
    /**
     * Markers added by showParkingLots in the same order as mParkingLots. Each one carries its
     * ParkingLot in marker.object, so clickMarker and clickMarkerBig can restyle every marker.
     */
    private var mMarkerLots: MutableList<Marker> = ArrayList()
    private var mSheetDialog: BottomSheetDialog? = null
    private var mPayDialog: BottomSheetDialog? = null
    /**
     * Result of GPSUtil.bd09_To_Gcj02 for the lot in navigation option 2; index 0 goes into the
     * URI as lat and index 1 as lon.
     */
    private var mGdLatlng: DoubleArray? = null
    /**
     * Drives the UI from the panel's final position. The first CLOSED check wins over all later
     * branches; after it, the branches are tried in order, and each flow flag matters only for the
     * status it is paired with. Example: tapping a marker sets itemDetailExit and setExitHeight
     * calls setToExit, so the EXIT branch restores the search controls. Dragging that panel up to
     * OPENED takes the next branch, which recentres on lat and moves the map centre to the upper
     * quarter of the screen.
     */
    private val mOnScrollChangedListener = object : ScrollLayout.OnScrollChangedListener {
        override fun onScrollProgressChanged(currentProgress: Float) {
        }

        override fun onScrollFinished(currentStatus: ScrollLayout.Status) {
            LogUtils.i("Current Status: $currentStatus")
            LogUtils.i("areaSearchOpen: $areaSearchOpen")
            LogUtils.i("areaSearchClose: $areaSearchClose")
            LogUtils.i("areaSearchExit: $areaSearchExit")
            LogUtils.i("itemDetailOpen: $itemDetailOpen")
            LogUtils.i("itemDetailClose: $itemDetailClose")
            LogUtils.i("itemDetailExit: $itemDetailExit")

            if (currentStatus == ScrollLayout.Status.CLOSED) {
                // A CLOSED panel showing the list marks the area flow as closed; the toolbar
                // navigation click then reopens it through setAreaSearchOpen.
                val rl_list_item = findViewById<AutoRelativeLayout>(R.id.rl_list_item)
                if (rl_list_item.visibility == View.VISIBLE) {
                    setAreaSearchClose()
                    toolbar.visibility = View.VISIBLE
                    rl_search.visibility = View.GONE
                    iv_area_search.visibility = View.GONE
                    iv_center.visibility = View.GONE
                    return
                }
            }

            if (currentStatus == ScrollLayout.Status.EXIT && itemDetailExit) {
                statusVisibleExit()
                LogUtils.i("Current Status: $currentStatus   itemDetailExit")
                centerPoint(x, y)
            } else if (currentStatus == ScrollLayout.Status.OPENED && itemDetailExit) {
                moveCenterTo(lat!!)
                // (xMove, yMove) makes the screen point half-way across and a quarter of the way
                // down act as the map centre, so moveCenterTo places the lot above the opened
                // panel.
                centerPoint(xMove, yMove)
                statusVisibleOpen()
                iv_back_arrow.visibility = View.VISIBLE
                iv_map_detail.visibility = View.VISIBLE
                LogUtils.i("Current Status: " + currentStatus + " itemDetailOpen111111111")
            } else if (currentStatus == ScrollLayout.Status.OPENED && areaSearchOpen) {//区域搜索
                centerPoint(xMove, yMove)
                // Opened from an area search, so the exit height becomes 16% of the screen height,
                // the same as in showListItem.
                setLayoutItemDetail()
                rl_search.visibility = View.VISIBLE
                iv_map_detail.visibility = View.VISIBLE
                toolbar.visibility = View.GONE
                iv_area_search.visibility = View.GONE
                iv_center.visibility = View.GONE
                LogUtils.i("Current Status: $currentStatus   areaSearchOpen")

            } else if (currentStatus == ScrollLayout.Status.OPENED && itemDetailOpen) {
                moveCenterTo(lat!!)
                centerPoint(xMove, yMove)
                rl_search.visibility = View.GONE
                iv_area_search.visibility = View.GONE
                iv_map_detail.visibility = View.VISIBLE
                toolbar.visibility = View.GONE
                iv_center.visibility = View.GONE
                iv_back_arrow.visibility = View.VISIBLE

                LogUtils.i("Current Status: $currentStatus   itemDetailOpen")
            } else if (currentStatus == ScrollLayout.Status.CLOSED) {
                val content_scroll_layout = findViewById<ContentScrollView>(R.id.content_scroll_layout)
                if (content_scroll_layout.visibility == View.VISIBLE) {
                    toolbar.visibility = View.VISIBLE
                    rl_search.visibility = View.GONE
                    iv_area_search.visibility = View.GONE
                    iv_back_arrow.visibility = View.GONE
                    return
                }
            } else if (currentStatus == ScrollLayout.Status.EXIT) {

                val rl_list_item = findViewById<AutoRelativeLayout>(R.id.rl_list_item)
                if (rl_list_item.visibility == View.VISIBLE) {
                    // Reverses the button slide from setExitHeight once, when the panel reaches
                    // EXIT with the list showing again.
                    if (!locationMove) {
                        LogUtils.i("我动了 啊 啊啊")
                        moveAnimation(0, 0)
                        locationMove = true
                    }

                    centerPoint(x, y)
                    statusVisibleExit()
                    iv_map_detail.visibility = View.GONE
                    toolbar.visibility = View.GONE
                    iv_back_arrow.visibility = View.GONE
                    return
                }

                // Fallback for EXIT outside the itemDetailExit flow with the list hidden: it
                // restores the middle-of-screen centre and the search controls.
                centerPoint(x, y)
                statusVisibleExit()
                iv_map_detail.visibility = View.GONE
                toolbar.visibility = View.GONE
                iv_back_arrow.visibility = View.GONE
                LogUtils.i("Current Status: $currentStatus   itemDetailOpen")
            }
        }

        override fun onChildScroll(top: Int) {
        }
    }

    private var mParkingDetailAdapter: ParkingDetailAdapter? = null

    /**
     * Rows for the detail list. Callers clear it before setParkingDetailData appends to it, and
     * the single ParkingDetailAdapter keeps reading this same list object.
     */
    internal var mExtraDataList: MutableList<BookingData.ExtraBean> = ArrayList()
    /**
     * Screen points used with setPointToCenter: (x, y) is the middle of the screen and (xMove,
     * yMove) the middle of the top half. On a 1080x1920 screen they are (540, 960) and (540, 480).
     */
    private var x: Int = 0
    private var y: Int = 0
    private var xMove: Int = 0
    private var yMove: Int = 0

    var mView: View? = null
    var mDetailView: View? = null


    override fun initView(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_search_parking)
        setSupportActionBar(toolbar)
        toolbar.title = ""

        // Mirrors onBackPressed but first handles the closed area flow, and it never finishes the
        // activity; in EXIT state the click does nothing.
        toolbar.setNavigationOnClickListener {
            if (areaSearchClose) {
                setAreaSearchOpen()
                mScrollLayout.setToOpen()
                LogUtils.i("setToOpen setAreaSearchOpen")
            } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED && rl_list_item.getVisibility() == View.VISIBLE) {
                mScrollLayout.setToOpen()
            } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED && content_scroll_layout.getVisibility() == View.VISIBLE) {
                mScrollLayout.setToOpen()
            } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED && rl_list_item.getVisibility() == View.VISIBLE) {
                mScrollLayout.setToExit()
            } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED && content_scroll_layout.getVisibility() == View.VISIBLE) {
                mScrollLayout.setToExit()
            }

        }

        // Every view bound here has a matching branch in call, which handles its clicks.
        RxUtil.bindEvents(iv_logo, this)
        //获取当前位置
        RxUtil.bindEvents(aim, this)
        //搜索当前位置的停车场
        RxUtil.bindEvents(iv_area_search, this)
        RxUtil.bindEvents(iv_back_arrow, this)
        RxUtil.bindEvents(iv_map_detail, this)
        RxUtil.bindEvents(iv_max, this)// 放大
        RxUtil.bindEvents(iv_min, this)// 缩小
        RxUtil.bindEvents(rl_search, this)
        x = (ScreenUtil.getScreenWidth(this) * 0.5).toInt()
        y = (ScreenUtil.getScreenHeight(this) * 0.5).toInt()
        xMove = (ScreenUtil.getScreenWidth(this) * 0.5).toInt()
        yMove = (ScreenUtil.getScreenHeight(this) * 0.25).toInt()
        LogUtils.i("x : $x  y : $y")
        LogUtils.i("xMove : $xMove  yMove : $yMove")

        // The map and locator are created inside this call only when all permissions are already
        // granted; otherwise they are created in onRequestPermissionsResult.
        getPermission()

        // mainInto is a one-shot preference. When it is set, the Intent's Constant.DATA point
        // becomes the target and tracking is turned off. The flag is then written back as false,
        // so a later opening of this screen follows the device again.
        mainInto = PreferenceUtils.getBoolean(mContext, "mainInto", false)
        LogUtils.i("跳转到  SearchParkActivity :  mainInto  " + mainInto)
        if (mainInto) {
            followTracking = false
            mSearchLatLng = intent.getParcelableExtra<LatLng>(Constant.DATA)
            LogUtils.i("SearchParkActivity地图搜索点击" + mSearchLatLng!!.latitude + ",,,===" + mSearchLatLng!!.longitude)
            isMainInfo = true
            PreferenceUtils.putBoolean(mContext, "mainInto", false)
        }
        mapView.onCreate(savedInstanceState)
        initViews()

    }

    private fun statusVisibleExit() {
        iv_center.visibility = View.VISIBLE
        iv_area_search.visibility = View.VISIBLE
        rl_search.visibility = View.VISIBLE

    }

    private fun statusVisibleOpen() {
        iv_center.visibility = View.GONE
        iv_area_search.visibility = View.GONE
        rl_search.visibility = View.GONE
        toolbar.visibility = View.GONE

    }

    /**
     * Offsets for the detail reached from an area search: 70% max and 16% exit of the screen
     * height. setLayoutItem differs only in its 28% exit offset; on a 1920 px screen that gives
     * 1344 px max, and 307 px versus 537 px exit.
     */
    private fun setLayoutItemDetail() {
        mScrollLayout.setMaxOffset((ScreenUtil.getScreenHeight(this) * 0.7).toInt())
        mScrollLayout.setExitOffset((ScreenUtil.getScreenHeight(this) * 0.16).toInt())
    }

    internal fun setLayoutItem() {
        mScrollLayout.setMaxOffset((ScreenUtil.getScreenHeight(this) * 0.7).toInt())
        mScrollLayout.setExitOffset((ScreenUtil.getScreenHeight(this) * 0.28).toInt())
    }


    /**
     * The panel starts in EXIT with a 1 dp exit offset and allows horizontal scrolling. Later
     * flows replace the offsets through setLayoutItem, setLayoutItemDetail, showListItem and
     * setExitHeight.
     */
    private fun initViews() {
        mScrollLayout.setMinOffset(0)
        mScrollLayout.setMaxOffset((ScreenUtil.getScreenHeight(this) * 0.7).toInt())

        mScrollLayout.setExitOffset(ScreenUtil.dip2px(this, 1f))
        mScrollLayout.setIsSupportExit(true)
        mScrollLayout.setAllowHorizontalScroll(true)
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener)
        mScrollLayout.setToExit()

        mView = LayoutInflater.from(mContext).inflate(R.layout.main_area_name, null)
        list_view.addHeaderView(mView, "1", false)
        // the header view takes position 0, so list positions are shifted by one
        RxAdapterView.itemClickEvents(list_view!!)
                .subscribe { event -> startDetailParkingLayout(event.position() - 1) }
    }


    /**
     * Back walks the panel down: CLOSED reopens it, OPENED goes to EXIT, and only EXIT leaves the
     * screen. A CLOSED or OPENED panel with neither the list nor the detail visible ignores back.
     */
    override fun onBackPressed() {

        if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED && rl_list_item.getVisibility() == View.VISIBLE) {
            mScrollLayout.setToOpen()
        } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED && content_scroll_layout.getVisibility() == View.VISIBLE) {
            mScrollLayout.setToOpen()
        } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED && rl_list_item.getVisibility() == View.VISIBLE) {
            mScrollLayout.setToExit()
        } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED && content_scroll_layout.getVisibility() == View.VISIBLE) {
            mScrollLayout.setToExit()
        } else if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT) {
            super.onBackPressed()
        }
    }

    /**
     * position is already header-adjusted. The method fetches the lot's booking data and, only on
     * success, switches to the item-detail flow, enlarges the lot's marker and fills the detail
     * view. The lot is read from mParkingLots again when the response arrives.
     */
    private fun startDetailParkingLayout(position: Int) {

        mApiInvoker.parkBookings(mParkingLots[position].id)
                .compose(RxResultHelper.handleResult<BookingData>())
                .subscribe(object : Response<BookingData>() {

                    override fun onSuccess(bookingData: BookingData) {
                        val lot = mParkingLots[position]
                        setItemDetailOpen()
                        lat = LatLng(lot.latitude.toDouble(), lot.longitude.toDouble())
                        clickMarkerBig(lot)
                        setLayoutItem()
                        showListItemDetail()
                        mExtraDataList.clear()
                        setParkingDetailData(bookingData)
                        tv_distance_detail.text = lot.distance_text
                        iv_navigation.setOnClickListener { navigation(lot) }
                    }

                    override fun onFinish() {
                    }
                })

    }

    /**
     * Restyles every marker from scratch: the marker whose lot equals parkingLot gets the large
     * style and all others get the small one. Own lots (is_own == 1) show spare_count and use the
     * busy style below 4 free spaces, so 3 gives busy and 4 gives spare. Other lots use the public
     * style with visible(false).
     */
    internal fun clickMarkerBig(parkingLot: ParkingLot) {
        for (mapMarker in mMarkerLots) {
            val lot = mapMarker.`object` as ParkingLot
            // A fresh ParkingLotMarker view is made for each marker and rendered into a bitmap by
            // BitmapDescriptorFactory.fromView; the view itself is not kept.
            val lotMarker = ParkingLotMarker(this)
            lotMarker.visible(true)
            if (lot == parkingLot) {
                if (lot.is_own == 1) {
                    if (lot.spare_count < 4) {
                        lotMarker.setBigNumber(lot.spare_count)
                        lotMarker.setBigOwnBusy()
                        LogUtils.i("own_放大红色")
                    } else {
                        lotMarker.setBigNumber(lot.spare_count)
                        lotMarker.setBigOwnSpare()
                        LogUtils.i("own_放大蓝色")
                    }
                } else {
                    lotMarker.visible(false)
                    lotMarker.setBigPublic()
                    LogUtils.i("public_放大蓝色")
                }

                mapMarker.setIcon(BitmapDescriptorFactory.fromView(lotMarker))
            } else {
                if (lot.is_own == 1) {
                    if (lot.spare_count < 4) {
                        lotMarker.setNumber(lot.spare_count)
                        lotMarker.setOwnBusy()
                        LogUtils.i("own_缩小红色")
                    } else {
                        lotMarker.setNumber(lot.spare_count)
                        lotMarker.setOwnSpare()
                        LogUtils.i("own_缩小蓝色")
                    }
                } else {
                    lotMarker.visible(false)
                    lotMarker.setPublic()
                    LogUtils.i("public_缩小蓝色")
                }

                mapMarker.setIcon(BitmapDescriptorFactory.fromView(lotMarker))
            }
        }
    }

    /**
     * An empty result shows rl_background over the list.
     */
    private fun checkVehicleNumber() {
        if (mParkingLots.size == 0) {

            rl_background.visibility = View.VISIBLE
        } else {
            rl_background.visibility = View.GONE
        }
    }

    /**
     * Uses the corners from the last recorded camera settle, so the search covers the region the
     * map showed then. The list opens before the response arrives.
     */
    private fun areaSearch() {
        setAreaSearchOpen()
        //搜索当前位置的停车场
        getParkingLots(nLatitude, nLongitude, sLatitude, sLongitude)

        //搜索当前位置菜单栏发生改变
        showListItem()


    }

    /**
     * setPointToCenter sets which screen pixel acts as the map centre, so later changeLatLng
     * targets land at (x, y) instead of the middle of the view.
     */
    private fun centerPoint(x: Int, y: Int) {
        //地图中心点的位置
        mGaodeMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
        mGaodeMap!!.setPointToCenter(x, y)
    }

    //顶部菜单栏发生变化
    private fun showListItem() {
        // List mode: 70%/16% offsets, the panel opened and zoom 16.
        rl_list_item.visibility = View.VISIBLE
        content_scroll_layout.visibility = View.GONE
        mScrollLayout.setMaxOffset((ScreenUtil.getScreenHeight(this) * 0.7).toInt())
        mScrollLayout.setExitOffset((ScreenUtil.getScreenHeight(this) * 0.16).toInt())
        mScrollLayout.setToOpen()
        mGaodeMap!!.animateCamera(CameraUpdateFactory.zoomTo(16f))


    }

    //顶部菜单栏发生变化
    internal fun showListItemDetail() {
        // Opens the panel first and then swaps to the detail view; when the panel settles, the
        // itemDetailOpen branch of onScrollFinished runs.
        mScrollLayout.setToOpen()
        rl_list_item.visibility = View.GONE
        content_scroll_layout.visibility = View.VISIBLE
    }

    /**
     * Below Android M, permissions are granted at install, so the map is set up at once.
     */
    private fun getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission()
        } else {
            initMapAndLocator()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkPermission() {
        val deniedPermission = SystemUtils.findDeniedPermissions(this,
                *Constant.permissions)
        // Requests only the missing permissions, under Constant.BAIDU_READ_PHONE_STATE; the answer
        // arrives in onRequestPermissionsResult.
        if (deniedPermission.size > 0) {//没有该权限
            ActivityCompat.requestPermissions(this,
                    deniedPermission.toTypedArray(),
                    Constant.BAIDU_READ_PHONE_STATE)
        } else {
            initMapAndLocator()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first grant result is checked before the map is set up. On denial a toast
            // is shown, and mGaodeMap and mLocClient stay null.
            Constant.BAIDU_READ_PHONE_STATE ->
                //用户允许该权限
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMapAndLocator()
                } else {
                    TipUtils.toast(mApp, "请开启权限,否则将无法使用我们的服务")
                            .show()
                }

            else -> {
            }
        }
    }

    private fun initMapAndLocator() {
        // Zoom is limited to the 15 to 19 range, and the camera starts animating to 16, which
        // produces the first camera settle.
        mGaodeMap = mapView.map
        mGaodeMap!!.isMyLocationEnabled = true
        mGaodeMap!!.maxZoomLevel = 19f//地图放大级别最大
        mGaodeMap!!.minZoomLevel = 15f//地图缩小级别最小
        //        高德地图放大的等级
        mGaodeMap!!.animateCamera(CameraUpdateFactory.zoomTo(16f))

        // Returning true consumes the tap, so the map's own marker handling is skipped;
        // clickMarker restyles the markers and opens the detail.
        mGaodeMap!!.setOnMarkerClickListener { marker ->
            marker.setToTop()
            clickMarker(marker)
            true
        }
        // First bounds after load, taken from the far-left and near-left corners; every later
        // recorded settle replaces them.
        mGaodeMap!!.setOnMapLoadedListener {
            nLatitude = mGaodeMap!!.projection.visibleRegion.farLeft.latitude
            nLongitude = mGaodeMap!!.projection.visibleRegion.farLeft.longitude

            sLatitude = mGaodeMap!!.projection.visibleRegion.nearLeft.latitude
            sLongitude = mGaodeMap!!.projection.visibleRegion.nearLeft.longitude

            LogUtils.i("地图初始化完成的回调~~ 获取四个点的坐标 : " +
                    "nLatitudeStr:" + nLatitude +
                    ",nLongitudeStr:" + nLongitude +
                    ",latitudeStr:" + sLatitude +
                    ",longitudeStr:" + sLongitude)

        }

        mGaodeMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {}

            // Runs after every settle. When no request is pending, it stores the new corners,
            // marks the camera as settled and asks for a fix. Then a move started by setCenterTo
            // runs areaSearch, while any other move, such as moveCenterTo on a lot, stops
            // following. Example chain: backToLocation → setCenterTo → settle → areaSearch →
            // getParkingLots.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                LogUtils.i("我动完地图啦 -------> 状态变化完成")
                if (!isRequesting) {
                    nLatitude = mGaodeMap!!.projection.visibleRegion.farRight.latitude
                    nLongitude = mGaodeMap!!.projection.visibleRegion.farRight.longitude

                    sLatitude = mGaodeMap!!.projection.visibleRegion.nearLeft.latitude
                    sLongitude = mGaodeMap!!.projection.visibleRegion.nearLeft.longitude

                    isCameraSettled = true
                    LogUtils.i("地图移动后nLatitudeStr --- $nLatitude")
                    LogUtils.i("地图移动后nLongitudeStr --- $nLongitude")
                    LogUtils.i("地图移动后latitudeStr --- $sLatitude")
                    LogUtils.i("地图移动后longitudeStr --- $sLongitude")
                    // Each recorded settle asks for a new fix; the location listener then decides
                    // whether to recentre.
                    mLocClient!!.startLocation()

                }

                if (isProgrammedMove) {
                    LogUtils.i("第一次进来移动一下下")
                    isProgrammedMove = false
                    areaSearch()


                } else {
                    followTracking = false
                }
            }
        })
        val option: AMapLocationClientOption
        //地图定位
        mLocClient = AMapLocationClient(application)
        //定位参数设置
        option = AMapLocationClientOption()
        //定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //定位时间
        option.setInterval(0L)

        val settings = mGaodeMap!!.uiSettings
        mGaodeMap!!.setLocationSource(this)//设置定位监听
        settings.isZoomControlsEnabled = false
        settings.isMyLocationButtonEnabled = true//设置默认定位按钮是否显示，非必需设置。
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        mGaodeMap!!.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style

        mLocClient!!.setLocationOption(option)
        // errorCode 0 means success. Every good fix is stored in mAppModel.currentLocation, which
        // getParkingLots, backToLocation and navigation read. Recentring waits for
        // isCameraSettled. In the mainInto case the search point is used once and isMainInfo is
        // then cleared, after which fixes only update the stored location.
        mLocClient!!.setLocationListener { aMapLocation ->
            if (aMapLocation.errorCode == 0) {
                mAppModel.currentLocation = aMapLocation
                mLocation = LatLng(aMapLocation.latitude, aMapLocation.longitude)

                if (followTracking) {
                    mAddrStr = aMapLocation.address
                    LogUtils.i("location2: $mAddrStr")


                    LogUtils.i("是我~~ SearchParkingActivity" + isCameraSettled)
                    if (isCameraSettled) {
                        setCenterTo(LatLng(aMapLocation.latitude, aMapLocation.longitude))
                    }
                } else if (isMainInfo) {
                    LogUtils.i("是我~~ Main SearchParkingActivity" + isCameraSettled)
                    if (isCameraSettled) {
                        setCenterTo(LatLng(mSearchLatLng!!.latitude, mSearchLatLng!!.longitude))
                        isMainInfo = false
                    }
                }
            } else {
                LogUtils.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.errorCode + ", errInfo:"
                        + aMapLocation.errorInfo)
                // Each failed fix shows a long toast.
                TipUtils.toast(mContext, "定位失败", Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * No-op: location comes from mLocClient's listener, not through this source's callbacks.
     */
    override fun deactivate() {
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
    }


    /**
     * Same styling rules as clickMarkerBig, but it matches by Marker and opens the detail panel
     * only for the tapped lot.
     */
    private fun clickMarker(marker: Marker) {
        marker.setToTop()
        for (mapMarker in mMarkerLots) {
            val lot = mapMarker.`object` as ParkingLot
            val lotMarker = ParkingLotMarker(this)
            lotMarker.visible(true)
            if (mapMarker == marker) {
                mapMarker.setToTop()
                marker.setToTop()
                if (lot.is_own == 1) {
                    if (lot.spare_count < 4) {
                        lotMarker.setBigNumber(lot.spare_count)
                        lotMarker.setBigOwnBusy()
                        LogUtils.i("own_放大红色")
                    } else {
                        lotMarker.setBigNumber(lot.spare_count)
                        lotMarker.setBigOwnSpare()
                        LogUtils.i("own_放大蓝色")
                    }
                } else {
                    lotMarker.visible(false)
                    lotMarker.setBigPublic()
                    LogUtils.i("public_放大蓝色")
                }

                marker.setIcon(BitmapDescriptorFactory.fromView(lotMarker))
                showParkingLotDetailPanel(lot)
            } else {
                if (lot.is_own == 1) {
                    if (lot.spare_count < 4) {
                        lotMarker.setNumber(lot.spare_count)
                        lotMarker.setOwnBusy()
                        LogUtils.i("own_缩小红色")
                    } else {
                        lotMarker.setNumber(lot.spare_count)
                        lotMarker.setOwnSpare()
                        LogUtils.i("own_缩小蓝色")
                    }
                } else {
                    lotMarker.visible(false)
                    lotMarker.setPublic()
                    LogUtils.i("public_缩小蓝色")
                }

                mapMarker.setIcon(BitmapDescriptorFactory.fromView(lotMarker))
            }
        }
    }

    /**
     * The only recentre that flags the move as programmed, so the camera settle after it runs
     * areaSearch for the new area.
     */
    private fun setCenterTo(latLng: LatLng) {
        isProgrammedMove = true
        LogUtils.i("setCenterTo   isProgrammedMove")
        mGaodeMap!!.animateCamera(CameraUpdateFactory.changeLatLng(latLng))
    }

    /**
     * Does not set isProgrammedMove, so the settle after it clears followTracking and no search
     * runs; the lot list stays as it is.
     */
    internal fun moveCenterTo(latLng: LatLng) {//选中的marker点
        LogUtils.i("移动位置了")
        mGaodeMap!!.animateCamera(CameraUpdateFactory.changeLatLng(latLng))

    }

    /**
     * Like moveCenterTo, but it also sets markerLocationMove.
     */
    private fun moveCenterToMarker(latLng: LatLng) {//选中的marker点
        LogUtils.i("移动位置了")
        mGaodeMap!!.animateCamera(CameraUpdateFactory.changeLatLng(latLng))

        markerLocationMove = true

    }


    /**
     * Click handler for the views bound with RxUtil.bindEvents in initView.
     */
    override fun call(v: View) {
        when (v.id) {
            R.id.aim -> backToLocation()
            // Request code Constant.REQUEST_CODE_DEFAULT is matched in onActivityResult.
            R.id.rl_search -> startActivityForResult(Intent(mContext, SearchAddressActivity::class.java), Constant.REQUEST_CODE_DEFAULT)//搜索条
            // Zooms by one step around the current target: at zoom 16, iv_max gives 17 and iv_min
            // gives 15. The map's limits are the 15 to 19 set in initMapAndLocator.
            R.id.iv_max -> {
                var zoom = mGaodeMap!!.cameraPosition.zoom
                val latLngCenter = mGaodeMap!!.cameraPosition.target
                zoom += 1.0f
                scaleLargeMap(latLngCenter, zoom)
            }
            R.id.iv_min -> {
                var zoom = mGaodeMap!!.cameraPosition.zoom
                val latLngCenter = mGaodeMap!!.cameraPosition.target
                zoom += -1.0f
                scaleLargeMap(latLngCenter, zoom)
            }

            R.id.iv_logo -> finish()

            R.id.iv_area_search -> {
                areaSearch()

            }
            // Goes back from the detail to the list; showListItem reopens the panel.
            R.id.iv_back_arrow -> {
                showListItem()
                iv_back_arrow.visibility = View.GONE
                rl_search.visibility = View.VISIBLE
            }
            // Clears the cached image, hides the button, and sends the panel to EXIT at zoom 16.
            R.id.iv_map_detail -> {
                iv_map_detail.isDrawingCacheEnabled = false
                iv_map_detail.setImageBitmap(null)
                iv_map_detail.visibility = View.GONE
                LogUtils.i("visibility " + iv_map_detail.visibility)
                LogUtils.i("detail map 被点击了")
                mScrollLayout.scrollToExit()
                mGaodeMap!!.animateCamera(CameraUpdateFactory.zoomTo(16f))

            }
            else -> {
            }
        }
    }

    private fun scaleLargeMap(nowLocation: LatLng, scaleValue: Float) {
        mGaodeMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(nowLocation, scaleValue))
    }


    /**
     * RESULT_OK and result code 2 are handled the same way: tracking stops, the middle-of-screen
     * centre point is restored, and setCenterTo moves to the returned point, whose settle runs
     * areaSearch there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            //OK
            followTracking = false
            val latLng: LatLng? = data!!.getParcelableExtra<LatLng>(Constant.DATA)
            LogUtils.i("mLatLng++RESULT_OK" + latLng!!.latitude + ",,,===" + latLng.longitude)
            if (latLng != null) {
                centerPoint(x, y)
                setCenterTo(latLng)
            }
        }
        if (resultCode == 2 && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            followTracking = false
            val latLng: LatLng? = data!!.getParcelableExtra<LatLng>(Constant.DATA)
            LogUtils.i("mLatLng++2" + latLng!!.latitude + ",,,===" + latLng.longitude)
            if (latLng != null) {
                centerPoint(x, y)
                setCenterTo(latLng)
            }
        }

    }

    /**
     * Uses the last stored fix and only logs if there is none yet. Tracking stays off afterwards,
     * but setCenterTo still triggers a search at the device location.
     */
    private fun backToLocation() {
        val location = mAppModel.currentLocation
        if (location == null) {
            LogUtils.i("当前位置未知")
        } else {
            setCenterTo(LatLng(location.latitude, location.longitude))

            followTracking = false
            LogUtils.i("回到当前定位位置")
        }
    }

    /**
     * Runs only when the map was set up, that is, when permissions were granted. It resets the
     * search_text preference to the default that onResume shows.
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
        }
    }

    /**
     * Shows the stored search_text, defaulting to the same text that onDestroy writes back.
     */
    override fun onResume() {
        super.onResume()

        mapView.onResume()
        val search_text = PreferenceUtils.getString(mContext, "search_text", "请输入地址")
        LogUtils.i("search_text : $search_text")
        tv_search_text.setText(search_text)

        LogUtils.e("mapView_onResume onResume1")
    }

    override fun onRestart() {
        super.onRestart()
        mapView.onResume()
        LogUtils.e("mapView_onRestart onResume1")
    }


    override fun onPause() {
        super.onPause()
        mapView.onPause()
        LogUtils.e("mapView_onPause onPause1")

    }


    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Returns false and opens LoginActivity when the login flag is not set.
     */
    private fun isLogin(): Boolean {
        var isLogin = true
        val hasLogin = PreferenceUtils.getBoolean(mApp, Constant.SPKEY_HAS_LOGIN, false)
        if (!hasLogin) {
            isLogin = false
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
        return isLogin
    }

    /**
     * Needs a stored fix; without one nothing is sent and isRequesting stays false. It sends the
     * device position and the two corners as strings. On success it replaces mParkingLots, builds
     * a new adapter, redraws the markers and updates the count text.
     */
    private fun getParkingLots(nLatitude: Double, nLongitude: Double, latitude: Double, longitude: Double) {
        //        请求车场个数
        val location = mAppModel.currentLocation
        if (location != null) {
            val nLatitudeStr = nLatitude.toString()
            val nLongitudeStr = nLongitude.toString()
            val latitudeStr = latitude.toString()
            val longitudeStr = longitude.toString()
            LogUtils.i("nLatitudeStr --- $nLatitudeStr")
            LogUtils.i("nLongitudeStr --- $nLongitudeStr")
            LogUtils.i("latitudeStr --- $latitudeStr")
            LogUtils.i("longitudeStr --- $longitudeStr")
            LogUtils.i("--------------- ")
            LogUtils.i("location.latitude --- " + location.latitude.toString())
            LogUtils.i("location.longitude --- " + location.longitude.toString())

            isRequesting = true

            // switchMap with Observable.just passes each result through unchanged.
            mApiInvoker.parkLots(location.latitude.toString(), location.longitude.toString(),
                    nLatitudeStr, nLongitudeStr,
                    latitudeStr, longitudeStr)
                    .switchMap { result -> Observable.just(result) }
                    .compose(RxResultHelper.handleResult<ParkingLotData>())
                    .subscribe(object : Response<ParkingLotData>() {

                        override fun onSuccess(parkLotData: ParkingLotData) {

                            // A new NearParkAdapter is built for each response because
                            // mParkingLots is replaced by a new list rather than updated.
                            mParkingLots = parkLotData.lots

                            mAdapter = NearParkAdapter(mContext, mParkingLots,
                                    R.layout.item_listview)
                            checkVehicleNumber()//判断一下附近车场为0 不显示


                            list_view.setAdapter(mAdapter)
                            mAdapter!!.notifyDataSetChanged()
                            showParkingLots()
                            LogUtils.i(mParkingLots.size.toString())
                            main_local_vehicleCount.text = "附近有" + mParkingLots.size + "个停车场"

                        }

                        override fun onFinish() {
                            // Clearing isRequesting lets the next camera settle record bounds and
                            // ask for a fix again.
                            isRequesting = false
                            isFirst = false
                        }
                    })

        }
    }

    /**
     * Binds one lot per row: name, price text, distance and status. Own lots get colorWallet for
     * the status and others colorSearchText, and each row's navigation icon opens navigation for
     * its lot.
     */
    internal inner class NearParkAdapter(context: Context, data: List<ParkingLot>, layoutId: Int) : CommonAdapter<ParkingLot>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, parkingLot: ParkingLot) {

            holder.setText(R.id.tv_title, parkingLot.name)
                    .setText(R.id.tv_intro, parkingLot.price_intro)
                    .setText(R.id.tv_distance, parkingLot.distance_text)
                    .setText(R.id.tv_own, parkingLot.getStatus())
                    .setOnClickListener(R.id.iv_item_navigation, View.OnClickListener { navigation(parkingLot) })
            if (parkingLot.is_own == 1) {
                holder.setTextColorRes(R.id.tv_own, R.color.colorWallet)
            } else {
                holder.setTextColorRes(R.id.tv_own, R.color.colorSearchText)

            }


        }
    }

    //搜索周围的车场后展示车场marker点
    private fun showParkingLots() {
        // mMarkerLots is cleared together with the map, so it holds only the markers added below,
        // in list order.
        mMarkerLots.clear()
        mGaodeMap!!.clear()
        for (lot in mParkingLots) {
            val lotMarker = ParkingLotMarker(this)
            lotMarker.setNumber(lot.spare_count)
            // Own lots start with the spare style and switch to busy below 4 free spaces; other
            // lots keep the marker view's default style.
            if (lot.is_own == 1) {
                lotMarker.setOwnSpare()

                if (lot.spare_count < 4) {
                    lotMarker.setOwnBusy()
                }
                lotMarker.visible(true)
            }
            mLatLng = LatLng(lot.getLatitude(), lot.getLongitude())
            val markerOptions = MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(lotMarker))
                    .position(mLatLng)
                    .zIndex(9f)
            val marker = mGaodeMap!!.addMarker(markerOptions)
            // The lot is stored on the marker so clickMarker can cast it back.
            marker.`object` = lot
            mMarkerLots.add(marker)
        }
    }


    //点击marker点
    private fun showParkingLotDetailPanel(lot: ParkingLot) {
        // Without a login, only the login dialog is shown and no request is made. With a login,
        // the map centres on the lot at once, and the booking request fills the detail when it
        // returns.
        val hasLogin = PreferenceUtils.getBoolean(mApp, Constant.SPKEY_HAS_LOGIN, false)
        LogUtils.i("是否登录  ." + hasLogin)
        if (!hasLogin) {
            mSheetDialog = mDialogManager.showIsLoginDialog(mContext, object : OnEnsureListener {
                override fun ensure(name: String?, value: Int) {

                    val intent = Intent(mContext, LoginActivity::class.java)
                    startActivity(intent)

                }
            })
        } else {
            setItemDetailExit()
            lat = LatLng(lot.latitude.toDouble(), lot.longitude.toDouble())
            moveCenterTo(lat!!)


            mApiInvoker.parkBookings(lot.id)
                    .compose(RxResultHelper.handleResult<BookingData>())
                    .subscribe(object : Response<BookingData>() {

                        override fun onSuccess(bookingData: BookingData) {
                            setExitHeight(bookingData, lot)
                        }

                        override fun onFinish() {
                        }
                    })
        }
    }

    //车场详情出弹出框
    private fun setExitHeight(bookingData: BookingData, lot: ParkingLot) {
        // Leaves the panel in EXIT at 28% of the screen height (537 px on a 1920 px screen) with
        // the detail view showing. The aim and scale buttons slide up once, guarded by
        // locationMove.
        mScrollLayout.setMaxOffset((ScreenUtil.getScreenHeight(this) * 0.7).toInt())
        mScrollLayout.setExitOffset((ScreenUtil.getScreenHeight(this) * 0.28).toInt())
        mScrollLayout.setToExit()
        rl_list_item.visibility = View.GONE
        content_scroll_layout.visibility = View.VISIBLE
        if (locationMove) {
            moveAnimation(-400, -700)
            locationMove = false
        }

        mExtraDataList.clear()
        setParkingDetailData(bookingData)
        tv_distance_detail.text = lot.distance_text
        LogUtils.i("tv_distance_detail :  " + lot.distance_text)

        iv_navigation.setOnClickListener {
            navigation(lot)
        }
    }

    /**
     * Both animations run for 100 ms from translation 0 to the target after UIUtil.px2dipf, so
     * moveAnimation(0, 0) puts both views back at 0.
     */
    internal fun moveAnimation(aimMoveY: Int, scaleMoveY: Int) {
        val aimAnimator = ObjectAnimator.ofFloat(aim, "translationY", 0f, UIUtil.px2dipf(mContext, aimMoveY))
        val scaleAnimator = ObjectAnimator.ofFloat(ll_scale, "translationY", 0f, UIUtil.px2dipf(mContext, scaleMoveY))
        aimAnimator.duration = 100
        scaleAnimator.duration = 100
        aimAnimator.start()
        scaleAnimator.start()
    }


    //拿到详情数据page接受给adapter
    internal fun setParkingDetailData(bookingData: BookingData) {
        // Appends the extra rows to mExtraDataList, so callers clear it first. The adapter is
        // created on the first call over this same list and is only notified after that. For lots
        // with is_own == 0, the spare count is shown as fixed text instead of a number.
        val lot = bookingData.lot

        mExtraDataList.addAll(bookingData.extra)


        if (mParkingDetailAdapter == null) {
            mParkingDetailAdapter = ParkingDetailAdapter(mContext, mExtraDataList,
                    R.layout.item_parking_detail)
            listview_parking_record.setAdapter(mParkingDetailAdapter)
        } else {
            mParkingDetailAdapter!!.notifyDataSetChanged()
        }


        tv_space_name.text = lot.name
        tv_vehicle_count.text = "" + lot.space_count.toString()

        tv_park_location.text = lot.address

        tv_parking_location.text = lot.address
        if (lot.is_own == 0) {
            tv_empty_car.text = "未知"
        } else {
            tv_empty_car.text = lot.spare_count.toString()
        }

    }

    //导航的跳转
    fun navigation(lot: ParkingLot) {
        // Shows a choice dialog whose ensure gets 1, 2 or 3 for the three external map apps; any
        // other value does nothing. currentLocation is read when the dialog opens, not when the
        // choice is made.
        LogUtils.e("停车场名字: " + lot.name + ",mark点坐标:" + lot.getLatitude() + ".........." + lot.getLongitude())
        val currentLocation = mAppModel.currentLocation
        mPayDialog = mDialogManager.showNavigationChoiceDialog(mContext, object : OnEnsureListener {
            override fun ensure(name: String?, intValue: Int) {
                if (intValue == 1) {
                    // Option 1 sends the lot coordinates as stored and the device position as
                    // origin. When that app's package is not installed, its store page opens
                    // instead.
                    if (SystemUtils.isInstallByRead("com.baidu.BaiduMap")) {
                        var intent: Intent? = null
                        try {
                            intent = Intent.parseUri("intent://map/direction?" + "origin=latlng:" + currentLocation!!.latitude + "," + currentLocation.longitude + "|name:我的位置" + "&destination=latlng:" + lot.getLatitude() + "," + lot.getLongitude() + "|name:" + lot.name + // 终点
                                    "&mode=driving&" + "region=杭州&" + "src=demoorg|demoapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0)
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }

                        startActivity(intent) //启动调用
                    } else {//未安装
                        Toast.makeText(this@SearchParkingActivity, "您尚未安装百度地图", Toast.LENGTH_LONG).show()
                        val uri = Uri.parse("market://details?id=com.baidu.BaiduMap")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }


                } else if (intValue == 2) {
                    if (SystemUtils.isInstallByRead("com.autonavi.minimap")) {
                        // Option 2 converts only the destination with GPSUtil.bd09_To_Gcj02 and
                        // passes no start point in the URI.
                        mGdLatlng = GPSUtil.bd09_To_Gcj02(lot.getLatitude(), lot.getLongitude())
                        var intent: Intent? = null
                        try {
                            intent = Intent.parseUri("androidamap://navi?sourceApplication=" + "demoapp" + "&" + "lat" + "=" + mGdLatlng!![0] + "&lon=" + mGdLatlng!![1] + "&dev=" + 1 + "&style=" + 2, 0)
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }

                        startActivity(intent) //启动调用

                    } else {//未安装
                        Toast.makeText(this@SearchParkingActivity, "您尚未安装高德地图", Toast.LENGTH_LONG).show()
                        val uri = Uri.parse("market://details?id=com.autonavi.minimap")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }

                } else if (intValue == 3) {
                    // Option 3 passes both ends on unchanged; goToTencentNaviActivity converts
                    // them.
                    goToTencentNaviActivity(lot.name, currentLocation!!.latitude, currentLocation.longitude, lot.getLatitude(), lot.getLongitude())
                }

            }
        })
    }

    /**
     * Converts start and end with GPSUtil.bd09_To_Gcj02 and builds a route URI with index 0 as
     * latitude and index 1 as longitude. If the URI fails to parse, nothing happens. If no
     * installed app resolves it, a toast is shown and the download address opens instead.
     */
    private fun goToTencentNaviActivity(endName: String, startlat: Double, startlon: Double, endlat: Double, endlon: Double) {

        var intent: Intent
        val downloadUri = "http://softroute.map.qq.com/downloadfile?cid=00001"

        val txStartLatlng = GPSUtil.bd09_To_Gcj02(startlat, startlon)
        val txendLatlng = GPSUtil.bd09_To_Gcj02(endlat, endlon)

        val stringBuffer = StringBuffer("qqmap://map/routeplan?type=drive&from=").append("我的位置")
                .append("&fromcoord=").append(txStartLatlng[0]).append(",").append(txStartLatlng[1])
                .append("&to=").append(endName).append("&tocoord=").append(txendLatlng[0]).append(",")
                .append(txendLatlng[1]).append("&policy=2")
                .append("&referer=trydriver")

        try {
            intent = Intent.parseUri(stringBuffer.toString(), 0)

        } catch (e: URISyntaxException) {
            e.printStackTrace()
            return
        }


        if (intent.resolveActivity(packageManager) != null) {
            intent.resolveActivity(packageManager)
            startActivity(intent)
        } else {
            try {
                Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show()
                intent = Intent.parseUri(downloadUri, 0)
                startActivity(intent)

            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Each of the six setters makes its own flag the only true one; onScrollFinished and the
     * toolbar navigation click read these flags.
     */
    private fun setAreaSearchOpen() {
        areaSearchOpen = true
        areaSearchExit = false
        areaSearchClose = false
        itemDetailOpen = false
        itemDetailClose = false
        itemDetailExit = false
    }

    private fun setAreaSearchExit() {
        areaSearchOpen = false
        areaSearchExit = true
        areaSearchClose = false
        itemDetailOpen = false
        itemDetailClose = false
        itemDetailExit = false
    }

    private fun setAreaSearchClose() {
        areaSearchOpen = false
        areaSearchExit = false
        areaSearchClose = true
        itemDetailOpen = false
        itemDetailClose = false
        itemDetailExit = false
    }

    internal fun setItemDetailOpen() {
        areaSearchOpen = false
        areaSearchExit = false
        areaSearchClose = false
        itemDetailOpen = true
        itemDetailClose = false
        itemDetailExit = false
    }

    private fun setItemDetailClose() {
        areaSearchOpen = false
        areaSearchExit = false
        areaSearchClose = false
        itemDetailOpen = false
        itemDetailClose = true
        itemDetailExit = false
    }

    private fun setItemDetailExit() {
        areaSearchOpen = false
        areaSearchExit = false
        areaSearchClose = false
        itemDetailOpen = false
        itemDetailClose = false
        itemDetailExit = true
    }

    /**
     * Two-column rows from BookingData.ExtraBean: title goes into tv_charge and value into
     * tv_hour.
     */
    private inner class ParkingDetailAdapter(context: Context, datas: List<BookingData.ExtraBean>, layoutId: Int) : CommonAdapter<BookingData.ExtraBean>(context, datas, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, data: BookingData.ExtraBean) {
            holder.setText(R.id.tv_charge, data.title)
            holder.setText(R.id.tv_hour, data.value)
        }


    }


}

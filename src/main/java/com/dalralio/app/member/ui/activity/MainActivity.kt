/*
 * Shows the home screen: a pager of the user's vehicles, a static map image of the current
 * location, and buttons that open login, bill, parking, search, message and sharing screens.
 * initView checks for an app update, binds the clicks that call() dispatches and loads vehicle
 * data. onResume reloads the login flag and the vehicles each time the screen returns to the
 * front. Location work needs initStaticMapAndLocator to create the client first; onResume and
 * refreshLocation then start it, and each good fix redraws the map through initMarkerLocation. The
 * screen registers with EventBus in initView and unregisters in onDestroy.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.Keep
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.event.PointSynEvent
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.MenuData
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.model.response.VersionData
import com.dalralio.app.member.provider.AppInnerDownLoder
import com.dalralio.app.member.ui.adapter.CarsListAdapter
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.widget.CirclePageIndicator
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.SystemUtils
import com.dalralio.utils.TipUtils
import com.zhy.autolayout.AutoRelativeLayout

import de.greenrobot.event.EventBus

class MainActivity : BaseActivity() {

    /**
     * Null until initStaticMapAndLocator runs, so every later use either checks for null or uses a
     * safe call.
     */
    var mLocClient: AMapLocationClient? = null     //声明AMapLocationClient类对象  定位发起端
    /**
     * Holds the address from the latest location fix that had error code 0.
     */
    var mAddrStr: String? = null
    var newAddrStr: String? = null
    private var isLogin: Boolean = false
    /**
     * Set to true by the first back press and cleared 2000 ms later, so a second press inside that
     * window leaves the screen.
     */
    private var backExit: Boolean = false
    /**
     * Total of unpaid bills across all vehicles, rebuilt from zero on every vehicle response.
     */
    private var waitPayCount: Int = 0
    var mVersionCode: Int = 0
    private var mCarsListAdapter: CarsListAdapter? = null
    private val menus = arrayOf(
            MenuData("我的账单", "支付停车账单", R.mipmap.main_search_car),
            MenuData("共享停车", "提前预约车位", R.mipmap.main_icon_share_parkings),
            MenuData("扫一扫", "扫一扫二维码", R.mipmap.main_icon_share_parking),
            MenuData("推荐有奖", "分享到朋友圈", R.mipmap.main_icon_share))

    private val mMenuList = ArrayList<MenuData>()  //菜单
    private val mVehicleList = ArrayList<Vehicles.Vehicle>()  //车辆数据
    /**
     * Stays true until the unpaid-bill dialog has been shown once, which keeps that dialog to at
     * most one showing per activity instance.
     */
    private var isFirst = true

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
        checkVersionUpdate()
        // Both flags are written as true each time the screen is created, whatever value they held
        // before.
        PreferenceUtils.putBoolean(mContext, "FirstTime", true)
        PreferenceUtils.putBoolean(mContext, "isFirst", true)
        isLogin = PreferenceUtils.getBoolean(mApp, Constant.SPKEY_HAS_LOGIN, false)
        initMenuList()
        EventBus.getDefault().register(this)
        // Runs before the adapter is built, so a vehicle response only fills mVehicleList and
        // relies on the null check in handle.
        isVehicleList()//是否有车辆列表
        mCarsListAdapter = CarsListAdapter(mContext, mVehicleList)
        // Uses the list size at this moment, while the vehicle request started just above may
        // still be running.
        findViewById<ViewPager>(R.id.vp_cars).setOffscreenPageLimit(mVehicleList.size)
        findViewById<ViewPager>(R.id.vp_cars).adapter = mCarsListAdapter
        val mIndicator = findViewById<CirclePageIndicator>(R.id.circle_indicator)
        mIndicator.setViewPager(findViewById<ViewPager>(R.id.vp_cars))

        RxUtil.bindEvents(getViewById<View>(R.id.btn_login), this)
        RxUtil.bindEvents(getViewById<View>(R.id.btn_add_vehicle), this)
        RxUtil.bindEvents(getViewById<View>(R.id.iv_refresh_location), this)
        RxUtil.bindEvents(getViewById<View>(R.id.iv_search_icon), this)
        RxUtil.bindEvents(getViewById<View>(R.id.iv_ad), this)
        RxUtil.bindEvents(getViewById<View>(R.id.iv_search_Fence), this)
        RxUtil.bindEvents(getViewById<View>(R.id.iv_message), this)
        RxUtil.bindEvents(getViewById<View>(R.id.ll_bill_list), this)
        RxUtil.bindEvents(getViewById<View>(R.id.ll_share_parking), this)
        RxUtil.bindEvents(getViewById<View>(R.id.ll_qr_code), this)
        RxUtil.bindEvents(getViewById<View>(R.id.ll_groom_award), this)
        // The profile button takes a plain click listener and does not go through call(); when the
        // user is logged out, isLogin() opens the login screen instead.
        findViewById<ImageView>(R.id.iv_person).setOnClickListener {
            if (isLogin()) {
                navigate(ProfileActivity::class.java)
            }
        }
    }

    /**
     * On Android 6.0 and later the runtime permissions are checked first; older versions grant
     * them at install time, so the locator is set up at once.
     */
    fun getPermission() {
        //如果 API level 是大于等于 23(Android 6.0) 时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            checkPermission()
        } else {
            //API 23以下
            initStaticMapAndLocator()
        }
    }

    /**
     * Collects the permissions in Constant.permissions that are still denied. If any are missing
     * it requests them, and the answer arrives in onRequestPermissionsResult. If none are missing
     * it sets up the locator.
     */
    private fun checkPermission() {
        //获取未授予的权限列表
        val needRequestPermissonList = SystemUtils.findDeniedPermissions(this, *Constant.permissions)
        //有未授予的权限则申请
        if (needRequestPermissonList.size > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toTypedArray(),
                    Constant.BAIDU_READ_PHONE_STATE)
        } else {
            initStaticMapAndLocator()

        }
    }

    /**
     * Builds a fresh location client but does not start it. onResume and refreshLocation start it,
     * so a fix arrives only after one of those runs.
     */
    private fun initStaticMapAndLocator() {
        LogUtils.i("定位初始化 ~~~")
        // Destroys any earlier client first, because this method runs again on every search tap
        // and on every permission grant.
        mLocClient?.onDestroy()//释放上一个定位客户端
        mLocClient = AMapLocationClient(application)
        //初始化定位参数
        val option = AMapLocationClientOption()
        //设置定位模式为高精度定位模式
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        option.interval = 0
        mLocClient!!.setLocationOption(option)

        //设置定位监听
        mLocClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // Fixes that are null or carry a nonzero error code are dropped, so the map and
                // mAddrStr keep their last good values.
                if (location != null && location.errorCode == 0) {
                    mAppModel.currentLocation = location
                    mAddrStr = location.address
                    initMarkerLocation("")
                }
            }
        })
    }


    /**
     * Builds a request to the AMap static map service from the current longitude and latitude,
     * with zoom 15 and size 710*360, and draws one marker at that point. markerLocation is added
     * right after those coordinates, so an empty string leaves only that marker. Glide loads the
     * image into the iv_ad view.
     */
    internal fun initMarkerLocation(markerLocation: String) {
        LogUtils.i("markerLocation : $markerLocation")
        val options = RequestOptions().fitCenter()
        Glide.with(this@MainActivity)
                .load("http://restapi.amap.com/v3/staticmap?location=" + mAppModel.currentLocation.longitude + "," + mAppModel.currentLocation.latitude + "&zoom=15&size=710*360&" + "markers=-1,http://static.example/ui/baidu_red.png,0:" + mAppModel.currentLocation.longitude + "," + mAppModel.currentLocation.latitude + markerLocation + "&key=YOUR_AMAP_KEY")
                .apply(options)
                .into(findViewById<ImageView>(R.id.iv_ad))
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Only the first result is checked. If the first permission is granted and a later one is
     * denied, the locator is still set up. Any other request code is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            Constant.BAIDU_READ_PHONE_STATE -> if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initStaticMapAndLocator()
            } else {
                TipUtils.toast(mApp, "请您开启权限,否则将无法使用我们的服务").show()
            }
        }
    }

    /**
     * A logged-in user starts the vehicle and balance requests, and handle picks the panel when
     * the vehicles arrive. A logged-out user gets the no-login panel at once.
     */
    private fun isVehicleList() {

        if (isLogin) {
            getVehicles()
            getBalance()
        } else {
            findViewById<AutoRelativeLayout>(R.id.ll_car_no_login).setVisibility(View.VISIBLE)
            findViewById<AutoRelativeLayout>(R.id.rl_car_list).setVisibility(View.GONE)
            findViewById<AutoRelativeLayout>(R.id.ll_car_no_vehicle).setVisibility(View.GONE)
        }
    }

    /**
     * The local version code goes in mVersionCode, and the server version reply goes to
     * VersionCheckResponse, which receives this activity.
     */
    private fun checkVersionUpdate() {
        mVersionCode = SystemUtils.getAppVersionCode(mContext)
        LogUtils.i("当前软件版本为： $mVersionCode")
        mApiInvoker.versionCode("Android").compose(RxResultHelper.handleResult<VersionData>())
                .subscribe(VersionCheckResponse(this))
    }

    /**
     * Sets no negative button and setCancelable(false), so the dialog can only be left through the
     * update button.
     */
    private fun forceUpdate(context: Context, appName: String, downUrl: String, updateinfo: String) {
        AlertDialog.Builder(context)
                .setTitle(appName + "又更新咯！")
                .setMessage(updateinfo)
                .setPositiveButton("立即更新") { dialog, which ->
                    if (!canDownloadState()) {
                        //弹窗提示开启下载管理器
                        showDownloadSetting()
                    } else {
                        AppInnerDownLoder.downLoadApk(mContext, downUrl, appName)
                    }
                    // The button closes the dialog, so the outdated app closes with it.
                    finish()
                }
                .setCancelable(false)
                .create()
                .show()
    }


    /**
     * Same dialog as forceUpdate, but it adds a button to postpone the update, and the update
     * button does not finish the activity.
     */
    private fun normalUpdate(context: Context, appName: String, downUrl: String, updateinfo: String) {
        AlertDialog.Builder(context)
                .setTitle(appName + "又更新咯！")
                .setMessage(updateinfo)
                .setPositiveButton("立即更新") { dialog, which ->
                    if (!canDownloadState()) {
                        //弹窗提示开启下载管理器
                        showDownloadSetting()
                    } else {
                        AppInnerDownLoder.downLoadApk(mContext, downUrl, appName)
                    }
                }

                .setNegativeButton("暂不更新") { dialog, which -> dialog.dismiss() }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Returns true only when the system download provider is enabled or in its default state. It
     * returns false when the provider is disabled in any of the three ways, or when the lookup
     * throws, for example because the package is not installed.
     */
    internal fun canDownloadState(): Boolean {
        try {
            val state = packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * show remind info which tells user to open download manager.
     */
    internal fun showDownloadSetting() {
        // Opens the system app-details page of the download provider so the user can enable it.
        val packageName = "com.android.providers.downloads"
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.setData(Uri.parse("package:" + packageName))
        // The activity is started only if an activity can handle the intent; otherwise nothing
        // happens.
        if (intentAvailable(intent)) {
            startActivity(intent)
        }
    }

    private fun intentAvailable(intent: Intent): Boolean {
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }


    /**
     * Receives the clicks of the views bound with RxUtil.bindEvents in initView and tells them
     * apart by object identity with ===.
     */
    override fun call(v: View?) {
        if (v === findViewById<View>(R.id.btn_login)) {  //登录
            navigate(LoginActivity::class.java)
        } else if (v === findViewById<View>(R.id.btn_add_vehicle)) {
            // Sets the first_car flag before the plate-number screen opens.
            PreferenceUtils.putBoolean(mContext, "first_car", true)
            navigate(VehiclePlateNumberActivity::class.java)
        } else if (v === findViewById<View>(R.id.iv_search_icon) || v === findViewById<View>(R.id.iv_ad)) {
            // On Android 6.0 and later, a tap with missing permissions only sends the request.
            // After the grant, onRequestPermissionsResult sets up the locator but does not open
            // the search screen, so the user has to tap again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val needRequestPermissonList = SystemUtils.findDeniedPermissions(this, *Constant.permissions)
                //有未授予的权限则申请
                if (needRequestPermissonList.size > 0) {
                    ActivityCompat.requestPermissions(this,
                            needRequestPermissonList.toTypedArray(),
                            Constant.BAIDU_READ_PHONE_STATE)
                } else {
                    initStaticMapAndLocator()
                    navigate(SearchParkingActivity::class.java)
                }
            } else {
                initStaticMapAndLocator()
                navigate(SearchParkingActivity::class.java)
            }

        } else if (v === findViewById<View>(R.id.iv_refresh_location)) {
            refreshLocation()
        } else if (v === findViewById<View>(R.id.iv_search_Fence)) {
            // onResume sets mainInto back to false when this screen returns.
            PreferenceUtils.putBoolean(mContext, "mainInto", true)
            navigate(SearchAddressActivity::class.java)
        } else if (v === findViewById<View>(R.id.iv_message)) {
            // Clears the unread dot shown by onEventMainThread. Through setIvPointVisibility it
            // also reloads the vehicle data.
            setIvPointVisibility(false)   //true显示小红点  false隐藏
            navigate(MessagesActivity::class.java)
        } else if (v === findViewById<View>(R.id.ll_bill_list)) {      //账单列表
            if (isLogin()) {
                navigate(BillListsActivity::class.java)
            }
        } else if (v === findViewById<View>(R.id.ll_share_parking)) {    //共享车位
            if (isLogin()) {
                navigate(ShareParkListActivity::class.java)
            }

        } else if (v === findViewById<View>(R.id.ll_qr_code)) {
            if (isLogin()) {
                // Saves the string "qr" under the key location before the QR screen opens.
                PreferenceUtils.putString(mContext, "location", "qr")
                navigate(QrCodeActivity::class.java)
            }
        } else if (v === findViewById<View>(R.id.ll_groom_award)) {      //推荐有奖
            navigate(UmShareActivity::class.java)
        }
    }

    /**
     * Turns the refresh icon one full circle over 3000 ms. The pivot is half of its measured width
     * and height, so the icon spins around its center.
     */
    private fun refreshLocation() {
        LogUtils.i("刷新地理位置了!!!")
        val anim = RotateAnimation(0f, 360f, (findViewById<View>(R.id.iv_refresh_location).measuredWidth / 2).toFloat(),
                (findViewById<View>(R.id.iv_refresh_location).measuredHeight / 2).toFloat())
        anim.duration = 3000
        findViewById<View>(R.id.iv_refresh_location).startAnimation(anim)
        // Does nothing but the animation if the location client has not been created yet.
        mLocClient?.startLocation()

    }

    private fun initMenuList() {
        mMenuList.clear()
        // The range 0..3 is inclusive, so it copies all four entries of menus; a longer menus
        // array would need a wider range.
        for (i in 0..3) {
            mMenuList.add(menus[i])
        }
    }

    /**
     * The login flag is read again because the login screen may have changed it while this screen
     * was in the background.
     */
    override fun onResume() {
        super.onResume()
        isLogin = PreferenceUtils.getBoolean(mApp, Constant.SPKEY_HAS_LOGIN, false)
        PreferenceUtils.putBoolean(mContext, "mainInto", false)
        isVehicleList()

        if (mLocClient != null) {  //定位启动
            mLocClient!!.startLocation()
        }

    }

    private fun getVehicles() {
        mApiInvoker.vehicle().compose(RxResultHelper.handleResult<Vehicles>())
                .subscribe(object : Response<Vehicles>() {
                    override fun onFinish() {

                    }

                    override fun onSuccess(vehicles: Vehicles) {
                        handle(vehicles)
                    }
                })
    }

    /**
     * Sums the unpaid bills across all vehicles. For example, vehicles with 1 and 2 unpaid bills
     * give waitPayCount 3.
     */
    private fun handle(vehicles: Vehicles) {
        mVehicleList.clear()
        waitPayCount = 0
        mVehicleList.addAll(vehicles.vehicles)
        for (vehicle in vehicles.vehicles) {
            waitPayCount += vehicle.unpaid_bill_count
            LogUtils.i("waitPayCount : $waitPayCount")
        }
        // isFirst is cleared only when the dialog is really shown. A response with no unpaid bills
        // keeps it true, so a later refresh can still show the dialog.
        if (isFirst) {
            if (waitPayCount > 0) {
                mDialogManager.showWaitPayDialog(mContext, waitPayCount, object : OnEnsureListener {
                    override fun ensure(message: String?, which: Int) {
                        // Only choice 2 opens the bill list.
                        if (which == 2) {
                            navigate(BillListsActivity::class.java)
                            dismiss()
                        }
                    }
                }).show()
                isFirst = false
            }
        }
        // An empty vehicle list shows the add-vehicle panel; otherwise the pager panel is shown.
        // Either way the no-login panel is hidden.
        if (mVehicleList.size <= 0) {
            findViewById<AutoRelativeLayout>(R.id.ll_car_no_vehicle).setVisibility(View.VISIBLE)
            findViewById<AutoRelativeLayout>(R.id.ll_car_no_login).setVisibility(View.GONE)
            findViewById<AutoRelativeLayout>(R.id.rl_car_list).setVisibility(View.GONE)
        } else {
            findViewById<AutoRelativeLayout>(R.id.ll_car_no_login).setVisibility(View.GONE)
            findViewById<AutoRelativeLayout>(R.id.ll_car_no_vehicle).setVisibility(View.GONE)
            findViewById<AutoRelativeLayout>(R.id.rl_car_list).setVisibility(View.VISIBLE)
        }

        // The adapter holds the same mVehicleList instance, so a change notification is enough to
        // redraw the pager.
        if (mCarsListAdapter != null) mCarsListAdapter!!.notifyDataSetChanged()
    }

    private fun getBalance() {
        mApiInvoker.balance().compose(RxResultHelper.handleResult<StringData>())
                .subscribe(object : Response<StringData>() {
                    override fun onSuccess(stringData: StringData) {
                        // Stores the balance string under the key balance; no view on this screen
                        // reads it.
                        PreferenceUtils.putString(mContext, "balance", stringData.balance)
                    }

                    override fun onFinish() {

                    }
                })
    }

    override fun onBackPressed() {
        if (backExit) return super.onBackPressed()
        backExit = true
        Toast.makeText(mContext, "再按一次退出", Toast.LENGTH_SHORT).show()
        // Clears the flag after 2000 ms, so only a second press inside that window exits.
        Handler().postDelayed({ backExit = false }, 2000)
    }


    /**
     * 返回登录状态，并跳转登录界面
     *
     * @return
     */
    private fun isLogin(): Boolean {
        var isLogin = true
        if (!this@MainActivity.isLogin) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            isLogin = false
        }
        return isLogin
    }


    @Keep
    fun onEventMainThread(event: PointSynEvent) {
        LogUtils.i("执行啦" + event.message)
        setIvPointVisibility(true)
    }

    /**
     * Each call, with true or false, also runs isVehicleList, so every message event makes a
     * logged-in user's vehicles and balance load again.
     */
    private fun setIvPointVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            findViewById<ImageView>(R.id.iv_point).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_point).visibility = View.GONE
        }
        isVehicleList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so EventBus no longer holds this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        mLocClient?.stopLocation()//停止定位
        mLocClient?.onDestroy()
    }
}

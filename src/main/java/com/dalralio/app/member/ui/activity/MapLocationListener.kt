/*
 * Handles a location fix for MainActivity. It stores the fix, then shows and saves a shortened
 * address along with the province and city. It then requests parking lots inside a box around the
 * fix. The reply sets the nearby-lot count and turns up to nine lots into a marker string passed
 * to initMarkerLocation. Locating is stopped right after the request is sent, without waiting for
 * the reply, so each locating session yields one lookup.
 */
package com.dalralio.app.member.ui.activity

import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ParkingLotData
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import rx.Observable

internal class MapLocationListener(private val mainActivity: MainActivity) : AMapLocationListener {
    /**
     * 定位成功后回调函数
     */
    override fun onLocationChanged(aMapLocation: AMapLocation) {
        // A failed fix (error code other than 0) carries no position.
        if (aMapLocation.errorCode != 0) return
        // mAppModel must be set before locating starts, or this line throws.
        mainActivity.mAppModel!!.currentLocation = aMapLocation
        mainActivity.mAddrStr = aMapLocation.address

        LogUtils.i("MainActivity_location: " + mainActivity.mAddrStr!!)

        // Addresses longer than 12 characters drop their first 3 characters, keep at most the next
        // 12 and get "..." appended. A 20-character address keeps characters 3 to 14, and a
        // 13-character one keeps characters 3 to 12.
        mainActivity.newAddrStr = if (mainActivity.mAddrStr!!.length > 12)
            mainActivity.mAddrStr!!.substring(3, minOf(15, mainActivity.mAddrStr!!.length)) + "..."
        else
            mainActivity.mAddrStr
        val mLocalParkName = mainActivity.findViewById(R.id.tv_local_park_name) as TextView

        mLocalParkName.text = mainActivity.newAddrStr
        PreferenceUtils.putString(mainActivity, "province", aMapLocation.province)
        // Saves the shortened text, not the full address held in mAddrStr.
        PreferenceUtils.putString(mainActivity, "AddrStr", mainActivity.newAddrStr)
        PreferenceUtils.putString(mainActivity, "city", aMapLocation.city)

        val center_latitude = aMapLocation.latitude.toString()
        val center_longitude = aMapLocation.longitude.toString()

        LogUtils.i("center_latitude : " + center_latitude + ",center_longitude : " + center_longitude)

        LogUtils.i("定位获取中心点 ~~~")
        // The box spans ±0.005915 latitude and ±0.0142115 longitude around the fix, with the
        // raised corner passed first and the lowered one second. At latitude 30.0 the two corners
        // sit at 30.005915 and 29.994085.
        mainActivity.mApiInvoker.parkLots(center_latitude, center_longitude,
                (aMapLocation.latitude + 0.005915).toString(), (aMapLocation.longitude + 0.0142115).toString(),
                (aMapLocation.latitude - 0.005915).toString(), (aMapLocation.longitude - 0.0142115).toString()).switchMap { Observable.just(it) }.compose(RxResultHelper.handleResult<ParkingLotData>()).subscribe(object : Response<ParkingLotData>() {
            override fun onSuccess(parkLotData: ParkingLotData) {
                val tvLocalParkNumber = mainActivity.findViewById<TextView>(R.id.tv_local_park_number)
                // Counts every returned lot, even when fewer of them get markers below.
                tvLocalParkNumber.text = "附近有 " + parkLotData.lots.size + " 家停车场"
                if (parkLotData.lots.size > 0) {

                    val sb = StringBuffer()
                    // The range 0..8 is inclusive, so more than 8 lots yield 9 markers (indices 0
                    // to 8), while 8 or fewer lots each get one.
                    if (parkLotData.lots.size > 8) {
                        for (i in 0..8) {
                            // Each marker is a "|"-prefixed segment ending in longitude then
                            // latitude, so the finished string begins with "|".
                            sb.append("|-1,http://images.example/ui/baidu_blue.png,0:")
                            sb.append(parkLotData.lots.get(i).longitude)
                            sb.append(",")
                            sb.append(parkLotData.lots.get(i).latitude)
                        }
                    } else {
                        for (data in parkLotData.lots) {
                            sb.append("|-1,http://images.example/ui/baidu_blue.png,0:")
                            sb.append(data.longitude)
                            sb.append(",")
                            sb.append(data.latitude)
                        }
                    }

                    val markerLocation = sb.toString()

                    LogUtils.i("该页面拥有的 Marker 点坐标 : " + markerLocation)

                    mainActivity.initMarkerLocation(markerLocation)

                }
            }

            override fun onFinish() {

            }
        })
        //发送位置请求后，停止定位
        mainActivity.mLocClient!!.stopLocation()
    }
}

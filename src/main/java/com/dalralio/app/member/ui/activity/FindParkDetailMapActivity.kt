/*
 * Shows a parking lot's floor maps for one vehicle and marks the user and the car on them.
 * getMapDetails fetches the vehicle data, and onSuccess records the car's floor. handle then fills
 * two index-aligned floor lists and selects floor 0 through underground. underground flags the
 * chosen row, decides whether the car belongs on that floor, and calls drawMaps. drawMaps
 * downloads the floor image on a new thread and posts it to handler. handler drops stale or failed
 * downloads, paints the markers onto a copy and shows it in the zoomable iv_map. selectPosition is
 * the shared state linking the list, the arrows and the handler.
 */
package com.dalralio.app.member.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.github.chrisbanes.photoview.OnViewTapListener
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ReverseSearchFloorData
import com.dalralio.app.member.model.response.ReverseSearchPointData
import com.dalralio.app.member.model.response.ReverseSearchVehicleData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.itemtouch.VerticalRecyclerAdapter
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_find_park_detail_map.*

import java.net.HttpURLConnection
import java.net.URL

class FindParkDetailMapActivity : BaseActivity(), OnViewTapListener {

    /**
     * Holds the user's own position, of which only the first point is drawn; it stays null when
     * the screen opens through the jumpMap path.
     */
    private var mReverseSearchPointData: ReverseSearchPointData? = null
    private var mVehicleId: Int = 0
    private var mData: ReverseSearchVehicleData? = null
    private var mPhotoViewAttacher: PhotoViewAttacher? = null
    private var mPoint: String = ""
    internal var mAdapter: VerticalRecyclerAdapter? = null
    /**
     * Index into both floor lists of the floor now shown; the arrows, the adapter flags and the
     * stale-download check in handler all read it.
     */
    private var selectPosition = 0
    /**
     * floor_id of the car's space, or 0 when the response has no vehiclePoint; it is compared with
     * each selected floor id to set isLocation.
     */
    private var vehicleLocation = 0
    private var isLocation = false

    companion object {
        /**
         * @param color 为 Color 类色值
         * 颜色转16进制
         */
        fun toHexEncoding(color: Int): String {
            // Builds six lowercase hex digits from red, green and blue, dropping alpha; each
            // channel is padded to two digits, e.g. red 10, green 20, blue 255 give 0a14ff.
            var RGB = StringBuffer()
            var R: String
            var G: String
            var B: String

            R = Integer.toHexString(Color.red(color))
            G = Integer.toHexString(Color.green(color))
            B = Integer.toHexString(Color.blue(color))
            // 判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
            R = if (R.length == 1) "0$R" else R
            G = if (G.length == 1) "0$G" else G
            B = if (B.length == 1) "0$B" else B

            RGB.append(R)
            RGB.append(G)
            RGB.append(B)

            return RGB.toString()
        }
    }

    /**
     * handle fills both lists together, so index i in one matches index i in the other; the
     * adapter displays the name list.
     */
    private val mFloorList = ArrayList<ReverseSearchVehicleData.FloorsBean>()
    private val mFloorNameList = ArrayList<ReverseSearchFloorData>()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_find_park_detail_map)
        setSupportActionBar(toolbar)
        toolbar.title = ""

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // A true jumpMap flag is reset at once so it applies to one opening only; that path reads
        // just the vehicle id, leaving mPoint empty and no person point to draw.
        val jumpMap = PreferenceUtils.getBoolean(mContext, "jumpMap", false)
        if (jumpMap) {
            PreferenceUtils.putBoolean(mContext, "jumpMap", false)
            mVehicleId = intent.getIntExtra("mVehicleId", 0)
            getMapDetails()
        } else {
            mPoint = intent.getStringExtra("mCarPoint")
            mReverseSearchPointData = intent.getSerializableExtra(Constant.MAP_DETAIL) as ReverseSearchPointData
            mVehicleId = intent.getIntExtra("mVehicleId", 0)
            getMapDetails()
        }

        LogUtils.i("mPoint : $mPoint , mVehicleId : $mVehicleId")

        // init creates mAdapter, which handle later notifies; the PhotoViewAttacher gives iv_map
        // zooming and routes taps to onViewTap.
        init()
        mPhotoViewAttacher = PhotoViewAttacher(iv_map)
        mPhotoViewAttacher!!.setOnViewTapListener(this)
    }

    private fun init() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mAdapter = VerticalRecyclerAdapter(this@FindParkDetailMapActivity, mFloorNameList)
        rl_view.layoutManager = linearLayoutManager
        rl_view.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : VerticalRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                underground(position)
            }
        })

        tv_arrow_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps one floor back unless the first floor is already shown.
                if (selectPosition != 0) {
                    underground(selectPosition - 1)
                }
            }
        })

        tv_arrow_up.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps one floor forward unless the last is shown, e.g. with 3 floors at index 2
                // nothing happens.
                if (selectPosition < mFloorNameList.size - 1) {
                    underground(selectPosition + 1)
                }
            }
        })

    }

    private fun underground(position: Int) {
        selectPosition = position
        val size = mFloorNameList.size

        // Only the chosen floor keeps flag true, so the adapter can highlight that row alone.
        for ((index, _) in (0 until size).withIndex()) {
            if (index == position) {
                mFloorNameList[index].flag = true
            } else {
                mFloorNameList[index].flag = false
            }
            mAdapter!!.notifyDataSetChanged()
        }
        // The car marker is drawn only when the selected floor's id equals vehicleLocation; with
        // vehicleLocation 0 this can hold only for a floor whose id is 0.
        isLocation = if (mFloorList[position].id == vehicleLocation) true else false
        drawMaps(mFloorList[position])
        LogUtils.i("position $position")
    }

    private fun getMapDetails() {
        show()
        mApiInvoker.getReverseSearchVehicleData(mVehicleId)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<ReverseSearchVehicleData>() {
                    override fun onSuccess(t: ReverseSearchVehicleData) {

                        // Set before handle, because handle calls underground(0), which compares
                        // each floor id against vehicleLocation. A car whose space is not set yet
                        // has no vehiclePoint and is drawn on no floor.
                        vehicleLocation = t.vehiclePoint?.floor_id ?: 0
                        handle(t)
                        mData = t
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    private fun handle(t: ReverseSearchVehicleData) {
        tv_title.text = t.name
        // Both lists are cleared before refilling, so a new response replaces the floors instead
        // of appending to them; with no floors nothing is selected or drawn.
        mFloorList.clear()
        mFloorNameList.clear()
        mFloorList.addAll(t.floors)

        for (floor in mFloorList) {
            mFloorNameList.add(ReverseSearchFloorData(floor.floor_name))
        }

        mAdapter!!.notifyDataSetChanged()
        if (mFloorList.isNotEmpty()) underground(0)

    }

    private fun drawMaps(data: ReverseSearchVehicleData.FloorsBean) {

        // The download runs off the main thread, and the floor id travels in arg1 so handler can
        // tell whether that floor is still selected when the bitmap arrives.
        Thread(object : Runnable {
            override fun run() {
                val msg = Message()
                msg.obj = getBitmap(data.file_url)
                msg.arg1 = data.id
                handler.sendMessage(msg)
            }

        }).start()
    }


    /**
     * Created during construction without an explicit Looper, so it is bound to the activity's
     * thread and handleMessage may touch views.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            // A failed download leaves nothing to draw.
            val mBitmap = msg!!.obj as Bitmap? ?: return

            val id = msg.arg1
            // A download for a floor that is no longer selected is dropped.
            if (id != mFloorList[selectPosition].id) return

            LogUtils.i("点击的按钮的 id 为$id")

            // A decoded bitmap can be immutable and Canvas needs a mutable one, so the markers go
            // onto an ARGB_8888 copy.
            val tempBitmap: Bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(tempBitmap)

            val paint = Paint()
            paint.isAntiAlias = true
            paint.strokeWidth = 10f
            canvas.save()

            // mData supplies the car point; onSuccess assigns it right after handle.
            val vehiclePoint = mData!!.vehiclePoint

            if (mReverseSearchPointData?.points?.isNotEmpty() == true) {
                val myLocation = mReverseSearchPointData!!.points[0]
                LogUtils.i("点击的myLocation 为$myLocation")
                if (id == myLocation.floor_id) {
                    LogUtils.i("画" + myLocation)
                    var bitmap = BitmapFactory.decodeResource(mContext.resources, R.mipmap.reverse_people_location)
                    // Offsets by half the entity size so the icon is centred on the point, e.g. x
                    // 200 with width 40 puts its left edge at 180.
                    val peopleX = myLocation.x - myLocation.entities.width / 2 + 0f
                    val peopleY = myLocation.y - myLocation.entities.height / 2 + 0f
                    canvas.drawBitmap(bitmap, peopleX, peopleY, null)
                }
            }



            // underground set isLocation for the selected floor, which the id check above has just
            // matched.
            if (isLocation){
                var bitmap = BitmapFactory.decodeResource(mContext.resources, R.mipmap.reverse_car_location)
                val carX = vehiclePoint.x - vehiclePoint.entities.width / 2 + 0f
                val carY = vehiclePoint.y - vehiclePoint.entities.height / 2 + 0f
                LogUtils.i("x $carX , y $carY")
                canvas.drawBitmap(bitmap, carX, carY, null)

            }
            canvas.restore()
            iv_map.setImageBitmap(tempBitmap)
        }

    }


    override fun onViewTap(view: View?, x: Float, y: Float) {
    }

    /**
     * Runs on the worker thread started by drawMaps; any exception is printed and yields null, and
     * the connection is closed in every case.
     */
    private fun getBitmap(background_image: String): Bitmap? {
        var bitmap: Bitmap? = null
        var conn: HttpURLConnection? = null
        try {
            val url = URL(background_image)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            // 10-second connect and read timeouts. A response other than HTTP_OK leaves bitmap null.
            conn.connectTimeout = 10 * 1000
            conn.readTimeout = 10 * 1000
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = conn.inputStream
                bitmap = BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            conn?.disconnect()
        }

        return bitmap
    }
}

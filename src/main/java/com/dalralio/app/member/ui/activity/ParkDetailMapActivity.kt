/*
 * Fetches a parking plan by id, downloads its background image on a worker thread and draws the
 * plan's type 2 entities onto it before showing it in a zoomable ImageView. initView reads the Int
 * id from the intent, starts the API request and attaches PhotoViewAttacher to iv_map. On success
 * drawMap stores the plan in mData, then a Thread runs getBitmap and posts the result to handler,
 * which draws on the main thread. handler reads mData, so mData must be set before the thread
 * starts. toHexEncoding turns each entity color into a string that Color.parseColor accepts.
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
import android.view.View
import android.widget.ImageView

import com.github.chrisbanes.photoview.OnViewTapListener
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ParkingMapDetailData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import kotlinx.android.synthetic.main.activity_park_detail_map.*

import java.net.HttpURLConnection
import java.net.URL

class ParkDetailMapActivity : BaseActivity(), OnViewTapListener {

    private var mData: ParkingMapDetailData.PlanBean? = null
    private var mPhotoViewAttacher: PhotoViewAttacher? = null

    /**
     * Built with the no-argument Handler constructor while the activity is created, so messages
     * run on the main looper, where setting the ImageView is allowed.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val mBitmap: Bitmap
            // A failed download leaves nothing to draw.
            mBitmap = msg.obj as Bitmap? ?: return
            // A decoded bitmap may be immutable and a Canvas needs a mutable one, so drawing goes
            // onto an ARGB_8888 copy.
            val tempBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(tempBitmap)
            val paint = Paint()
            val entities = mData!!.entities
            paint.isAntiAlias = true
            paint.strokeWidth = 10f
            // Draw every type 2 entity as a rotated bordered rectangle
            for (entity in entities) {
                // Saving and restoring around each entity stops one entity's rotation from
                // carrying over to the next.
                canvas.save()
                if (entity != null && entity.type == 2) {
                    val angle = Math.toDegrees(entity.radian)
                    LogUtils.i("角度: " + angle)
                    // Rotating about the entity's own center turns the rectangle in place.
                    canvas.rotate(angle.toFloat(), entity.x.toFloat(), entity.y.toFloat())
                    val border = toHexEncoding(entity.border_color)
                    val borderColor = Color.parseColor(border)
                    paint.color = borderColor
                    paint.style = Paint.Style.STROKE
                    // The outline is centered on (x, y); for example, x 100 with width 40 spans 80
                    // to 120.
                    canvas.drawRect((entity.x - entity.width / 2).toFloat(), (entity.y - entity.height / 2).toFloat(), (entity.x + entity.width / 2).toFloat(), (entity.y + entity.height / 2).toFloat(), paint)
                    val fill = toHexEncoding(entity.fill_color)
                    val fillColor = Color.parseColor(fill)
                    paint.color = fillColor
                    paint.style = Paint.Style.FILL
                    // The fill is inset by 6 on every side, so the same example spans 86 to 114.
                    canvas.drawRect((entity.x - entity.width / 2 + 6).toFloat(), (entity.y - entity.height / 2 + 6).toFloat(), (entity.x + entity.width / 2 - 6).toFloat(), (entity.y + entity.height / 2 - 6).toFloat(), paint)
                }
                canvas.restore()
            }
            val mImageView = findViewById(R.id.iv_map) as ImageView?
            mImageView!!.setImageBitmap(tempBitmap)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_park_detail_map)
        // The caller must put an Int under Constant.DATA, or the cast fails.
        val id = intent.getSerializableExtra(Constant.DATA) as Int
        getParkMapDetail(id)
        // Enables pinch zoom and panning on iv_map; the drawn map arrives later through the
        // handler.
        mPhotoViewAttacher = PhotoViewAttacher(iv_map!!)
        mPhotoViewAttacher!!.setOnViewTapListener(this)
    }

    /**
     * Taps are received but nothing is done with them.
     */
    override fun onViewTap(view: View?, x: Float, y: Float) {

    }

    private fun getParkMapDetail(id: Int) {
        mApiInvoker.getMapDetail(id)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<ParkingMapDetailData>() {

                    override fun onFinish() {
                    }

                    override fun onSuccess(parkingMapDetailData: ParkingMapDetailData) {
                        drawMap(parkingMapDetailData.plan)
                    }
                })
    }

    // Loads the background image off the main thread and hands it to the handler for drawing
    private fun drawMap(data: ParkingMapDetailData.PlanBean) {
        mData = data
        Thread(Runnable {
            val msg = Message()
            msg.obj = getBitmap(data.background_image)
            handler.sendMessage(msg)
        }).start()
    }

    /**
     * Returns null when the connection fails, the response is not 200 or the stream cannot be
     * decoded. Connecting and reading each wait up to 10 seconds, and the finally block
     * disconnects in every case.
     */
    private fun getBitmap(imgUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        var conn: HttpURLConnection? = null
        try {

            val url = URL(imgUrl)
            conn = url.openConnection() as HttpURLConnection
            conn!!.requestMethod = "GET"
            conn!!.connectTimeout = 10000
            conn!!.readTimeout = 10000
            if (conn!!.responseCode == HttpURLConnection.HTTP_OK) {
                val ins = conn!!.inputStream
                bitmap = BitmapFactory.decodeStream(ins)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (conn != null) {
                conn!!.disconnect()
            }
        }
        return bitmap
    }

    companion object {
        /**
         * Converts a color to a "#RRGGBB" string.
         */
        fun toHexEncoding(color: Int): String {
            val sb = StringBuffer()
            var R: String
            var G: String
            var B: String
            // Alpha is dropped, and Color.parseColor reads a six-digit string as fully opaque.
            R = Integer.toHexString(Color.red(color))
            G = Integer.toHexString(Color.green(color))
            B = Integer.toHexString(Color.blue(color))
            // Pads each channel to two lowercase hex digits; red 10, green 127 and blue 255 give
            // "#0a7fff".
            R = if (R.length == 1) "0" + R else R
            G = if (G.length == 1) "0" + G else G
            B = if (B.length == 1) "0" + B else B

            sb.append("#")
            sb.append(R)
            sb.append(G)
            sb.append(B)
            return sb.toString()
        }
    }
}

/*
 * Runs a camera QR scanner and routes each decoded text by its content. The camera preview and the
 * scan frame follow onStart and onStop, recognition starts in onResume and restarts after every
 * result, and the view is released in onDestroy. A text whose characters at indexes 7 to 9 read
 * "api" gives its last character as a point. Depending on the stored "location" preference, that
 * point is either returned to the caller or passed on to QrCodeSearchPointActivity; any other text
 * is shown as a toast.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.dalralio.app.member.R
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_qr_code.*

class QrCodeActivity : BaseActivity(), QRCodeView.Delegate {

    private val REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666

    // True while the flashlight is off, meaning the next tap on iv_light turns it on.
    private var isOpenLight = true

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_qr_code)

        zxingview.setDelegate(this)

        iv_light.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (isOpenLight) {
                    zxingview.openFlashlight()
                    val icon = ContextCompat.getDrawable(mContext, R.drawable.main_qrcode_light)!!
                    // setCompoundDrawables needs explicit bounds, so the icon is sized to its own
                    // minimum width and height before it is placed above the text.
                    icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                    iv_light.setCompoundDrawables(null, icon, null, null)
                    iv_light.text = "轻触关闭"
                    isOpenLight = false
                } else {
                    zxingview.closeFlashlight()
                    val icon = ContextCompat.getDrawable(mContext, R.drawable.main_qrcode_unlight)!!
                    icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                    iv_light.setCompoundDrawables(null, icon, null, null)
                    iv_light.text = "轻触点亮"
                    isOpenLight = true
                }
            }
        })

    }

    override fun onStart() {
        super.onStart()
        zxingview.startCamera() // 打开后置摄像头开始预览，但是并未开始识别

        zxingview.showScanRect() // 显示扫描框
    }

    override fun onStop() {
        zxingview.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        zxingview.onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判读版本是否在8.0以上
            // From API 26 a one-shot effect of 150 ms at amplitude 10 is used; older versions take
            // a plain 200 ms duration.
            vibrator.vibrate(VibrationEffect.createOneShot(150, 10))
        } else {
            vibrator.vibrate(200)
        }
    }

    override fun onScanQRCodeSuccess(result: String) {
        // A text shorter than 10 characters gets an empty marker and falls through to the toast;
        // for a 12-character text, substring(7, 10) takes the characters at indexes 7, 8 and 9.
        val dxmap = if (result.length >= 10) result.substring(7, 10) else ""
        LogUtils.i(" " + dxmap + " 美滋滋")
        if ("api" == dxmap) {
            // Only the single last character becomes the point, so a text ending in "4" yields
            // "4".
            val point = result.substring(result.length - 1)
            // The preference defaults to "qr"; a value matching none of the three branches leaves
            // the screen open and sends nothing.
            val location = PreferenceUtils.getString(mContext, "location", "qr")
            when (location) {
                "myLocation" -> {
                    // The point is put on the intent that opened this screen and handed back as
                    // the result, under "myPoint" here and "carPoint" below.
                    intent.putExtra("myPoint", point)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                "carLocation" -> {
                    intent.putExtra("carPoint", point)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                "qr" -> {
                    val intent = Intent(mContext, QrCodeSearchPointActivity::class.java)
                    intent.putExtra("point", point)
                    navigate(intent)
                }
            }
            LogUtils.i(point)
        } else {
            Toast.makeText(this@QrCodeActivity, result, Toast.LENGTH_SHORT).show()
        }
        // Vibration and the restart of recognition run after every result, including the branches
        // that have just called finish.
        vibrate()
        zxingview.startSpot()
    }

    override fun onScanQRCodeOpenCameraError() {
    }

    override fun onResume() {
        super.onResume()
        zxingview.startSpot()
    }

}

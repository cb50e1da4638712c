/*
 * Collects a shared parking space listing and submits it through mApiInvoker.issueParks. The lot
 * comes back from ShareSearchParkingLotActivity, and the photo comes from CropImage; both arrive
 * through onActivityResult, which fills mLotId and file. The verification code is requested with
 * verifyCode, and downTimer with the running flag locks resending for 60 seconds. nextDetail
 * validates the form, sends it, and on success opens ShareIssuesParkActivity with the returned id
 * and closes this screen. Touches outside the focused EditText hide the keyboard.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.ShareSearchParkingLotData
import com.dalralio.app.member.model.response.ShareSpaceIssueData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.BitmapUtils
import com.dalralio.utils.ETool
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RegularUtils
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_share_issue_park.*

class ShareIssueParkActivity : BaseActivity() {

    // Set only when a lot is picked in onActivityResult; until then 0 is what issueParks receives.
    private var mLotId: Int = 0//小区 id
    private var imageUri: Uri? = null
    private var bitmap: Bitmap?=null
    // The JPEG written to the cache dir after cropping; nextDetail refuses to submit while it is
    // still null.
    private var file: File? = null
    // Re-read from et_mobile both when requesting a code and on submit, so the number submitted is
    // whatever the field holds at submit time.
    private var mobile:String = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_issue_park)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "发布车位"
        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }
        et_mobile.setText(mAppModel.userProfile.mobile)
        onClick()
    }

    private fun onClick() {
        iv_park_lot.setOnClickListener {
            startCropImage()
        }
        send_three.setOnClickListener {
            countDown()
        }
        et_name.setOnClickListener {
            startSearchShareLot()
        }
        btn_submit.setOnClickListener {
            nextDetail()
        }
    }

    private fun startSearchShareLot() {
        val intent = Intent(mContext, ShareSearchParkingLotActivity::class.java)
        startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT)
    }

    // Checks run in a fixed order (lot name, code, empty fields, photo), and only the first
    // failing check shows a toast.
    private fun nextDetail() {
        val code = ETool.getText(et_code)//验证码
        val name = et_name.text//小区名称
        val myName = ETool.getText(et_my_name)//我的姓名
        val number = ETool.getText(et_number)//楼栋门牌号
        mobile = ETool.getText(et_mobile)//手机号
        if ("请输入小区名称" == et_name.text) {
            TipUtils.toast(mContext, "请输入小区名称", Toast.LENGTH_SHORT).show()
            } else {
                // The code must be non-empty and at least 4 characters, so "123" is rejected.
                if (TextUtils.isEmpty(code)||et_code.length() < 4) {
                TipUtils.toast(mContext, "请输入有效验证码", Toast.LENGTH_SHORT).show()
                } else {
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(myName) ||
                        TextUtils.isEmpty(number) || TextUtils.isEmpty(mobile)) {
                        TipUtils.toast(mContext, "请填写完整内容", Toast.LENGTH_SHORT).show()
                } else {
                        if (file === null) {
                            TipUtils.toast(mContext, "请拍摄车位照片", Toast.LENGTH_SHORT).show()
                        } else {
                            // The request runs only after every check passes; file is non-null
                            // here.
                            mApiInvoker.issueParks(mLotId, number, myName, mobile, code,file)
                                    .compose(RxResultHelper.handleResult())
                                    .subscribe(object : Response<ShareSpaceIssueData>() {

                                        override fun onSuccess(data: ShareSpaceIssueData) {
                                            LogUtils.i("id : " + data.id.toString())
                                            val intent = Intent(mContext, ShareIssuesParkActivity::class.java)
                                            intent.putExtra("id", data.id)
                                            intent.putExtra("name", et_name.text)
                                            // Sets the "jump" preference before navigating;
                                            // finish() then removes this form from the back stack.
                                            PreferenceUtils.putBoolean(mContext,"jump",true)
                                            navigate(intent)
                                            finish()
                                        }

                                        override fun onFinish() {
                                        }
                                    })
                        }
                }
            }
        }

    }

    private fun startCropImage() {
        // The cropper uses a fixed aspect ratio and writes JPEG at quality 75; its result returns
        // to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setFixAspectRatio(true)
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                .setMultiTouchEnabled(true)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setOutputCompressQuality(75)
                .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {//拍摄图片
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val resultUri = result.uri
                    LogUtils.i("resultUri: " +resultUri.toString())
                    imageUri = resultUri
                    // Decodes the cropped image from the result URI's path, then saves it under
                    // the cache dir with a "yyyy-MM-dd HH:mm:ss" timestamp as its name.
                    bitmap = BitmapUtils.getimage(imageUri!!.path)
                    val date = Date()
                    val format =SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    var time : String = format.format(date)
                    try {
                        // If saving throws IOException, file keeps its previous value and the
                        // preview is not reloaded.
                        file = BitmapUtils.saveFile(bitmap, mContext.cacheDir.path, time)
                        val requestOptions = RequestOptions().placeholder(R.mipmap.approve_qualification)
                        Glide.with(this)
                                .load(resultUri)
                                .apply(requestOptions)
                                .into(iv_park_lot)

                    } catch (e: IOException) {
                        e.printStackTrace()
                        TipUtils.toast(mApp, "照片保存失败，请重试").show()
                    }
                }
                // A crop error is only logged, and the form is left unchanged.
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    val error = result.error
                    LogUtils.i("error: " + error)
                }
            }
        }else if (requestCode == Constant.REQUEST_CODE_DEFAULT && resultCode == RESULT_OK){  //获取小区名称
            // Assumes the search screen returned an Intent carrying a serialized LotsBean under
            // "ParkData"; the lot's name fills et_name and its id becomes mLotId.
            val parkData = data!!.getSerializableExtra("ParkData") as ShareSearchParkingLotData.LotsBean
            et_name.text = parkData.name
            mLotId = parkData.id
            LogUtils.i("ParkData: " +parkData.name + parkData.address)
        }
    }

    // True from the timer's first tick until onFinish, so taps on send_three during the countdown
    // send no new request.
    private var running: Boolean =false
    private fun countDown() {
        if (!running){
            getVerifyCode()
        }
    }

    private fun getVerifyCode() {
        mobile = ETool.getText(et_mobile)//手机号
        if (!RegularUtils.isMobile(mobile)) {
            TipUtils.toast(mContext, "请填写正确的手机号码", Toast.LENGTH_SHORT).show()
        } else {
            //启动倒计时
            downTimer.start()
            // The timer has already started before this call, so a failed request still locks the
            // button for the full countdown.
            mApiInvoker.verifyCode(mobile)
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<Empty>() {
                        override fun onSuccess(empty: Empty) {
                            TipUtils.toast(mContext, "发送成功", Toast.LENGTH_SHORT).show()
                        }

                        override fun onFinish() {
                        }
                    })
        }
    }

    // Runs 60000 ms with 1000 ms ticks; for example, 45000 ms remaining shows "45  (S)".
    private val downTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            running = true
            send_three.text = (millisUntilFinished / 1000).toString() + "  (S)"
        }

        override fun onFinish() {
            running = false
            send_three.text = "重新发送"
        }
    }

    override fun onDestroy() {
        // Cancelled here so no tick or finish callback touches send_three after the activity is
        // destroyed.
        downTimer.cancel()
        super.onDestroy()
    }

    // Returns true only when v is an EditText and the touch is not strictly inside its window
    // bounds. With left 100 and width 200, right is 300, so a tap at x=350 returns true, and so
    // does a tap exactly at x=100.
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left  && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN, clearing focus after hiding the keyboard; every event is still
        // passed to super, so normal touch handling continues.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                UIUtil.hideKeyboard(this, v)
                v?.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}

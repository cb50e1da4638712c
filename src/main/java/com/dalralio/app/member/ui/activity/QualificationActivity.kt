/*
 * Collects an owner's real name, a licence number of at least 17 characters and a cropped photo,
 * then uploads them against one vehicle id. initView resolves that id. Tapping the picture checks
 * the camera permission and then opens the crop screen. onActivityResult turns the crop into a
 * bitmap, saves it to the cache directory as `file` and shows a preview. Submit validates the
 * inputs and calls updateLicence, which returns RESULT_OK and finishes on success. `file` is the
 * shared state that links cropping to submission, because submission needs it to be non-null.
 */
package com.dalralio.app.member.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.BitmapUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

import kotlinx.android.synthetic.main.activity_qualification.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class QualificationActivity : BaseActivity() {

    /**
     * name and licenceNumber are re-read from the inputs on each submit and passed trimmed to the
     * upload.
     */
    private var licenceNumber: String? = null
    private var name: String? = null
    private var mVehicle: Vehicles.Vehicle? = null
    /**
     * Id sent with the upload; initView fills it from either the extra or the serialized vehicle.
     */
    private var mVehicleId = ""
    /**
     * imageUri is the last crop result and bitmap is decoded from it; file is the saved copy that
     * gets uploaded, set only after a save succeeds.
     */
    private var imageUri: Uri? = null
    private var bitmap: Bitmap? = null
    private var file: File? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_qualification)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "车主认证"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // A non-empty "vehicle_id" preference means the id arrives as the "vehicle_id" extra.
        // Clearing the preference makes the next launch take the Constant.DATA path.
        if (PreferenceUtils.getString(mContext, "vehicle_id", "") != "") {

            mVehicleId = intent.getStringExtra("vehicle_id")
            PreferenceUtils.putString(mContext, "vehicle_id", "")

        } else {

            // Otherwise the intent must carry a Vehicles.Vehicle under Constant.DATA, and its
            // vehicle_id becomes the id to submit.
            mVehicle = intent.getSerializableExtra(Constant.DATA) as Vehicles.Vehicle

            mVehicleId = mVehicle!!.vehicle_id.toString()
        }

        // call below switches on exactly these two view ids.
        RxUtil.bindEvents(iv_picture, this)
        RxUtil.bindEvents(rl_submit_approve, this)

        UIUtil.setHintTextSize(owner, "请输入真实姓名", 12)
        UIUtil.setHintTextSize(vehicle_number, "请输入行驶证", 12)
    }

    override fun call(v: View) {
        when (v.id) {
            R.id.iv_picture -> // 调用默认的相机进行自定义
                pictures()
            R.id.rl_submit_approve -> {
                name = owner!!.text.toString().trim()
                licenceNumber = vehicle_number!!.text.toString().trim()
                // The length check runs first, so a 16-character number gets the length toast even
                // when name and photo are present. A 17-character number then still needs a
                // non-empty name and a saved file.
                if (licenceNumber!!.length < 17) {
                    TipUtils.toast(mApp, "行驶证号码数量不少于17位").show()
                } else if (!TextUtils.isEmpty(name) && file != null) {
                    updateLicence()
                } else {
                    TipUtils.toast(mApp, "姓名,或者照片不能为空").show()
                }
            }
        }
    }

    private fun pictures() {
        // Only API 23 and above need a runtime camera check; older versions open the crop screen
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 没有获取到权限，向系统申请该权限
                requestCameraPermission()
            } else {
                //具体执行的代码
                startCropImage()
            }
        } else {
            //具体执行的代码
            startCropImage()
        }
    }

    /**
     * 启动裁剪界面
     */
    private fun startCropImage() {
        // The crop outcome comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage
                .activity()// 设置图片触摸手势
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)

                .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    val resultUri = result.uri

                    LogUtils.i("resultUri: $resultUri")

                    imageUri = resultUri

                    // The bitmap is decoded from the cropped image's file path, not from the URI
                    // itself.
                    bitmap = BitmapUtils.getimage(imageUri!!.path)

                    val d = Date()
                    // The formatted current time becomes the saved file's name, so crops saved in
                    // different seconds get distinct files.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date = sdf.format(d)

                    // If saveFile throws, file is cleared, so no earlier crop is uploaded.
                    try {
                        //把图片保存到缓存目录里面
                        file = BitmapUtils.saveFile(bitmap, mContext.cacheDir.path, "" + date)

                        val options = RequestOptions()
                                .placeholder(R.mipmap.approve_qualification)
                        // The preview loads from the crop URI, with the approval image shown as
                        // placeholder until it appears.
                        Glide.with(this).load(resultUri).apply(options).into(iv_picture)


                    } catch (e: IOException) {
                        e.printStackTrace()
                        file = null
                        TipUtils.toast(mApp, "照片保存失败，请重试").show()
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error is only logged, so file keeps whatever an earlier successful
                    // crop saved.
                    val error = result.error

                    LogUtils.i("error: $error")
                }
            }
        }
    }

    private fun updateLicence() {
        // show() here is paired with dismiss() in onFinish, so the progress indicator is cleared
        // on success and on failure.
        show()
        mApiInvoker.licence(mVehicleId, file, name, licenceNumber).compose(RxResultHelper.handleResult<Vehicles.Vehicle>()).subscribe(object : Response<Vehicles.Vehicle>() {
            override fun onSuccess(vehicle: Vehicles.Vehicle) {

                // RESULT_OK lets the launching screen know the licence was accepted before this
                // screen closes.
                setResult(Activity.RESULT_OK)

                finish()
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show()
            }

            override fun onFinish() {
                dismiss()
            }
        })
    }

    private fun requestCameraPermission() {
        // 100 is the request code that onRequestPermissionsResult matches to resume cropping.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 100)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 100) {
            //1 请求成功
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //开启权限成功后要执行的代码
                startCropImage()
            } else {
                //2 请求失败
                TipUtils.toast(mContext, "未获取相应权限, 操作中止", Toast.LENGTH_LONG).show()
            }
        }
    }
}

/*
 * Lets the user edit the nickname and avatar of the profile held in mAppModel.userProfile. The
 * toolbar back arrow and the confirm menu item both send the trimmed nickname through
 * requestModify, which closes the screen when the request finishes. Tapping the portrait row
 * checks the camera permission and then opens an oval crop screen. The crop screen returns its
 * result to onActivityResult, which shows the cropped image and passes its URI to uploadAvatar.
 * Both network calls write the returned profile back to mAppModel.userProfile, and updateView
 * redraws the avatar from that shared model.
 */
package com.dalralio.app.member.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.dalralio.app.member.R
import com.dalralio.app.member.config.GlideCircleTransform
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.UserProfile
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

import kotlinx.android.synthetic.main.activity_profile_info.*

class ProfileInfoActivity : BaseActivity() {
    // Nickname last read from the owner field, trimmed before each save.
    private var name: String? = null
    // Request parameters for modifyProfile, created on the first save and then reused, so each
    // later save overwrites the same "nickname" entry.
    private var mMap: MutableMap<String, String>? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_profile_info)
        setSupportActionBar(toolbar)
        toolbar!!.title = ""
        tv_title!!.text = "个人信息"

        UIUtil.setHintTextSize(owner, "请输入昵称", 12)

        // The back arrow saves rather than only leaving; the screen closes from requestModify's
        // onFinish.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // trim drops leading and trailing characters at or below a space, so "  Tom\n" is
                // sent as "Tom".
                name = ((owner!!.text.toString()).trim({ it <= ' ' }))
                requestModify(name!!)

            }
        })

        rl_portrait.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                pictures()
            }
        })
        init()
    }

    private fun init() {
        tv_number.text = mAppModel.userProfile.mobile
        owner.setText(mAppModel.userProfile.nickname)
        updateView()
    }

    private fun requestCameraPermission() {
        // Request code 100 must match the check in onRequestPermissionsResult, which resumes the
        // crop flow once the user answers.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 100)
    }

    private fun pictures() {
        // From API 23 the camera permission is granted at runtime, so it is checked first; older
        // versions grant it at install and go straight to cropping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission()
            } else {
                startCropImage()
            }
        } else {
            // Pre-Marshmallow
            startCropImage()
        }

    }


    /**
     * Start crop image activity with an oval, fixed-ratio crop.
     */
    private fun startCropImage() {
        // RESIZE_INSIDE scales the crop down to fit within 800 by 800 while keeping its ratio, and
        // the result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setRequestedSize(800, 800, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                .start(this)
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 100) {
            // An empty grantResults array counts as a refusal, so the crop screen opens only on an
            // explicit grant of the one requested permission.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImage()
            } else {
                TipUtils.toast(mContext, "未获取相应权限, 操作中止", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Both the success URI and the error are read from this one result object.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri

                // The local crop is shown at once, before the upload finishes.
                iv_owner.setImageURI(result.uri)
                uploadAvatar(result.uri)
                LogUtils.i("resultUri: " + resultUri)

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                LogUtils.i("error: " + error)
            }
        }
    }

    private fun requestModify(name: String) {
        if (mMap == null) {
            mMap = HashMap()
        }
        mMap!!["nickname"] = name
        mApiInvoker.modifyProfile(mMap)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<UserProfile>() {
                    override fun onSuccess(userProfile: UserProfile) {
                        mAppModel.userProfile = userProfile
                    }

                    // Closes the screen when the Response reports the call finished; onSuccess on
                    // its own only updates the cached profile.
                    override fun onFinish() {
                        finish()
                    }


                })

    }

    private fun uploadAvatar(avatar: Uri) {
        LogUtils.i("avatar: " + avatar)
        mApiInvoker.avatar(avatar)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<UserProfile>() {
                    override fun onSuccess(userProfile: UserProfile) {
                        TipUtils.toast(mApp, "上传成功").show()

                        // Disk and memory caches are skipped so Glide decodes the freshly cropped
                        // file instead of reusing an earlier image for the same URI.
                        val options = RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .transform(GlideCircleTransform(mApp))
                        Glide.with(this@ProfileInfoActivity).load(avatar).apply(options).into(iv_owner)
                        // The model must be replaced before updateView runs, because updateView
                        // reads the avatar from mAppModel.userProfile.
                        mAppModel.userProfile = userProfile
                        updateView()

                    }

                    override fun onFinish() {

                    }


                })

    }

    // Draws the avatar address from the shared profile into iv_owner as a circle, showing the
    // default portrait icon until the image loads.
    private fun updateView() {
        val userProfile = mAppModel.userProfile
        val options = RequestOptions()
                .placeholder(R.mipmap.profile_portrait_icon)
                .fitCenter()
                .transform(GlideCircleTransform(this@ProfileInfoActivity))
        Glide.with(this@ProfileInfoActivity).load(userProfile.avatar)
                .apply(options).into(iv_owner)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.profile_sure, menu)
        return true
    }

    // Returns true for every item, so any selection counts as handled here.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The confirm action saves the nickname the same way the back arrow does.
            R.id.profile_sure -> {
                name = ((owner!!.text.toString()).trim({ it <= ' ' }))

                requestModify(name!!)

            }
        }
        return true
    }

}

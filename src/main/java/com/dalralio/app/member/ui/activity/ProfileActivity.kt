/*
 * Shows the user's profile screen. It loads the profile and the balance from the API when the view
 * is built and again on every resume, draws the avatar and nickname, and sends taps on its rows to
 * other screens through call(). An avatar change passes through the image chooser result, an
 * optional storage-permission request with code 201, the crop activity and then an upload. The
 * upload's response replaces mAppModel.userProfile, and updateView redraws from it. Nickname,
 * gender and birthday edits go from dialogs into requestModify, which adds each field to mMap and
 * sends the whole map.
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
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.rey.material.app.DatePickerDialog
import com.rey.material.app.Dialog
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.dalralio.app.member.R
import com.dalralio.app.member.config.GlideCircleTransform
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.StringData
import com.dalralio.app.member.model.response.UserProfile
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_profile.*
import java.util.Calendar
import java.util.Date

/**
 * Profile Activity

 */
class ProfileActivity : BaseActivity() {

    /**
     * Kept so the nickname dialog's ensure callback can close it once a valid value has been sent.
     */
    private var mInputDialog: Dialog? = null
    /**
     * Kept so the confirm click listener in showBirthPicker can dismiss the picker after sending
     * the date.
     */
    private var mDatePickerDialog: DatePickerDialog? = null
    /**
     * Holds the picked date. The change listener writes to it and the confirm button formats it,
     * so confirming without moving the picker sends this instance's creation date.
     */
    private val mCalendar = Calendar.getInstance()

    /**
     * Created on first use and never cleared, so each request also resends every field set earlier
     * in this activity. After a sex edit and then a nickname edit, the second call carries both
     * keys.
     */
    private var mMap: MutableMap<String, String>? = null

    /**
     * Empties the title and hides the toolbar line so only the back icon shows on the profile
     * background. Each bound view reports its clicks to call().
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_profile)

        setSupportActionBar(toolbar)

        toolbar!!.title = ""
        tv_title!!.text = ""
        toolbar_line!!.visibility=View.GONE
        toolbar.setNavigationIcon(R.mipmap.icon_back3)
        toolbar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.profileBg))
        toolbar!!.setNavigationOnClickListener { v -> this@ProfileActivity.onBackPressed() }

        RxUtil.bindEvents(iv_portrait, this)
        RxUtil.bindEvents(tv_name, this)
        RxUtil.bindEvents(rl_wallet, this)
        RxUtil.bindEvents(rl_bill, this)
        RxUtil.bindEvents(rl_vehicle, this)
        RxUtil.bindEvents(rl_setting, this)
        RxUtil.bindEvents(rl_member, this)
        RxUtil.bindEvents(rl_credit, this)
        RxUtil.bindEvents(rl_share, this)
        RxUtil.bindEvents(rl_appeal, this)
        RxUtil.bindEvents(tv_profile_info, this)
        RxUtil.bindEvents(iv_navigation, this)
        init()
    }

    private fun init() {
        getProfile()
        getBalance()
    }


    /**
     * Only the success path updates the label, as the label text plus the returned balance.
     * onFinish does nothing here.
     */
    private fun getBalance() {
        mApiInvoker.balance()
                .compose(RxResultHelper.handleResult<StringData>())
                .subscribe(object : Response<StringData>() {

                    override fun onFinish() {

                    }

                    override fun onSuccess(stringData: StringData) {
                        tv_money.text = "余额 "+stringData.balance
                    }
                })
    }

    /**
     * The result goes into mAppModel.userProfile, and updateView reads it back from there rather
     * than from this argument.
     */
    private fun getProfile() {
        mApiInvoker.profile()
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<UserProfile>() {

                    override fun onSuccess(userProfile: UserProfile) {
                        mAppModel.userProfile = userProfile
                        updateView()
                    }

                    override fun onFinish() {
                    }
                })
    }

    /**
     * Repeats the same two requests that init makes, so the data is fetched again each time the
     * screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        getProfile()
        getBalance()
    }

    /**
     * The avatar loads through a circle transform with a placeholder image. A null nickname shows
     * a fixed default name.
     */
    private fun updateView() {
        val profile = mAppModel.userProfile
        val options = RequestOptions()
                .placeholder(R.mipmap.self_default_portrait)
                .fitCenter()
                .transform(GlideCircleTransform(this))

        Glide.with(this)
                .load(profile.avatar)
                .apply(options)
                .into(iv_portrait)

        tv_name.text = if (profile.nickname == null)
            "示例用户"
        else
            profile.nickname
    }

    /**
     * Holds the picked image while the storage permission request is open, so
     * onRequestPermissionsResult can start cropping with it.
     */
    private var mCropImageUri: Uri? = null

    /**
     * The chooser result and the crop result are checked on their own, each by its request code.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handle result of pick image chooser
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val imageUri = CropImage.getPickImageResultUri(this, data)

                var requirePermissions = false
                // If reading this URI needs storage permission, cropping waits for the code 201
                // result. Otherwise it starts at once.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    requirePermissions = true
                    mCropImageUri = imageUri
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 201)
                }

                if (!requirePermissions) {
                    startCropImageActivity(imageUri)
                }

            }
        }

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // Shows the cropped file right away, before the upload returns.
                iv_portrait.setImageURI(result.uri)
                //upload avatar
                uploadAvatar(result.uri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "截取图片失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 201) {
            // Cropping goes ahead only with a stored URI and a granted first permission. An empty
            // grantResults array falls through to the abort toast.
            if (mCropImageUri != null && grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri!!)
            } else {
                Toast.makeText(this, "未获取相应权限, 操作中止", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Asks for an oval crop with a fixed aspect ratio, saved as a 200 by 200 JPEG at quality 75.
     */
    private fun startCropImageActivity(imageUri: Uri) {
        CropImage.activity(imageUri)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)//双指缩放
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setOutputCompressQuality(75)
                .setRequestedSize(200, 200)
                .setScaleType(CropImageView.ScaleType.CENTER_CROP)//固定缩放 中心
                .start(this)
    }

    /**
     * position indexes REQUEST_KEYS: 0 is sex, 1 is nickname and 2 is birthday. show() opens a
     * progress state, which onFinish closes whatever the outcome.
     */
    private fun requestModify(position: Int, value: String) {

        show()
        if (mMap == null)
            mMap = HashMap()
        mMap!!.put(REQUEST_KEYS[position], value)
        mApiInvoker.modifyProfile(mMap)
                .compose(RxResultHelper.handleResult<UserProfile>())
                .subscribe(object : Response<UserProfile>() {

                    override fun onFinish() {
                        dismiss()
                    }

                    override fun onSuccess(userProfile: UserProfile) {
                        TipUtils.toast(mApp, "修改成功").show()
                        mAppModel.userProfile = userProfile
                        updateView()
                    }
                })
    }

    private fun uploadAvatar(avatar: Uri) {
        LogUtils.i("avatar: $avatar")

        TipUtils.toast(mApp, " $avatar").show()

        // On success, the local URI is loaded with disk and memory caches skipped. updateView then
        // starts another load from profile.avatar into the same view, and that load replaces the
        // local one.
        mApiInvoker.avatar(avatar)
                .compose(RxResultHelper.handleResult<UserProfile>())
                .subscribe(object : Response<UserProfile>() {

                    override fun onSuccess(userProfile: UserProfile) {
                        TipUtils.toast(mApp, "上传成功").show()

                        val options = RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .transform(GlideCircleTransform(mApp))
                        Glide.with(this@ProfileActivity)
                                .load(avatar)
                                .apply(options)
                                .into(iv_portrait)
                        mAppModel.userProfile = userProfile
                        updateView()
                    }

                    override fun onFinish() {
                    }
                })
    }

    /**
     * Four ids open the profile info screen, and each other listed id opens one screen. Unlisted
     * ids do nothing.
     */
    override fun call(v: View) {
        when (v.id) {
            R.id.iv_portrait, R.id.iv_navigation, R.id.tv_name, R.id.tv_profile_info -> navigate(ProfileInfoActivity::class.java)
            R.id.rl_vehicle -> navigate(VehicleListActivity::class.java)
            R.id.rl_wallet -> navigate(WalletActivity::class.java)
            R.id.rl_setting -> navigate(SettingsActivity::class.java)
            R.id.rl_bill -> navigate(BillListRecordActivity::class.java)
            R.id.rl_member -> navigate(MemberCenterActivity::class.java)
            R.id.rl_credit -> navigate(CreditActivity::class.java)
            R.id.rl_share -> navigate(ShareMyParkActivity::class.java)
            R.id.rl_appeal -> navigate(AppealListActivity::class.java)
        }
    }

    /**
     * A value equal to the current nickname keeps the dialog open and shows a toast. Any other
     * value is sent under the nickname key and the dialog closes.
     */
    private fun modifyNickname(userProfile: UserProfile) {
        mInputDialog = mDialogManager.showInputDialog(mContext, "修改昵称", OnEnsureListener { strValue, depositPosition ->
            if (userProfile.nickname != null && userProfile.nickname == strValue) {
                TipUtils.toast(mApp, "请输入不重复的有效昵称").show()
            } else {
                requestModify(1, strValue)
                mInputDialog!!.dismiss()
            }
        })
    }

    private fun modifyGender(userProfile: UserProfile) {
        // The wheel index is sex minus 1, and sex 0 also maps to index 0. The picked index goes
        // back up by 1, so index 1 sends "2".
        var position = if (userProfile.sex == 0) 0 else userProfile.sex - 1
        mDialogManager.showSingleWheelDialog(mContext, "选择性别", position, OnEnsureListener { strValue, depositPosition ->
            position = depositPosition + 1
            requestModify(0, position.toString())
        })
    }

    /**
     * Only the year is set, so the range starts in 1940 on today's month and day and ends now. The
     * confirm button formats mCalendar and sends it as the birthday.
     */
    private fun showBirthPicker() {
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.YEAR, 1940)
        val endDate = Date()

        mDatePickerDialog = mDialogManager.showDatePickerDialog(this, startCal.timeInMillis, endDate.time, endDate,
                DatePickerDialog.OnDateChangedListener { oldDay, oldMonth, oldYear, newDay, newMonth, newYear ->
                    mCalendar.set(Calendar.YEAR, newYear)
                    mCalendar.set(Calendar.MONTH, newMonth)
                    mCalendar.set(Calendar.DAY_OF_MONTH, newDay)
                }, View.OnClickListener {
            val birth = FormatterUtils.formatDate(mCalendar.time)
            requestModify(2, birth)
            mDatePickerDialog!!.dismiss()
        })
    }

    companion object {

        /**
         * The order matters: requestModify callers pick a key by its index here.
         */
        private val REQUEST_KEYS = arrayOf("sex", "nickname", "birthday")
    }
}

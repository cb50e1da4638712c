/*
 * Links a phone number to an account identified by an incoming id, then signs in with an SMS code.
 * Two text watchers keep the send-code and login buttons enabled only while the mobile field has
 * 11 characters and the code field exactly 4, and the mobile watcher re-fires the code watcher so
 * the login button follows both fields. Tapping send validates the number, starts a 60-second
 * CountDownTimer that blocks repeat sends through running, and requests a code. Login posts
 * mobile, code, push client id and account id, saves the returned token in preferences and moves
 * to MainActivity.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.igexin.sdk.PushManager
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.config.GlideCircleTransform
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.Login
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RegularUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.UIUtil

/**
 * Binds a phone number to the account whose id arrives in the Constant.DATA extra, then logs in
 * with an SMS code.
 */
class BindPhoneNumberActivity : BaseActivity() {


    /**
     * True only while the mobile field holds exactly 11 characters. The code watcher reads it, and
     * once a code is typed the mobile watcher re-runs that watcher, so editing either field
     * re-evaluates the login button.
     */
    private var isFill: Boolean = false
    /**
     * Account id from the Constant.DATA extra, sent with the login request; it is 0 when the extra
     * is absent.
     */
    private var member_oauth_id: Int = 0
    /**
     * Set by the timer's ticks and cleared in its onFinish; countDown ignores taps while it is
     * true.
     */
    private var running = false
    internal var toastView: View? = null
    private var mobile = ""
    private var imgageUrl = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Window features have to be requested before setContentView, or Android throws when the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_bind_phone_number)
        RxUtil.bindEvents(findViewById<TextView>(R.id.btn_login), this)
        RxUtil.bindEvents(findViewById<TextView>(R.id.send_three), this)
        RxUtil.bindEvents(findViewById(R.id.iv_close), this)
        RxUtil.bindEvents(findViewById(R.id.iv_mobile_delete), this)
        // The send button starts disabled; only the mobile watcher turns it back on, once the
        // field holds 11 characters.
        findViewById<TextView>(R.id.send_three).isClickable = false


        member_oauth_id = intent.getIntExtra(Constant.DATA, 0)
        imgageUrl = intent.getStringExtra("headimgurl")
        val view = findViewById<ImageView>(R.id.iv_logo)
        val options = RequestOptions().fitCenter().transform(GlideCircleTransform(mContext))
        Glide.with(this).load(imgageUrl).apply(options).into(view)

        findViewById<EditText>(R.id.et_mobile).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {

                // Only the length is checked here, so any 11 characters enable sending;
                // getVerifyCode applies RegularUtils.isMobile before a request goes out.
                if (s.length == 11) {
                    findViewById<TextView>(R.id.send_three).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorTextNew
                        )
                    )
                    findViewById<TextView>(R.id.send_three).isClickable = true
                    isFill = true
                } else {
                    findViewById<TextView>(R.id.send_three).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorSearchText
                        )
                    )
                    findViewById<TextView>(R.id.send_three).isClickable = false
                    isFill = false
                }
                // Clearing through iv_mobile_delete re-runs this watcher with length 0, which
                // hides the icon again and disables sending.
                if (s.length > 0) {
                    findViewById<ImageView>(R.id.iv_mobile_delete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_mobile_delete).visibility = View.GONE
                }
                // Writing the code field's text back to itself fires its watcher, so a login
                // button enabled for an 11-character number is disabled as soon as the number
                // changes; an empty code field is skipped because its button state is already
                // disabled.
                findViewById<EditText>(R.id.et_code).let { if (it.length() > 0) it.text = it.text }


            }
        })

        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                // With an 11-character mobile, code "1234" enables login while "123" or "12345"
                // disable it, as does any code while isFill is false.
                if (s.length == 4 && isFill) {
                    ContextCompat.getDrawable(mContext, R.color.colorTextNew)
                    findViewById<TextView>(R.id.btn_login).setBackgroundResource(R.drawable.radius_button_final2)
                    findViewById<TextView>(R.id.btn_login).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.white
                        )
                    )
                    findViewById<TextView>(R.id.btn_login).isClickable = true

                } else {
                    findViewById<TextView>(R.id.btn_login).setBackgroundResource(R.drawable.radius_button_final)
                    findViewById<TextView>(R.id.btn_login).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorSearchText
                        )
                    )
                    findViewById<TextView>(R.id.btn_login).isClickable = false
                }
            }
        })
    }

    /**
     * Routes taps by view id for the views passed to RxUtil.bindEvents in initView.
     */
    override fun call(v: View) {
        when (v.id) {
            R.id.btn_login -> {
                login()
            }

            R.id.iv_close -> {
                finish()
            }

            R.id.send_three -> {
                countDown()
            }

            R.id.iv_mobile_delete -> {
                // Clearing the text triggers the mobile watcher, which resets the send button and
                // the delete icon.
                findViewById<EditText>(R.id.et_mobile).text.clear()
            }

        }
    }


    /**
     * Counts down 60 s in 1 s steps; each tick shows whole seconds left, e.g. 42500 ms left gives
     * "42  (S)", and onFinish restores the resend label so another code can be requested.
     */
    private val downTimer:CountDownTimer = object : CountDownTimer(60000, 1000){
        override fun onTick(millisUntilFinished: Long) {
            running = true
            findViewById<TextView>(R.id.send_three).text = (millisUntilFinished / 1000).toString() + "  (S)"
        }

        override fun onFinish() {
            running = false
            findViewById<TextView>(R.id.send_three).text = "重新发送"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from writing to the views of a destroyed activity.
        downTimer.cancel()
    }

    private fun countDown() {
        // Repeated taps during the countdown send no new request.
        if (!running) {
            getVerifyCode()
        }

    }

    private fun getVerifyCode() {
        mobile = ETool.getText(findViewById(R.id.et_mobile))
        if (!RegularUtils.isMobile(mobile)) {
            toast("请填写正确的手机号码")
            return
        }
        // The timer starts before the request and nothing here stops it on failure, so the user
        // waits out the full countdown either way.
        downTimer.start()
        mApiInvoker.verifyCode(mobile)
            .compose(RxResultHelper.handleResult())
            .subscribe(object : Response<Empty>() {

                override fun onSuccess(t: Empty) {
                    toast("发送成功")
                }

                override fun onFinish() {

                }
            })
    }


    /**
     * Re-validates both fields rather than trusting the button state, and shows a progress
     * indicator for the request.
     */
    private fun login() {
        val code = ETool.getText(findViewById(R.id.et_code))
        mobile = ETool.getText(findViewById(R.id.et_mobile))

        if (!RegularUtils.isMobile(mobile)) {
            toast("请填写正确的手机号码")
            return
        }

        // Rejects an empty code or one shorter than 4 characters; longer codes pass here although
        // the watcher only enables the button at exactly 4.
        if (TextUtils.isEmpty(code) || findViewById<EditText>(R.id.et_code).length() < 4) {
            toast("请输入有效验证码")
            return
        }
        show()
        mApiInvoker.login(
            1,
            mobile,
            code,
            PushManager.getInstance().getClientid(this),
            member_oauth_id
        )
            .compose(RxResultHelper.handleResult())
            .subscribe(object : Response<Login>() {

                override fun onSuccess(t: Login) {
                    // Marks the session as logged in and stores access_token under the cookie key;
                    // finish then closes this screen so back does not return to it.
                    PreferenceUtils.putBoolean(mApp, Constant.SPKEY_HAS_LOGIN, true)
                    PreferenceUtils.putString(mApp, Constant.SPKEY_COOKIE, t.access_token)
                    LogUtils.e("token saved")
                    navigate(MainActivity::class.java)
                    finish()
                }

                override fun onFinish() {
                    // Hides the progress indicator shown before the request.
                    dismiss()
                }
            })
    }

    /**
     * Shows msg centered in a short custom toast built from view_toast_custom, with the text
     * placed in tv_msg.
     */
    private fun toast(msg: String) {
        toastView = layoutInflater.inflate(R.layout.view_toast_custom, findViewById<LinearLayout>(R.id.lly_toast))
        toastView!!.findViewById<TextView>(R.id.tv_msg).text = msg
        val toast = Toast(mContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = toastView
        toast.show()
    }


    /**
     * True only when v is an EditText and the touch lies outside its rectangle in window
     * coordinates; the checks are strict, so a field at left 100 with width 200 has right 300, and
     * x = 300 counts as outside.
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }


    /**
     * Only ACTION_DOWN is checked, and every event is still passed to super so the tapped view
     * receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = getCurrentFocus()
            if (isShouldHideKeyboard(v, ev)) {
                UIUtil.hideKeyboard(this, v)
                // v is non-null here, since isShouldHideKeyboard returns false for null.
                v.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}

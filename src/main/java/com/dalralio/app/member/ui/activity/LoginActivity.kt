/*
 * Logs a member in by phone number plus a 4-character SMS code, or through WeChat or QQ
 * authorisation. Text watchers enable the send-code and login buttons, and `call` routes taps to
 * the matching flow. Phone login and both third-party flows end in `startMainActivity`, which
 * stores the token and opens the main screen. For WeChat, `wxLogin` only sends the auth request;
 * `onResume` exchanges any non-empty `wx_code` preference with the server. QQ runs through
 * `UMShareAPI`, which depends on this activity forwarding `onActivityResult`,
 * `onSaveInstanceState` and `onDestroy` to it.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.igexin.sdk.PushManager
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.Login
import com.dalralio.app.member.model.response.ThirdLoginData
import com.dalralio.app.member.model.response.WxLoginTokenData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RegularUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity :BaseActivity(){

    // Created lazily on the first `wxLogin` and reused by later attempts.
    private var mWXApi: IWXAPI? = null
    private var req: SendAuth.Req? = null
    // True while the countdown ticks; `countDown` reads it to ignore send taps until `onFinish`
    // clears it.
    private var running: Boolean = false
    // True only while the mobile field holds exactly 11 characters; the code watcher needs it
    // before enabling login.
    private var isFill: Boolean = false
    private var toastView: View? = null
    // Last number read from the field by `getVerifyCode` or `login`.
    private var mobile = ""


    // Runs 60 s in 1 s steps; the label shows whole seconds left by integer division, e.g. 42500
    // ms gives "42  (S)".
    private val downTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            running = true
            send_three.text = ((millisUntilFinished / 1000).toString() + "  (S)")
        }

        override fun onFinish() {
            running = false
            send_three.text = "重新发送"
        }
    }

    // The no-title feature is requested before `setContentView`, since Android rejects window
    // features once content has been added.
    override fun initView(savedInstanceState: Bundle?) {
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_login)


        RxUtil.bindEvents(btn_wx, this)
        RxUtil.bindEvents(btn_login, this)
        RxUtil.bindEvents(btn_qq, this)
        RxUtil.bindEvents(send_three, this)
        RxUtil.bindEvents(iv_close, this)
        RxUtil.bindEvents(iv_mobile_delete, this)
        // Stays unclickable until the mobile watcher sees 11 characters.
        send_three.isClickable=false

        et_mobile.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Checks length only; the number format is checked later by
                // `RegularUtils.isMobile`.
                if(s.length==11) {
                    send_three.setTextColor(ContextCompat.getColor(mContext,R.color.colorTextNew))
                    send_three.isClickable = true
                    isFill = true
                }else{
                    send_three.setTextColor(ContextCompat.getColor(mContext,R.color.colorSearchText))
                    send_three.isClickable = false
                    isFill = false
                }

                // The clear icon shows whenever the field has any text.
                if(s.length  > 0){
                    iv_mobile_delete.visibility = View.VISIBLE
                }else{
                    iv_mobile_delete.visibility = View.GONE
                }
                // Once a code is typed, re-runs the code watcher so the login button follows the
                // number too.
                if (et_code.length() > 0) et_code.text = et_code.text
            }
        })

        et_code.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Login unlocks only for exactly 4 code characters with an 11-character number; a
                // 5-character code locks it again.
                if(s.length==4&&isFill) {
                    btn_login.setBackgroundResource(R.drawable.radius_button_final2)//背景
                    btn_login.setTextColor(ContextCompat.getColor(mContext,R.color.white))
                    btn_login.isClickable = true
                }else{
                    btn_login.setBackgroundResource(R.drawable.radius_button_final)//背景色
                    btn_login.setTextColor(ContextCompat.getColor(mContext,R.color.colorSearchText))
                    btn_login.isClickable = false
                }
            }
        })
    }


    // Receives taps from the views registered with `RxUtil.bindEvents`; unmatched ids are ignored.
    override fun call(v: View) {
        when (v.id) {
            R.id.send_three -> countDown()
            R.id.btn_login -> login()
            R.id.btn_wx -> wxLogin()
            R.id.btn_qq -> qqLogin()
            R.id.iv_close -> finish()
            R.id.iv_mobile_delete -> et_mobile.text.clear()

            else -> {
            }
        }
    }

    // Blocks repeat requests while the 60 s countdown is running.
    private fun countDown() {
        if (!running) {
            getVerifyCode()
        }
    }

    // The timer starts before the request is sent, so the 60 s lock applies whatever the server
    // answers.
    private fun getVerifyCode() {
        mobile = ETool.getText(et_mobile)
        if (!RegularUtils.isMobile(mobile)) {
            toast("请填写正确的手机号码")
            return
        }
        downTimer.start()
        mApiInvoker.verifyCode(mobile).compose(RxResultHelper.handleResult()).subscribe(object : Response<Empty>() {
            override fun onSuccess(data: Empty) {
                toast("发送成功")
            }
            override fun onFinish() {
            }
        })
    }

    // Re-validates both fields even though the button is gated. A code shorter than 4 characters
    // is rejected here, but a longer one passes. The loading view from `show()` is closed in
    // `onFinish`.
    private fun login() {
        val code = ETool.getText(et_code)
        mobile = ETool.getText(et_mobile)
        if (!RegularUtils.isMobile(mobile)) {
            toast("请填写正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(code) || et_code.length() < 4) {
            toast("请输入有效验证码")
            return
        }
        show()

        LogUtils.i("usually _ 个推 id : "+ PushManager.getInstance().getClientid(this))

        mApiInvoker.login(1,mobile, code, PushManager.getInstance().getClientid(this),0).compose(RxResultHelper.handleResult()).subscribe(object : Response<Login>() {
            override fun onSuccess(data: Login) {
                startMainActivity(data.access_token)
            }
            override fun onFinish() {
                dismiss()
            }
        })


    }


    /***********************************第三方登陆******************************************************/
    /****************微信 */
    fun wxLogin() {
        // Reuses the existing handle on later taps.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(
                    mContext, Constant.WECHAT_APP_ID, true)

        }
        // Registers the app on every attempt before sending the auth request.
        mWXApi!!.registerApp(Constant.WECHAT_APP_ID)
        LogUtils.i("wxLogin 登录去了!!!!")
        req = SendAuth.Req()
        // `snsapi_userinfo` is the WeChat OAuth scope that grants access to the user's profile.
        req!!.scope = "snsapi_userinfo"
        req!!.state = "wechat_sdk_demo_test"
        mWXApi!!.sendReq(req)
    }

    /****************QQ */
    private var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            LogUtils.i("授权开始 ")
            show()
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            dismiss()
            toast("授权成功")

            val uid = data["uid"]
            val name = data["name"]
            val openid = data["openid"]
            val gender = data["gender"]
            val iconurl = data["iconurl"]

            LogUtils.i("name: $name,uid: $uid , openid: $openid , gender: $gender , iconurl: $iconurl")
            // Defaults to 1; only "女" maps to 2, so a null or unknown gender also sends 1.
            var sex=1
            when (gender){
                "男" -> sex=1
                "女" -> sex=2
            }
            //登录获取服务器返回的状态码
            mApiInvoker.thirdLogin(openid, "", name, iconurl,sex).compose(RxResultHelper.handleResult()).subscribe(object :Response<ThirdLoginData>(){
                // Status 0 logs in with the returned token. Status 1 opens phone binding with the
                // `member_oauth_id` and the QQ icon URL. Any other status does nothing.
                override fun onSuccess(data: ThirdLoginData) {
                    LogUtils.i("qqLogin 授权登录啦: +++")
                    if(data.status==0){
                        startMainActivity(data.access_token)
                    }else if (data.status==1){
                        val intent= Intent(mContext,BindPhoneNumberActivity::class.java)
                            intent.putExtra(Constant.DATA,data.member_oauth_id)
                            intent.putExtra("headimgurl",iconurl)
                        navigate(intent)
                    }
                }
                override fun onFinish() {
                }

            })
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            toast("失败了")
            LogUtils.i(t.message)
            dismiss()
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            dismiss()
            toast("取消了")
        }
    }
    // Enables authorisation before fetching user info, then starts the QQ flow; its result comes
    // back through `onActivityResult` into `authListener`.
    private fun qqLogin() {
        LogUtils.i("qqLogin 授权 ")
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this@LoginActivity).setShareConfig(config)
        UMShareAPI.get(mContext).getPlatformInfo(this@LoginActivity, SHARE_MEDIA.QQ, authListener)

    }
    /***********************************第三方登陆****************************************************

     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward, `UMShareAPI` never receives the QQ result and `authListener` is
        // never called.
        UMShareAPI.get(this@LoginActivity).onActivityResult(requestCode, resultCode, data)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from writing to the views of a destroyed activity.
        downTimer.cancel()
        UMShareAPI.get(this@LoginActivity).release()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets `UMShareAPI` keep its pending auth state across activity recreation.
        UMShareAPI.get(this@LoginActivity).onSaveInstanceState(outState)
    }

    // Runs on every resume, including the return from WeChat. On success the stored code is
    // cleared so it is not exchanged twice; on failure it stays, and the next resume tries again.
    // Status handling matches the QQ flow, but the avatar comes from `member_info.headimgurl`.
    override fun onResume() {
        super.onResume()
        val wx_code = PreferenceUtils.getString(mContext, "wx_code", "")
        LogUtils.i("个推 id : "+ PushManager.getInstance().getClientid(this))
        if (wx_code != "") {
            mApiInvoker.wxAuthLogin(wx_code, PushManager.getInstance().getClientid(this)).compose(RxResultHelper.handleResult()).subscribe(
                    object : Response<WxLoginTokenData>() {
                        override fun onSuccess(data: WxLoginTokenData) {
                            LogUtils.i("wx 授权登录啦: +++")
                            PreferenceUtils.putString(mContext, "wx_code", "")
                            if (data.status==0){//不需要绑定，登录成功
                                startMainActivity(data.access_token)
                            }else if(data.status==1){//需要绑定
                                val intent= Intent(mContext ,BindPhoneNumberActivity::class.java)
                                intent.putExtra(Constant.DATA,data.member_oauth_id)
                                intent.putExtra("headimgurl",data.member_info.headimgurl)
                                navigate(intent)
                            }
                        }

                        override fun onFinish() {
                            dismiss()
                        }
                    })
        }
    }
    // The login flag and token are written before navigating, so the main screen can read them.
    // Calling `finish` removes the login screen from the back stack.
    fun startMainActivity(token: String) {
        PreferenceUtils.putBoolean(mApp, Constant.SPKEY_HAS_LOGIN, true)
        PreferenceUtils.putString(mApp, Constant.SPKEY_COOKIE, token)
        navigate(MainActivity::class.java)
        TipUtils.toast(mContext, "登陆成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    // Shows the message in a custom layout, centred and moved 200 px up from the middle.
    fun toast(text: String) {
        toastView = layoutInflater.inflate(R.layout.view_toast_custom, findViewById<LinearLayout>(R.id.lly_toast))
        val tv_msg = if (toastView != null) toastView!!.findViewById<TextView>(R.id.tv_msg) else null
        tv_msg!!.text = text
        val toast = Toast(mContext)
        toast.setGravity(Gravity.CENTER, 0, -200)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = toastView
        toast.show()

    }

    /**
     * 点击空白处键盘隐藏
     *
     * @param v
     * @param ev
     * @return
     */
    private fun isShouldHideKeyboard(v: View?, ev: MotionEvent): Boolean {
        // Returns true only when the focused view is an `EditText` and the touch falls strictly
        // outside its window bounds. Example: a field at left 40, top 300, width 600, height 100
        // gives bottom 400, so a touch at y 450 returns true. Any other focused view, or none,
        // returns false.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(ev.x > left && ev.x < right
                    && ev.y > top && ev.y < bottom)//保留点击EditText的事件
        } else
            return false
    }

    // Acts only on ACTION_DOWN. It hides the keyboard and clears focus, then always passes the
    // event on, so the tapped view still gets it.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                UIUtil.hideKeyboard(this, v)
                v!!.clearFocus()

            }
        }
        return super.dispatchTouchEvent(ev)
    }
}

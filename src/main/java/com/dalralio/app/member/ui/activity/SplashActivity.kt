/*
 * Shows a fullscreen splash, then after 1500 ms opens either the welcome guide or MainActivity and
 * finishes itself, so back does not return to it. The choice depends on the stored SP_LOGIN flag.
 * The back key is consumed during the wait.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.PreferenceUtils

class SplashActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        startMainActivity()
    }

    /**
     * 延时后进入引导页或MainActivity
     */
    private fun startMainActivity() {
        mHandler.postDelayed({
            // SP_LOGIN defaults to true, so with no stored value the guide screen is shown.
            val status = PreferenceUtils.getBoolean(this, Constant.SP_LOGIN, true)
            if (status) {
                val startIntent = Intent(this@SplashActivity, WelcomeGuideActivity::class.java)
                startActivity(startIntent)
                finish()
            } else {
                navigate(MainActivity::class.java)
                finish()
            }
        }, 1500)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes BACK, so the user cannot leave before the delayed navigation
        // runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截BACK按键
            true
        } else super.onKeyDown(keyCode, event)
        // 其他按键，进行相关的操作
    }
}

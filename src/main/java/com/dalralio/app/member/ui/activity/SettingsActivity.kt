/*
 * Shows account settings: push and SMS switches that mirror the cached user profile, the app
 * version, and entries for about, feedback and logout. Toggling a switch sends changed fields
 * through modifyProfile and, on success, replaces the cached profile and redraws the switches.
 * Logout asks for confirmation, calls the API and, on success, clears local login state and opens
 * the login screen.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.view.View

import com.rey.material.widget.Switch
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.UserProfile
import com.dalralio.app.member.provider.PageHelper
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.SystemUtils
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity() {

    // Holds pending profile changes keyed by field name. It is created on the first real switch
    // change and kept across requests, so each modifyProfile call sends every pending key, not
    // just the one just toggled.
    private var mMap: MutableMap<String, String>? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_settings)

        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "设置"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        RxUtil.bindEvents(btn_ensure, this)
        RxUtil.bindEvents(rl_about, this)
        RxUtil.bindEvents(rl_nav_feedback, this)
        tv_version.text = String.format(resources.getString(R.string.app_version), SystemUtils.getAppVersionName(this))

        switch_push.setOnCheckedChangeListener(Switch.OnCheckedChangeListener { view, checked -> onSwitchChecked(view, checked) })
        switch_sms.setOnCheckedChangeListener(Switch.OnCheckedChangeListener { view, checked -> onSwitchChecked(view, checked) })

        updateView()
    }

    // Shared by both switches. A state equal to the stored profile value, such as one set by
    // updateView, drops the key's pending value and returns early without a request.
    private fun onSwitchChecked(view: View, checked: Boolean) {
        val profile = mAppModel!!.userProfile
        val preCheck: Boolean
        val key: String
        if (view === switch_push) {
            preCheck = FormatterUtils.boolOf(profile.enable_push)
            key = "enable_push"
        } else if (view === switch_sms) {
            preCheck = FormatterUtils.boolOf(profile.enable_sms)
            key = "enable_sms"
        } else {
            return
        }

        if (preCheck == checked) {
            mMap?.remove(key)
            return
        }

        if (mMap == null) {
            mMap = HashMap()
        }

        // For example, with enable_push stored as 0, turning the push switch on stores "1", and
        // the request carries enable_push=1 plus any other pending key.
        mMap!!.put(key, if (checked) "1" else "0")

        mApiInvoker.modifyProfile(mMap!!)
                .compose(RxResultHelper.handleResult<UserProfile>())
                .subscribe(object : Response<UserProfile>() {
                    override fun onSuccess(t: UserProfile) {
                        // The returned profile replaces the cached one, and updateView sets the
                        // switches from it. Those states now match the profile, so the listener
                        // drops their keys instead of sending them again.
                        mAppModel!!.userProfile = t
                        updateView()

                        TipUtils.toast(mApp, "修改成功").show()
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    private fun updateView() {
        val profile = mAppModel!!.userProfile
        switch_push.isChecked = profile.enable_push == 1
        switch_sms.isChecked = profile.enable_sms == 1
    }

    // Handles clicks for the views passed to RxUtil.bindEvents in initView, dispatched by view id.
    override fun call(v: View) {
        when (v.id) {
            R.id.btn_ensure -> mDialogManager.showDialog(mContext, "是否确认登出?", OnEnsureListener { data, position ->
                if (position == 1) {
                    logout()
                }
            })

            R.id.rl_about -> navigate(AboutActivity::class.java)

            R.id.rl_nav_feedback -> navigate(FeedbackActivity::class.java)
        }
    }

    private fun logout() {
        show()
        mApiInvoker.logout()
                .compose(RxResultHelper.handleResult<Empty>())
                .subscribe(object : Response<Empty>() {
                    override fun onSuccess(t: Empty) {
                        // On success, the cached model and the login flag are cleared and the page
                        // helper is emptied before the login screen opens.
                        mAppModel!!.clear()
                        PreferenceUtils.putBoolean(mApp, Constant.SPKEY_HAS_LOGIN, false)

                        TipUtils.toast(mApp, "登出成功").show()

                        PageHelper.getInstance().clear()
                        navigate(LoginActivity::class.java)
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }
}

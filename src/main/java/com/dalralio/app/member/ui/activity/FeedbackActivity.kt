/*
 * Collects free-text feedback and sends it through mApiInvoker.feedback, with a live character
 * counter under the input. The submit button reaches submit(), which rejects empty text. The exact
 * text test toggles the stored IS_TEST_MODE preference instead of sending anything. Any other text
 * shows a progress state, is posted, and the screen closes on success.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_feedback.*

import rx.functions.Action1

/**
 * 用户反馈
 */
class FeedbackActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_feedback)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "在线反馈"
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        RxTextView.afterTextChangeEvents(et_content).subscribe(object : Action1<TextViewAfterTextChangeEvent> {
            override fun call(t: TextViewAfterTextChangeEvent?) {
                // Updates the counter after every edit against a limit of 300, e.g. 12 characters
                // give 12/300.
                tv_count.text = "${t!!.editable().length}/300"
            }
        })
        RxUtil.bindEvents(btn_submit, this)
    }

    override fun call(v: View) {
        when (v.id) {
            R.id.btn_submit -> submit()
        }
    }

    private fun submit() {
        val content = ETool.getText(et_content)
        if (TextUtils.isEmpty(content)) {
            TipUtils.toast(mApp, "请填写反馈内容").show()
            return
        }

        // The old value picks the toast, then its inverse is stored: false shows the enabling
        // message and writes true. The screen finishes without calling the API, and the toast asks
        // for a restart before the change takes effect.
        if (content == "test") {
            val isTestMode: Boolean = PreferenceUtils.getBoolean(mContext, Constant.IS_TEST_MODE, false)
            if (isTestMode){
                TipUtils.toast(mContext,"关闭测试模式,请退出重进").show()
            }else{
                TipUtils.toast(mContext,"开启测试模式,请退出重进").show()
            }
            PreferenceUtils.putBoolean(mContext, Constant.IS_TEST_MODE, !isTestMode)
            finish()
            return
        }

        show()
        mApiInvoker.feedback(content)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<Empty>() {
                    override fun onSuccess(t: Empty) {
                        TipUtils.toast(mApp, "操作成功").show()
                        finish()
                    }

                    // Hides the progress opened by show(); only onSuccess closes the screen.
                    override fun onFinish() {
                        dismiss()
                    }
                })
    }
}

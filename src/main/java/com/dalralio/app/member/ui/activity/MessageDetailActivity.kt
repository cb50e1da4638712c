/*
 * Shows one message. initView sets up the toolbar and calls init, which copies the title, content
 * and sendtime string extras into their text views.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle

import com.dalralio.app.member.R
import com.dalralio.app.member.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_message_detail.*

/**
 * 描述	     ${消息详情}
 */
class MessageDetailActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_message_detail)
        setSupportActionBar(toolbar)
        toolbar!!.title = ""
        tv_title!!.text = "消息详情"
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
        init()
    }

    private fun init() {
        // These keys must match the ones the launching screen puts. A missing extra gives null,
        // and the text view then shows nothing.
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        val sendtime = intent.getStringExtra("sendtime")
        /**
         * 显示题目
         */
        message_title!!.text = title
        /**
         * 显示内容
         */
        message_content!!.text = content
        /**
         * 显示时间
         */
        message_sendtime!!.text = sendtime
    }
}

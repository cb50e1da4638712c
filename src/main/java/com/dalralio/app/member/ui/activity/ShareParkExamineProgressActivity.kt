/*
 * Shows the share-parking review progress screen: it inflates its layout, installs the toolbar as
 * the action bar with an empty toolbar title and a fixed tv_title text, and makes the navigation
 * icon act as back.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle

import com.dalralio.app.member.R
import com.dalralio.app.member.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_share_park_examine_progress.*

class ShareParkExamineProgressActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_examine_progress)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "审核进度"
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

}

/*
 * Screen that shows the about layout and uses its toolbar as the action bar with an empty system
 * title. The heading goes in tv_title, and tapping navigation goes back.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import com.dalralio.app.member.R
import com.dalralio.app.member.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_about)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "关于我们"
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

}

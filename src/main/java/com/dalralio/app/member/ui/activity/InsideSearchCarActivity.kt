/*
 * Shows the indoor car search screen: it loads its layout, sets the toolbar with a fixed title and
 * returns through onBackPressed when the navigation icon is tapped.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_inside_search_car.*

class InsideSearchCarActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_inside_search_car)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "室内找车"
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

}

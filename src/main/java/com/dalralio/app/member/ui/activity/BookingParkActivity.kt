/*
 * Sets up a booking screen whose toolbar title is blanked so that tv_title carries the heading
 * instead.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_booking_park.*

class BookingParkActivity : BaseActivity() {



    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_booking_park)
        //设置toolbar
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "预约车位"
        // The navigation icon behaves like the system back button.
        toolbar.setNavigationOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {
                onBackPressed()
            }
        })
    }

}

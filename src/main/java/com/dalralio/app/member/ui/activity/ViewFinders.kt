package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.view.View

/**
 * Short view lookups for the activities in this package: `f<TextView>(R.id.tv_title)` and
 * `find<Toolbar>(R.id.toolbar)` are both findViewById with the view type as type argument.
 */
fun <T : View> Activity.f(id: Int): T = findViewById(id)

fun <T : View> Activity.find(id: Int): T = findViewById(id)

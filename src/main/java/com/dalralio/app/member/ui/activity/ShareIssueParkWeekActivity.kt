/*
 * Lets the user tick days of the week and hands them back to the calling screen as a result. Seven
 * booleans, isIv_0 to isIv_6, hold the ticks. initView seeds them and their check marks from the
 * incoming flag string, and each row click flips one. sureWeekDay then packs them into a
 * comma-joined 0/1 string and a readable day label, sets RESULT_OK and finishes. Both the toolbar
 * arrow and the save menu item end in sureWeekDay.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import kotlinx.android.synthetic.main.activity_share_issue_park_week.*

class ShareIssueParkWeekActivity : BaseActivity() {

    // Index 0 is Sunday: sureWeekDay labels isIv_0 as 周日 and lists it last, while isIv_1 to isIv_6
    // run Monday to Saturday. The same index is the entry's position in the flag string.
    private var isIv_0: Boolean = false
    private var isIv_1: Boolean = false
    private var isIv_2: Boolean = false
    private var isIv_3: Boolean = false
    private var isIv_4: Boolean = false
    private var isIv_5: Boolean = false
    private var isIv_6: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_issue_park_week)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "选择日期"
        // The arrow saves rather than just going back, so leaving through it still delivers the
        // current ticks to the caller.
        toolbar.setNavigationOnClickListener {
            sureWeekDay()
        }
        // Either empty (no days picked yet) or seven comma-joined 0/1 flags sent back earlier by
        // this screen.
        var data: String = intent.getStringExtra(Constant.DATA)

        // Empty text leaves every day unchecked. A flag
        // string such as "1,0,0,1,0,0,0" is 13 characters and gets parsed, but it needs at least
        // seven entries or indexing fails.
        if (data.length > 6) {
            // Entry i sets both isIv_i and the visibility of iv_i. Any entry other than exactly
            // "1", such as "0" or " 1", counts as unticked.
            val dataArray = data.split(",")

            if ("1" == dataArray[0]) {
                isIv_0 = true
                isVisibility(true, iv_0)
            } else {
                isVisibility(false, iv_0)
                isIv_0 = false
            }
            if ("1" == dataArray[1]) {
                isIv_1 = true
                isVisibility(true, iv_1)
            } else {
                isVisibility(false, iv_1)
                isIv_1 = false
            }
            if ("1" == dataArray[2]) {
                isIv_2 = true
                isVisibility(true, iv_2)
            } else {
                isVisibility(false, iv_2)
                isIv_2 = false
            }
            if ("1" == dataArray[3]) {
                isIv_3 = true
                isVisibility(true, iv_3)
            } else {
                isVisibility(false, iv_3)
                isIv_3 = false
            }
            if ("1" == dataArray[4]) {
                isIv_4 = true
                isVisibility(true, iv_4)
            } else {
                isVisibility(false, iv_4)
                isIv_4 = false
            }
            if ("1" == dataArray[5]) {
                isIv_5 = true
                isVisibility(true, iv_5)
            } else {
                isVisibility(false, iv_5)
                isIv_5 = false
            }
            if ("1" == dataArray[6]) {
                isIv_6 = true
                isVisibility(true, iv_6)
            } else {
                isVisibility(false, iv_6)
                isIv_6 = false
            }
        }
        // Listeners are attached only after seeding, so each toggle starts from the restored tick.
        onClick()
    }

    // Each row flips its own flag and redraws its mark from the new value, which keeps flag and
    // icon in step. The flag, not the icon, is what sureWeekDay reads.
    private fun onClick() {
        rl_0.setOnClickListener {
            isIv_0 = !isIv_0
            isVisibility(isIv_0, iv_0)
        }
        rl_1.setOnClickListener {
            isIv_1 = !isIv_1
            isVisibility(isIv_1, iv_1)
        }
        rl_2.setOnClickListener {
            isIv_2 = !isIv_2
            isVisibility(isIv_2, iv_2)
        }
        rl_3.setOnClickListener {
            isIv_3 = !isIv_3
            isVisibility(isIv_3, iv_3)
        }
        rl_4.setOnClickListener {
            isIv_4 = !isIv_4
            isVisibility(isIv_4, iv_4)
        }
        rl_5.setOnClickListener {
            isIv_5 = !isIv_5
            isVisibility(isIv_5, iv_5)
        }
        rl_6.setOnClickListener {
            isIv_6 = !isIv_6
            isVisibility(isIv_6, iv_6)
        }
    }

    // Filled in index order 0 to 6 on each sureWeekDay call and never cleared, but the screen
    // finishes right after.
    private val mVisibilityList = ArrayList<Boolean>()
    private fun sureWeekDay() {
        mVisibilityList.add(isIv_0)
        mVisibilityList.add(isIv_1)
        mVisibilityList.add(isIv_2)
        mVisibilityList.add(isIv_3)
        mVisibilityList.add(isIv_4)
        mVisibilityList.add(isIv_5)
        mVisibilityList.add(isIv_6)
        val day = StringBuffer()
        // The label lists Monday first and Sunday last, unlike the flag order. For example, ticks
        // on 1 and 3 give "周一 周三 ".
        if (isIv_1) {
            day.append("周一 ")
        }
        if (isIv_2) {
            day.append("周二 ")
        }
        if (isIv_3) {
            day.append("周三 ")
        }
        if (isIv_4) {
            day.append("周四 ")
        }
        if (isIv_5) {
            day.append("周五 ")
        }
        if (isIv_6) {
            day.append("周六 ")
        }
        if (isIv_0) {
            day.append("周日 ")
        }
        val weekDay = StringBuffer()
        // For ticks on 1 and 3 this builds "0,1,0,1,0,0,0," before trimming.
        for (it in mVisibilityList) {
            if (it) {
                weekDay.append("1,")
            } else {
                weekDay.append("0,")
            }
        }
        // Drops the trailing space and the trailing comma together. With nothing ticked, day is
        // empty and neither buffer is trimmed.
        if (day.length > 1 && weekDay.length > 1) {
            weekDay.deleteCharAt(weekDay.length - 1)
            day.deleteCharAt(day.length - 1)
        }
        val weekDays = weekDay.toString()
        var days = day.toString()
        LogUtils.i("$days 停车时间段")
        // An empty label becomes a prompt text, so the caller's day row is not left blank.
        if (days == "") {
            days = "选择共享日期"
        }
        // The results go into the intent that started this screen. The caller stores "weekDay" as
        // the flags and shows "weekDays" as text.
        intent.putExtra("weekDay", weekDays)
        intent.putExtra("weekDays", days)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // GONE rather than INVISIBLE, so an unticked mark takes no space in its row.
    private fun isVisibility(checked: Boolean, checkMark: ImageView) {
        if (checked) {
            checkMark.visibility = View.VISIBLE
        } else {
            checkMark.visibility = View.GONE
        }
    }

    // Reuses the vehicle_plate_number menu; only its action_save item is handled below.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.vehicle_plate_number, menu)
        return true
    }

    // Returns true for every item, so none falls through to the default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> sureWeekDay()
        }
        return true
    }
}

/*
 * Edits the sharing schedule of one parking space and saves it through mApiInvoker.putShareSpace.
 * The space id and name arrive in the intent. Start and end times are picked with a TimePickerView
 * and written straight into their TextViews. Days come from a round trip to
 * ShareIssueParkWeekActivity, which returns the flag string kept in weekDay. Submit sends these
 * values, and on success it sets a "jump" preference and opens ShareMyParkActivity.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ShareSpaceSwitch
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_share_issues_park.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ShareIssuesParkActivity : BaseActivity() {
    /**
     * Id of the space being edited, sent with the save; it is 0 when the caller passes no "id".
     */
    private var spaceId: Int = 0
    private var name: String = ""
    /**
     * Starts empty until days are picked: the week screen shows no days selected, and the save
     * sends no day flags, so the space keeps its days.
     */
    private var weekDay: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_issues_park)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "发布车位"
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        onClick()
        // "setting" is a one-shot preference: when set, it switches the title and button text,
        // then clears itself so the next opening shows the publish wording again.
        if (PreferenceUtils.getBoolean(mContext, "setting", false)) {
            tv_title.text = "共享设置"
            btn_submit.text = "保存设置"
            PreferenceUtils.putBoolean(mContext, "setting", false)
        }

        spaceId = intent.getIntExtra("id", 0)
        name = intent.getStringExtra("name")
        tv_search_name.text = name

    }

    private fun onClick() {
        tv_start_time.setOnClickListener {
            getDate(tv_start_time)
        }
        tv_end_times.setOnClickListener {
            getDate(tv_end_times)
        }
        rl_day.setOnClickListener {
            getWeek()
        }
        btn_submit.setOnClickListener {
            submit()
        }
    }

    /**
     * Sends the id, both time texts exactly as displayed, and the current weekDay flags, once per
     * tap. onFinish does nothing; only success moves on.
     */
    private fun submit() {
        mApiInvoker.putShareSpace(spaceId, tv_start_time.text.toString(), tv_end_times.text.toString(), weekDay, -1)
                .compose<ShareSpaceSwitch>(RxResultHelper.handleResult())
                .subscribe(object : Response<ShareSpaceSwitch>() {
                    override fun onFinish() {}
                    override fun onSuccess(shareSpaceData: ShareSpaceSwitch) {
                        PreferenceUtils.putBoolean(mContext, "jump", true)
                        navigate(ShareMyParkActivity::class.java)
                    }
                })
    }

    private fun getWeek() {
        val intent = Intent(mContext, ShareIssueParkWeekActivity::class.java)
        // Passing the current flags lets the week screen restore earlier ticks when it is
        // reopened.
        intent.putExtra(Constant.DATA, weekDay)
        // The request code must match the check in onActivityResult.
        startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to this request code is read. "weekDay" replaces the flags that
        // submit sends, and "weekDays" is only shown in tv_day.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            weekDay = data!!.getStringExtra("weekDay")
            val weekDays = data.getStringExtra("weekDays")
            tv_day.text = weekDays
            tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.text2))
        }
    }

    /**
     * One picker serves both time fields; the chosen time is written into whichever view is passed
     * in.
     */
    private fun getDate(tv_times: TextView) {
        val calendar = Calendar.getInstance()
        // setType's six flags map to year, month, day, hours, minutes and seconds, so only hour
        // and minute wheels appear. The empty labels show no units.
        val pvTime = TimePickerView.Builder(mContext,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View) {
                        tv_times.text = getTime(date)
                        tv_times.setTextColor(ContextCompat.getColor(mContext, R.color.text2))
                    }
                })
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .build()
        pvTime.show()
    }

    /**
     * Formats as 24-hour HH:mm, so 2:05 pm gives "14:05", which is the text submit later sends.
     */
    private fun getTime(date: Date): String {
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }

}

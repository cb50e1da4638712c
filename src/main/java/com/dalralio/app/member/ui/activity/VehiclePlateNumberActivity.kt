/*
 * Builds a vehicle plate number one character at a time and registers it with the server. The
 * RadioGroup's checked button acts as the cursor. Taps on the district grid (shown only for slot
 * 0) or on the four number grids write into the checked slot through text(), which then moves the
 * cursor forward. The colour switches change plateColor, the repaint and whether an eighth slot
 * exists. sure() joins all slots, checks the second character and calls addVehicle. mInputsList
 * and mIdList are parallel lists: every index lookup assumes entry i of one belongs to entry i of
 * the other, so they must grow and shrink together.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.model.response.Vehicles
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import java.util.Arrays
import kotlinx.android.synthetic.main.activity_vehicle_plate_numberss.*

class VehiclePlateNumberActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    // Loaded once in initView; applied to every slot written by text() or addStudy() and to the
    // prefilled province and city slots.
    var mFont: Typeface? = null
    // Holds seven buttons from initView, and an eighth while the green plate is selected; sure(),
    // whitePant() and blackPant() walk only the buttons held here.
    internal var mInputsList: MutableList<RadioButton> = ArrayList()
    // The seven fixed slot ids, in plate order; tv_8 is never part of this array.
    internal var ids = intArrayOf(R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7)
    // Same order and length as mInputsList, so indexOf(checkedRadioButtonId) gives the slot index
    // of the cursor.
    internal var mIdList: MutableList<Int> = ArrayList()
    // Each name list pairs by index with its _s list: a match at index i in mProvince shows
    // mProvince_s[i], so a paired list must be at least as long.
    internal var mProvince: List<String>? = null
    internal var mProvince_s: List<String>? = null
    internal var mCity: List<String>? = null
    internal var mCity_s: List<String>? = null
    // Entries offered for slot 0 through DistrictAdapter.
    internal var mDistrictList: List<String>? = null
    // "01" 黄色,"02" 蓝色,"03" 绿色

    private var plateColor = "02"
    // Needs the layout set first so the synthetic views and getViewById resolve. Saved preferences
    // prefill slots 0 and 1, with "浙" and "A" as defaults. The method ends by putting the cursor
    // on slot 2.
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_vehicle_plate_numberss)
        var province = PreferenceUtils.getString(this, "province", "浙")
        var city = PreferenceUtils.getString(this, "city", "A")
        mFont = Typeface.createFromAsset(assets, "font/chepaiziti.ttf")
        mProvince = resources.getStringArray(R.array.province).toList()
        mProvince_s = resources.getStringArray(R.array.province_s).toList()
        mCity = resources.getStringArray(R.array.city).toList()
        mCity_s = resources.getStringArray(R.array.city_s).toList()
       setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "输入车牌号码"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        for (id in ids) {
            mInputsList.add(getViewById<RadioButton>(id))
            mIdList.add(id)
        }
        // Uses contains(), so any entry that is a substring of the saved value matches. There is
        // no break, so the last match wins; with no match the slot stays empty.
        for (i in mProvince!!.indices) {
            if (province.contains(mProvince!![i])) {
                LogUtils.i("我的省份: " + mProvince!![i])
                mInputsList[0].setText(mProvince_s!![i])
                mInputsList[0].typeface = mFont
            }
        }
        for (i in mCity!!.indices) {
            if (city.contains(mCity!![i])) {
                LogUtils.i("我的城市: " + mCity!![i])
                mInputsList[1].setText(mCity_s!![i])
                mInputsList[1].typeface = mFont
            }
        }
        // gridView
        mDistrictList = Arrays.asList(*resources.getStringArray(R.array.vehicle_from))
        gridView.adapter = DistrictAdapter(this, (mDistrictList as MutableList<String>?)!!, R.layout.item_gridview_district)

        // call() below dispatches on the ids of these views.
        RxUtil.bindEvents(tv_delete, this)
        RxUtil.bindEvents(tv_blue, this)
        RxUtil.bindEvents(iv_check_blue, this)
        RxUtil.bindEvents(tv_yellow, this)
        RxUtil.bindEvents(iv_check_yellow, this)
        RxUtil.bindEvents(tv_study, this)
        RxUtil.bindEvents(tv_green, this)
        RxUtil.bindEvents(rb_check_green, this)

        //gridView1
        gridView1.adapter = NumAdapter(this, Arrays.asList(*resources.getStringArray(R.array.vehicle_num1)), R.layout.item_gridview_num_keyboard)
        //gridView2
        gridView2.adapter = NumAdapter(this, Arrays.asList(*resources.getStringArray(R.array.vehicle_num2)), R.layout.item_gridview_num_keyboard)
        //gridView3
        gridView3.adapter = NumAdapter(this, Arrays.asList(*resources.getStringArray(R.array.vehicle_num3)), R.layout.item_gridview_num_keyboard)
        //gridView4
        gridView4.adapter = NumAdapter(this, Arrays.asList(*resources.getStringArray(R.array.vehicle_num4)), R.layout.item_gridview_num_keyboard)

        // Registered before check(), so the first check already runs onCheckedChanged and shows
        // the number keyboards for slot 2.
        group.setOnCheckedChangeListener(this)
        group.check(mIdList[2])
    }

    // Writes into the checked slot, or into the last slot when none is checked (indexOf gives -1).
    // It then advances one slot. On the last slot the cursor stays put: with seven slots, index 6
    // is written and mIdList[6] is checked again.
    fun text(content: String) {

        var checkIndex = mIdList.indexOf(group.checkedRadioButtonId)
        if (checkIndex == -1) checkIndex = mIdList.size - 1

        LogUtils.i("checkIndex : " + checkIndex + " ")
        mInputsList[checkIndex].setText(content)
        mInputsList[checkIndex].typeface = mFont
        if (checkIndex < mIdList.size - 1) {
            group.check(mIdList[checkIndex + 1])
        } else if (checkIndex == mIdList.size - 1) {
            group.check(mIdList[mIdList.size - 1])
        }
    }

    // Clears the slot under the cursor, not the one before it, then steps back. For example,
    // checked index 3 clears slot 3 and checks index 2. With nothing checked it clears slot 0.
    private fun delete() {
        var checkIndex = mIdList.indexOf(group.checkedRadioButtonId)
        if (checkIndex == -1) checkIndex = 0
        mInputsList[checkIndex].setText("")
        // 第一位时停留在原位
        group.check(mIdList[maxOf(checkIndex - 1, 0)])
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.vehicle_plate_number, menu)
        return true
    }

    // Returns true for every item, including ids other than action_save.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> sure()
        }
        return true
    }

    // Any slot that is empty after trimming stops the save with a toast. Because every slot is
    // then non-empty, sb holds at least seven characters and sb[1] exists.
    private fun sure() {
        val sb = StringBuilder()
        for (radioButton in mInputsList) {
            var s = radioButton.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(s)) {
                TipUtils.toast(mApp, "请输入完整车牌号").show()
                return
            }
            sb.append(s)
        }
        // sb[1] is slot 1's character only while slot 0 holds exactly one character. The check
        // accepts only ASCII 'A'..'Z': "浙A12345" passes, while "浙112345" gets the wrong-number
        // toast.
        var c = sb[1]
        LogUtils.e("" + c)
        if (c >= 'A' && c <= 'Z') {
            // Sends the joined plate and the current colour code, so a colour switch made after
            // typing still applies.
            mApiInvoker.addVehicle(0, sb.toString(), plateColor)
                .compose(RxResultHelper.handleResult<Vehicles.Vehicle>())
                .subscribe(
                        object : Response<Vehicles.Vehicle>() {
                            override fun onSuccess(vehicle: Vehicles.Vehicle) {
                                // The result is set before the dialog, so the caller gets RESULT_OK
                                // and the plate in Constant.DATA whichever choice is made.
                                setResult(Activity.RESULT_OK, Intent().putExtra(Constant.DATA, sb.toString()))
                                // The callback acts only on state 1 (open QualificationActivity)
                                // and state 2 (close). Any other state leaves this screen open
                                // with its result already set.
                                mDialogManager.showDialog(mContext, "绑定成功\n是否立即前往认证车辆?",
                                        { _, state ->
                                            if (state == 1) {
                                                val intent = Intent(mContext, QualificationActivity::class.java)
                                                intent.putExtra(Constant.DATA, vehicle)
                                                // finish() follows at once, so this activity is gone
                                                // before that request can return here.
                                                startActivityForResult(intent, Constant.REQUEST_CODE_ALTER)
                                                finish()
                                            } else if (state == 2) {
                                                finish()
                                            }
                                        }, "前往认证")
                            }

                            override fun onFinish() {}
                        }
                )
        } else {
            TipUtils.toast(mApp, "请输入正确车牌号").show()
        }
    }

    // Ids not listed here are ignored.
    override fun call(v: View) {
        when (v.id) {
            R.id.tv_blue,
            R.id.iv_check_blue -> {
                switchToBlue() //蓝色
            }
            R.id.tv_green,
            R.id.rb_check_green -> {
                switchToGreen() //绿色
            }
            R.id.tv_yellow,
            R.id.iv_check_yellow -> {
                switchToYellow() //黄色
            }
            R.id.tv_delete -> {
                delete()
            }
            R.id.tv_study -> {
                addStudy() //学
            }
        }
    }

    // Reachable only on the yellow plate, since only switchToYellow shows tv_study. Unlike text(),
    // it wraps around: with seven slots, index 6 moves to (6 + 1) % 7 = 0.
    private fun addStudy() {
        val checkIndex = mIdList.indexOf(group.checkedRadioButtonId)
        mInputsList[checkIndex].setText("学")
        mInputsList[checkIndex].typeface = mFont
        group.check(mIdList[(checkIndex + 1) % mIdList.size])
    }

    /**
     * 其他车,取消学,新能源
     */
    private fun setOtherVehicle() {
        // Drops the 8th slot, so it is no longer validated by sure() or repainted, and moves a
        // check on it to the 7th. Nothing changes when only 7 slots exist.
        if (mInputsList.size == 8) {
            mInputsList.removeAt(mInputsList.size - 1)//移除第8个
            mIdList.removeAt(mIdList.size - 1)
            if (group.checkedRadioButtonId == R.id.tv_8) group.check(mIdList[mIdList.size - 1])
        }
    }

    // Radio states are set by hand because the three checks are not in one group. whitePant runs
    // before setOtherVehicle, so an existing eighth slot is repainted and then dropped.
    private fun switchToBlue() {
        plateColor = "02"
        iv_check_blue.isChecked = true
        iv_check_yellow.isChecked = false
        rb_check_green.isChecked=false
        tv_study.visibility = View.GONE
        tv_8.visibility = View.GONE
        group.setBackgroundResource(R.mipmap.vehicle_plate_backg)
        whitePant()
        setOtherVehicle()
    }

    // Shows the tv_study key and paints the text black; setOtherVehicle then removes any eighth
    // slot.
    private fun switchToYellow() {
        plateColor = "01"
        iv_check_blue.isChecked = false
        iv_check_yellow.isChecked = true
        rb_check_green.isChecked=false
        group.setBackgroundResource(R.mipmap.vehicle_palte_yellow)
        tv_study.visibility = View.VISIBLE
        tv_8.visibility = View.GONE
        blackPant()
        setOtherVehicle()
    }

    // Only colour that adds the eighth slot. whitePant runs after the add, so tv_8 gets the white
    // style too. Removal elsewhere never clears tv_8's text, so an earlier entry reappears when
    // green is chosen again.
    private fun switchToGreen() {
        plateColor = "03"
        iv_check_blue.isChecked = false
        iv_check_yellow.isChecked = false
        rb_check_green.isChecked=true
        tv_study.visibility=View.GONE
        tv_8.visibility = View.VISIBLE
        group.setBackgroundResource(R.mipmap.vehicle_plate_bg_green)
        // 第8位只添加一次
        if (!mIdList.contains(R.id.tv_8)) {
            mInputsList.add(tv_8)
            mIdList.add(R.id.tv_8)
        }
        whitePant()
    }

    // Repaints only the buttons currently in mInputsList.
    private fun whitePant() {
        for (radioButton in mInputsList) {
            radioButton.setTextColor(ContextCompat.getColorStateList(mContext,R.color.white))
            radioButton.setBackgroundResource(R.drawable.selector_vehicle_plate)
        }
    }

    private fun blackPant() {
        for (radioButton in mInputsList) {
            radioButton.setTextColor(ContextCompat.getColorStateList(mContext,R.color.black))
            radioButton.setBackgroundResource(R.drawable.selector_vehicle_plates)
        }
    }


    // Slot 0 shows the district grid and hides ll_number; any other slot, or a cleared group (-1),
    // shows the number keyboards instead.
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val position = mIdList.indexOf(checkedId)
        gridView.visibility = if (position == 0) View.VISIBLE else View.GONE
        ll_number.visibility = if (position == 0) View.GONE else View.VISIBLE
    }

    // Each cell's click passes its own string to text(), so the order of entries in the array is
    // the order shown in the grid.
    inner class DistrictAdapter(context: Context, data: MutableList<String>, layoutId: Int) : CommonAdapter<String>(context, data, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, s: String) {
            holder.setText(R.id.tv_district, s)
            holder.setOnClickListener(R.id.tv_district, View.OnClickListener {
                text(s)
            })
        }
    }

    // Built the same way as DistrictAdapter; four instances, one per number-row array, all feeding
    // text().
    inner class NumAdapter(context: Context, data: MutableList<String>, layoutId: Int) : CommonAdapter<String>(context, data, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, s: String) {
            holder.setText(R.id.tv_district, s)
            holder.setOnClickListener(R.id.tv_district, View.OnClickListener {
                text(s)
            })
        }
    }

}

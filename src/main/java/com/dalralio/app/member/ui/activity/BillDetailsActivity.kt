/*
 * Shows the details of one parking bill, built from two serializable extras: a BillListDetailData
 * under Constant.DATA and a BillListData.Bill under "Bill". initView reads both extras before init
 * runs, because init dereferences them with !!. The plate, times and lot name come from the Bill,
 * the amount and status come from the detail, and three more fields are picked from the detail's
 * items by key. The appeal menu item passes the same Bill on to AppealActivity.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.model.response.BillListData
import com.dalralio.app.member.model.response.BillListDetailData
import com.dalralio.app.member.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_indent_details.*

import java.util.ArrayList

/**
 * @ Description:扣费详细
 */
class BillDetailsActivity : BaseActivity() {

    /**
     * Detail payload; set in initView before init reads it.
     */
    private var data: BillListDetailData? = null
    /**
     * Copy of the detail's bill_items that init searches by key.
     */
    private var mBillItems: MutableList<BillListDetailData.BillItemsBean> = ArrayList()
    private var bill: BillListData.Bill? = null


    //申诉
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.vehicle_appeal, menu)
        return true
    }

    /**
     * Returns true for every item, including items other than the appeal entry.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.appeal_item -> {
                val intent = Intent(mContext, AppealActivity::class.java)
                intent.putExtra(Constant.DATA, bill)
                navigate(intent)
            }
        }
        return true
    }


    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_indent_details)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "账单详情"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // A non-null cast, so a missing extra or one of a different type throws here.
        data = intent.getSerializableExtra(Constant.DATA) as BillListDetailData
        bill = intent.getSerializableExtra("Bill") as BillListData.Bill

        mBillItems.addAll(data!!.bill_items)

        init()
    }

    private fun init() {
        val billDetail = data!!.bill
        findViewById<TextView>(R.id.tv_money).text = billDetail.amount
        findViewById<TextView>(R.id.tv_vehicle_number).text = bill!!.vehicle_plate_number
        // Plate colour codes "01", "02" and "03" choose the yellow, blue and green badge drawables
        // and labels; any other code leaves the badge as it is in the layout.
        if ("01" == bill!!.vehicle_plate_color) {
            findViewById<TextView>(R.id.tv_bg_number).setBackgroundResource(R.drawable.radius_button_yellow)
            findViewById<TextView>(R.id.tv_bg_number).text = "黄牌"
        } else if ("02" == bill!!.vehicle_plate_color) {
            findViewById<TextView>(R.id.tv_bg_number).setBackgroundResource(R.drawable.radius_button_blue2)
            findViewById<TextView>(R.id.tv_bg_number).text = "蓝牌"
        } else if ("03" == bill!!.vehicle_plate_color) {
            findViewById<TextView>(R.id.tv_bg_number).setBackgroundResource(R.drawable.radius_button_green)
            findViewById<TextView>(R.id.tv_bg_number).text = "绿牌"
        }

        findViewById<TextView>(R.id.tv_status).text = billDetail.getStatus()
        findViewById<TextView>(R.id.tv_sn).text = bill!!.bill_sn
        findViewById<TextView>(R.id.tv_start_time).text = bill!!.started_at
        // When ended_at is null, the safe call passes null, and the TextView shows empty text.
        findViewById<TextView>(R.id.tv_end_time).text = bill!!.ended_at?.toString()
        findViewById<TextView>(R.id.tv_duration_time).text = bill!!.duration
        findViewById<TextView>(R.id.tv_parking_lot_name).text = bill!!.lot_name


        // Only the keys unit_price, space_sn and space_intro fill fields, and other keys are
        // ignored; if a key repeats, the last matching item wins.
        for (billItemsBean in mBillItems) {
            if ("unit_price" == billItemsBean.key) {
                findViewById<TextView>(R.id.tv_charge_standard).text = billItemsBean.value
            } else if ("space_sn" == billItemsBean.key) {
                findViewById<TextView>(R.id.tv_parking_space_sn).text = billItemsBean.value
            } else if ("space_intro" == billItemsBean.key) {
                findViewById<TextView>(R.id.tv_parking_space_info).text = billItemsBean.value

            }
        }


    }


}

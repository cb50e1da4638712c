/*
 * Displays the line items of one earnings bill that the previous screen fetched and passed in
 * through the intent under Constant.DATA. initView reads that object, copies its bill_items into
 * mBillItems, and initData binds them to the list. This screen makes no network call. Rows whose
 * title is the parking-income label show their value in red, and all other rows use the normal
 * text colour.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.model.response.ShareParkBenefitDetailData
import com.dalralio.app.member.model.response.ShareParkBenefitDetailData.BillItemsBean
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_share_park_benefit_detail.*

class ShareParkBenefitDetailActivity : BaseActivity() {
    private var data: ShareParkBenefitDetailData? = null
    private var mBillDetailAdapter: BenefitBillDetailAdapter? = null
    private var mBillItems: ArrayList<BillItemsBean> = ArrayList<BillItemsBean>()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_park_benefit_detail)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "收益详情"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The launching intent must carry a ShareParkBenefitDetailData under Constant.DATA;
        // ShareParkBillBenefitActivity puts it there before navigating.
        data = intent.getSerializableExtra(Constant.DATA) as ShareParkBenefitDetailData
        mBillItems.clear()
        mBillItems.addAll(data!!.bill_items)
        initData()
    }

    private fun initData() {
        // The adapter is created on the first call only. A later call just refreshes the adapter
        // against the same mBillItems list.
        if (mBillDetailAdapter == null) {
            mBillDetailAdapter = BenefitBillDetailAdapter(this, mBillItems, R.layout.item_scrollview_indent_details)
            listView.adapter = mBillDetailAdapter
        } else {
            mBillDetailAdapter!!.notifyDataSetChanged()
        }
    }

    private inner class BenefitBillDetailAdapter(context: Context, data: List<BillItemsBean>, layoutId: Int) : CommonAdapter<BillItemsBean>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, billItemsBean: BillItemsBean) {
            // Both branches set the colour, so a reused row holder does not keep the red from an
            // earlier item.
            if("车位收入" == billItemsBean.title){
                holder.setTextColorRes(R.id.indent_details_value,R.color.red2)
            }else{
                holder.setTextColorRes(R.id.indent_details_value,R.color.text2)
            }
            holder.setText(R.id.indent_details_title, billItemsBean.title)
            holder.setText(R.id.indent_details_value, billItemsBean.value)
        }
    }
}

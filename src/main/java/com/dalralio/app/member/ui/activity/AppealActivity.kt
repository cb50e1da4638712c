/*
 * Appeal form for one bill. The bill passed in the launching intent fills the read-only fields,
 * the user picks an appeal type from a dialog and types the content, and submitting sends the bill
 * id, content and type through ApiInvoker. The type starts at a sentinel value and must be
 * replaced by a dialog choice before appeal() sends anything. A successful response closes the
 * screen.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.jakewharton.rxbinding.widget.RxTextView
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.AppealData
import com.dalralio.app.member.model.response.BillListData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.LogUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_appeal.*

class AppealActivity : BaseActivity(){

    private var mBill: BillListData.Bill? = null
    // "-1" means no type has been chosen yet, and appeal() refuses to submit while type holds this
    // value.
    private var type = "-1"

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_appeal)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "申诉"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The launching intent must carry a BillListData.Bill under Constant.DATA, because the
        // cast to a non-null type fails if the extra is missing.
        mBill = intent.getSerializableExtra(Constant.DATA) as BillListData.Bill
        RxUtil.bindEvents(btn_submit, this)
        RxUtil.bindEvents(rl_select_type, this)
        init()
    }

    private fun init() {
        tv_vehicle_number.text = mBill!!.vehicle_plate_number
        tv_bill_number.text = mBill!!.bill_sn
        tv_bill_price.text = mBill!!.amount.toString() + "元"
        tv_entered_time.text = mBill!!.entered_at
        tv_parking_name.text = mBill!!.lot_name
        // Updates the character counter after every edit; for example, 45 characters shows
        // "45/300".
        RxTextView.afterTextChangeEvents(et_content!!).subscribe { event ->
            tv_count.text = event.editable().length.toString() + "/300"
        }
    }

    override fun call(v: View) {
        when (v.id) {
            R.id.btn_submit -> appeal()
            R.id.rl_select_type -> showTypeSelect()
        }
    }

    private fun showTypeSelect() {
        // Only a callback with value 1 applies the choice. The string code is stored as type, and
        // codes "0" to "3" also set the matching label, while any other code changes type but
        // leaves the label as it was.
        mDialogManager.showTypeSelectDialog(mContext, OnEnsureListener { strValue, value ->
            if (value == 1) {
                type = strValue
                LogUtils.i("type ->>>>> $type")
                when (type) {
                    "0" -> tv_choose.text = "其他"
                    "1" -> tv_choose.text = "计费问题"
                    "2" -> tv_choose.text = "车牌错误"
                    "3" -> tv_choose.text = "车辆已驶离"
                }
                tv_choose.setTextColor(ContextCompat.getColor(mContext, R.color.text2))
            }
        })
    }


    private fun appeal() {
        val content = ETool.getText(et_content)
        // Blank content or an unchosen type stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(content) || type == "-1") {
            TipUtils.toast(mApp, "请填写完整的申诉内容").show()
            return
        }

        show()
        mApiInvoker
                .appeal(mBill!!.id, content, type)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<AppealData>() {
                    override fun onSuccess(appealData: AppealData) {
                        TipUtils.toast(mApp, "已成功申诉,请您耐心等待结果").show()
                        this@AppealActivity.finish()
                    }

                    override fun onFinish() {
                        this@AppealActivity.dismiss()
                    }
                })
    }
}

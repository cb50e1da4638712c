/*
 * Displays one electronic invoice application, received as a serialized InvoicesBean under
 * Constant.DATA. initView reads the extra, and init then copies its fields into the views. Whether
 * updated_at is present decides how the later progress steps are drawn: checked with the update
 * time shown twice, or unchecked with the times hidden.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.model.response.ElectronInvoicesData
import com.dalralio.app.member.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_application_invoice_detail.*

class ApplicationInvoiceDetailActivity : BaseActivity() {

    private var mInvoiceDetail : ElectronInvoicesData.InvoicesBean? = null
    private var url : String? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_application_invoice_detail)
        setSupportActionBar(toolbar)
        toolbar!!.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar!!.title = ""
        tv_title!!.text = "申请详情"
        toolbar!!.setNavigationOnClickListener {
            onBackPressed()
        }
        // The cast throws if the extra is missing or has another type.
        mInvoiceDetail = intent.getSerializableExtra(Constant.DATA) as ElectronInvoicesData.InvoicesBean
        init()
    }

    private fun init() {

        created_at!!.text = mInvoiceDetail?.created_at

        // When updated_at is null, both later steps show unchecked with their times hidden, and
        // open_status keeps whatever text the layout gives it.
        if (mInvoiceDetail?.updated_at == null) {
            iv_opening!!.setImageResource(R.mipmap.application_invoice_un_check)
            iv_success_finish!!.setImageResource(R.mipmap.application_invoice_un_check)
            updated_at!!.visibility = View.INVISIBLE
            updated_finish!!.visibility = View.INVISIBLE
        } else {
            iv_opening!!.setImageResource(R.mipmap.application_invoice_check)
            iv_success_finish!!.setImageResource(R.mipmap.application_invoice_check)
            updated_at!!.visibility = View.VISIBLE
            updated_finish!!.visibility = View.VISIBLE
            updated_finish!!.text = mInvoiceDetail?.updated_at
            updated_at!!.text = mInvoiceDetail?.updated_at
            open_status!!.text = mInvoiceDetail?.status_text
        }

        // The buyer and amount are filled in both branches.
        buyer_name!!.text = mInvoiceDetail?.buyer_name
        total_amount!!.text = mInvoiceDetail?.total_amount



    }

}

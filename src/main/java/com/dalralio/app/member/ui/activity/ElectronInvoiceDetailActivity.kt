/*
 * Loads one electronic invoice by the id it was started with, fills the detail fields, and offers
 * a button that opens the invoice image. The progress shown in initView is closed by dismiss in
 * the request's onFinish. url is the only state shared between the loaded result and the button
 * handler.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ElectronInvoiceDetailData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.RxUtil

import kotlinx.android.synthetic.main.activity_electron_invoice_datail.*

class ElectronInvoiceDetailActivity : BaseActivity() {
    // Null until the detail request succeeds; watchInvoicePicture does nothing while it is null.
    private var url: String? =null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_electron_invoice_datail)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "发票详情"
        toolbar.setNavigationIcon(R.mipmap.icon_back2)
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWallet))
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The cast requires the caller to put an Int under Constant.DATA, as the invoice list
        // does; a missing or differently typed extra throws here.
        val id = intent.getSerializableExtra(Constant.DATA) as Int
        LogUtils.i("id 是 : "+id)
        RxUtil.bindEvents(watch_invoice,this)
        // Progress is shown before the request, and dismiss in onFinish hides it whether the call
        // succeeds or fails.
        show()
        getInvoiceDetails(id)

    }

    private fun getInvoiceDetails(id: Int) {
        mApiInvoker.getElectronInvoicesDetail(id)
                .compose(RxResultHelper.handleResult<ElectronInvoiceDetailData>())
                .subscribe(object : Response<ElectronInvoiceDetailData>() {
                    override fun onSuccess(data: ElectronInvoiceDetailData) {
                        init(data)
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    private fun init(data: ElectronInvoiceDetailData) {
        buyer_name.text = data.buyer_name
        total_amount.text = data.total_amount
        open_date.text = data.write_date
        invoice_code.text = data.invoice_code
        invoice_number.text = data.invoice_num
        // Kept for the image button rather than displayed.
        url = data.url
    }



    override fun call(v: View) {
        when (v.id) {
            R.id.watch_invoice -> watchInvoicePicture()
        }
    }

    private fun watchInvoicePicture() {
        if (url != null){
            // Hands the image URL to BigImageActivity under Constant.DATA.
            val intent = Intent(mContext, BigImageActivity::class.java)
            intent.putExtra(Constant.DATA,url)
            startActivity(intent)
        }
    }
}

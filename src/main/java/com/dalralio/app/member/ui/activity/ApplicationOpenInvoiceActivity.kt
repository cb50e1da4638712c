/*
 * Submits an electronic invoice application for one or more paid records under a chosen invoice
 * title. ids and total_amount come either from a single PaidBean, when "AllApplication" equals
 * 999, or from the "total_amount" and "ids" string extras. The title id starts as the default
 * title's id, or 0 when there is none, and picking a title in InvoiceHeadActivity replaces it
 * through onActivityResult. A successful submit returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ElectronInvoiceApplicationData
import com.dalralio.app.member.model.response.UseElectronInvoicesData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_application_open_invoice.*

class ApplicationOpenInvoiceActivity : BaseActivity() {

    // This holds the "AllApplication" extra.
    internal var applicationMode: Int                             = 0
    // This is only set when the mode is 999.
    internal var mHead: UseElectronInvoicesData.PaidBean?         = null
    internal var mDefaultHead: UseElectronInvoicesData.DefaultTitleBean? = null
    internal var total_amount: String                             = ""
    internal var buyername: String                                = ""
    // This holds the record ids as one string and is sent unchanged; in mode 999 it holds that
    // record's single id.
    internal var ids: String                                      = ""
    // This is the title id sent with the application; it stays 0 when there is no default title
    // and none has been picked.
    internal var id: Int                                          = 0

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_application_open_invoice)

        toolbar!!.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar!!.title = ""
        tv_title!!.text = "申请开票"
        // If the extra is absent, the value is 0 and the string extras below are used.
        applicationMode = intent.getIntExtra("AllApplication", 0)
        if (applicationMode == 999) {
            mHead = intent.getSerializableExtra(Constant.DATA) as UseElectronInvoicesData.PaidBean
            ids           = mHead!!.id.toString()
            total_amount  = mHead!!.total_amount
        } else {
            // Both extras must be present in this mode, because a null from getStringExtra
            // assigned to these non-null properties throws.
            total_amount  = intent.getStringExtra("total_amount")
            ids           = intent.getStringExtra("ids")
        }
        // "default_head" is null when the member has no default title. Its id is the title sent
        // with the application unless the picker replaces it.
        mDefaultHead = intent.getSerializableExtra("default_head") as UseElectronInvoicesData.DefaultTitleBean?

        RxUtil.bindEvents(rl_goto_invoice_head, this)
        // Both views must be bound here so that call receives their click ids.
        RxUtil.bindEvents(rl_application_open_invoice, this)

        OpenInvoice()
    }

    private fun OpenInvoice() {
        tv_money_count.text = total_amount
        tv_head_name.setText(mDefaultHead?.buyername)
        // A later pick in onActivityResult overwrites this value, so the submit sends whichever
        // title was chosen last.
        id = mDefaultHead?.id ?: 0
    }

    //处理绑定控件的点击
    override fun call(v: View) {
        when (v.id) {
            R.id.rl_application_open_invoice -> applicationInvoice()
            R.id.rl_goto_invoice_head        -> selectTitle()
        }
    }

    private fun applicationInvoice() {
        mApiInvoker.applicationElectronInvoice(ids, id).compose(RxResultHelper.handleResult()).subscribe(object : Response<ElectronInvoiceApplicationData>() {
            override fun onSuccess(data: ElectronInvoiceApplicationData) {
                TipUtils.toast(mContext, "申请开票中").show()
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFinish() {

            }
        })
    }

    private fun selectTitle() {
        val intent = Intent(mContext, InvoiceHeadActivity::class.java)
        // The picker receives "type" 666 and must answer with "id" and "buyername" extras.
        intent.putExtra("type", 666)
        // REQUEST_CODE_DEFAULT must match the check in onActivityResult.
        startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or any other request code leaves the current title unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            // An OK result is assumed to carry an Intent; a missing "id" falls back to 0.
            id = data!!.getIntExtra("id", 0)
            buyername = data.getStringExtra("buyername")
            tv_head_name.text = buyername
        }
    }
}

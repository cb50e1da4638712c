/*
 * Collects an invoice head (a buyer name and phone, plus a tax number for type 2 or an email for
 * type 1), validates it and sends it through mApiInvoker.addElectronInvoiceHead. initView binds
 * three views so that their clicks reach call, which runs addInvoiceHead, showIndividual or
 * showCompany. The two show methods switch the visible input rows and the check icons, and set the
 * shared type field that addInvoiceHead branches on. type stays 2 until showIndividual runs. On
 * success the activity returns RESULT_OK and finishes.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ElectronInvoiceHeadForData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.LogUtils
import com.dalralio.utils.RegularUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_invoice_add_head.*

class InvoiceAddHeadActivity : BaseActivity() {
    private var buyername: String? = null
    // 2 means company (phone and tax number) and 1 means individual (phone and email); only
    // showCompany and showIndividual change it.
    private var type: Int = 2
    // Sent unchanged with the request: 1 while the default switch is on, 0 otherwise.
    private var defaultFlag: Int = 0
    private var tax: String? = null
    private var mobile: String? = null
    // This is never null because it is always sent; the company branch resets it to empty so an
    // email typed earlier in individual mode is not submitted.
    private var email: String = ""
    private var drawableCheck: Drawable? = null
    private var drawableNoCheck: Drawable? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_invoice_add_head)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.title = ""
        tv_title.text = "添加抬头"
        switch_head.setOnCheckedChangeListener { _, newState -> onDefaultSwitchChanged(newState) }
        RxUtil.bindEvents(rl_save_title, this)
        RxUtil.bindEvents(tv_company, this)
        RxUtil.bindEvents(tv_individual, this)
        drawableCheck = ContextCompat.getDrawable(mContext, R.mipmap.invoice_head_check)
        drawableNoCheck = ContextCompat.getDrawable(mContext, R.mipmap.invoice_head_no_check)
        // Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // uses the drawable's own bounds, which start empty.
        drawableCheck!!.setBounds(0, 0, drawableCheck!!.minimumWidth, drawableCheck!!.minimumHeight)
        drawableNoCheck!!.setBounds(0, 0, drawableNoCheck!!.minimumWidth, drawableNoCheck!!.minimumHeight)
    }

    private fun onDefaultSwitchChanged(isChecked: Boolean) {
        defaultFlag = if (isChecked) 1 else 0
    }

    // The checks run in a fixed order: phone first, then tax (company only), and the name last.
    // Each failure shows a toast and returns without sending anything. For example, a company form
    // with a valid phone and an empty tax field stops at the tax toast, and the name is never
    // checked.
    private fun addInvoiceHead() {
        buyername = ETool.getText(et_name)

        if (type == 2) {
            mobile = ETool.getText(et_phone_number_company)
            if (RegularUtils.isMobile(mobile!!)) {
                LogUtils.i("number mobile: $mobile")
            } else {
                TipUtils.toast(mApp, "请填写正确的手机号码").show()
                return
            }
            tax = ETool.getText(et_tax).toString()
            if (tax!!.isEmpty()) {
                TipUtils.toast(mApp, "请填写税号").show()
                return
            }
            email = ""
        } else if (type == 1) {
            mobile = ETool.getText(et_phone_number_individual)
            if (RegularUtils.isMobile(mobile!!)) {
                LogUtils.i("number mobile: $mobile")
            } else {
                TipUtils.toast(mApp, "请填写正确的手机号码").show()
                return
            }
            email = ETool.getText(et_email)
            // This is cleared so that a tax number entered in company mode is not sent with an
            // individual head.
            tax = null
        }

        if (buyername!!.isEmpty()) {
            TipUtils.toast(mContext, "请填写抬头名称").show()
        } else {
            // A request is sent only once every check has passed. onSuccess shows a toast, sets
            // RESULT_OK and closes the screen, while onFinish does nothing.
            mApiInvoker.addElectronInvoiceHead(buyername, type, tax, mobile, email, defaultFlag)
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<ElectronInvoiceHeadForData>() {
                        override fun onSuccess(data: ElectronInvoiceHeadForData?) {
                            TipUtils.toast(mApp, "添加成功").show()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onFinish() {
                        }
                    })
        }
    }

    // This shows the tax and company phone rows, hides the individual rows and marks the company
    // label as checked before switching type to 2.
    private fun showCompany() {
        rl_tax.visibility = View.VISIBLE
        rl_phone_number_company.visibility = View.VISIBLE
        rl_phone_number_individual.visibility = View.GONE
        rl_email.visibility = View.GONE
        tv_company.setCompoundDrawables(drawableCheck, null, null, null)
        tv_individual.setCompoundDrawables(drawableNoCheck, null, null, null)
        // This is the gap, in pixels, between the icon and the text.
        tv_individual.compoundDrawablePadding = 10
        tv_company.compoundDrawablePadding = 10
        type = 2
    }

    private fun showIndividual() {
        rl_phone_number_individual.visibility = View.VISIBLE
        rl_email.visibility = View.VISIBLE
        rl_tax.visibility = View.GONE
        rl_phone_number_company.visibility = View.GONE
        tv_individual.setCompoundDrawables(drawableCheck, null, null, null)
        tv_company.setCompoundDrawables(drawableNoCheck, null, null, null)
        tv_individual.compoundDrawablePadding = 10
        tv_company.compoundDrawablePadding = 10
        type = 1
    }

    // This receives clicks only from the three views bound in initView; any other id is ignored.
    override fun call(v: View) {
        when (v.id) {
            R.id.rl_save_title -> addInvoiceHead()
            R.id.tv_individual -> showIndividual()
            R.id.tv_company -> showCompany()
        }
    }
}

/*
 * Edits an existing invoice header passed in through the intent and saves it back to the server.
 * The form switches between an individual layout (phone and email) and a company layout (phone and
 * tax number). The `type` field links the two: it is set by `showIndividual` and `showCompany`,
 * and read by `UpdateInvoiceHead` to pick which fields to validate and send. `initView` must load
 * the check drawables before `updateView` runs, because both show methods use them.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ElectronInvoicesHeadData
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.LogUtils
import com.dalralio.utils.RegularUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_invoice_head_edit.*

class InvoiceHeadEditActivity : BaseActivity() {
    // 1 means individual and 2 means company; it changes only through `showIndividual` or
    // `showCompany`.
    private var type = 2
    private var drawable_check: Drawable? = null
    private var drawable_no_check: Drawable? = null
    private var buyername: String? = null
    private var mobile: String? = null
    // Stays "" unless the individual branch of `UpdateInvoiceHead` reads it, so a company save
    // normally sends an empty email.
    private var email: String = ""
    // Stays null until the company branch reads the tax field.
    private var tax: String? = null
    internal var mHead: ElectronInvoicesHeadData.TitlesBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_invoice_head_edit)
        //初始化返回按钮
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.title = ""
        tv_title.text = "编辑抬头"

        // The non-null cast throws if the extra is absent, so callers must put the header under
        // `Constant.DATA`.
        mHead = intent.getSerializableExtra(Constant.DATA) as ElectronInvoicesHeadData.TitlesBean
        LogUtils.i("购方名称:  " + mHead?.name)

        // `call` below handles clicks on these three view ids.
        RxUtil.bindEvents(rl_save_title, this)
        RxUtil.bindEvents(tv_company, this)
        RxUtil.bindEvents(tv_individual, this)

        drawable_check = ContextCompat.getDrawable(mContext, R.mipmap.invoice_head_check)
        drawable_no_check = ContextCompat.getDrawable(mContext, R.mipmap.invoice_head_no_check)
        // `setCompoundDrawables` draws using the drawable's own bounds, so without these bounds
        // the check icons would not appear.
        drawable_check!!.setBounds(0, 0, drawable_check!!.minimumWidth, drawable_check!!.minimumHeight)
        drawable_no_check!!.setBounds(0, 0, drawable_no_check!!.minimumWidth, drawable_no_check!!.minimumHeight)

        // This runs after the drawables are ready, since the show methods attach them.
        updateView()
    }

    private fun updateView() {
        et_name.setText(mHead?.name)
        // A header type other than 1 or 2 leaves the layout untouched and `type` at its default of
        // 2.
        if (mHead != null && mHead?.type == 1) {
            et_email.setText(mHead?.email)
            et_phone_number_individual.setText(mHead?.mobile)
            showIndividual()
        } else if (mHead != null && mHead?.type == 2) {
            et_tax.setText(mHead?.tax_number)
            et_phone_number_company.setText(mHead?.mobile)
            showCompany()
        }
    }

    // Type-specific checks run before the name check. For example, a company head with a bad phone
    // and an empty tax number shows only the phone toast.
    private fun UpdateInvoiceHead() {
        buyername = ETool.getText(et_name)
        if (type == 2) {
            mobile = ETool.getText(et_phone_number_company)
            if (!RegularUtils.isMobile(mobile!!)) {
                TipUtils.toast(mApp, "请填写正确的手机号码").show()
                return
            }
            tax = ETool.getText(et_tax).toString()
            if (tax!!.isEmpty()) {
                TipUtils.toast(mApp, "请填写税号").show()
                return
            }
        } else if (type == 1) {
            mobile = ETool.getText(et_phone_number_individual)
            if (!RegularUtils.isMobile(mobile!!)) {
                TipUtils.toast(mApp, "请填写正确的手机号码").show()
                return
            }
            email = ETool.getText(et_email)
        }
        if (buyername!!.isEmpty()) TipUtils.toast(mContext, "请填写抬头名称").show() else {
            // The header id is sent as a string along with the current `type`. On success the
            // activity returns `RESULT_OK` so the caller can reload.
            mApiInvoker.updateElectronInvoiceHead(mHead?.id.toString(), buyername, type, tax, mobile, email)
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<Empty>() {
                        override fun onSuccess(t: Empty?) {
                            TipUtils.toast(mApp, "修改成功").show()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onFinish() {
                        }
                    })
        }
    }

    // Padding values here are in pixels, not dp.
    private fun showIndividual() {
        rl_phone_number_individual.visibility = View.VISIBLE
        rl_email.visibility = View.VISIBLE
        rl_tax.visibility = View.GONE
        rl_phone_number_company.visibility = View.GONE

        tv_individual.setCompoundDrawables(drawable_check, null, null, null)
        tv_company.setCompoundDrawables(drawable_no_check, null, null, null)
        tv_individual.setCompoundDrawablePadding(10)
        tv_company.setCompoundDrawablePadding(10)

        type = 1
    }

    private fun showCompany() {
        rl_tax.visibility = View.VISIBLE
        rl_phone_number_company.visibility = View.VISIBLE
        rl_phone_number_individual.visibility = View.GONE
        rl_email.visibility = View.GONE

        tv_company.setCompoundDrawables(drawable_check, null, null, null)
        tv_individual.setCompoundDrawables(drawable_no_check, null, null, null)
        tv_individual.setCompoundDrawablePadding(10)
        tv_company.setCompoundDrawablePadding(10)

        type = 2
    }

    // Switching tabs only changes visibility and `type`, so text already typed in the hidden
    // fields is kept.
    override fun call(v: View) {
        when (v.id) {
            R.id.rl_save_title -> UpdateInvoiceHead()
            R.id.tv_company -> showCompany()
            R.id.tv_individual -> showIndividual()
        }
    }
}

/*
 * Shows a pageable list of paid bills that can be invoiced and starts the invoice application
 * screen for one bill or for a set of checked bills. getUseElectronInvoice fills mUseInvoicesList
 * page by page, and the adapter draws its rows from that list. Row checkboxes and the select-all
 * box update each bill's isCheck flag and the shared counter number. settlement keeps the apply
 * button's label in step with that counter. When the application screen returns RESULT_OK, the
 * first page is reloaded and the selection is cleared.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.UseElectronInvoicesData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.FormatterUtils
import com.dalralio.utils.LogUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_bill_open_invoice.*

class BillOpenInvoiceActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {


    // Offset for the next page. A fresh load resets it to 0 and each page received adds its size,
    // so it tracks how many bills mUseInvoicesList holds.
    internal var mOffset = 0
    private var mAdapter: UseElectronInvoicesDataAdapter? = null
    // Changed in place with clear and addAll and never reassigned, because this reference is the
    // one handed to the adapter.
    internal var mUseInvoicesList: MutableList<UseElectronInvoicesData.PaidBean> = ArrayList()

    // Default invoice title from the most recent page, passed to both kinds of launch.
    internal var mDefaultHeads: UseElectronInvoicesData.DefaultTitleBean? = null
    // Sum of the checked bills' total_amount, built in allApplicationInvoice and reset to 0.0 once
    // it has been passed on.
    private var totalAmount = 0.0

    // Count of checked bills. Row clicks and select change it, clearSettlement zeroes it, and it
    // drives the button label and gates allApplicationInvoice.
    internal var number = 0

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bill_open_invoice)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.title = ""

        tv_title.text = "账单开票"
        refreshLayout.setColorSchemeColors(0xFF61AF59.toInt())
        refreshLayout.setOnRefreshListener(this)

        // A tap on a row, not on its checkbox, opens the single-bill invoice screen for that
        // position.
        RxAdapterView.itemClickEvents(listView)
                .subscribe { event -> startOpenInvoiceActivity(event.position()) }

        mAdapter = UseElectronInvoicesDataAdapter(this, mUseInvoicesList, R.layout.item_listview_use_electron_invoice)
        listView.adapter = mAdapter

        RxUtil.bindEvents(all_application_invoice, this)
        getUseElectronInvoice(false)
        // This runs before the first request reports back, so it sees an empty list; onFinish runs
        // it again after each request.
        checkListNumber()
        allSelector()
        show()
    }

    private fun checkListNumber() {
        if (mUseInvoicesList.size == 0) {
            rl_background.visibility = View.VISIBLE
            fl_open_invoice.visibility = View.GONE
        } else {
            rl_background.visibility = View.GONE
            fl_open_invoice.visibility = View.VISIBLE
        }
    }

    private fun getUseElectronInvoice(isLoadMore: Boolean) {
        // A fresh load always starts at offset 0; only load-more uses the running offset.
        val offset = (if (isLoadMore) mOffset else 0)
        mApiInvoker.getUseElectronInvoices(offset, Constant.PAGE_SIZE)
                .compose(RxResultHelper.handleResult<UseElectronInvoicesData>())
                .subscribe(object : Response<UseElectronInvoicesData>() {
                    override fun onSuccess(useElectronInvoicesData: UseElectronInvoicesData) {
                        // Replacing the list also drops any selection, so the counter and the
                        // select-all box are reset to match.
                        if (!isLoadMore) {
                            mOffset = 0
                            mUseInvoicesList.clear()
                            clearSettlement()
                        }
                        mOffset += useElectronInvoicesData.paid.size
                        mUseInvoicesList.addAll(useElectronInvoicesData.paid)
                        mDefaultHeads = useElectronInvoicesData.default_title
                        mAdapter!!.notifyDataSetChanged()
                    }

                    override fun onFinish() {
                        dismiss()
                        // Switches between the empty-state view and the list-and-button area to
                        // suit the list as it now stands.
                        checkListNumber()
                    }
                })
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getUseElectronInvoice(false) //加载最新
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mUseInvoicesList.size % Constant.PAGE_SIZE == 0) {
            getUseElectronInvoice(true) //获取更多
        } else {
            // No load runs on this branch, so the spinner started by the swipe is stopped here.
            if (refreshLayout != null && refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }
            TipUtils.toast(mApp, "没有更多发票了").show()
        }
    }


    override fun dismiss() {
        super.dismiss()
        // Stops the pull spinner whenever the loading indicator is dismissed.
        refreshLayout.isRefreshing = false
    }

    private fun allSelector() {
        all_checkbox.setOnClickListener { select() }

    }

    // Joins the ids of the checked bills with commas, adds up their amounts and then starts the
    // multi-bill screen.
    fun allApplicationInvoice() {
        if (number != 0) {
            val ids = StringBuilder()
            for (bill in mUseInvoicesList) {
                if (bill.isCheck) {
                    ids.append(bill.id).append(",")
                    totalAmount += bill.total_amount.toDouble()
                }
            }
            // Removes the trailing comma: for ids 4 and 7 the builder holds "4,7," and becomes
            // "4,7".
            ids.deleteCharAt(ids.length - 1)
            LogUtils.e("开票ID号: " + ids.toString())
            startAllOpenInvoiceActivity(ids.toString())
        }
    }

    private fun select() {
        // Only bills not yet checked are counted, so bills already checked are not counted twice.
        if (all_checkbox.isChecked) {
            val length = mUseInvoicesList.size
            for (i in 0..length - 1) {
                if (!mUseInvoicesList[i].isCheck) {
                    number++
                    mUseInvoicesList[i].isCheck = true
                }
            }
            mAdapter!!.notifyDataSetChanged()
            settlement()
        } else {
            val length = mUseInvoicesList.size
            for (i in 0..length - 1) {
                // Unchecking clears every flag; clearSettlement then zeroes number and relabels
                // the button.
                mUseInvoicesList[i].isCheck = false
            }
            mAdapter!!.notifyDataSetChanged()
            clearSettlement()
        }
    }

    override fun call(v: View) {
        when (v.id) {
            R.id.all_application_invoice -> allApplicationInvoice()
        }
    }

    inner class UseElectronInvoicesDataAdapter(context: Context, data: List<UseElectronInvoicesData.PaidBean>, layoutId: Int) : CommonAdapter<UseElectronInvoicesData.PaidBean>(context, data, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, paidBill: UseElectronInvoicesData.PaidBean) {
            // The divider is hidden under the last row only.
            if (position == mUseInvoicesList.size - 1) {
                holder.setVisible(R.id.line, false)
            } else {
                holder.setVisible(R.id.line, true)
            }
            holder.setText(R.id.purpose_name, paidBill.purpose_name)
                    .setText(R.id.tv_total_amount, paidBill.total_amount)
                    .setOnClickListener(R.id.checkbox_select_data) {
                        // Flips this bill's flag, moves number by one in the same direction and
                        // refreshes the label. setChecked then re-applies isCheck each time the
                        // row is bound.
                        if (!paidBill.isCheck) {
                            mUseInvoicesList[position].isCheck = true
                            number++
                        } else {
                            mUseInvoicesList[position].isCheck = false
                            number--
                        }
                        settlement()
                    }.setChecked(R.id.checkbox_select_data, mUseInvoicesList[position].isCheck)
                    .setImageResource(R.id.iv_pay_method, paidBill.payMethod)
        }
    }

    fun settlement() {

        // With 3 bills checked the label reads 开票( 3 ); with none it shows the plain label.
        if (number == 0) {
            all_application_invoice.text = "开票"
        } else {
            all_application_invoice.text = "开票( ${number} )"
        }
    }


    fun clearSettlement() {
        number = 0
        settlement()
        all_checkbox!!.isChecked = false
    }

    private fun startOpenInvoiceActivity(position: Int) {
        val intent = Intent(mContext, ApplicationOpenInvoiceActivity::class.java)
        // The single-bill launch sends the bill object itself, while the multi-bill launch sends
        // ids and a formatted total.
        intent.putExtra("AllApplication", 999)
        intent.putExtra(Constant.DATA, mUseInvoicesList[position])
        intent.putExtra("default_head", mDefaultHeads)
        startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT)
    }

    private fun startAllOpenInvoiceActivity(ids: String) {
        val intent = Intent(mContext, ApplicationOpenInvoiceActivity::class.java)
        intent.putExtra("total_amount", FormatterUtils.formatMoney(totalAmount))
        intent.putExtra("ids", ids)
        intent.putExtra("default_head", mDefaultHeads)
        // Reset right after it is read, so the next multi-bill launch sums from zero.
        totalAmount = 0.0
        startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both launches use request code REQUEST_CODE_DEFAULT; on success the first page is
        // reloaded and the selection cleared.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            LogUtils.i("getUseElectronInvoice")
            getUseElectronInvoice(false)
            clearSettlement()
        }
    }


}

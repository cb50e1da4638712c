/*
 * Lists electronic invoices with pull-to-refresh paging, shows the server's total count, and links
 * to the header, invoicing, record and detail screens. initView styles the toolbar, binds the list
 * and clicks, then requests the first page. onRefresh picks a reload or an append, and each
 * request's onFinish clears the spinner and toggles the empty-state background. mOffset and
 * mInvoicesList are shared by the fetch callback, the adapter and the item-click handler, and
 * change only inside onSuccess. call dispatches clicks by view id for the three views bound with
 * RxUtil.bindEvents.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ElectronInvoicesData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.RxUtil
import com.dalralio.utils.SpannableBuilder
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_electron_invoice.*

class ElectronInvoiceActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {
    private var mAdapter: ElectronInvoicesDataAdapter? = null
    // Count of invoices received since the last reload; it is sent as the offset on load-more.
    internal var mOffset: Int = 0
    internal var mInvoicesList: MutableList<ElectronInvoicesData.InvoicesBean> = ArrayList<ElectronInvoicesData.InvoicesBean>()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_electron_invoice)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "电子发票"
        toolbar_line.visibility = View.GONE
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWallet))
        toolbar.setNavigationIcon(R.mipmap.icon_back2)
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        refreshLayout!!.setColorSchemeColors(0xff61af59.toInt())
        refreshLayout!!.setOnRefreshListener(this)
        // The item position indexes mInvoicesList directly, so the list has to stay in the same
        // order as the adapter's rows.
        RxAdapterView.itemClickEvents(listView!!).subscribe { event ->
            val position = event.position()
            startInvoiceDetailActivity(position)
        }
        mAdapter = ElectronInvoicesDataAdapter(this, mInvoicesList, R.layout.item_listview_electron_invoice)
        listView!!.adapter = mAdapter
        RxUtil.bindEvents(invoice_head, this)
        RxUtil.bindEvents(bill_open_invoice, this)
        RxUtil.bindEvents(application_record, this)
        getInvoices(false)
        // This runs before the request returns, so while the list is still empty the background
        // shows until onFinish checks again.
        checkListNumber()//!检查是否有为0的列表
    }

    // rl_background is the empty-state view: it is visible only when no invoices are held.
    private fun checkListNumber() {
        if (mInvoicesList.size == 0) {
            rl_background!!.visibility = View.VISIBLE
        } else {
            rl_background!!.visibility = View.GONE
        }
    }


    private fun getInvoices(isLoadMore: Boolean) {
        // Load-more sends the running mOffset, while a reload always asks from 0.
        mApiInvoker.getElectronInvoices(if(isLoadMore) mOffset else 0, Constant.PAGE_SIZE, 1)
                .compose(RxResultHelper.handleResult<ElectronInvoicesData>())
                .subscribe(object : Response<ElectronInvoicesData>() {
                    override fun onSuccess(electronInvoicesData: ElectronInvoicesData) {
                        // Resetting here rather than when the request starts keeps the old rows if
                        // the reload fails.
                        if (!isLoadMore) {
                            mOffset = 0
                            mInvoicesList.clear()
                        }
                        // The header shows the server's total, not the number of rows loaded so
                        // far.
                        invoice_count.text = SpannableBuilder.create(mContext)
                                .append("共 ", R.dimen.text_normal, R.color.colorSearchText)
                                .append(electronInvoicesData.total.toString(), R.dimen.text_normal, R.color.red2)
                                .append(" 张", R.dimen.text_normal, R.color.colorSearchText)
                                .build()
                        // For example, an offset of 20 plus a page of 20 gives 40 for the next
                        // load-more; an empty page leaves the offset unchanged.
                        mOffset += electronInvoicesData.invoices.size
                        mInvoicesList.addAll(electronInvoicesData.invoices)

                        mAdapter!!.notifyDataSetChanged()
                    }

                    override fun onFinish() {
                        dismiss()

                        // Re-evaluated after every request, successful or not, so the empty state
                        // always matches the final list.
                        checkListNumber()//!检查是否有为0的列表
                    }
                })
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        // A bottom pull fetches only when the row count is a multiple of PAGE_SIZE, read as the
        // last page having been full. Otherwise the spinner is stopped and a toast is shown.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getInvoices(false)
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mInvoicesList.size % Constant.PAGE_SIZE == 0) {
            getInvoices(true)
        } else {
            if (refreshLayout != null && refreshLayout!!.isRefreshing) {
                refreshLayout!!.isRefreshing = false
            }
            TipUtils.toast(mApp, "没有更多记录了").show()
        }

    }

    override fun dismiss() {
        super.dismiss()
        // Runs in every request's onFinish so the pull spinner does not stay on.
        refreshLayout!!.isRefreshing = false
    }

    override fun call(v: View) {
        when (v.id) {
            R.id.bill_open_invoice -> navigate(BillOpenInvoiceActivity::class.java)
            R.id.application_record -> navigate(ApplicationRecordActivity::class.java)
            R.id.invoice_head -> startInvoiceHeadActivity()
        }
    }

    private fun startInvoiceHeadActivity() {
        val intent = Intent(mContext, InvoiceHeadActivity::class.java)
        intent.putExtra("type", 555)
        navigate(intent)
    }

    private fun startInvoiceDetailActivity(i: Int) {
        val intent = Intent(mContext, ElectronInvoiceDetailActivity::class.java)
        // Passes the tapped invoice's id under Constant.DATA, where ElectronInvoiceDetailActivity
        // reads it back as an Int.
        intent.putExtra(Constant.DATA, mInvoicesList[i].id)
        navigate(intent)
    }

    private inner class ElectronInvoicesDataAdapter(context: Context, data: List<ElectronInvoicesData.InvoicesBean>, layoutId: Int) : CommonAdapter<ElectronInvoicesData.InvoicesBean>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, electronInvoices: ElectronInvoicesData.InvoicesBean) {
            holder.setText(R.id.tv_company_name, electronInvoices.buyer_name)
                    .setText(R.id.tv_amount, electronInvoices.total_amount)
                    .setText(R.id.invoice_date, electronInvoices.write_date)
        }
    }
}

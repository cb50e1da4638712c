/*
 * Lists the account's bill entries page by page and opens a detail screen for a tapped entry.
 * initView wires the list to BillDetailAdapter over mMoneyLogsList and asks for the first page.
 * Pulling down reloads from offset 0, and pulling up appends the next page from mOffset. Each
 * request end calls dismiss and checkListNumber, so the spinner stops and the empty-state view
 * follows the list. A tapped row's full record is fetched by id and handed to
 * WalletDetailItemActivity, and the toolbar menu opens ElectronInvoiceActivity.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.BillDetailData
import com.dalralio.app.member.model.response.BillDetailItemData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_wallet_detail.*

class WalletDetailActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    private var mAdapter: BillDetailAdapter? = null
    // Number of entries received since the last full reload, used as the start offset of the next
    // load-more request.
    internal var mOffset: Int = 0
    internal var mMoneyLogsList: MutableList<BillDetailData.MoneyLogsData> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_wallet_detail)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "账目明细"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        refreshLayout!!.setColorSchemeColors(0xFF61AF59.toInt())
        refreshLayout!!.setOnRefreshListener(this)
        // getDetails changes mMoneyLogsList in place and then notifies this adapter, so the list
        // object is never replaced.
        mAdapter = BillDetailAdapter(this, mMoneyLogsList!!, R.layout.item_listview_bill_detail)
        listView!!.setAdapter(mAdapter)
        RxAdapterView.itemClickEvents(listView)
            .subscribe({ event -> val position = event.position(); getWalletDetailItemActivity(position) })
        getDetails(false)
        // The first request may not have returned yet at this point, and onFinish runs this check
        // again once it ends.
        checkListNumber()
    }

    private fun checkListNumber() {
        if (mMoneyLogsList!!.size == 0) {
            rl_background!!.visibility = View.VISIBLE
        } else {
            rl_background!!.visibility = View.GONE
        }
    }

    // An empty list also passes the modulo test, since 0 % PAGE_SIZE is 0, so pulling up on it
    // sends a request. With a page size of 20, a list of 40 leaves 0 and loads more, while 45
    // leaves 5 and ends in the toast.
    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        if (direction === SwipyRefreshLayoutDirection.TOP) {
            getDetails(false)
        } else if (direction === SwipyRefreshLayoutDirection.BOTTOM && mMoneyLogsList!!.size % Constant.PAGE_SIZE == 0) {
            // only a full last page of 20 can have more entries behind it
            getDetails(true)
        } else {
            // No request is sent on this path, so the spinner started by the pull must be stopped
            // here.
            if (refreshLayout != null && refreshLayout!!.isRefreshing) {
                refreshLayout!!.isRefreshing = false
            }
            TipUtils.toast(mApp, "没有更多账单了").show()
        }
    }

    private fun getDetails(isLoadMore: Boolean) {
        // A reload always asks from offset 0, and load-more asks from mOffset, for example 40
        // after two full pages of 20.
        mApiInvoker.balanceDetail(if (isLoadMore) mOffset else 0, Constant.PAGE_SIZE).compose(RxResultHelper.handleResult<BillDetailData>())
            .subscribe(object : Response<BillDetailData>() {

                override fun onSuccess(billDetailData: BillDetailData) {
                    // The list is cleared only after a reload succeeds, so a failed pull-down
                    // keeps the entries already shown.
                    if (!isLoadMore) {
                        mOffset = 0
                        mMoneyLogsList!!.clear()
                    }
                    // The offset grows by the number of entries actually returned, so a short page
                    // leaves it at the true count.
                    mOffset += billDetailData.money_logs!!.size
                    mMoneyLogsList!!.addAll(billDetailData.money_logs!!)
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onFinish() {
                    dismiss()
                    checkListNumber()
                }
            })
    }


    // Extends the base dismiss so that ending any request here also stops the swipe spinner.
    override fun dismiss() {
        super.dismiss()
        refreshLayout!!.isRefreshing = false
    }

    override fun call(v: View) {

    }

    private fun getWalletDetailItemActivity(position: Int) {
        show()
        mApiInvoker.getBalanceDetail(mMoneyLogsList!!.get(position).id).compose(RxResultHelper.handleResult<BillDetailItemData>())
            .subscribe(object : Response<BillDetailItemData>() {

                override fun onSuccess(billDetailItemData: BillDetailItemData) {
                    val intent = Intent(mContext, WalletDetailItemActivity::class.java)
                    // WalletDetailItemActivity reads the key "DATA".
                    intent.putExtra(Constant.DATA, billDetailItemData)
                    startActivity(intent)
                }

                override fun onFinish() {
                    dismiss()
                }
            })
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.electron_invoice, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.electron_invoice -> navigate(ElectronInvoiceActivity::class.java)
            else -> {
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }


    private inner class BillDetailAdapter(context: Context, data: List<BillDetailData.MoneyLogsData>, layoutId: Int) : CommonAdapter<BillDetailData.MoneyLogsData>(context, data, layoutId) {

        public override fun convert(holder: ViewHolder, position: Int, moneyLogsData: BillDetailData.MoneyLogsData) {

            // The divider under the last row is hidden, comparing the position against
            // mMoneyLogsList, the list this adapter was built on.
            if (position == mMoneyLogsList!!.size - 1) {
                holder.setVisible(R.id.line, false)
            } else {
                holder.setVisible(R.id.line, true)
            }

            holder.setText(R.id.tv_date, moneyLogsData.date)
                .setText(R.id.tv_time, moneyLogsData.time)
                .setText(R.id.tv_type, moneyLogsData.intro)
                .setText(R.id.tv_amount, moneyLogsData.amount)
                .setImageResource(R.id.icon_pay, moneyLogsData.getPayMethod())
        }
    }
}

/*
 * Shows a paged list of electronic-invoice application records and opens a detail screen for the
 * record that is tapped. A pull down reloads from offset 0 and replaces the list, and a pull up
 * appends the next page starting at mOffset. Both directions go through getInvoicesRecord, whose
 * callback updates the shared mOffset and mInvoicesRecordList and then notifies the adapter. When
 * any request finishes, onFinish calls dismiss() to stop the spinner and re-checks whether the
 * empty background should show.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ElectronInvoicesData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.TipUtils

import kotlinx.android.synthetic.main.activity_application_record.*

import java.util.ArrayList

/**
 * @ Description:申请记录
 */
class ApplicationRecordActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {
    /**
     * Number of records received so far, used as the start offset of the next page; it returns to
     * 0 whenever a refresh succeeds.
     */
    internal var mOffset: Int = 0

    /**
     * The adapter is built from this list and refreshed with notifyDataSetChanged after each
     * in-place change, so the list is changed in place rather than replaced.
     */
    internal var mInvoicesRecordList: MutableList<ElectronInvoicesData.InvoicesBean> = ArrayList<ElectronInvoicesData.InvoicesBean>()
    private var mAdapter: ElectronInvoicesRecordDataAdapter? = null


    /**
     * The adapter is bound before the first load so the success callback can notify it; the final
     * checkListNumber sees an empty list unless the request has already finished, and onFinish
     * checks again afterwards.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_application_record)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        toolbar.title = ""

        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "申请记录"

        toolbar.setNavigationOnClickListener { onBackPressed() }


        //设置刷新颜色
        refreshLayout.setColorSchemeColors(0xff61af59.toInt())

        //添加下拉刷新监听
        refreshLayout.setOnRefreshListener(this)

        //绑定listview的点击事件
        RxAdapterView.itemClickEvents(listView).subscribe { adapterViewItemClickEvent ->
            val position = adapterViewItemClickEvent.position()
            //跳入 发票申请详情
            startInvoiceDetailStatusActivity(position)
        }

        //初始化界面
        mAdapter = ElectronInvoicesRecordDataAdapter(this, mInvoicesRecordList, R.layout
                .item_listview_electron_invoice_record)
        //绑定Adapter
        listView.adapter = mAdapter


        //开始刷新
        show()

        //首次进入加载数据
        getInvoicesRecord(false)

        //检查listview的数量来判断显示背景还是缺省图
        checkListNumber()
    }

    /**
     * 检查listview的数量来判断显示背景还是缺省图
     */
    private fun checkListNumber() {
        // An empty list shows rl_background instead of the list.
        if (mInvoicesRecordList.size == 0) {
            rl_background.visibility = View.VISIBLE
        } else {
            rl_background.visibility = View.GONE
        }
    }

    /**
     * @param isLoadMore 是否加载更多，true:上拉加载更多 false:下拉刷新
     */
    private fun getInvoicesRecord(isLoadMore: Boolean) {
        // A refresh always asks for offset 0 and a load-more asks for mOffset; both request
        // Constant.PAGE_SIZE records.
        mApiInvoker.getElectronInvoices(if (isLoadMore) mOffset else 0, Constant.PAGE_SIZE, 1).compose(RxResultHelper.handleResult()).subscribe(object : com.dalralio.app.member.http.Response<ElectronInvoicesData>() {
            override fun onSuccess(electronInvoicesData: ElectronInvoicesData) {
                //判断此时的数据是刷新的数据，还是加载更多的数据
                if (!isLoadMore) {
                    //清除原来的数据
                    mOffset = 0
                    // The old records are cleared only on success, so a failed refresh leaves the
                    // previous list on screen.
                    mInvoicesRecordList.clear()
                }
                // For example, with an offset of 20 and a returned page of 20 records, the next
                // load-more asks from offset 40.
                mOffset += electronInvoicesData.invoices.size
                mInvoicesRecordList.addAll(electronInvoicesData.invoices)

                mAdapter!!.notifyDataSetChanged()

            }

            // Hides the loading state through the overridden dismiss, which also stops the pull
            // spinner.
            override fun onFinish() {
                dismiss()
                //检查listview的数量来判断显示背景还是缺省图
                checkListNumber()
            }
        })
    }

    /**
     * 刷新的时候回调的方法,下拉刷新，上拉加载更多
     *
     * @param direction TOP下拉刷新，重新加载网络。BOTTOM上拉加载更多，网络获取分页的新数据。
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        //下拉刷新
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getInvoicesRecord(false)
        }
        //上拉加载更多
        else if (direction == SwipyRefreshLayoutDirection.BOTTOM && mInvoicesRecordList.size % Constant.PAGE_SIZE == 0) {
            // A load-more runs only when the list size is a whole multiple of PAGE_SIZE: with a
            // PAGE_SIZE of 10, 30 records loads more but 27 does not, because a short page was the
            // last one. An empty list counts as a multiple.
            getInvoicesRecord(true)
        } else {
            // No request runs on this path, so dismiss is never reached and the spinner has to be
            // stopped here.
            if (refreshLayout != null) {
                if (refreshLayout.isRefreshing) {
                    refreshLayout.isRefreshing = false
                }
            }
            TipUtils.toast(mApp, "没有更多了").show()
        }
    }


    /**
     * Every finished request ends the pull-refresh animation along with the base loading state.
     */
    override fun dismiss() {
        super.dismiss()
        refreshLayout.isRefreshing = false
    }

    /**
     * The ListView click position indexes straight into mInvoicesRecordList, and the chosen record
     * is passed whole under Constant.DATA.
     */
    private fun startInvoiceDetailStatusActivity(position: Int) {
        val intent = Intent(mContext, ApplicationInvoiceDetailActivity::class.java)
        intent.putExtra(Constant.DATA, mInvoicesRecordList[position])
        startActivityForResult(intent, Constant.REQUEST_CODE_ALTER)

    }

    private inner class ElectronInvoicesRecordDataAdapter(context: Context,
                                                          data: List<ElectronInvoicesData.InvoicesBean>, layoutId: Int) : CommonAdapter<ElectronInvoicesData.InvoicesBean>(context, data, layoutId) {

        /**
         * Binds the buyer name, total amount, write date and status text of one record into its
         * row.
         */
        override fun convert(holder: ViewHolder, position: Int, electronInvoices: ElectronInvoicesData.InvoicesBean) {
            holder.setText(R.id.name, electronInvoices.buyer_name)
                    .setText(R.id.invoice_total_ammount, electronInvoices.total_amount)
                    .setText(R.id.invoice_date, electronInvoices.write_date)
                    .setText(R.id.invoice_status, electronInvoices.status_text)
        }
    }
}

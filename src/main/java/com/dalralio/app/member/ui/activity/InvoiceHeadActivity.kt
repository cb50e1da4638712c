/*
 * Shows the user's electronic invoice titles in a paged, pull-to-refresh list. A drag at the top
 * reloads the first page, and a drag at the bottom appends the next page. If the intent's "type"
 * extra is 555, tapping a row opens the edit screen. Otherwise the tapped title's id and name go
 * back to the caller as the result. The "manage" menu item flips a flag that the inner adapter
 * reads to show set-default and delete controls. Every successful add, edit, delete or set-default
 * reloads the list from offset 0, so the adapter and click handler always index the same freshly
 * filled mInvoicesHeadList.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ElectronInvoiceDefaultHeadData
import com.dalralio.app.member.model.response.ElectronInvoicesDeleteHeadData
import com.dalralio.app.member.model.response.ElectronInvoicesHeadData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.TipUtils
import rx.functions.Action1

/**
 * 电子发票抬头
 */
class InvoiceHeadActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {


    private var mAdapter: ElectronInvoicesHeadDataAdapter? = null
    /**
     * Number of titles loaded so far, used as the offset of the next page request; it resets to 0
     * on every full reload.
     */
    internal var mOffset: Int = 0

    /**
     * This single list instance is shared with the adapter and read by the click handler, so it is
     * changed in place with clear and addAll and never reassigned.
     */
    internal var mInvoicesHeadList: ArrayList<ElectronInvoicesHeadData.TitlesBean> = ArrayList()
    /**
     * Check and no-check icons for the set-default label in manage mode; initView gives them
     * bounds before the adapter uses them.
     */
    private var drawable_check: Drawable? = null
    private var drawable_no_check: Drawable? = null
    /**
     * Footer row holding the add-title button, added as non-selectable so item click events never
     * come from it.
     */
    internal var mFooterView: View? = null

    /**
     * Manage mode flag read by the adapter on every bind; menu selection toggles it.
     */
    internal var isManagerOnClick: Boolean = false



    /**
     * The footer is added before setAdapter, which older Android versions require for ListView
     * footers.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_invoice_head)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        toolbar.setTitle("")
        val tvTitle = findViewById(R.id.tv_title) as TextView
        tvTitle.setText("发票抬头")
        val layout = findViewById(R.id.refreshLayout) as SwipyRefreshLayout
        layout.setOnRefreshListener(this)
        mFooterView = View.inflate(mContext, R.layout.item_footview_head, null)
        val lv = findViewById( R.id.listView) as ListView
        lv.addFooterView(mFooterView, null, false)
        // Measures the footer once with unspecified size specs before it is laid out.
        mFooterView!!.measure(0, 0)
        val mAdd_head_button = mFooterView!!.findViewById( R.id.add_head) as Button
        mAdd_head_button.setOnClickListener(View.OnClickListener { startInvoiceAddHeadActivity() })
        drawable_check = ContextCompat.getDrawable(mContext, R.mipmap.invoice_head_check)
        drawable_no_check = ContextCompat.getDrawable(mContext, R.mipmap.invoice_head_no_check)
        // Each bound is set to the drawable's own minimum size.
        drawable_check!!.setBounds(0, 0, drawable_check!!.getMinimumWidth(), drawable_check!!.getMinimumHeight())
        drawable_no_check!!.setBounds(0, 0, drawable_no_check!!.getMinimumWidth(), drawable_no_check!!.getMinimumHeight())
        // Read once here and captured by the click handler below, so it decides the row action for
        // this screen's whole life.
        val type = getIntent().getIntExtra("type", 0)
        RxAdapterView.itemClickEvents(findViewById(R.id.listView) as ListView).subscribe(object : Action1<AdapterViewItemClickEvent> {
            override fun call(event: AdapterViewItemClickEvent) {
                val position = event.position()

                // Any value other than 555, including the default 0, puts the screen in
                // pick-and-return mode.
                if (type == 555) {

                    startInvoiceHeadEditActivity(position); // 编辑
                } else {
                    // The extras are put on the intent this activity was started with, and that
                    // intent is handed back as the result.
                    intent.putExtra("id", mInvoicesHeadList!![position].id)
                    intent.putExtra("buyername", mInvoicesHeadList!![position].name)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        // The adapter wraps mInvoicesHeadList itself, so notifyDataSetChanged is enough to show
        // list changes.
        mAdapter = ElectronInvoicesHeadDataAdapter(this, mInvoicesHeadList!!, R.layout.item_listview_electron_invoice_head)
        (findViewById( R.id.listView) as ListView).setAdapter(mAdapter)
        getHeadList(false)
        // Paired with dismiss, which the first request calls from onFinish.
        show()

    }

    /**
     * With isLoadMore false it requests offset 0 and replaces the list, and with true it requests
     * from mOffset and appends. For example, if the first page returns 10 titles, mOffset becomes
     * 10, and a load-more that returns 4 gives 14.
     */
    fun getHeadList(isLoadMore: Boolean) {
        mApiInvoker.getElectronInvoicesHead(if (isLoadMore) mOffset else 0, Constant.PAGE_SIZE)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<ElectronInvoicesHeadData>() {
                    override fun onSuccess(electronInvoicesHeadData: ElectronInvoicesHeadData) {
                        if (!isLoadMore) {
                            mOffset = 0
                            mInvoicesHeadList!!.clear()

                        }
                        // Advances by the count actually returned, not by PAGE_SIZE, so a short
                        // page leaves the offset exactly at the list size.
                        mOffset += electronInvoicesHeadData.titles.size
                        mInvoicesHeadList!!.addAll(electronInvoicesHeadData.titles)

                        mAdapter!!.notifyDataSetChanged()
                    }

                    // Runs after the request finishes, so both the loading indicator and the
                    // refresh spinner stop.
                    override fun onFinish() {
                        dismiss()
                    }
                })


    }

    /**
     * A bottom drag only loads more when the list size is a multiple of PAGE_SIZE, meaning the
     * last page came back full. With a page size of 10, 20 items trigger a request, while 14 show
     * the no-more toast. An empty list (0) also triggers a request.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (direction === SwipyRefreshLayoutDirection.TOP) {
            getHeadList(false)
        } else if (direction === SwipyRefreshLayoutDirection.BOTTOM && mInvoicesHeadList!!.size % Constant.PAGE_SIZE == 0) {

            getHeadList(true)
        } else {
            // In the no-more case no request runs, so onFinish never stops the spinner and it is
            // stopped here.
            if (findViewById<View>( R.id.refreshLayout) != null) {
                val layout = findViewById( R.id.refreshLayout) as SwipyRefreshLayout
                if (layout.isRefreshing()) {
                    (findViewById( R.id.refreshLayout) as SwipyRefreshLayout).setRefreshing(false)
                }
            }
            TipUtils.toast(mApp, "没有更多抬头了").show()
        }
    }

    /**
     * Extends the base dismiss so every finished list request also ends the swipe refresh gesture.
     */
    override fun dismiss() {
        super.dismiss()
        (findViewById( R.id.refreshLayout) as SwipyRefreshLayout).setRefreshing(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.electron_invoice_manager, menu)
        return true
    }

    /**
     * Picks a branch by comparing the current title with the literal text; either way the title
     * swaps and the manage flag flips.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.electron_invoice_manager -> {
                if (item.getTitle() == "管理") {
                    item.setTitle("完成")
                    managerInvoiceHead()
                } else {
                    item.setTitle("管理")
                    managerInvoiceHead()
                }

            }
        }
        return true
    }

    /**
     * Rebinds every visible row so convert redraws them for the new mode.
     */
    private fun managerInvoiceHead() {
        isManagerOnClick = !isManagerOnClick
        mAdapter!!.notifyDataSetChanged()
    }

    private fun startInvoiceAddHeadActivity() {

        startActivityForResult(Intent(mContext, InvoiceAddHeadActivity::class.java), Constant.REQUEST_CODE_DEFAULT)
    }

    /**
     * Sends the tapped row's title object as the Constant.DATA extra; a RESULT_OK reply triggers a
     * reload in onActivityResult.
     */
    private fun startInvoiceHeadEditActivity(position: Int) {
        val intent = Intent(mContext, InvoiceHeadEditActivity::class.java)
        intent.putExtra(Constant.DATA, mInvoicesHeadList[position])
        startActivityForResult(intent, Constant.REQUEST_CODE_ALTER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_CODE_DEFAULT is the add screen and REQUEST_CODE_ALTER the edit screen. After
        // either one succeeds, the list reloads from the first page.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            LogUtils.i("刷新了吗~~~~~")
            getHeadList(false)

        } else if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_ALTER) {
            getHeadList(false)

        }

    }

    /**
     * Inner class, so it reads the activity's manage flag and drawables and can call getHeadList
     * directly.
     */
    internal inner class ElectronInvoicesHeadDataAdapter(context: Context, data: List<ElectronInvoicesHeadData.TitlesBean>, layoutId: Int) : CommonAdapter<ElectronInvoicesHeadData.TitlesBean>(context, data, layoutId) {
        /**
         * In manage mode the settings-and-delete row replaces the default-and-type row. A title
         * with defaultX 1 gets the checked icon and default label, and any other value gets the
         * unchecked icon and set-default label.
         */
        override fun convert(holder: ViewHolder, position: Int, head: ElectronInvoicesHeadData.TitlesBean) {
            holder.setText(R.id.buyer_name, head.name).setText(R.id.type_name, head.type_name)
                    .setVisible(R.id.tv_default, head.defaultX == 1)
            if (isManagerOnClick) {
                holder.setVisible(R.id.rl_setting_and_delete_layout, true)
                if (head.defaultX == 1) {
                    holder.setTextDrawer(R.id.tv_setting_default, drawable_check).setText(R.id.tv_setting_default, "默认抬头").setTextColorRes(R.id.tv_setting_default, R.color.textPrimary)
                } else {
                    holder.setTextDrawer(R.id.tv_setting_default, drawable_no_check).setText(R.id.tv_setting_default, "设为默认").setTextColorRes(R.id.tv_setting_default, R.color.colorSearchText)
                }

                // Listeners are set on every bind because row views are reused, and each lambda
                // captures this row's id.
                holder.setOnClickListener(R.id.tv_setting_default, View.OnClickListener { settingDefault(head.id) })
                holder.setVisible(R.id.rl_default_and_type, false)
                holder.setOnClickListener(R.id.tv_delete, View.OnClickListener { deleteInvoiceHead(head.id) })
            } else {
                holder.setVisible(R.id.rl_setting_and_delete_layout, false)
                holder.setVisible(R.id.rl_default_and_type, true)
            }

        }

        /**
         * Only shows a confirmation Snackbar; the delete request runs only if its action is
         * tapped.
         */
        fun deleteInvoiceHead(id: Int) {
            Snackbar.make(findViewById( R.id.tv_delete) as TextView, "是否删除", Snackbar.LENGTH_SHORT).setAction("删除", View.OnClickListener { deleteHead(id) }).show()

        }

        /**
         * On success the list reloads from the first page so the deleted row and offsets are
         * rebuilt.
         */
        fun deleteHead(id: Int) {

            mApiInvoker.deleteInvoiceDefaultHead((id))
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<ElectronInvoicesDeleteHeadData>() {
                        override fun onSuccess(electronInvoicesDeleteHeadData: ElectronInvoicesDeleteHeadData) {

                            getHeadList(false)
                        }

                        override fun onFinish() {


                        }
                    })

        }

        /**
         * Sends the id as a string with the flag value 1, then reloads so every row's default
         * marker reflects the server.
         */
        fun settingDefault(id: Int) {
            mApiInvoker.setElectronInvoiceDefaultHead(id.toString(), 1)
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : Response<ElectronInvoiceDefaultHeadData>() {
                        override fun onSuccess(electronInvoicesHeadData: ElectronInvoiceDefaultHeadData) {
                            getHeadList(false)
                        }

                        override fun onFinish() {


                        }
                    })
        }
    }
}

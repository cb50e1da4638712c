/*
 * Shows stored User records as a paged, swipe-enabled message list, with a delete-all action in
 * the options menu. initView wires the RecyclerView, a bottom-only pull refresh and the item-touch
 * helper, then loads the first page from DBManager at offset 0. Each bottom pull reaches
 * onRefresh, which advances mOffset and loads the next page only when the last page came back
 * full; otherwise it shows a toast. getMessage and the adapter's visibility callback both set the
 * background view through checkListNumber.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.rey.material.app.Dialog
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.db.DBManager
import com.dalralio.app.member.db.User
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.itemtouch.DividerItemDecoration
import com.dalralio.app.member.ui.itemtouch.ItemTouchHelperCallback
import com.dalralio.app.member.ui.itemtouch.ItemTouchHelperExtension
import com.dalralio.app.member.ui.itemtouch.MainRecyclerAdapter
import com.dalralio.utils.TipUtils
import kotlinx.android.synthetic.main.activity_messages.*

class MessagesActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    // Row offset for the next DB page; it only ever grows, by Constant.PAGE_SIZE per page.
    internal var mOffset: Int = 0

    // Holds only the most recently loaded page, not every page shown, and onRefresh judges whether
    // more exist from its size.
    var mMessageList: List<User>? = null

    internal var mAdapter: MainRecyclerAdapter? = null

    var mItemTouchHelper: ItemTouchHelperExtension? = null

    private var mConfirmDialog: Dialog? = null

    // The first page loads before the visibility listener is registered, so getMessage sets the
    // background for that load itself.
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_messages)
        setSupportActionBar(toolbar)
        toolbar.setTitle("")
        tv_title.setText("消息中心")
        toolbar.setNavigationOnClickListener { this.onBackPressed() }
        listView.layoutManager = LinearLayoutManager(this)

        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setColorSchemeColors(0xFF61AF59.toInt())
        // Pulling only from the bottom makes the gesture act as load-more rather than reload.
        refreshLayout.direction = SwipyRefreshLayoutDirection.BOTTOM
        mAdapter = MainRecyclerAdapter(this)
        listView.addItemDecoration(DividerItemDecoration(this))
        mItemTouchHelper = ItemTouchHelperExtension(ItemTouchHelperCallback())
        mItemTouchHelper!!.attachToRecyclerView(listView)
        mAdapter!!.setItemTouchHelperExtension(mItemTouchHelper)
        listView.adapter = mAdapter
        getMessage(mOffset)
        mAdapter!!.setVisibilityListener { flag ->
            checkListNumber(flag)
        }
    }

    // A true flag, meaning an empty list, shows rl_background and false hides it.
    private fun checkListNumber(flag:Boolean){
        if (flag) {
            rl_background.visibility = View.VISIBLE
        } else {
            rl_background.visibility = View.GONE
        }
    }

    private fun getMessage(offset: Int) {

        // Fetches up to Constant.PAGE_SIZE rows starting at offset and replaces the kept page.
        mMessageList = DBManager.getInstance(this).queryAll(offset, Constant.PAGE_SIZE)

        checkListNumber(mMessageList!!.isEmpty())

        handle(mMessageList!!)
    }

    private fun handle(messages:List<User>) {
        mAdapter!!.updateData(messages)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.message_delete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.message_delete -> {
                if (mAdapter!!.size() > 0) {
                    // The dialog is kept so delete can close it; the menu does nothing while the
                    // adapter is empty.
                    mConfirmDialog = mDialogManager.showConfirmDialog(mContext, "是否确认删除?", View.OnClickListener{
                        delete()
                    })
                }
            }
        }
        return true
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {

        // A full page means more messages may follow, so load the next page
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // A page of exactly Constant.PAGE_SIZE rows may have more behind it. For example, 20
            // rows fetches offset 20, while 13 or 0 rows falls through to the "no more" toast.
            if (mMessageList!!.isNotEmpty() && mMessageList!!.size % Constant.PAGE_SIZE == 0) {

                // With a PAGE_SIZE of 20, successive full pages load at offsets 0, 20, 40.
                mOffset = mOffset + Constant.PAGE_SIZE

                getMessage(mOffset)

                dismiss()
                return
            }
        }
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing)
                refreshLayout.isRefreshing = false
        }
        TipUtils.toast(mApp, "没有更多账单了").show()

        dismiss()
    }

    // Clears the on-screen list first, then removes every stored user; it runs only from the
    // confirm click, by which time mConfirmDialog is assigned.
    private fun delete() {
        mAdapter!!.clear()
        DBManager.getInstance(this).deleteAllUser()
        TipUtils.toast(mApp, "删除成功").show()
        mConfirmDialog!!.dismiss()
    }

    // Extends the base dismiss so that each call also ends a running pull-refresh spinner.
    override fun dismiss() {
        super.dismiss()
        if (refreshLayout != null)
            if (refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }
    }
    companion object{

    var ITEMDETELE = 444
    }
}

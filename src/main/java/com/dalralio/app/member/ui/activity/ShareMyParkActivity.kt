/*
 * Shows the user's parking spaces as a list loaded from the server, where each row can switch
 * sharing on or off and opens a popup menu for share settings or deletion. getParkLots fetches the
 * data, handle copies it into mShareSpaceList, and ParkLotsAdapter.convert binds each row and
 * wires its switch and menu icon back to onSwitchChecked and showWindowMenu. mShareSpaceList is
 * shared by the adapter, the switch responses and the reloads. initView must create popupMenu and
 * the adapter before rows are tapped, and delete calls getParkLots again so the list matches the
 * server.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.cocosw.bottomsheet.BottomSheet
import com.rey.material.widget.Switch
import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.Empty
import com.dalralio.app.member.model.response.ShareSpaceListData
import com.dalralio.app.member.model.response.ShareSpaceSwitch
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.widget.PopupMenu
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

import kotlinx.android.synthetic.main.activity_share_my_park.*

class ShareMyParkActivity : BaseActivity() {

    /////////    我的车位     //////////////
    private var mAdapter: ParkLotsAdapter? = null
    private var mFooterView: View? = null
    private val mShareSpaceList = ArrayList<ShareSpaceListData.ShareSpacesBean>()
    // Holds -1 and is never read or changed in this class.
    private var switchs = -1
    private var popupMenu: PopupMenu? = null
    private var bottomMenu: BottomSheet? = null
    // These two labels map in order to PopupMenu.MENUITEM.ITEM1 (share settings) and ITEM2
    // (delete) in showWindowMenu.
    private val mMenuItems = arrayOf<String>("共享设置", "删除车位")

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_my_park)
        setSupportActionBar(toolbar)
        toolbar.setTitle("")
        tv_title.setText("我的车位")
        toolbar.setNavigationOnClickListener { onBackPressed() }

        mFooterView = View.inflate(mContext, R.layout.item_footview_add_parking_lot, null)
        // A measure spec of 0 means UNSPECIFIED with size 0, so the footer works out its natural
        // size before the list lays it out.
        mFooterView!!.measure(0, 0)
        mFooterView!!.findViewById<ImageView>(R.id.iv_add_park_lot).setOnClickListener({
            startParkLotAddActivity()
        })
        // The footer is added before the adapter is set because older ListView versions reject
        // addFooterView after setAdapter.
        listView.addFooterView(mFooterView)

        //获取数据
        getParkLots()

        //设置适配器
        mAdapter = ParkLotsAdapter(this, mShareSpaceList, R.layout.item_listview_park_lot)
        listView.adapter = mAdapter
        /* 弹出菜单 */
        popupMenu = PopupMenu(this, mMenuItems)
        // This undoes the dimmed background that showWindowMenu makes visible, so view_bg2 is
        // hidden however the popup closes.
        popupMenu!!.setOnDismissListener({
            LogUtils.i("dissMiss")
            view_bg2.visibility = View.GONE
        })
    }

    private fun getParkLots() {
        // show() starts the loading indicator, and onFinish hides it again with dismiss().
        show()
        mApiInvoker.shareSpace
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<ShareSpaceListData>() {
                    override fun onSuccess(shareSpaceData: ShareSpaceListData) {
                        handle(shareSpaceData)
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    private fun handle(shareSpaceData: ShareSpaceListData) {
        // The list is changed in place, not replaced, and notifyDataSetChanged makes the adapter
        // rebind every row from it.
        mShareSpaceList.clear()
        mShareSpaceList.addAll(shareSpaceData.share_spaces)
        mAdapter!!.notifyDataSetChanged()
    }

    private fun startParkLotAddActivity() {
        navigate(ShareIssueParkActivity::class.java)
    }

    //车位共享开关监听
    fun onSwitchChecked(enable: Boolean, shareSpaceData: ShareSpaceListData.ShareSpacesBean, holder: ViewHolder, position: Int) {
        // The server takes the switch as an integer: checked sends 1, unchecked sends 0.
        val i = if (enable) 1 else 0
        LogUtils.i("switchs : " + i)
        mApiInvoker.switchShareSpace(shareSpaceData.id, null, null, null, i)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<ShareSpaceSwitch>() {
                    override fun onSuccess(shareSpaceData: ShareSpaceSwitch) {
                        // The server's switchX reply decides the row state. "1" sets status 2
                        // (sharing) and "0" sets status 3 (hidden). Any other value leaves the row
                        // and the list unchanged.
                        if ("1" == shareSpaceData.switchX) {
                            //开
                            if (holder.position == position) holder.setVisible(R.id.tv_sharing, true)
                            // The status is stored in the list so that later convert calls show
                            // the badge that matches the server, even after the holder has been
                            // reused.
                            mShareSpaceList[position].status = 2
                            LogUtils.i("车位共享中")

                        } else if ("0" == shareSpaceData.switchX) {
                            //关
                            if (holder.position == position) holder.setVisible(R.id.tv_sharing, false)
                            mShareSpaceList[position].status = 3
                            LogUtils.i("车位共享隐藏")
                        }
                    }

                    override fun onFinish() {

                    }
                })

    }


    //右上角点点击点出现菜单
    fun showWindowMenu(parent: View, iv_pop: View, shareSpaceId: Int, lotName: String) {
        //透明背景
        view_bg2.visibility = View.VISIBLE
        // Nothing here checks that popupMenu exists, so initView must have run first.
        LogUtils.i("iv_pop shareSpaceId: " + shareSpaceId + "id: " + lotName)

        /* 窗口按父窗口右上角显示 */
        var location = intArrayOf(0, 0)
        iv_pop.getLocationOnScreen(location)
        // The popup is placed from the icon's top-left screen corner, 83 dp to the left and 25 dp
        // down. For example, if dip2px gives 166 px for 83 dp and 50 px for 25 dp, an icon at
        // (900, 400) puts the menu at (734, 450).
        popupMenu!!.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - UIUtil.dip2px(mContext, 83), location[1] + UIUtil.dip2px(mContext, 25))
        // This only logs two converted sizes and has no effect on where the popup goes.
        LogUtils.i("dp x : " + UIUtil.px2dip(mContext, 150) + ", y : " + UIUtil.px2dip(mContext, 80))
        // 设置控件
        popupMenu!!.setOnItemClickListener { item, _ ->
            when (item) {
                PopupMenu.MENUITEM.ITEM1 -> {
                    // 共享设置
                    settingShareSpace(shareSpaceId, lotName)
                }
                PopupMenu.MENUITEM.ITEM2 -> {
                    // The row is deleted only when the dialog reports which == 1. Any other value
                    // closes the dialog and does nothing.
                    mDialogManager.showDialog(mContext, "是否删除 " + lotName + " 的车位?", OnEnsureListener { content, which ->
                        if (which == 1) {
                            delete(shareSpaceId)
                        }
                    })

                }
            }
        }
    }

    /**
     * 设置共享车位
     */
    fun settingShareSpace(id: Int, lotName: String) {
        val intent = Intent(mContext, ShareIssuesParkActivity::class.java)
        // Set the "setting" flag before opening the screen.
        PreferenceUtils.putBoolean(mContext, "setting", true)
        // The target screen reads the space id and name from these extras to edit that space's
        // sharing.
        intent.putExtra("id", id)
        intent.putExtra("name", lotName)
        navigate(intent)
    }

    /**
     * 列表popupWindow菜单的删除车位
     */
    fun delete(id: Int) {
        // The reload sits in onFinish, not in onSuccess, so the list is fetched again once the
        // delete call finishes, while the success toast appears only in onSuccess.
        mApiInvoker.deleteShareSpace(id)
                .compose(RxResultHelper.handleResult())
                .subscribe(object : Response<Empty>() {
                    override fun onSuccess(empty: Empty) {
                        TipUtils.toast(mApp, "删除成功").show()
                    }

                    override fun onFinish() {
                        getParkLots()
                    }
                })
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    inner class ParkLotsAdapter(context: Context, data: List<ShareSpaceListData.ShareSpacesBean>, layoutId: Int) : CommonAdapter<ShareSpaceListData.ShareSpacesBean>(context, data, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, shareSpaceData: ShareSpaceListData.ShareSpacesBean) {

            holder.setText(R.id.tv_share_park_name, shareSpaceData.lot_name)
            holder.setText(R.id.tv_share_park_number, shareSpaceData.sn)

            // The old listener is cleared before setChecked so that a reused row, when set to the
            // new item's state, does not fire onSwitchChecked and send a switch request for the
            // wrong space.
            holder.setOnCheckedChangeListener(R.id.switch_on, null)

            //未审核
            if (shareSpaceData.status == 1) {
                holder.setVisible(R.id.tv_share_status, true)
                holder.setVisible(R.id.tv_sharing, false)
                holder.setVisible(R.id.rl_switch, false)
                //审核通过
            } else {
                holder.setVisible(R.id.tv_share_status, false)
                holder.setVisible(R.id.rl_switch, true)
                holder.setChecked(R.id.switch_on, mShareSpaceList[position].switch)
                if (shareSpaceData.status == 2) {
                    //车位共享中
                    holder.setVisible(R.id.tv_sharing, true)
                    LogUtils.i("车位使用中")
                } else if (shareSpaceData.status == 3) {
                    //车位隐藏
                    holder.setVisible(R.id.tv_sharing, false)
                    LogUtils.i("车位关闭中")
                }

            }
            //滑动开关监听
            holder.setOnCheckedChangeListener(R.id.switch_on, object : Switch.OnCheckedChangeListener {
                // holder and position are captured at bind time; the response shows the badge only
                // if the holder still shows that position, and the list keeps the status either way.
                override fun onCheckedChanged(switch: Switch, checked: Boolean) {
                    onSwitchChecked(checked, shareSpaceData, holder, position)
                }
            })

            // 右上角 带弹出的 内容
            holder.setOnClickListener(R.id.iv_pop, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The row's convert view is the parent for showAtLocation, and the iv_pop icon
                    // inside it is measured to place the popup.
                    showWindowMenu(holder.getConvertView(), holder.getConvertView().findViewById(R.id.iv_pop), shareSpaceData.id,shareSpaceData.lot_name)
                }
            })
        }


    }


    //右上角跳转共享出租车位收益账单
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share_park_benefit_bill, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the benefit bill entry opens a screen. The method returns true for every item.
            R.id.share_park_benefit_bill -> {
                navigate(ShareParkBillBenefitActivity::class.java)
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on resume only when the stored "jump" flag is true. Otherwise the
        // flag is written as false again.
        if (PreferenceUtils.getBoolean(mContext, "jump", false)) {
            getParkLots()
        } else {
            PreferenceUtils.putBoolean(mContext, "jump", false)
        }
    }
}

/*
 * Member centre screen. initView sets up a horizontal vehicle list and a card ViewPager, then
 * getVehicles loads the member centre through mApiInvoker. On success, the response fills
 * mMemberList (the cards shown in the pager) and mMemberCardList (the groups forwarded for
 * payment), is stored in mData, and fills the profile header and vehicle list. The page listener
 * is registered in ViewClick before any data arrives; it reads mMemberList by position to set the
 * benefit title and the button text. The submit button does nothing until mData is set, then
 * either shows a toast or opens MemberCardPayActivity with mMemberCardList.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.config.GlideCircleTransform
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.CreditCardData
import com.dalralio.app.member.ui.adapter.MemberListAdapter
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.itemtouch.HorizontalRecyclerAdapter
import com.dalralio.utils.LogUtils
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

import kotlinx.android.synthetic.main.activity_member_center.*

/**
 * 描述	     ${会员中心}
 */
class MemberCenterActivity : BaseActivity() {

    internal var mAdapter: HorizontalRecyclerAdapter? = null
    // The same list instance is given to mAdapter, so handleVehicle changes it in place rather
    // than replacing it.
    internal val mVehicleList = ArrayList<CreditCardData.VehiclesBean>()
    // Stays null until the first successful load, and the submit button checks it.
    internal var mData: CreditCardData? = null
    internal var mMemberListAdapter: MemberListAdapter? = null
    // Indexed directly by pager position in onPageSelected, so it must hold the same entries as
    // the current pager adapter.
    internal var mMemberList = mutableListOf<CreditCardData.CardsBean>()
    internal var mMemberCardList = ArrayList<CreditCardData.CardListBean>()
    // Kept in a field so onSuccess can call onPageSelected directly for the first page.
    internal var mPageListener: ViewPager.OnPageChangeListener? = null

    override fun initView(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_member_center)

        setSupportActionBar(toolbar)
        toolbar.title = ""

        tv_title.text = "会员中心"

        toolbar.setNavigationOnClickListener { onBackPressed() }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mAdapter = HorizontalRecyclerAdapter(this@MemberCenterActivity, mVehicleList)
        rl_view.layoutManager = layoutManager
        rl_view.adapter = mAdapter
        getVehicles()

        // Keeps up to three pages on each side built. With the 15dp margin converted to pixels and
        // clipChildren off, neighbouring cards can draw outside the pager's bounds.
        vp_member.offscreenPageLimit = 3
        vp_member.pageMargin = UIUtil.dip2px(mContext, 15)
        vp_member.clipChildren = false
        ViewClick()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun ViewClick() {

        btn_submit.setOnClickListener {
            // Until the member centre has loaded there is nothing to pay for.
            if (mData == null) return@setOnClickListener
            // 判断当前会员卡不能重复开通
            if (!mData!!.pay_enable) {
                TipUtils.toast(mContext,"最多开通2次会员卡", Toast.LENGTH_SHORT)
                    .show()
            } else {
                val intent = Intent(mContext, MemberCardPayActivity::class.java)
                // The list goes in as a Serializable ArrayList, which MemberCardPayActivity casts
                // back on arrival.
                intent.putExtra(Constant.DATA, mMemberCardList)
                navigate(intent)
            }

        }

        // Touches anywhere on fl_vp are passed to vp_member, so swipes on the visible parts of
        // neighbouring cards outside the pager still move it.
        fl_vp.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return vp_member.dispatchTouchEvent(event)

            }
        })

        mPageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The type decides only which log line is written. A type other than 1, 2 or 3 leaves
            // the previous title in place.
            override fun onPageSelected(position: Int) {

                // 判断选择适配器类型
                when {
                    mMemberList[position].type == 1 -> {
                        // 普通会员
                        LogUtils.i("普通会员")
                        tv_member_title.text = mMemberList[position].benefit.title
                    }
                    mMemberList[position].type == 2 -> {
                        // 超级会员
                        LogUtils.i("超级会员")
                        tv_member_title.text = mMemberList[position].benefit.title
                    }
                    mMemberList[position].type == 3 -> {
                        // 至尊会员
                        LogUtils.i("至尊会员")
                        tv_member_title.text = mMemberList[position].benefit.title
                    }
                }

                // 判断选择的状态对应的按钮状态 status的值为 1的时候就是 立即续费，其他的值就是 立即激活
                if (mMemberList[position].status == 1) {
                    btn_submit.text = "立即续费"
                } else {
                    btn_submit.text = "立即激活"
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        // Registered once here. Later adapters set in onSuccess reuse this same listener.
        vp_member.addOnPageChangeListener(mPageListener!!)
    }

    private fun getVehicles() {
        // The progress shown here is removed by dismiss in onFinish.
        show()
        mApiInvoker.memberCenter
            .compose(RxResultHelper.handleResult())
            .subscribe(object : Response<CreditCardData>() {
                override fun onSuccess(data: CreditCardData) {

                    // Both lists are cleared first so that a repeat load replaces the earlier
                    // entries instead of appending to them.
                    mMemberList.clear()
                    mMemberCardList.clear()

                    mMemberList.addAll(data.cards)
                    mMemberCardList.addAll(data.card_list)

                    /**
                     * 设置ViewPager的适配器
                     */
                    mMemberListAdapter = MemberListAdapter(mContext, mMemberList)
                    vp_member.adapter = mMemberListAdapter
                    // A new adapter shows its first card without a page change: fill its title and button here.
                    if (mMemberList.isNotEmpty()) mPageListener!!.onPageSelected(vp_member.currentItem)

                    // Set after the pager is filled, which is also when the submit button starts
                    // acting.
                    mData = data

                    initProfile(data)
                    handleVehicle(data.vehicles)
                }

                override fun onFinish() {
                    dismiss()
                }
            })
    }

    private fun initProfile(data: CreditCardData) {
        // The placeholder shows until the avatar loads, and the circle transform crops the result
        // to a round portrait.
        val requestOptions = RequestOptions().placeholder(R.mipmap.self_default_portrait).fitCenter()//图片大小裁处（居中）
            .transform(GlideCircleTransform(this@MemberCenterActivity))
        Glide.with(this@MemberCenterActivity)
            .load(data.avatar)
            .apply(
                requestOptions
            )
            .into(iv_portrait)

        tv_user_name.text = data.name

        /**
         * 状态
         */
        tv_member_status.text = data.status_text

        // A memberIcon of 0 hides the icon. Any other value is passed to Glide as a resource id.
        if (data.memberIcon == 0){
            iv_member_icon.visibility = View.GONE
        }else{

            Glide.with(mContext)
                .load(data.memberIcon)
                .into(iv_member_icon)

            iv_member_icon.visibility = View.VISIBLE
        }
    }

    private fun handleVehicle(vehicles: List<CreditCardData.VehiclesBean>) {
        mVehicleList.clear()
        mVehicleList.addAll(vehicles)
        // notifyDataSetChanged redraws every row, since the whole list was replaced.
        mAdapter!!.notifyDataSetChanged()
    }
}

/*
 * Shows one membership card per CardsBean, picking the card artwork and text colour from its type
 * and displaying its status_text. instantiateItem inflates viewpager_member, styles it, adds it to
 * the container and returns it as the page key. destroyItem only detaches the view.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged re-creates every page from the
 * current list.
 */
package com.dalralio.app.member.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.dalralio.app.member.R
import com.dalralio.app.member.model.response.CreditCardData
import com.dalralio.utils.LogUtils

import kotlinx.android.synthetic.main.viewpager_member.view.*

/**
 * @describe 会员卡轮播适配器
 */

class MemberListAdapter(private val mContext: Context, private val mMemberList: List<CreditCardData.CardsBean>) : PagerAdapter() {
    private val mCardContent = ArrayList<ViewGroup>()

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val mCard = mMemberList[position]
        val mContentView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_member, container, false) as ViewGroup
        // Types 1 and 3 get white text and type 2 gets #25242e. Any other type matches no branch,
        // so the text colour and artwork stay as the layout defines them.
        if (mCard.type == 1) {
            mContentView.tv_member_card_info.setTextColor(Color.parseColor("#ffffff"))
            // The tier artwork is loaded into tv_vehicle_number through Glide, asynchronously.
            Glide.with(mContext).load(R.mipmap.member_card_common).into(mContentView.tv_vehicle_number)
            // Each bound card logs its tier label, so the log shows one line per page created.
            LogUtils.i("普通会员")
        } else if (mCard.type == 2) {
            mContentView.tv_member_card_info.setTextColor(Color.parseColor("#25242e"))
            Glide.with(mContext).load(R.mipmap.member_card_super).into(mContentView.tv_vehicle_number)
            LogUtils.i("超级会员")
        } else if (mCard.type == 3) {
            mContentView.tv_member_card_info.setTextColor(Color.parseColor("#ffffff"))
            Glide.with(mContext).load(R.mipmap.member_card_supermacy).into(mContentView.tv_vehicle_number)
            LogUtils.i("至尊会员")
        }
        // status_text is set whatever the type, including types that matched no branch above.
        mContentView.tv_member_card_info.text = mCard.status_text
        mCardContent.add(mContentView)

        container.addView(mContentView)

        return mContentView

    }

    @Override
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    @Override
    override fun getCount(): Int {
        return mMemberList.size
    }

    @Override
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes ViewPager drop and rebuild all attached cards on
        // notifyDataSetChanged, so a changed card list or type restyles the pages.
        return PagerAdapter.POSITION_NONE
    }

}

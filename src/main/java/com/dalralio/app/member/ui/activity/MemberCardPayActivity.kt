/*
 * Shows one recharge tab for each card group handed over by the caller. initView reads the group
 * list from the intent, adds one title per entry to mTitles, then attaches the pager adapter and
 * binds the tab bar to it. For each page, the adapter builds a MemberCardPayFragment from that
 * group's cards. The page count and tab titles both come from mTitles, so they match the list only
 * because each entry adds exactly one title before the adapter is attached.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.model.response.CreditCardData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.fragment.MemberCardPayFragment
import com.dalralio.utils.LogUtils

import kotlinx.android.synthetic.main.activity_member_card_pay.*

/**
 * 描述	     ${会员充值}
 */
class MemberCardPayActivity : BaseActivity() {

    var fragment: Fragment? = null

    var pageAdapter: MyPageAdapter? = null

    var mTitles: ArrayList<String> = ArrayList()

    private var mMemberCardList = ArrayList<CreditCardData.CardListBean>()

    override fun initView(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_member_card_pay)

        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "会员充值"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The extra must be the ArrayList of CardListBean that MemberCenterActivity puts under
        // Constant.DATA, because the cast accepts nothing else.
        mMemberCardList = intent.getSerializableExtra(Constant.DATA) as ArrayList<CreditCardData.CardListBean>
        for (data in mMemberCardList) {
            mTitles.add(data.title)
            LogUtils.i(data.title)
        }
        // Created only after mTitles is filled, since getCount and getPageTitle read it.
        pageAdapter = MyPageAdapter(supportFragmentManager)
        vp_member_card_pay.adapter = pageAdapter
        // The tabs take their labels from getPageTitle, so tab n shows the title of list entry n.
        tab_title.setupWithViewPager(vp_member_card_pay)

    }

    inner class MyPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Page i always uses list entry i. Every branch builds the same fragment type from that
         * entry's cards. The fragment field keeps only the page built most recently.
         */
        override fun getItem(i: Int): Fragment {
            when (i) {
                0 -> fragment = MemberCardPayFragment(mMemberCardList[i].cards)
                1 -> fragment = MemberCardPayFragment(mMemberCardList[i].cards)
                2 -> fragment = MemberCardPayFragment(mMemberCardList[i].cards)
                else -> fragment = MemberCardPayFragment(mMemberCardList[i].cards)
            }
            return fragment!!
        }

        override fun getCount(): Int {
            return mTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

    }
}

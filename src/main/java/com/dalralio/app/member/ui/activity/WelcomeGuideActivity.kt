/*
 * Shows a full-screen guide of three swipeable images and reveals the start button only on the
 * last page, which opens MainActivity. initView copies the pics array into mPicList, hands it to
 * GuideViewPagerAdapter, then attaches that adapter and a page listener to vp_guide.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager

import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.ui.adapter.GuideViewPagerAdapter
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_welcome_guide.*

/**
 * @describe 引导页
 */

class WelcomeGuideActivity : BaseActivity() {
    private lateinit var mGuideViewPagerAdapter: GuideViewPagerAdapter
    private val pics = arrayOf(R.mipmap.guide_bg1, R.mipmap.guide_bg2, R.mipmap.guide_bg3)
    private var mPicList = ArrayList<Int>()

    override fun initView(savedInstanceState: Bundle?) {
        // The full-screen flag hides the status bar for the whole guide.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_welcome_guide)
        for (i in pics.indices) {
            mPicList.add(pics[i])
        }
        mGuideViewPagerAdapter = GuideViewPagerAdapter(mContext!!, mPicList)

        // A limit equal to the page count, three here, keeps every guide page alive, so swiping
        // never makes the adapter destroy and re-create a page.
        vp_guide.setOffscreenPageLimit(pics.size)

        vp_guide.setAdapter(mGuideViewPagerAdapter)

        iv_start_main.setOnClickListener {
            // Stores Constant.SP_LOGIN as false, then finishes so Back cannot return to the guide.
            navigate(MainActivity::class.java)
            PreferenceUtils.putBoolean(mContext, Constant.SP_LOGIN, false)
            finish()
        }

        vp_guide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

            // With three pictures, only position 2 shows the button and positions 0 and 1 hide it.
            // ViewPager does not call this for the first page it shows, so the button's starting
            // visibility comes from the layout.
            override fun onPageSelected(position: Int) {
                if (position == pics.size - 1) {//如果是最后一张则显示开始体验按钮
                    iv_start_main.visibility = View.VISIBLE
                } else {
                    iv_start_main.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(arg0: Int) {}
        })

    }
}

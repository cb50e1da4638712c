/*
 * Supplies one page per drawable resource ID in pics, loading each into the iv_pic view of the
 * guide_bg1 layout through Glide. instantiateItem adds each inflated page to mPicContent and
 * destroyItem removes it, so the list holds only the pages currently alive.
 */
package com.dalralio.app.member.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.dalralio.app.member.R

import kotlinx.android.synthetic.main.guide_bg1.view.*

/**
 * @describe 引导页适配器
 */

class GuideViewPagerAdapter(private val mContext: Context, private val pics: ArrayList<Int>) : PagerAdapter() {

    private val mPicContent = ArrayList<ViewGroup>()

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val mPic = pics[position]
        val mContentView = LayoutInflater.from(mContext).inflate(R.layout.guide_bg1, container, false) as ViewGroup
        // Glide loads the resource ID asynchronously, not through a direct image call on the view.
        Glide.with(mContext).load(mPic).into(mContentView.iv_pic)
        mPicContent.add(mContentView)

        container.addView(mContentView)

        return mContentView

    }

    @Override
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    @Override
    override fun getCount(): Int {
        return pics.size
    }

    @Override
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // Removing the page here keeps mPicContent in step with the container.
        mPicContent.remove(obj)
    }

}

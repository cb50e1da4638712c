/*
 * Lists the user's monthly cards. initView wires the toolbar and an adapter over mCardList, then
 * getCards fetches cards asynchronously, appends them to that same list and notifies the adapter.
 * checkListNumber shows an empty-state background while the list has no items; it runs right after
 * the request is issued, when the list is still empty, and again once the request finishes.
 */
package com.dalralio.app.member.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.CardData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_card.*

class CardActivity : BaseActivity() {

    private var mAdapter: CardAdapter? = null
    // The adapter holds this same list, so adding to it and calling notifyDataSetChanged is what
    // updates the rows.
    internal var mCardList: MutableList<CardData.CardsBean> = ArrayList()


    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_card)
        //设置toolbar
        setSupportActionBar(toolbar)
        toolbar.title = ""
        tv_title.text = "我的月卡"
        toolbar.setNavigationOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {
                onBackPressed()
            }
        })
        mAdapter = CardAdapter(this, mCardList, R.layout.item_listview_card)
        listView.adapter = mAdapter
        getCards()
        // Runs before the response arrives, so the empty background shows until getCards re-checks
        // in onFinish.
        checkListNumber()
    }


    private fun checkListNumber() {
        if (mCardList.size == 0) {
            rl_background.visibility = View.VISIBLE
        } else {
            rl_background.visibility = View.GONE
        }

    }
    private inner class CardAdapter(context: Context, data: List<CardData.CardsBean>, layoutId: Int) : CommonAdapter<CardData.CardsBean>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, card: CardData.CardsBean) {
            holder.setText(R.id.tv_card_name, card.plate_number)
            holder.setText(R.id.tv_road, card.name)
            // Keeps the first ten characters of valid_until, which is the yyyy-MM-dd part when the
            // value starts with such a date.
            val date = card.valid_until.substring(0, 10)
            holder.setText(R.id.tv_times, date)
            holder.setText(R.id.tv_scope, "适用范围:" + card.intro)
        }
    }

    private fun getCards(){
        show()
        mApiInvoker.cards
            .compose(RxResultHelper.handleResult())
            .subscribe(object : Response<CardData>() {
                override fun onSuccess(t: CardData) {
                    // Appends without clearing, which works because getCards is called only once,
                    // from initView.
                    mCardList.addAll(t.cards)
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onFinish() {
                    dismiss()
                    // Re-checks after the request so the empty state reflects what was loaded.
                    checkListNumber()
                }
            })
    }
}

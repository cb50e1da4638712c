/*
 * Lets the user search shared parking lots by name and hands the picked lot back to the calling
 * screen. Text typed into et_content is debounced and sent to getShareSearchLot. Each answer
 * refills mShareLotNames, the one list the adapter draws from and the item click reads by
 * position. A second watcher only shows or hides the list, depending on whether the field is
 * empty. On open the field takes focus and the keyboard appears, and touches elsewhere hide it
 * again.
 */
package com.dalralio.app.member.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import com.jakewharton.rxbinding.widget.RxTextView
import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.ShareSearchParkingLotData
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.RxUtil
import kotlinx.android.synthetic.main.activity_share_search_address.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class ShareSearchParkingLotActivity : BaseActivity() {

    private var mListAdapter: ShareParkLotNamesAdapter? = null
    private val mShareLotNames = ArrayList<ShareSearchParkingLotData.LotsBean>()
    private var mSearch: Subscription? = null

    private inner class ShareParkLotNamesAdapter(context: Context, data: List<ShareSearchParkingLotData.LotsBean>, layoutId: Int) : CommonAdapter<ShareSearchParkingLotData.LotsBean>(context, data, layoutId) {

        /**
         * Each row shows only the lot's name, but the whole LotsBean is what goes back to the
         * caller.
         */
        override fun convert(holder: ViewHolder, position: Int, data: ShareSearchParkingLotData.LotsBean) {
            holder.setText(R.id.tv_share_park_name, data.name)//分享的车位名称
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_search_address)
        RxUtil.bindEvents(iv_finish, this)
        RxUtil.bindEvents(iv_line_delete, this)

        mListAdapter = ShareParkLotNamesAdapter(mContext, mShareLotNames, R.layout.item_share_listview)
        listView_search.adapter = mListAdapter
        // position indexes mShareLotNames, the list the adapter was built with. The chosen
        // LotsBean goes back under the key ParkData with RESULT_OK, and then the screen closes.
        listView_search.setOnItemClickListener { parent, view, position, id ->
            var intent = Intent(mContext, ShareIssueParkActivity::class.java)
            intent.putExtra("ParkData", mShareLotNames[position])
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        // A search runs only after a 150 ms pause in typing: typing "ab" with keys 100 ms apart
        // sends one search for "ab", not one for "a". Empty text sends nothing, so the old results
        // stay in mShareLotNames and are only hidden.
        RxTextView.textChanges(et_content)
                .debounce(150, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    if (it.length != 0) {
                        getShareBooking(it.toString())
                    }
                }
        RxTextView.afterTextChangeEvents(et_content!!)
                .subscribe {
                    var editable = it.editable()
                    // Visibility follows the field at once, without the debounce, so clearing the
                    // field hides the list immediately.
                    if (editable.length == 0) {
                        listView_search!!.visibility = View.GONE
                    } else {
                        listView_search!!.visibility = View.VISIBLE
                    }
                }
        showKeyboard()
        updateUI(et_content)
    }

    private fun getShareBooking(shareName: String) {
        // An earlier search still under way is dropped, so its answer cannot replace this one's.
        mSearch?.unsubscribe()
        mSearch = mApiInvoker.getShareSearchLot(shareName).compose(RxResultHelper.handleResult())
                .subscribe(object : Response<ShareSearchParkingLotData>() {
                    override fun onSuccess(data: ShareSearchParkingLotData) {
                        // The list is cleared and refilled rather than reassigned, because this is
                        // the list object handed to the adapter. An answer with no lots leaves the
                        // list empty.
                        mShareLotNames.clear()
                        mShareLotNames.addAll(data.lots)
                        mListAdapter!!.notifyDataSetChanged()
                        LogUtils.i("有几个数据: ${data.lots.size}")
                    }

                    override fun onFinish() {

                    }
                })
    }

    private fun showKeyboard() {
        // Focusable and focusable-in-touch-mode are set first, since requestFocus does not take
        // effect on a view that is not focusable.
        et_content!!.isFocusable = true
        et_content!!.isFocusableInTouchMode = true
        et_content!!.requestFocus()
        // Focus is requested right away, but the keyboard is asked for 598 ms later from a Timer
        // thread, which ends after that one task.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputManager = et_content!!.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(et_content, 0)
                timer.cancel()
            }
        }, 598)
    }

    /**
     * Walks the view tree downward from view. Every view that is not an AutoCompleteTextView gets
     * a touch listener that hides the keyboard and returns false, so the touch is still handled
     * normally. A ViewGroup with three children recurses on indexes 0 to 2.
     */
    fun updateUI(view: View) {
        if (view !is AutoCompleteTextView) {
            view.setOnTouchListener { v, event ->
                //隐藏键盘
                val mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                mInputMethodManager.hideSoftInputFromWindow(
                        currentFocus!!.windowToken, 0)
                false
            }
        }
        if (view is ViewGroup) {
            (0..view.childCount - 1)
                    .asSequence()
                    .map { view.getChildAt(it) }
                    .forEach { updateUI(it) }
        }
    }

    /**
     * Handles the two views passed to RxUtil.bindEvents. iv_finish closes without setting a
     * result. iv_line_delete empties the field, and the afterTextChangeEvents watcher then hides
     * the list.
     */
    override fun call(v: View) {

        when (v.id) {
            R.id.iv_finish -> {
                finish()

            }
            R.id.iv_line_delete -> {
                et_content.text.clear()
            }

        }

    }
}

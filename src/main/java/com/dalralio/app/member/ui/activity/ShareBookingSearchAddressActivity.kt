/*
 * Lets the user pick a location either from saved search history or from AMap input tips for what
 * they type. An empty input box shows the history list; any text hides it and shows the suggestion
 * list instead. History rows are loaded from DBManager into mHistoryNames and mirrored in three
 * parallel name and coordinate lists that share one index. Picking a row or a tip deletes any
 * older copy of that place, saves it again, stores its name under "search_text" in preferences,
 * returns its LatLng in the result Intent and finishes the screen.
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
import android.widget.Toast

import com.amap.api.maps.model.LatLng
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent
import com.dalralio.app.member.App
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.db.DBManager
import com.dalralio.app.member.db.HistoryName
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.ui.adapter.CommonAdapter
import com.dalralio.app.member.ui.adapter.SuggestionAdapter
import com.dalralio.app.member.ui.adapter.ViewHolder
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_booking_search_address.*

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 描述：合租搜索页面
 *
 */
class ShareBookingSearchAddressActivity : BaseActivity(), Inputtips.InputtipsListener {

    var mInstance: DBManager? = null
    /**
     * Holds the rows from the last queryAllHistoryName call. Adapter positions index straight into
     * this list, so it must stay in the same order as mNames.
     */
    var mHistoryNames: List<HistoryName>? = null
    private var mListAdapter: HistoryNamesAdapter? = null
    private var mSuggestionAdapter: SuggestionAdapter<AutoCompleteData>? = null
    private var mSuggestionSearch: InputtipsQuery? = null

    var mainInto: Boolean = false
    /**
     * The three lists below are parallel: index i in each one describes the same history row.
     * HistoryNamesAdapter shares mNames itself, so these lists are cleared and refilled in place
     * and then notified, never replaced.
     */
    private val mNames = ArrayList<String>()
    private val mLatitude = ArrayList<Double>()
    private val mLongitude = ArrayList<Double>()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_booking_search_address)
        mInstance = DBManager.getInstance(App.getApp())
        RxUtil.bindEvents(iv_finish, this)
        RxUtil.bindEvents(tv_clear, this)
        RxUtil.bindEvents(iv_line_delete, this)
        // Runs before the adapters exist, so mListAdapter is still null and the notify step is
        // skipped. The lists are already filled when HistoryNamesAdapter is built.
        queryAllHistoryName()

        mSuggestionAdapter = SuggestionAdapter(this,R.layout.item_listview_search)
        this.listView_search.adapter = mSuggestionAdapter
        mListAdapter = HistoryNamesAdapter(mContext, mNames, R.layout.item_listview_history)
        this.listView.adapter = mListAdapter

        this.listView.setOnItemClickListener { _, _, position, _ ->
            val name =  mNames[position]
            val lat = mLatitude[position]
            val lng = mLongitude[position]
            val mLatLng = LatLng(lat, lng)
            val historyName = HistoryName(null, name, lat, lng)
            // Deletes the old record by adapter position and then saves a fresh copy with a null
            // id, so this row is stored again as a new entry.
            mInstance!!.deleteHistoryName(mHistoryNames!![position])
            mInstance!!.saveData(historyName)
            val intent = Intent(mContext, ShareParkSearchMainActivity::class.java)
            intent.putExtra(Constant.DATA,mLatLng)
            PreferenceUtils.putString(mContext, "search_text", name)
            LogUtils.i("历史记录点击事件 search_text" + name)
            LogUtils.i("mLatLng++历史记录点击事件" + mLatLng.latitude + ",,," + "===" + mLatLng.longitude)
            // Result code 2 marks a history pick; suggestion picks return Activity.RESULT_OK.
            setResult(2, intent)
            finish()
        }

        this.listView_search!!.setOnItemClickListener { _, _, position, _ ->
            val data = mSuggestionAdapter!!.getItem(position)
            // A null item is ignored, so the screen stays open.
            if (data != null) {
                val info = data.suggestionInfo
                val name = info.name
                val lat = info.point.latitude
                val lng = info.point.longitude
                val historyName = HistoryName(null, name, lat, lng)
                // Only the first row that matches the name is removed before saving. This stops
                // the place appearing twice when there was one earlier copy.
                val results = mInstance!!.queryName(info.name)
                if (results.size != 0) {
                    mInstance!!.deleteHistoryName(results[0])
                }
                mInstance!!.saveData(historyName)
                val intent = Intent(mContext, ShareParkSearchMainActivity::class.java)
                intent.putExtra(Constant.DATA,LatLng(info.point.latitude, info.point.longitude))
                PreferenceUtils.putString(mContext, "search_text", info.name)
                LogUtils.i("地图搜索点击事件 search_text" + info.name)
                LogUtils.i("mLatLng++地图搜索点击" + info.point.latitude + ",,," + "===" + info.point.longitude)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }


        // Because of the 150 ms debounce, quickly typing "a", "ab", "abc" sends only one query,
        // for "abc". Empty text sends no query, and the old suggestions stay in the adapter but
        // are hidden by the handler below. Queries are limited to the current city, which is null
        // when no current location is known.
        RxTextView.textChanges(et_content).debounce(150, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(object:rx.functions.Action1<CharSequence>{
            override fun call(text: CharSequence) {
                if (text.length != 0) {
                    mSuggestionSearch = InputtipsQuery(text.toString(), mAppModel.currentLocation?.city)
                    mSuggestionSearch!!.setCityLimit(true)
                    val inputTips = Inputtips(this@ShareBookingSearchAddressActivity, mSuggestionSearch)
                    inputTips.setInputtipsListener(this@ShareBookingSearchAddressActivity)
                    inputTips.requestInputtipsAsyn()
                }
            }
        })
        // Has no debounce, so the two lists and the delete icon switch at once on every edit.
        RxTextView.afterTextChangeEvents(this.et_content!!).subscribe(object : Action1<TextViewAfterTextChangeEvent>{
            override fun call(t: TextViewAfterTextChangeEvent?) {
                val editable = t!!.editable()

                if (editable.length == 0) {
                    listView!!.visibility = View.VISIBLE
                    listView_search!!.visibility = View.GONE
                    iv_line_delete!!.visibility = View.GONE
                } else {
                    listView_search!!.visibility = View.VISIBLE
                    listView!!.visibility = View.GONE
                    iv_line_delete!!.visibility = View.VISIBLE
                }
            }
        })

        showKeyboard()
        // Passing et_content limits the walk to that view and any children it has.
        updateUI(this.et_content)
    }

    /**
     * Only rCode 1000 replaces the suggestions. Any other code is shown as a long toast with the
     * raw number, and the previous suggestions stay in place.
     */
    override fun onGetInputtips(tipList: MutableList<Tip>, rCode: Int) {
        if (rCode == 1000) {
            mSuggestionAdapter!!.clear()

            // Each Tip is wrapped so the adapter shows it through AutoCompleteData.toString, which
            // returns the tip name.
            tipList.forEach { mSuggestionAdapter!!.add(AutoCompleteData(it)) }

            LogUtils.i(mSuggestionAdapter!!.count.toString())
            mSuggestionAdapter!!.notifyDataSetChanged()

        } else {
            TipUtils.toast(mContext, rCode.toString(), Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Rebuilds all three parallel lists from a fresh database query, then shows the clear button
     * only if at least one row exists.
     */
    fun queryAllHistoryName() {
        mNames.clear()
        mLatitude.clear()
        mLongitude.clear()
        mHistoryNames = DBManager.getInstance(this).queryAllHistoryName()
        mHistoryNames!!.forEach {
            mNames.add(it.name)
            mLatitude.add(it.latitude)
            mLongitude.add(it.longitude)
        }

        if (mNames.size > 0) {
            tv_clear!!.visibility = View.VISIBLE
            LogUtils.i("显示~清除历史记录.")
        } else {
            tv_clear!!.visibility = View.GONE
            LogUtils.i("隐藏~清除历史记录.")
        }
        // Null only during the first call from initView, before the adapter has been created.
        if (mListAdapter != null) {
            mListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 弹出键盘
     */
    private fun showKeyboard() {
        // Focus is requested at once. The soft keyboard is shown 598 ms later from the Timer's
        // thread, and the timer cancels itself after that single run.
        et_content!!.isFocusable = true
        et_content!!.isFocusableInTouchMode = true
        et_content!!.requestFocus()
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
     * 修改所有的view为点击隐藏键盘
     *
     * @param view 容器View
     */

    private fun updateUI(view: View) {
        // Every view that is not an AutoCompleteTextView hides the keyboard when touched. The
        // listener returns false, so the touch still reaches the view.
        if (view !is AutoCompleteTextView) {
            view.setOnTouchListener { _, _ ->
                val mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Uses the window token of whichever view currently has focus.
                mInputMethodManager.hideSoftInputFromWindow(this@ShareBookingSearchAddressActivity.currentFocus!!.windowToken, 0)
                false
            }
        }

        //修改所有View
        if (view is ViewGroup) {
            (0 until view.childCount).asSequence().map {
                view.getChildAt(
                        it)
            }
                    .forEach { updateUI(it) }
        }
    }


    /**
     * Wraps a Tip for SuggestionAdapter and keeps the full Tip, so click handlers can read its
     * name and point.
     */
    inner class AutoCompleteData(val suggestionInfo: Tip) {

        override fun toString(): String {
            return suggestionInfo.name
        }
    }


    inner class HistoryNamesAdapter(context: Context, data: List<String>, layoutId: Int) :
            CommonAdapter<String>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, name: String) {
            holder.setText(R.id.tv_history_name, name)
            // Deletes the row at this position in mHistoryNames, then reloads from the database so
            // the three lists and the clear button match the stored rows again.
            holder.setOnClickListener(R.id.iv_delete) {
                mInstance!!.deleteHistoryName(mHistoryNames!![position])
                queryAllHistoryName()
            }
        }
    }



    /**
     * Receives the clicks registered with RxUtil.bindEvents in initView and dispatches on the view
     * id.
     */
    override fun call(v: View) {
        when(v.id){
            R.id.iv_finish -> finish()
            R.id.iv_line_delete -> et_content.text.clear()
            // Asks for confirmation first. Only a listener type of 1 clears the history.
            R.id.tv_clear -> mDialogManager.showDialog(mContext,"是否确认删除?",OnEnsureListener{
                _, type ->
                if (type == 1) {
                    delete()
                }
            })
        }
    }

    /**
     * Calling deleteHistoryName with no arguments removes all history rows. Emptying mNames then
     * makes the shared adapter show an empty list.
     */
    private fun delete() {
        DBManager.getInstance(this).deleteHistoryName()
        mNames.clear()
        mListAdapter!!.notifyDataSetChanged()
        TipUtils.toast(mApp, "删除成功").show()

    }


}

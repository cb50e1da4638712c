/*
 * Lets the user pick a destination, either from saved history or from AMap input tips for the text
 * typed, then opens SearchParkingActivity or returns the point to the caller. Saved history is
 * loaded from DBManager into parallel name, latitude and longitude lists that back the history
 * list. Debounced text changes start an asynchronous Inputtips request, and onGetInputtips fills
 * the suggestion adapter. A second text listener switches between the history list and the
 * suggestion list. Picking from either list moves that place to the newest history row, stores the
 * name under "search_text" and finishes.
 */
package com.dalralio.app.member.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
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
import com.dalralio.app.member.ui.widget.MyListView
import com.dalralio.utils.LogUtils
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.RxUtil
import com.dalralio.utils.TipUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_search_address.*
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 目的地
 */
class SearchAddressActivity : BaseActivity(), Inputtips.InputtipsListener {

    /**
     * Built anew for each debounced text change, so it holds only the most recent keyword and
     * city.
     */
    private var mSuggestionSearch: InputtipsQuery? = null

    private var mSuggestionAdapter: SuggestionAdapter<AutoCompleteData>? = null

    private var mListAdapter: HistoryNamesAdapter? = null

    /**
     * The three lists run in parallel with mHistoryNames: index i of each describes the same
     * database row, so one list position reads all of them.
     */
    private val mNames: MutableList<String> = arrayListOf()
    private val mLatitude: MutableList<Double> = arrayListOf()
    private val mLongitude: MutableList<Double> = arrayListOf()
    var mHistoryNames: List<HistoryName>? = null
    /**
     * Read from preferences in initView. When true, a pick opens SearchParkingActivity directly;
     * otherwise the intent is handed back through setResult.
     */
    private var mainInto: Boolean = false
    var mInstance: DBManager? = null
    private val mTimer = Timer()

    override fun initView(savedInstanceState: Bundle?) {

        // The layout must be set before any findViewById or synthetic view access below, including
        // the calls inside queryAllHistoryName.
        setContentView(R.layout.activity_search_address)
        mInstance = DBManager.getInstance(App.getApp())
        RxUtil.bindEvents(iv_finish, this)
        RxUtil.bindEvents(tv_clear, this)
        RxUtil.bindEvents(iv_line_delete, this)
        // 显示历史记录
        queryAllHistoryName()

        //设置适配器
        mSuggestionAdapter = SuggestionAdapter(this, R.layout.item_listview_search)
        listView_search.adapter = mSuggestionAdapter
        mainInto = PreferenceUtils.getBoolean(mContext, "mainInto", false)

        /**
         * 历史记录
         */
        mListAdapter = HistoryNamesAdapter(mContext, mNames, R.layout.item_listview_history)
        // The adapter shares mNames by reference, so queryAllHistoryName refills that same list
        // and then only notifies the adapter.
        listView.adapter = mListAdapter
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            public override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // 点击跳转至SearchParkingActivity
                val latitude = mLatitude[position]
                val longitude = mLongitude[position]
                val latLng = LatLng(latitude, longitude)

                // Deleting the clicked row and saving a copy with a null id moves the place to the
                // newest entry instead of duplicating it.
                val historyName = HistoryName(null, mNames[position], mLatitude[position], mLongitude[position])
                val nameToDelete = mHistoryNames!![position]
                mInstance!!.deleteHistoryName(nameToDelete)
                mInstance!!.saveData(historyName)

                val intent = Intent(mContext, SearchParkingActivity::class.java)
                intent.putExtra(Constant.DATA, latLng)
                PreferenceUtils.putString(mContext, "search_text", mNames[position])

                LogUtils.i("历史记录点击事件 search_text" + mNames[position])
                LogUtils.i("mLatLng++历史记录点击事件" + latLng.latitude + ",,," + "===" + latLng.longitude)
                if (mainInto) {
                    LogUtils.i("历史记录点击事件 :  mainInto  "+mainInto)
                    navigate(intent)
                } else {
                    // Result code 2 marks a history pick, while a suggestion pick returns
                    // RESULT_OK, so the caller can tell them apart from the same extras.
                    setResult(2, intent)
                }
                finish()
            }
        })

        /**
         * 地图搜索
         */
        listView_search.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            public override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // A missing item or tip ends the click with no database change and no navigation.
                val autoCompleteData = mSuggestionAdapter!!.getItem(position) ?: return
                val tip = autoCompleteData.suggestionInfo ?: return
                // A district, keyword or transit-line tip has no point to go to.
                if (tip.point == null) return
                val historyName = HistoryName(null, tip.name, tip.point.latitude, tip.point.longitude)
                // Only the first row with the same name is removed before saving, so typing
                // "Station" twice keeps a single history entry.
                val nameToDelete = mInstance!!.queryName(tip.name)
                if (nameToDelete.size != 0) {
                    mInstance!!.deleteHistoryName(nameToDelete[0])
                }
                mInstance!!.saveData(historyName)

                // 点击跳转至SearchParkingActivity
                val intent = Intent(mContext, SearchParkingActivity::class.java)
                intent.putExtra(Constant.DATA, LatLng(tip.point.latitude, tip.point.longitude))
                PreferenceUtils.putString(mContext, "search_text", tip.name)

                LogUtils.i("地图搜索点击事件 search_text" + tip.name)
                LogUtils.i("mLatLng++地图搜索点击" + tip.point.latitude + ",,," + "===" + tip.point.longitude)
                if (mainInto) {
                    LogUtils.i("地图搜索点击事件 :  mainInto  "+mainInto)
                    navigate(intent)
                } else {
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }
        })

        val editText = findViewById(R.id.et_content) as AutoCompleteTextView
        // Keystrokes less than 150 ms apart fold into one event, so typing "abc" quickly sends a
        // single request for "abc".
        RxTextView.textChanges(editText).debounce(150, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CharSequence> {
                    override fun call(charSequence: CharSequence) {
                        // Cleared text sends no request; the old suggestions stay in the adapter
                        // but the list is hidden by the listener below.
                        if (charSequence.length == 0) {
                            return
                        }
                        // 发送输入提示请求
                        mSuggestionSearch = InputtipsQuery(charSequence.toString(), mAppModel!!.currentLocation?.city)
                        // The city from the current location limits results to that city; the
                        // location may be null, in which case a null city is passed.
                        mSuggestionSearch!!.cityLimit = true
                        val inputTips = Inputtips(this@SearchAddressActivity, mSuggestionSearch)
                        inputTips.setInputtipsListener(this@SearchAddressActivity)
                        inputTips.requestInputtipsAsyn()
                    }
                })

        // Not debounced, so the lists and the clear icon switch at once on every edit, ahead of
        // any suggestion reply.
        RxTextView.afterTextChangeEvents(findViewById(R.id.et_content) as AutoCompleteTextView)
                .subscribe(object : Action1<TextViewAfterTextChangeEvent> {
                    override fun call(event: TextViewAfterTextChangeEvent?) {
                        val editable = event!!.editable()
                        if (editable.length == 0) {
                            val view_history = findViewById(R.id.listView) as MyListView
                            view_history.visibility = View.VISIBLE
                            val view_search = findViewById(R.id.listView_search) as MyListView
                            view_search.visibility = View.GONE
                            val delete = findViewById(R.id.iv_line_delete) as ImageView
                            delete.visibility = View.GONE
                        } else {
                            val view_search = findViewById(R.id.listView_search) as MyListView
                            view_search.visibility = View.VISIBLE
                            val view_history = findViewById(R.id.listView) as MyListView
                            view_history.visibility = View.GONE
                            val delete = findViewById(R.id.iv_line_delete) as ImageView
                            delete.visibility = View.VISIBLE
                        }
                    }
                })

        showKeyboard()
        updateUI(findViewById(R.id.et_content) as AutoCompleteTextView)
    }

    /**
     * Called by AMap after requestInputtipsAsyn. With code 1000 the suggestions are replaced by
     * the new tips; any other code is shown to the user as a toast.
     */
    public override fun onGetInputtips(tipList: MutableList<Tip>, rCode: Int) {

        if (rCode == 1000) {//如果AMapException返回码等于1000
            mSuggestionAdapter!!.clear()
            for (tip in tipList) {
                mSuggestionAdapter!!.add(AutoCompleteData(tip))
            }
            LogUtils.i(mSuggestionAdapter!!.count.toString() + "")
            mSuggestionAdapter!!.notifyDataSetChanged()
        } else {
            TipUtils.toast(mContext, rCode.toString(), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 查询数据库内的历史地址记录
     */
    fun queryAllHistoryName() {
        // All three lists are emptied first so refilling keeps them the same length and aligned
        // with mHistoryNames.
        mNames.clear()
        mLatitude.clear()
        mLongitude.clear()
        mHistoryNames = DBManager.getInstance(this).queryAllHistoryName()
        for (historyName in mHistoryNames!!) {
            mNames.add(historyName.name)
            mLatitude.add(historyName.latitude)
            mLongitude.add(historyName.longitude)
        }

        // The "clear" action is shown only while at least one history entry exists.
        if (mNames.size > 0) {
            val delete = findViewById(R.id.tv_clear) as TextView
            delete.visibility = View.VISIBLE
            LogUtils.i("显示~清除历史记录.")
        } else {
            val delete = findViewById(R.id.tv_clear) as TextView
            delete.visibility = View.GONE
            LogUtils.i("隐藏~清除历史记录.")
        }
        // On the first call from initView the adapter does not exist yet, so this step is skipped
        // there.
        if (mListAdapter != null) {
            mListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 显示软键盘
     */
    private fun showKeyboard() {
        (findViewById(R.id.et_content) as AutoCompleteTextView).isFocusable = true
        (findViewById(R.id.et_content) as AutoCompleteTextView).isFocusableInTouchMode = true
        (findViewById(R.id.et_content) as AutoCompleteTextView).requestFocus()
        // Shows the keyboard 598 ms after focus is requested, on the main thread. The timer is
        // cancelled in onDestroy.
        mTimer.schedule(object : TimerTask() {
            // TimerTask runs on the timer's own thread, so the keyboard call is posted to the UI
            // thread.
            override fun run() = runOnUiThread {
                val imm = (findViewById(R.id.et_content) as AutoCompleteTextView).context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(findViewById(R.id.et_content) as AutoCompleteTextView, 0)
            }

        }, 598)
    }

    override fun onDestroy() {
        mTimer.cancel()
        super.onDestroy()
    }

    /**
     * 点击非输入框区域时隐藏软键盘
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun updateUI(view: View) {
        // Walks the view tree depth first; every view that is not an AutoCompleteTextView gets a
        // listener that hides the keyboard on touch.
        if (view !is AutoCompleteTextView) {
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // 隐藏软键盘
                    mInputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work.
                    return false
                }
            })
        }
        // Each child of a group is visited in turn, so nested layouts get the listener too.
        if (view is ViewGroup) {
            (0 until view.childCount).asSequence()
                    .map { view.getChildAt(it) }
                    .forEach { updateUI(it) }
        }
    }

    /**
     * Receives clicks for the three views registered through RxUtil.bindEvents in initView.
     */
    override fun call(view: View) {
        when (view.id) {
            R.id.iv_finish -> finish()

            R.id.tv_clear -> mDialogManager.showDialog(mContext, "是否确认删除?", object : OnEnsureListener {
                override fun ensure(name: String?, value: Int) {
                    // Only a value of 1 from the dialog confirms; any other value leaves the
                    // history as it is.
                    if (value == 1) {
                        delete()
                    }
                }
            })

            R.id.iv_line_delete ->  {
                val editText = findViewById(R.id.et_content) as AutoCompleteTextView
                // Emptying the text fires the after-change listener, which shows the history list
                // again and hides this icon.
                editText.text.clear()
            }
        }
    }

    /**
     * 清除历史记录
     */
    private fun delete() {
        // Removes every history row in the database, then empties the displayed names so the list
        // shows nothing.
        DBManager.getInstance(this).deleteHistoryName()
        mNames.clear()
        mListAdapter!!.notifyDataSetChanged()
        TipUtils.toast(mApp, "删除成功").show()
    }

    /**
     * Wraps a Tip for SuggestionAdapter; toString returns the tip name, which serves as the row's
     * text.
     */
    inner class AutoCompleteData(tip: Tip) {
        val suggestionInfo: Tip = tip

        override fun toString(): String {
            return if (suggestionInfo == null) "" else suggestionInfo.name
        }

    }

    /**
     * Builds each history row from mNames and adds a delete icon for that entry.
     */
    inner class HistoryNamesAdapter(context: Context, data: List<String>, layoutId: Int)//实现HistoryNamesAdapter构造方法
        : CommonAdapter<String>(context, data, layoutId) {

        override fun convert(holder: ViewHolder, position: Int, name: String) {
            holder.setText(R.id.tv_history_name, name)
            holder.setOnClickListener(R.id.iv_delete, object : View.OnClickListener {
                public override fun onClick(view: View) {
                    //实现删除操作
                    mInstance!!.deleteHistoryName(mHistoryNames!!.get(position))
                    queryAllHistoryName()
                }
            })
        }
    }
}

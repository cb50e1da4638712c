/*
 * Withdrawal form. initView loads the available amount from preferences under the "income" key and
 * shows it. The "all" text copies that amount into the amount field, and the submit button calls
 * depositMoney. That method validates the three fields, rejects amounts above income, and then
 * sends the request with a progress dialog shown until it finishes. A successful response opens a
 * dialog whose confirm callback closes the screen for status 1 or 2. The options menu opens the
 * withdrawal records screen. dispatchTouchEvent hides the keyboard when a press lands outside the
 * focused EditText.
 */
package com.dalralio.app.member.ui.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.manager.OnEnsureListener
import com.dalralio.app.member.model.response.ProfileDepositIdData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.ETool
import com.dalralio.utils.PreferenceUtils
import com.dalralio.utils.TipUtils
import com.dalralio.utils.UIUtil

/**
 * 提现
 */
class DepositMoneyActivity : BaseActivity() {

    var income = "0.00"

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_deposit_money)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        (findViewById(R.id.toolbar) as Toolbar).title = ""
        (findViewById(R.id.tv_title) as TextView).text = "提现"
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // The amount is read once here, so it does not change while the screen stays open.
        income = PreferenceUtils.getString(mContext, "income", "0.00")
        (findViewById(R.id.tv_deposit_money) as TextView).text = "当前可提现金额 " + income + " 元"
        onClick()
    }

    /**
     * Despite its name, this method only attaches listeners and is called once from initView.
     */
    private fun onClick() {
        (findViewById(R.id.tv_all_deposit_money) as TextView).setOnClickListener{ (findViewById(R.id.et_money) as EditText).setText(income) }
        (findViewById(R.id.btn_submit) as Button).setOnClickListener { depositMoney() }
    }

    private fun depositMoney() {
        val money = ETool.getText(findViewById(R.id.et_money) as EditText)
        val name = ETool.getText(findViewById(R.id.et_name) as EditText)
        val number = ETool.getText(findViewById(R.id.et_ali_number) as EditText)
        // The request is sent only when the amount is a number and name and account number are
        // non-empty. Otherwise a toast asks to complete the form.
        if (money.toDoubleOrNull() != null && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(number)) {
            // For example, with income "50.00", an input of "60" gives 60.0 > 50.0, so a toast is
            // shown and nothing is sent. An input of "50" passes, because only a strictly greater
            // amount is rejected.
            if(money.toDouble() > income.toDouble()){
                TipUtils.toast(mApp,"提现金额不得大于${income.toDouble()}").show()
                return
            }
            // The progress dialog shown here is closed in onFinish.
            show()
            mApiInvoker.depositMoney(name,number,money)
                    .compose(RxResultHelper.handleResult<ProfileDepositIdData>())
                    .subscribe(object : Response<ProfileDepositIdData>() {
                        override fun onSuccess(depositIdData: ProfileDepositIdData) {
                            mDialogManager.showDepositDialog(mContext,object : OnEnsureListener{
                                override fun ensure(name: String?, status: Int) {
                                    // Statuses 1 and 2 both close the screen; any other status
                                    // leaves it open.
                                    if (status == 1) {
                                        finish()
                                    }else if(status == 2){
                                        finish()
                                    }
                                }
                            })
                        }
                        override fun onFinish() {
                            dismiss()
                        }
                    })
        } else {
            TipUtils.toast(mApp, "请填写完整内容内容").show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.share_park_deposit, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share_park_deposit // 已提现记录
            -> navigate(DepositMoneyRecordActivity::class.java)
        }
        // This returns true for every item, including ones not matched above.
        return true
    }

    /**
     * 判断当前焦点View是否为EditText，且触摸点是否落在其范围之外，以决定是否隐藏键盘。
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // Only a focused EditText can trigger hiding; a null or other focused view gives false.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, with left=100 and width=200, right is 300: x=150 gives false and x=300
            // gives true.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The check runs only on ACTION_DOWN, so it happens once per gesture.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                UIUtil.hideKeyboard(this, v)
                // Clearing focus after hiding the keyboard stops currentFocus from pointing at the
                // EditText.
                v!!.clearFocus()
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev)
    }

}

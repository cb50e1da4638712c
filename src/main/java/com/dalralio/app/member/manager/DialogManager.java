/*
 * Builds and shows the app's pop-ups (confirmations, reminders, update and unpaid-order notices,
 * progress spinners, a date picker, a wheel picker and choice sheets). Each method inflates a
 * layout, wires its buttons and reports the user's choice back through OnEnsureListener.ensure as
 * a string and an int code. Dialogs come from the platform Dialog, the com.rey.material Dialog and
 * BottomSheetDialog, and a fragment-based ProgressDialog; most methods return the dialog so the
 * caller can close it later. Four instance fields (value, mList, method, type) hold a selection
 * while a dialog is open, and each method that uses one resets it before showing. Two such dialogs
 * opened at once from one instance would therefore overwrite each other's field.
 */
package com.dalralio.app.member.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;
import com.rey.material.app.DatePickerDialog;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.ui.base.BaseDialog;
import com.dalralio.app.member.ui.dialog.ProgressDialog;
import com.dalralio.app.member.ui.widget.WheelView;
import com.dalralio.utils.ETool;
import com.dalralio.utils.PreferenceUtils;
import com.dalralio.utils.RxUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Describe: Dialog管理
 */

public class DialogManager {
    /**
     * Index picked in showSingleWheelDialog, or -1 when the wheel rests on the default; it is
     * reset to -1 on each show and read by the positive button.
     */
    private int value = -1;
    /**
     * Wheel items, built on the first showSingleWheelDialog call on this instance and reused by
     * every later call, so they are never rebuilt.
     */
    private ArrayList<String> mList;

    //支付方式 用于接收 默认支付宝
    private String method = "3";
    /**
     * Appeal type code from showTypeSelectDialog: 0 for rl_other, 1 rl_price, 2 rl_vehicle_number,
     * 3 rl_leave. Reset to 0 on every show, as no box is checked then.
     */
    private int type = 0;

    /**
     * 显示进度对话框
     */
    public BaseDialog showProgressDialog(FragmentActivity activity) {
        // Shown through the activity's support FragmentManager, which is why this overload needs a
        // FragmentActivity rather than a plain Activity.
        ProgressDialog dialog = ProgressDialog.newInstance("");
        dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
        return dialog;
    }

    /**
     * 显示进度对话框
     */
    public Dialog showProgressDialog(Activity activity, String text) {
        // Unlike the other methods, this one only builds the dialog and never shows it, so the
        // caller must call show() on the result. The transparent window background leaves only the
        // layout's own shape visible.
        Dialog progressDialog = new Dialog(activity, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_progresss);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(text);
        return progressDialog;
    }

    /**
     * 通用确认对话框
     *
     * @param title
     * @param ensureListener
     */
    public com.rey.material.app.Dialog showConfirmDialog(Context context, String title, View.OnClickListener ensureListener) {
        // Passes a null cancel listener, so the cancel button only dismisses.
        return showConfirmDialog(context, title, ensureListener, null);
    }

    public void showDialog(Context context, String title, OnEnsureListener ensureListener) {
        // An empty positive label tells the four-argument overload to keep the layout's own button
        // text.
        showDialog(context, title, ensureListener, "");
    }

    public void showDialog(Context context, String title, OnEnsureListener onEnsureListener, String positive) {
        Dialog mDialog = new Dialog(context, R.style.testDialog);
        mDialog.setContentView(R.layout.dialog_input);
        // Taps outside do not close it, so the user has to pick one of the two buttons, and each
        // button reports a code.
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        TextView mText = window.findViewById(R.id.tv_text);
        TextView mClose = window.findViewById(R.id.tv_cancel);
        TextView mPositive = window.findViewById(R.id.tv_correct);
        mText.setText(title);
        // Example: a call with the label "OK" relabels tv_correct, while the three-argument
        // overload leaves it unchanged.
        if (!"".equals(positive)) {
            mPositive.setText(positive);
        }
        mClose.setOnClickListener(v -> {
            // Codes: cancel reports 2 and positive reports 1, with null content; the listener runs
            // before the dismiss.
            onEnsureListener.ensure(null, 2);
            mDialog.dismiss();
        });

        mPositive.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 1);
            mDialog.dismiss();
        });

        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        mDialog.show();
    }

    /**
     * 通用确认对话框
     *
     * @param title
     * @param ensureListener
     * @param cancelListener
     */
    public com.rey.material.app.Dialog showConfirmDialog(Context context, String title, View.OnClickListener ensureListener, View.OnClickListener cancelListener) {
        // Uses the same dialog_input layout as showDialog, but hosts it in a com.rey.material
        // Dialog and returns that dialog to the caller.
        View customView = View.inflate(context, R.layout.dialog_input, null);
        TextView mText = customView.findViewById(R.id.tv_text);
        TextView mClose = customView.findViewById(R.id.tv_cancel);
        TextView mPositive = customView.findViewById(R.id.tv_correct);

        com.rey.material.app.Dialog dialog = new com.rey.material.app.Dialog(context, R.style.testDialog);
        // The transparent background lets the inflated layout draw its own frame.
        dialog.backgroundColor(ContextCompat.getColor(context, R.color.transparentt));
        mText.setText(title);
        // The ensure listener is attached directly, so a positive tap does not dismiss the dialog;
        // closing it after confirming is left to that listener or to whoever holds the returned
        // dialog.
        mPositive.setOnClickListener(ensureListener);
        mClose.setOnClickListener(v -> {
            // cancelListener may be null; either way the cancel button dismisses.
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dialog.dismiss();
        });

        dialog.contentView(customView)
                .cancelable(true)
                .show();

        return dialog;
    }

    /**
     * 提醒对话框
     */
    public com.rey.material.app.Dialog showRemindDialog(Context context, OnEnsureListener onEnsureListener) {
        View customView = View.inflate(context, R.layout.dialog_remind, null);
        ImageView iv_close = customView.findViewById(R.id.iv_close);
        TextView tv_remind = customView.findViewById(R.id.tv_remind);

        // Cancelable, unlike the wait-pay and update dialogs that use the same style.
        com.rey.material.app.Dialog dialog = new com.rey.material.app.Dialog(context, R.style.MaterialDialog2);

        dialog.contentView(customView)
                .cancelable(true)
                .show();
        // Attached after show(); cancelling the dialog reports code 1, the same code the close
        // icon sends.
        dialog.setOnCancelListener(dialog1 -> {
            onEnsureListener.ensure(null, 1);
        });
        //关闭
        iv_close.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 1);
            dialog.dismiss();
        });
        //不再提醒
        tv_remind.setOnClickListener(v -> {
            // Saves the Reminds preference as false and dismisses without calling the listener
            // itself.
            PreferenceUtils.putBoolean(context, "Reminds", false);
            dialog.dismiss();
        });

        return dialog;
    }

    public void showRemindDialog2(Context context, OnEnsureListener onEnsureListener) {
        // Platform-Dialog version of showRemindDialog with the same close and don't-remind
        // buttons, but it has no cancel callback, returns nothing and ignores outside taps.
        Dialog mDialog = new Dialog(context, R.style.testDialog);
        mDialog.setContentView(R.layout.dialog_remind);
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        TextView tv_remind = window.findViewById(R.id.tv_remind);
        ImageView mClose = window.findViewById(R.id.iv_close);
        mClose.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 1);
            mDialog.dismiss();
        });

        tv_remind.setOnClickListener(v -> {
            PreferenceUtils.putBoolean(context, "Reminds", false);
            mDialog.dismiss();
        });

        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        mDialog.show();
    }

    /**
     * 显示未支付弹框
     */
    public com.rey.material.app.Dialog showWaitPayDialog(Context context, Integer count, OnEnsureListener onEnsureListener) {
        View customView = View.inflate(context, R.layout.dialog_wait_pay, null);
        ImageView iv_close = customView.findViewById(R.id.iv_cancel);
        TextView tv_wait_pay_count = customView.findViewById(R.id.tv_wait_pay_count);
        Button bt_submit = customView.findViewById(R.id.btn_submit);

        com.rey.material.app.Dialog dialog = new com.rey.material.app.Dialog(context, R.style.MaterialDialog2);

        // String concatenation turns the Integer into text, so a null count would show as the text
        // "null".
        tv_wait_pay_count.setText(count + "");

        // Not cancelable, so the only ways out are the submit button (code 2) and the close icon
        // (code 1).
        dialog.contentView(customView)
                .cancelable(false)
                .show();
        //立即查看
        bt_submit.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 2);
            dialog.dismiss();
        });

        iv_close.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 1);
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Shows an update notice with content as its text; btn_submit reports 2 and the close icon
     * reports 1, and the dialog is not cancelable. isForce is unboxed in the check below, so a
     * null value throws NullPointerException.
     */
    public com.rey.material.app.Dialog showUpdateDialog(Context context, String content, Boolean isForce, OnEnsureListener onEnsureListener) {
        View customView = View.inflate(context, R.layout.dialog_update, null);
        ImageView iv_close = customView.findViewById(R.id.iv_cancel);
        TextView tv_content = customView.findViewById(R.id.tv_content);
        Button bt_submit = customView.findViewById(R.id.btn_submit);

        com.rey.material.app.Dialog dialog = new com.rey.material.app.Dialog(context, R.style.MaterialDialog2);

        tv_content.setText(content);

        // iv_close is shown only when isForce is false. Otherwise the only way out is btn_submit.
        if (isForce) {
            iv_close.setVisibility(View.GONE);
        } else {
            iv_close.setVisibility(View.VISIBLE);
        }


        dialog.contentView(customView)
                .cancelable(false)
                .show();
        bt_submit.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 2);
            dialog.dismiss();
        });

        iv_close.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 1);
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * 确认订单 - 申诉弹窗
     *
     * @param context
     * @param onEnsureListener
     */
    public void showAppealDialog(Context context, OnEnsureListener onEnsureListener) {
        // The dialog's width comes from the window attributes set below, which stretch it across
        // the screen.
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_appeal, null);

        Button bt_cancel = customView.findViewById(R.id.btn_cancel);
        Button bt_submit = customView.findViewById(R.id.btn_submit);

        Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);

        dialog.setContentView(customView);
        //获取Dialog所在的窗体
        Window window = dialog.getWindow();
        //设置Dialog居中显示
        window.setGravity(Gravity.CENTER);
        //获得窗体的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗体的宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        window.setAttributes(lp);

        dialog.show();//显示对话框

        bt_submit.setOnClickListener(v -> {
            // Submit reports 2 and cancel reports 1, each before the dismiss.
            onEnsureListener.ensure(null, 2);
            dialog.dismiss();
        });

        bt_cancel.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 1);
            dialog.dismiss();
        });

    }

    /**
     * 下拉未登录dialog
     */
    public BottomSheetDialog showIsLoginDialog(Context context, OnEnsureListener onEnsureListener) {
        // Bottom sheet with a single button that reports code 1; closing it any other way reports
        // nothing.
        BottomSheetDialog mSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View contentView = View.inflate(context, R.layout.main_bottom_dialog, null);


        RxUtil.bindEvents(contentView.findViewById(R.id.btn_submit), view -> {
            onEnsureListener.ensure(null, 1);
            mSheetDialog.dismiss();
        });

        mSheetDialog
                .contentView(contentView)
                .heightParam(ViewGroup.LayoutParams.WRAP_CONTENT)
                .inDuration(500)
                .cancelable(true)
                .show();

        return mSheetDialog;
    }

    /**
     * 日期选择器
     *
     * @param activity
     * @param dateListener
     * @param singleButtonListener
     * @return DatePickerDialog
     */
    public DatePickerDialog showDatePickerDialog(final AppCompatActivity activity, long minTimeStamp, long maxTimeStamp, Date currentDate, DatePickerDialog.OnDateChangedListener dateListener, View.OnClickListener singleButtonListener) {
        // currentDate must be non-null because getTime() is called on it. The min and max
        // timestamps bound the range the user can pick from.
        DatePickerDialog dialog = new DatePickerDialog(activity, R.style.MaterialDatePicker);

        // Only the negative button dismisses here; the positive one just runs
        // singleButtonListener, and dateListener receives changes while the user scrolls.
        dialog.dateRange(minTimeStamp, maxTimeStamp)
                .date(currentDate.getTime())
                .onDateChangedListener(dateListener)
                .positiveAction("确定")
                .positiveActionClickListener(singleButtonListener)
                .negativeAction("取消")
                .negativeActionClickListener(v -> dialog.dismiss())
                .show();
        return dialog;
    }

    /**
     * 显示输入对话框
     */
    public com.rey.material.app.Dialog showInputDialog(Context context, String title, final OnEnsureListener ensureListener, int inputType) {
        // Shares dialog_input with the confirm dialogs; the caller's flag sets what the field
        // accepts, for example InputType.TYPE_CLASS_NUMBER for digits only.
        View customView = View.inflate(context, R.layout.dialog_input, null);
        EditText et = customView.findViewById(R.id.tv_deposit);
        et.setInputType(inputType);

        com.rey.material.app.Dialog dialog = new com.rey.material.app.Dialog(context, R.style.MaterialDialog);
        // The positive button reports the entered text with code 0 and leaves the dialog open;
        // here only the negative button or a cancel closes it.
        dialog.title(title)
                .contentView(customView)
                .positiveAction("确定")
                .positiveActionClickListener(v -> ensureListener.ensure(ETool.getText(et), 0))
                .negativeAction("取消")
                .negativeActionClickListener(v -> dialog.dismiss())
                .cancelable(true)
                .show();

        return dialog;
    }

    /**
     * 押金说明dialog
     *
     * @param context
     * @param onEnsureListener
     */
    public void showDepositDialog(Context context, OnEnsureListener onEnsureListener) {
        // Same two-button pattern as showDialog, using the dialog_deposit layout: cancel reports
        // 2, positive reports 1, and outside taps are ignored.
        Dialog mDialog = new Dialog(context, R.style.testDialog);
        mDialog.setContentView(R.layout.dialog_deposit);
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        TextView mClose = window.findViewById(R.id.tv_cancel);
        TextView mPositive = window.findViewById(R.id.tv_correct);
        mClose.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 2);
            mDialog.dismiss();
        });

        mPositive.setOnClickListener(v -> {
            onEnsureListener.ensure(null, 1);
            mDialog.dismiss();
        });

        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        mDialog.show();
    }

    /**
     * 单滚轮选择对话框
     *
     * @param title
     * @param defaultIndex
     * @param ensureListener
     */
    public com.rey.material.app.Dialog showSingleWheelDialog(Context context, String title, int defaultIndex, final OnEnsureListener ensureListener) {
        // Reset so that a selection from an earlier dialog on this instance cannot carry into this
        // one.
        value = -1;
        com.rey.material.app.Dialog dialog = new com.rey.material.app.Dialog(context, R.style.MaterialDialog);
        View contentView = View.inflate(context, R.layout.dialog_single_wheel, null);
        WheelView wheelView = contentView.findViewById(R.id.wheel);
        // Built only once, so later calls reuse the same two items and never rebuild them.
        if (mList == null) {
            mList = new ArrayList<>();
            mList.add("男");
            mList.add("女");
        }
        wheelView.setData(mList);
        wheelView.setDefault(defaultIndex);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only a final position that differs from defaultIndex counts. Example: with
                // defaultIndex 0, stopping on 1 sets value to 1, and scrolling back to 0 sets it
                // to -1 again.
                if (id != defaultIndex) {
                    value = id;
                } else {
                    value = -1;
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        dialog.title(title)
                .contentView(contentView)
                .positiveAction("确定")
                .positiveActionClickListener(v -> {
                    // Nothing is reported while value is -1, meaning the wheel was left on the
                    // default or returned to it; otherwise the chosen index goes out as the int
                    // code with null content.
                    if (value != -1) {
                        ensureListener.ensure(null, value);
                    }
                    dialog.dismiss();
                })
                .negativeAction("取消")
                .negativeActionClickListener(view -> dialog.dismiss())
                .cancelable(true)
                .show();
        return dialog;
    }

    /**
     * 显示输入对话框
     */
    public com.rey.material.app.Dialog showInputDialog(Context context, String title, final OnEnsureListener ensureListener) {
        // Defaults the field to plain text input.
        return showInputDialog(context, title, ensureListener, InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 显示支付选择弹框
     *
     * @param onEnsureListener
     */
    public BottomSheetDialog showPayChoiceDialog(Context context, OnEnsureListener onEnsureListener) {
        // Codes: the payment methods (Constant.PAYMENT_*), matching the method strings in
        // showMemberPayChoiceDialog. btn_cancel and cancels report nothing.
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View contentView = View.inflate(context, R.layout.dialog_pay_choice, null);

        RxUtil.bindEvents(contentView.findViewById(R.id.btn_cancel), view -> dialog.dismiss());

        RxUtil.bindEvents(contentView.findViewById(R.id.tv_local), view -> {
            onEnsureListener.ensure(null, Constant.PAYMENT_ACCOUNT);
            dialog.dismiss();
        });
        RxUtil.bindEvents(contentView.findViewById(R.id.tv_ali), view -> {
            onEnsureListener.ensure(null, Constant.PAYMENT_ALIPAY);
            dialog.dismiss();
        });
        RxUtil.bindEvents(contentView.findViewById(R.id.tv_wechat), view -> {
            onEnsureListener.ensure(null, Constant.PAYMENT_WXPAY);
            dialog.dismiss();
        });

        dialog.contentView(contentView)
                .heightParam(ViewGroup.LayoutParams.WRAP_CONTENT)
                .inDuration(500)
                .cancelable(true)
                .show();

        return dialog;
    }

    /**
     * 确认订单 - 会员支付弹框
     */
    public BottomSheetDialog showMemberPayChoiceDialog(Context context, String money, String balance, OnEnsureListener onEnsureListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View contentView = View.inflate(context, R.layout.dialog_pay_member_choice, null);

        RxUtil.bindEvents(contentView.findViewById(R.id.iv_cancel), view -> dialog.dismiss());

        TextView mTxMoney = contentView.findViewById(R.id.tv_money);
        TextView mTxBalance = contentView.findViewById(R.id.tv_balance);
        CheckBox cbAli = contentView.findViewById(R.id.cb_ali);
        CheckBox cbWx = contentView.findViewById(R.id.cb_wx);
        CheckBox cbBalance = contentView.findViewById(R.id.cb_balance);
        Button bt_pay = contentView.findViewById(R.id.btn_submit);
        RelativeLayout rl_ali = contentView.findViewById(R.id.rl_ali);
        RelativeLayout rl_wx = contentView.findViewById(R.id.rl_wx);
        RelativeLayout rl_balance = contentView.findViewById(R.id.rl_balance);

        // money and balance are shown exactly as passed; no formatting happens here.
        mTxMoney.setText(money);
        mTxBalance.setText(balance);
        // Reset to "3", the code the Alipay choice sets, so each showing starts from that choice
        // whatever was picked last time on this instance.
        method = "3";

        // Each checkbox keeps the three boxes exclusive by hand and sets method: cb_ali gives "3",
        // cb_wx gives "2", cb_balance gives "1". Forcing the tapped box to true stops a second tap
        // from unchecking it.
        cbAli.setOnClickListener(v -> {
            cbAli.setChecked(true);
            cbWx.setChecked(false);
            cbBalance.setChecked(false);
            method = "3";
        });
        cbWx.setOnClickListener(v -> {
            cbAli.setChecked(false);
            cbWx.setChecked(true);
            cbBalance.setChecked(false);
            method = "2";
        });
        cbBalance.setOnClickListener(v -> {
            cbAli.setChecked(false);
            cbWx.setChecked(false);
            cbBalance.setChecked(true);
            method = "1";
        });

        // Row taps repeat the checkbox logic with the same codes, so tapping anywhere on a row
        // selects it.
        rl_ali.setOnClickListener(v -> {
            cbAli.setChecked(true);
            cbWx.setChecked(false);
            cbBalance.setChecked(false);
            method = "3";
        });
        rl_wx.setOnClickListener(v -> {
            cbAli.setChecked(false);
            cbWx.setChecked(true);
            cbBalance.setChecked(false);
            method = "2";
        });
        rl_balance.setOnClickListener(v -> {
            cbAli.setChecked(false);
            cbWx.setChecked(false);
            cbBalance.setChecked(true);
            method = "1";
        });

        bt_pay.setOnClickListener(v -> {
            // Reports the chosen method string with code 1; closing through iv_cancel or a cancel
            // reports nothing.
            onEnsureListener.ensure(method, 1);
            dialog.dismiss();
        });
        dialog.contentView(contentView)
                .heightParam(ViewGroup.LayoutParams.WRAP_CONTENT)
                .inDuration(500)
                .cancelable(true)
                .show();

        return dialog;
    }

    /**
     * 申诉类型
     */
    public com.rey.material.app.Dialog showTypeSelectDialog(Context context, OnEnsureListener onEnsureListener) {
        View customView = View.inflate(context, R.layout.dialog_appeal_type_choice, null);
        ImageView iv_close = customView.findViewById(R.id.iv_cancel);
        Button bt_submit = customView.findViewById(R.id.btn_submit);

        com.rey.material.app.Dialog dialog = new com.rey.material.app.Dialog(context, R.style.MaterialDialog2);

        RelativeLayout rl_leave = customView.findViewById(R.id.rl_leave);
        RelativeLayout rl_price = customView.findViewById(R.id.rl_price);
        RelativeLayout rl_vehicle_number = customView.findViewById(R.id.rl_vehicle_number);
        RelativeLayout rl_other = customView.findViewById(R.id.rl_other);

        CheckBox cb_leave = customView.findViewById(R.id.cb_leave);
        CheckBox cb_price = customView.findViewById(R.id.cb_price);
        CheckBox cb_vehicle_number = customView.findViewById(R.id.cb_vehicle_number);
        CheckBox cb_other = customView.findViewById(R.id.cb_other);
        type = 0;

        dialog.contentView(customView)
                .cancelable(false)
                .show();
        bt_submit.setOnClickListener(v -> {
            // type goes out as its decimal string with code 1, for example "2" after a tap on
            // rl_vehicle_number; submitting without tapping a row sends "0". The close icon
            // dismisses without any callback.
            onEnsureListener.ensure(type + "", 1);
            dialog.dismiss();
        });

        iv_close.setOnClickListener(v -> dialog.dismiss());

        // Rows keep the boxes exclusive by hand; the checkboxes get no listener of their own here,
        // so only row taps change type.
        rl_leave.setOnClickListener(v -> {
            cb_price.setChecked(false);
            cb_vehicle_number.setChecked(false);
            cb_other.setChecked(false);
            cb_leave.setChecked(true);
            type = 3;
        });
        rl_price.setOnClickListener(v -> {
            cb_price.setChecked(true);
            cb_vehicle_number.setChecked(false);
            cb_other.setChecked(false);
            cb_leave.setChecked(false);
            type = 1;
        });
        rl_vehicle_number.setOnClickListener(v -> {
            cb_price.setChecked(false);
            cb_vehicle_number.setChecked(true);
            cb_other.setChecked(false);
            cb_leave.setChecked(false);
            type = 2;
        });
        rl_other.setOnClickListener(v -> {
            cb_price.setChecked(false);
            cb_vehicle_number.setChecked(false);
            cb_other.setChecked(true);
            cb_leave.setChecked(false);
            type = 0;
        });

        return dialog;
    }

    /**
     * 充值方式选择
     *
     * @param onEnsureListener
     */
    public BottomSheetDialog showRechargeChoiceDialog(Context context, OnEnsureListener onEnsureListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View contentView = View.inflate(context, R.layout.dialog_recharge_choice, null);

        RxUtil.bindEvents(contentView.findViewById(R.id.btn_cancel), view -> dialog.dismiss());

        RxUtil.bindEvents(contentView.findViewById(R.id.tv_wechat), view -> {
            // Codes: tv_wechat reports 1 and tv_ali reports 2; btn_cancel and cancels report
            // nothing.
            onEnsureListener.ensure(null, 1);
            dialog.dismiss();
        });
        RxUtil.bindEvents(contentView.findViewById(R.id.tv_ali), view -> {
            onEnsureListener.ensure(null, 2);
            dialog.dismiss();
        });

        dialog.contentView(contentView)
                .heightParam(ViewGroup.LayoutParams.WRAP_CONTENT)
                .inDuration(500)
                .cancelable(true)
                .show();

        return dialog;
    }


    /**
     * 导航方式选择
     *
     * @param onEnsureListener
     */
    public BottomSheetDialog showNavigationChoiceDialog(Context context, OnEnsureListener onEnsureListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View contentView = View.inflate(context, R.layout.dialog_navigation_choice, null);

        RxUtil.bindEvents(contentView.findViewById(R.id.btn_cancel), view -> dialog.dismiss());

        // Codes: tv_bd reports 1, tv_gd 2 and tv_tx 3; btn_cancel and cancels report nothing.
        RxUtil.bindEvents(contentView.findViewById(R.id.tv_bd), view -> {
            onEnsureListener.ensure(null, 1);
            dialog.dismiss();
        });
        RxUtil.bindEvents(contentView.findViewById(R.id.tv_gd), view -> {
            onEnsureListener.ensure(null, 2);
            dialog.dismiss();
        });
        RxUtil.bindEvents(contentView.findViewById(R.id.tv_tx), view -> {
            onEnsureListener.ensure(null, 3);
            dialog.dismiss();
        });

        dialog.contentView(contentView)
                .heightParam(ViewGroup.LayoutParams.WRAP_CONTENT)
                .inDuration(500)
                .cancelable(true)
                .show();

        return dialog;
    }
}

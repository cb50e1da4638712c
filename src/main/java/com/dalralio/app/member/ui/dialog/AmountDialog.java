/*
 * Top-up amount dialog: shows an optional title and subtitle from its arguments and strips leading
 * dots from the typed amount. On submit it either shows a toast when the amount is below 10 or
 * hands the entered text to the registered OnEnsureListener.
 */
package com.dalralio.app.member.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.dalralio.app.member.R;
import com.dalralio.app.member.manager.OnEnsureListener;
import com.dalralio.app.member.ui.base.BaseDialog;
import com.dalralio.utils.ETool;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;

import rx.android.schedulers.AndroidSchedulers;

public class AmountDialog extends BaseDialog {

    private OnEnsureListener mOnEnsureListener;

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.tv_subtitle)
    TextView mSubtitleTv;

    @BindView(R.id.et_content)
    EditText mAmountEt;

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        mOnEnsureListener = onEnsureListener;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_amount);

        // Arguments are read without a null check, so the dialog must be created with a Bundle; an
        // empty or missing title or subtitle keeps the layout's own text.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String subtitle = bundle.getString("subtitle");
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitleTv.setText(subtitle);
        }

        RxTextView.afterTextChangeEvents(mAmountEt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((TextViewAfterTextChangeEvent event) -> {
                    String s = event.editable().toString();
                    // When the text begins with a dot, every dot is removed, e.g. ".5" becomes "5"
                    // and ".1.5" becomes "15"; setText fires this listener again, but the new text
                    // no longer starts with a dot, so it stops there.
                    if (s.startsWith(".")) {
                        s = s.replace(".", "");
                        mAmountEt.setText(s);
                    }
                });

        RxUtil.bindEvents(getViewById(R.id.btn_submit), (View v) -> {
            // An amount such as 9.5 only shows the toast and keeps the dialog open; 10 or more
            // passes the raw text and 0 to the listener, and the dialog is not dismissed here.
            if (ETool.getDouble(mAmountEt) < 10) {
                TipUtils.toast(getActivity(), "充值金额需不少于10元").show();
            } else {
                if (mOnEnsureListener != null) {
                    mOnEnsureListener.ensure(ETool.getText(mAmountEt), 0);
                }
            }
        });

        RxUtil.bindEvents(getViewById(R.id.btn_cancel), (View v) -> dismiss());
    }

}

/*
 * Progress dialog built on BaseDialog. newInstance stores the tip text in the arguments under
 * "Datas", and initView inflates the layout, finds the tip and progress views and copies the
 * stored text into the TextView. setContent can change the text later. The static mInstance always
 * holds the most recently created dialog and is overwritten by each newInstance call.
 */
package com.dalralio.app.member.ui.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.base.BaseDialog;

/**
 * 进度条对话框
 */
public class ProgressDialog extends BaseDialog {
    private TextView mTipTv;
    private ProgressView mProgressView;

    private static ProgressDialog mInstance;

    /**
     * @param  tip 提示内容
     * @return    对象
     */
    public static ProgressDialog newInstance(String tip) {
        mInstance = new ProgressDialog();
        // Cancelable, so the user can close it with the back key.
        mInstance.setCancelable(true);
        Bundle args = new Bundle();
        args.putString("Datas", tip);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_progress);
        mTipTv = (TextView) getViewById(R.id.tipTextView);
        mProgressView = (ProgressView) getViewById(R.id.progressBar);
        initData();
    }

    public void setContent(String tip){
        // Must be called after initView because mTipTv is null until then. A null tip leaves the
        // current text unchanged.
        if (tip != null) {
            mTipTv.setText(tip);
        }
    }

    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments, for example when created directly rather than through newInstance,
        // the layout's default text stays.
        if (arguments != null) {
            String tip = arguments.getString("Datas");
            mTipTv.setText(tip);
        }
    }

}

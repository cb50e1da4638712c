/*
 * Centered, full-width dialog with cancel and confirm buttons. It reports the pressed button to
 * one optional listener and then closes. The constructor inflates the layout, wires both buttons
 * to this class's onClick and widens the window. The listener is attached afterwards through a
 * chainable setter.
 */
package com.dalralio.app.member.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dalralio.app.member.R;

public class UploadPhotoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    protected Button mCancelBtn;
    protected Button mSureBtn;
    protected OnUploadPhotoDialogClickListener onUploadPhotoDialogClickListener;

    public UploadPhotoDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_appeal, null);
        setContentView(view);
        initView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the width changes; the height keeps the window's existing value.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT; //MATCH_PARENT
        window.setAttributes(attributes);
    }

    private void initView(View view) {
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(this);
        mSureBtn = (Button) view.findViewById(R.id.btn_sure);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass the clicked view itself, so the listener tells them apart by
        // v.getId().
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (onUploadPhotoDialogClickListener != null) {
                    onUploadPhotoDialogClickListener.onUploadPhotoDialogClick(v);
                }
                break;
            case R.id.btn_sure:
                if (onUploadPhotoDialogClickListener != null) {
                    onUploadPhotoDialogClickListener.onUploadPhotoDialogClick(v);
                }
                break;
            default:
                break;
        }
        // dismiss runs after every click, with or without a listener, so neither button leaves the
        // dialog open.
        dismiss();
    }

    /**
     * Returns this so the call can be chained, for example new
     * UploadPhotoDialog(ctx).setOnUploadPhotoDialogClickListener(l).show().
     */
    public UploadPhotoDialog setOnUploadPhotoDialogClickListener(OnUploadPhotoDialogClickListener onUploadPhotoDialogClickListener) {
        this.onUploadPhotoDialogClickListener = onUploadPhotoDialogClickListener;
        return this;
    }

    /**
     * One callback serves both buttons; implementers switch on the view id.
     */
    public interface OnUploadPhotoDialogClickListener {
        void onUploadPhotoDialogClick(View v);
    }
}

/*
 * Edits an existing vehicle passed in through the intent. The user can change its plate or auto
 * pay setting, delete it, or open its qualification screen. initView reads the vehicle, routes
 * three views to call(), and fills the plate, verification status and switch through updateView().
 * The plate picker and the qualification screen share one request code, so onActivityResult tells
 * them apart by whether data came back. A successful delete, a successful save, and a save with
 * nothing changed each return RESULT_DELETE_VEHICLE and finish.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.rey.material.app.Dialog;
import com.rey.material.widget.Switch;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.model.response.IntData;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;

/**
 * content: 编辑车辆
 */
public class VehicleEditActivity extends BaseActivity {
    /**
     * Holds the confirm dialog returned by the dialog manager when the delete menu item is chosen.
     */
    private Dialog mConfirmDialog;

    /**
     * Result code sent back after a delete and after save; onActivityResult also checks for it.
     */
    public static final int RESULT_DELETE_VEHICLE = 1026;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.switch_auto)
    Switch mAutoSwitch;
    //车牌号
    @BindView(R.id.tv_number)
    TextView mNumberTv;

    @BindView(R.id.tv_licence)
    TextView tv_licence;


    /**
     * Vehicle being edited; its id is sent by both delete() and save().
     */
    Vehicles.Vehicle mVehicle;
    /**
     * New plate from the picker. While it is null or empty, save() treats the plate as unchanged.
     */
    public String vehicleNumber;
    public int verify_status;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_edit);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("车辆编辑");
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The caller must pass the vehicle as the serializable extra Constant.DATA. updateView()
        // dereferences it right away.
        mVehicle = (Vehicles.Vehicle) getIntent().getSerializableExtra(Constant.DATA);
        RxUtil.bindEvents(getViewById(R.id.tv_modify), this);
        RxUtil.bindEvents(getViewById(R.id.btn_submit), this);
        RxUtil.bindEvents(getViewById(R.id.qualification), this);

        updateView();
    }

    /**
     * Fills the plate, the verification status text and the auto pay switch from mVehicle.
     */
    private void updateView() {
        mNumberTv.setText(mVehicle.plate_number);
        tv_licence.setText(mVehicle.getVerify_status());
        mAutoSwitch.setChecked(mVehicle.getSwitch());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code Constant.REQUEST_CODE_DEFAULT is shared by the plate picker and the
        // qualification screen. Both return RESULT_OK; only the plate picker hands back data (the
        // plate in Constant.DATA).
        if (requestCode == Constant.REQUEST_CODE_DEFAULT){
            if(resultCode == RESULT_OK && data != null){
                vehicleNumber = data.getStringExtra(Constant.DATA);
                mNumberTv.setText(vehicleNumber);
            }
            // Because && binds tighter than ||, this reads as RESULT_DELETE_VEHICLE, or RESULT_OK
            // with no data. The second case is the qualification screen returning, and it sets the
            // status label to the under-review text.
            if(resultCode == RESULT_DELETE_VEHICLE || resultCode == RESULT_OK && data == null){
                tv_licence.setText("正在审核");
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vehicle_edit, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_delete:
                // delete() runs only from the dialog's confirm click, not from the menu tap
                // itself.
                mConfirmDialog = mDialogManager.showConfirmDialog(mContext,
                        "确认删除该车辆?", v -> delete());
                break;
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

    private void delete() {
        show();
        // Sends only the vehicle id. On success it toasts, sets RESULT_DELETE_VEHICLE and
        // finishes; onFinish dismisses the progress shown above.
        mApiInvoker
                .deleteVehicle(mVehicle.id)
                .compose(RxResultHelper.handleResult())
                .subscribe(new Response<IntData>() {
                    @Override
                    public void onSuccess(IntData intData) {
                        TipUtils.toast(mApp, "删除成功").show();
                        setResult(RESULT_DELETE_VEHICLE);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });
    }

    @Override
    public void call(View v) {
        switch (v.getId()) {
            case R.id.tv_modify:
                Intent intent = new Intent(mContext, VehiclePlateNumberActivity.class);
                // Passes the current plate to the picker in Constant.DATA.
                intent.putExtra(Constant.DATA, mVehicle.plate_number);
                startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT);
                break;
            case R.id.btn_submit:
                save();
                break;
            case R.id.qualification:
                // The qualification screen opens only when the status text differs from the
                // approved string; for an approved vehicle the tap does nothing.
                if(!("审核通过".equals(mVehicle.getVerify_status()))){
                    intent = new Intent(mContext, QualificationActivity.class);
                    // Hands the whole vehicle over as a serializable extra.
                    intent.putExtra(Constant.DATA, mVehicle);
                    startActivityForResult(intent,Constant.REQUEST_CODE_DEFAULT);
                }
                break;
        }
    }

    private void save() {

            // Example: with stored auto_pay 1 and the switch unchecked, this gives 0, which
            // differs from 1, so a request is sent even when no new plate was picked.
            int auto_pay = mAutoSwitch.isChecked() ? 1 : 0;

        System.out.println(mVehicle.plate_number);
        System.out.println(vehicleNumber);
            // A modify request is sent only when a new plate was picked or auto pay was switched;
            // an unpicked plate is left out. Otherwise no request is made and the screen closes.
            if(!TextUtils.isEmpty(vehicleNumber) || auto_pay != mVehicle.auto_pay){

                mApiInvoker.modifyVehicle(mVehicle.id,vehicleNumber,auto_pay)
                        .compose(RxResultHelper.handleResult())
                        .subscribe(new Response<Vehicles.Vehicle>() {
                            @Override
                            public void onSuccess(Vehicles.Vehicle vehicle) {
                                System.out.println("成功");
                                // Same result code as after a delete.
                                setResult(RESULT_DELETE_VEHICLE);
                                finish();
                            }

                            @Override
                            public void onFinish() {
                                System.out.println("失败");
                            }
                        });
            }else {
                // With no change, the caller still receives RESULT_DELETE_VEHICLE before the
                // screen closes.
                setResult(RESULT_DELETE_VEHICLE);
                finish();
            }

    }

}

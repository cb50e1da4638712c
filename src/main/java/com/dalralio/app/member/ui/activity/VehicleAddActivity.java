/*
 * Adds a new vehicle: the user picks a plate number on VehiclePlateNumberActivity, sets auto pay
 * with a switch, and submits both to the API. initView routes taps on the modify view and the
 * submit button to call(), which either starts the plate picker for a result or runs save().
 * onActivityResult stores the returned plate in mVehicleNumber, and save() reads it from there.
 * After a successful add, the screen returns RESULT_OK and closes.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.rey.material.widget.Switch;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;

/**
 * content: 添加车辆
 */
public class VehicleAddActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.switch_auto)
    Switch mAutoSwitch;
    //车牌号
    @BindView(R.id.tv_modify)
    View mModifyView;
    @BindView(R.id.tv_number)
    TextView mNumberTv;

    /**
     * Plate returned by the picker; stays null until a pick comes back, and save() sends whatever
     * it holds at that moment.
     */
    String mVehicleNumber;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_add);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("添加车辆");
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Taps on both views arrive in call(View), which tells them apart by view id.
        RxUtil.bindEvents(getViewById(R.id.btn_submit), this);
        RxUtil.bindEvents(mModifyView, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed because the plate picker is the only screen started with
        // Constant.REQUEST_CODE_DEFAULT here. The code assumes data is non-null whenever the
        // result is RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_CODE_DEFAULT) {
            mVehicleNumber = data.getStringExtra(Constant.DATA);
            mNumberTv.setText(mVehicleNumber);
        }
    }

    @Override
    public void call(View v) {
        switch (v.getId()) {
            case R.id.tv_modify:
                Intent intent = new Intent(mContext, VehiclePlateNumberActivity.class);
                startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT);
                break;
            case R.id.btn_submit:
                save();
                break;
        }
    }

    private void save() {
        // The API takes auto pay as an int flag, so checked becomes 1 and unchecked becomes 0.
        int autoPay = mAutoSwitch.isChecked() ? 1 : 0;

        // The progress shown here is dismissed in onFinish of the response below.
        show();
        // The third argument "02" is passed through to addVehicle as a fixed value.
        mApiInvoker
                .addVehicle(autoPay, mVehicleNumber, "02")
                .compose(RxResultHelper.handleResult())
                .subscribe(new Response<Vehicles.Vehicle>() {
                    @Override
                    public void onSuccess(Vehicles.Vehicle vehicle) {
                        TipUtils.toast(mApp, "添加成功").show();
                        // Tells the starting screen a vehicle was added; no data intent is
                        // attached.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });
    }
}

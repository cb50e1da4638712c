/*
 * Loads the parking status of the vehicle passed in the intent and shows it. initView reads the
 * vehicle, sets up the toolbar and starts fetchStatus, whose success callback hands the result to
 * handle. handle fills the text views, loads the photo and keeps the status in mVehicleStatus. The
 * two click actions in call either open the photo full size or pass that stored status on to the
 * location screen, so both depend on the request having come back.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.model.response.VehicleStatus;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.utils.RxUtil;

/**
 * Shows the parking status of one vehicle, passed in under the Constant.DATA extra, and lets the
 * user open its photo or see its location.
 */
public class VehicleVerifyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_number)
    TextView mNumberTv;
    @BindView(R.id.tv_status)
    TextView mStatusTv;
    @BindView(R.id.tv_location)
    TextView mLocationTv;
    @BindView(R.id.tv_time)
    TextView mTimeTv;
    @BindView(R.id.tv_amount)
    TextView mAmountTv;
    @BindView(R.id.iv_portrait)
    ImageView mPhotoIv;
    /**
     * Read once from the Constant.DATA extra in initView; only its id is used, as the key for the
     * status request.
     */
    Vehicles.Vehicle mVehicle;
    /**
     * Null until handle runs on a successful response; the photo click and watchLocation both read
     * it.
     */
    private VehicleStatus mVehicleStatus;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_status);
        // Must run before fetchStatus at the end of initView, which reads mVehicle.id.
        mVehicle = (Vehicles.Vehicle) getIntent().getSerializableExtra(Constant.DATA);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("车辆状态");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The two views bound here carry the ids btn_submit and iv_portrait that call switches on.
        RxUtil.bindEvents(getViewById(R.id.btn_submit), this);
        RxUtil.bindEvents(mPhotoIv, this);
        fetchStatus();
    }

    private void fetchStatus() {
        // Shows the progress indicator; the matching dismiss sits in onFinish of the same
        // subscriber.
        show();
        mApiInvoker.vehicleStatus(mVehicle.id)
                .compose(RxResultHelper.<VehicleStatus>handleResult())
                .subscribe(new Response<VehicleStatus>() {
                    @Override
                    public void onSuccess(VehicleStatus status) {
                        handle(status);
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                });

    }

    private void handle(VehicleStatus status) {
        // Stored before the views are filled so later clicks act on the same data that is on
        // screen.
        mVehicleStatus = status;
        mNumberTv.setText(status.plate_number);
        mAmountTv.setText(status.amount);
        mStatusTv.setText(status.parking_status);
        mTimeTv.setText(status.start_time);
        mLocationTv.setText(status.parking_space);
        // Glide loads the image at status.photo into the portrait view, tied to this activity's
        // lifecycle.
        Glide.with(this)
                .load(status.photo)
                .into(mPhotoIv);
    }

    @Override
    public void call(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                watchLocation();
                break;
            case R.id.iv_portrait:
                // Status may not have loaded yet (or the request failed)
                if (mVehicleStatus != null && !TextUtils.isEmpty(mVehicleStatus.photo)) {
                    Intent intent = new Intent(mContext, BigImageActivity.class);
                    intent.putExtra(Constant.DATA, mVehicleStatus.photo);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Hands the loaded status, not the original vehicle, to the location screen under
     * Constant.DATA.
     */
    private void watchLocation() {
        Intent intent = new Intent(mContext, VehicleLocationActivity.class);
        intent.putExtra(Constant.DATA, mVehicleStatus);
        navigate(intent);
    }
}

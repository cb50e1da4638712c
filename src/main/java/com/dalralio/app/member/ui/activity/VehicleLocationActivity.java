/*
 * Displays one vehicle's saved coordinates on a Baidu map, with its plate number and parking space
 * in an overlay panel. initView reads the VehicleStatus extra and sets up the toolbar. It then
 * feeds the vehicle's latitude and longitude to the map's my-location layer and centres the camera
 * there. The lifecycle overrides forward onResume, onPause and onDestroy to the MapView, which the
 * map SDK needs in order to manage its rendering.
 */
package com.dalralio.app.member.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.model.response.VehicleStatus;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * Shows one vehicle's stored position on a Baidu map. Expects a VehicleStatus in the Constant.DATA extra,
 * which VehicleStatusActivity passes when its map button is tapped.
 */
public class VehicleLocationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.tv_number)
    TextView mNumberTv;
    @BindView(R.id.tv_desc)
    TextView mDescTv;
    @BindView(R.id.ll_background)
    AutoLinearLayout mLlBackground;
    BaiduMap mBaiduMap;

    VehicleStatus mVehicleStatus;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_location);
        setSupportActionBar(mToolbar);
        // Drawable alpha runs from 0 to 255, so 200 leaves the panel background about 78% opaque.
        mLlBackground.getBackground().setAlpha(200);
        // Blanks the toolbar's own title so that only tv_title shows the heading.
        mToolbar.setTitle("");
        mTvTitle.setText("车辆位置");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The lines below dereference this without a null check, so the launching screen must put
        // a VehicleStatus under Constant.DATA.
        mVehicleStatus = (VehicleStatus) getIntent().getSerializableExtra(Constant.DATA);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

        mNumberTv.setText(mVehicleStatus.plate_number);
        mDescTv.setText(mVehicleStatus.parking_space);
        // The my-location layer draws the vehicle's stored point here, not the phone's position;
        // the coordinates come straight from the status.
        MyLocationData locData = new MyLocationData.Builder().latitude(mVehicleStatus.latitude).longitude(mVehicleStatus.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        // Moves the camera to the same point at zoom level 17.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(mVehicleStatus.latitude, mVehicleStatus.longitude)).zoom(17).build()));

    }

    /**
     * Overrides BaseActivity's click callback; this screen's version does nothing.
     */
    @Override
    public void call(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Turns the location layer off before the MapView is destroyed, and super.onDestroy runs
        // last so the map is released while the activity is still intact.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }
}

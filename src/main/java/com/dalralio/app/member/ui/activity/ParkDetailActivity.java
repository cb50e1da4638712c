/*
 * Shows one parking lot's details from a BookingData carried in the starting intent: its name,
 * address, counts, a list of extra rows, and its distance from a start point that is also passed
 * in. initView inflates the layout, reads both extras, refills the list shared with the adapter,
 * then calls init. init reads the lot and computes the distance with the Baidu map DistanceUtil. A
 * tap on the map row reaches call(View), which opens ParkDetailMapActivity with only the lot id.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.ViewHolder;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.app.member.ui.widget.MyListView;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.RxUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_park_icon)
    ImageView mIvParkIcon;
    @BindView(R.id.tv_space_name)
    TextView mTvSpaceName;
    @BindView(R.id.tv_distance)
    TextView mDistance;
    @BindView(R.id.tv_park_location)
    TextView mTvParkLocation;
    @BindView(R.id.tv_space_count)
    TextView mTvSpaceCount;
    @BindView(R.id.tv_vehicle_count)
    TextView mTvVehicleCount;
    @BindView(R.id.tv_booking)
    TextView mTvBooking;
    @BindView(R.id.iv_navagation)
    ImageView mIvNavagation;
    @BindView(R.id.listview_parking_record)
    MyListView mListviewParkingRecord;
    @BindView(R.id.rl_park_map)
    AutoRelativeLayout mRlParkMap;
    /**
     * 数据
     */
    public BookingData mBookingData;
    /**
     * Lot section of mBookingData, set in init and read again by startParkDetailMap, so opening
     * the map relies on init having run.
     */
    public BookingData.LotBean mLot;
    /**
     * Backing list shared with mParkingDetailAdapter; it is refilled in place so the adapter keeps
     * pointing at the same list object.
     */
    List<BookingData.ExtraBean> mExtraDataList = new ArrayList<>();
    /**
     * 列表适配器
     */
    public ParkingDetailAdapter mParkingDetailAdapter;

    /**
     * Start point for the distance, read from the "startPoint" intent extra; init calls toString
     * on it, so it must be present.
     */
    public LatLng mStartLatLng;
    /**
     * Lot coordinates parsed in init from the lot's string fields; a non-numeric value makes
     * Double.parseDouble throw.
     */
    public double mLatitude;
    public double mLongitude;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_park_detail);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("停车场详情");
        // Registers this activity for events from the map row; call(View) handles that id.
        RxUtil.bindEvents(getViewById(R.id.rl_park_map),this);
        //设置toolbar返回键动作
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        //获取数据
        mBookingData= (BookingData) getIntent().getSerializableExtra(Constant.DATA);
        // Both extras are required: mBookingData.extra and mStartLatLng are dereferenced below
        // with no null check.
        mStartLatLng=getIntent().getParcelableExtra("startPoint");
        //列表初始化
        mExtraDataList.clear();
        // Clearing first keeps entries from doubling if initView runs again on the same instance.
        mExtraDataList.addAll(mBookingData.extra);
        // The adapter is created once around mExtraDataList; on a later run the same list has just
        // been refilled, so a change notification is enough.
        if (mParkingDetailAdapter == null) {
            mParkingDetailAdapter = new ParkingDetailAdapter(mContext, mExtraDataList, R.layout.item_parking_detail);
            mListviewParkingRecord.setAdapter(mParkingDetailAdapter);
        } else {
            mParkingDetailAdapter.notifyDataSetChanged();
        }

        // init must come after the intent is read, because it starts from mBookingData.lot.
        init();

    }

    /**
     * 初始化数据
     */
    private void init() {
        mLot = mBookingData.lot;
        mTvSpaceName.setText(mLot.name);
        // The vehicle count view shows the lot's space_count, turned into text by appending an
        // empty string.
        mTvVehicleCount.setText(mLot.space_count + "");
        mTvParkLocation.setText(mLot.address);

        mLatitude = Double.parseDouble(mLot.latitude);
        mLongitude = Double.parseDouble(mLot.longitude);
        LogUtils.i("起点的经纬度：" + mStartLatLng.toString());

        LatLng mEndLatLng = new LatLng(mLatitude, mLongitude);
        LogUtils.i("终点的经纬度：" + mEndLatLng.toString());

        // The result is in meters, as the log line below states.
        double distance = DistanceUtil.getDistance(mStartLatLng, mEndLatLng);
        LogUtils.i("距离是" + distance + " 米");
        // Meters are truncated to a whole number by cutting the decimal text at the dot, then
        // turned into kilometers; 1234.567 gives "1234", then 1234 meters, then 1.234 km, shown as
        // "1.23km" after formater.
        String meterString = (distance + "").split("\\.")[0];
        LogUtils.i(meterString + "米啊");
        int meters = Integer.parseInt(meterString);
        double kilometers = meters / 1000.0;
        LogUtils.i(kilometers + "km");

        String mFinalDistance = formater(kilometers);
        mDistance.setText(mFinalDistance + "km");
        // An is_own of 0 shows "未知" in place of the spare count; any other value shows
        // spare_count.
        if (mLot.is_own == 0) {
            mTvSpaceCount.setText("未知");
        } else {
            mTvSpaceCount.setText(mLot.spare_count + "");

        }
    }

    /**
     * Formats with at least one integer digit and exactly two decimals; for example, 0.5 becomes
     * "0.50" and 1.234 becomes "1.23".
     */
    private String formater(double kilometers) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(kilometers);
    }

    /**
     * Event callback from BaseActivity; only the map row id is handled, and clicks from other
     * views are ignored.
     */
    @Override
    public void call(View v) {
        switch (v.getId()) {
            case R.id.rl_park_map:
                startParkDetailMap();
                break;
        }
    }

    /**
     * 启动停车场详情地图
     */
    private void startParkDetailMap() {
        // Only the lot id is passed under Constant.DATA, not the whole BookingData.
        Intent intent = new Intent(mContext, ParkDetailMapActivity.class);
        intent.putExtra(Constant.DATA, mLot.id);
        navigate(intent);

    }

    /**
     * 停车场详情列表适配器
     */
    private class ParkingDetailAdapter extends CommonAdapter<BookingData.ExtraBean> {

        public ParkingDetailAdapter(Context context, List<BookingData.ExtraBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        /**
         * Fills one row for the item at that position: the item's title goes to tv_charge and its
         * value goes to tv_hour.
         */
        @Override
        public void convert(ViewHolder holder, int position, BookingData.ExtraBean data) {
            holder.setText(R.id.tv_charge, data.title);
            holder.setText(R.id.tv_hour, data.value);

        }
    }
}

/*
 * Turns each ParkingLot in the constructor's list into one ViewPager page, inflated from the same
 * detail layout and filled with the lot's name, space counts, price and intro. On each page, the
 * arrow image passes drags to MainActivity.BookingVehicleSwitch and clicks to
 * MainActivity.BookingVehicle, each with that page's lot id. Pages are kept in mParkingContent
 * from instantiateItem until destroyItem.
 */
package com.dalralio.app.member.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.ParkingLot;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.widget.CustomPopupWindow;
import com.yinglan.scrolllayout.ScrollLayout;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.RxUtil;

import java.util.ArrayList;
import java.util.List;


public class MyPageAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's own list without copying it, so
     * both share it. Each position the pager asks for indexes straight into it.
     */
    private List<ParkingLot> mParkingLot = new ArrayList<>();

    private List<ViewGroup> mParkingContent = new ArrayList<>();

    /**
     * instantiateItem overwrites this on every call, so it holds the page built last. The pager
     * builds neighbouring pages ahead, so that need not be the page on screen.
     */
    public ViewGroup mContentView;

    public CustomPopupWindow mCustomPopupWindow;

    public MainActivity mMain;

    public int mId;

    public ViewPager mPager;

    public ScrollLayout mScrollLayout;

    /**
     * The constructor sets neither this nor mScrollLayout. Both are public and are passed as they
     * stand to BookingVehicleSwitch on a drag.
     */
    public ListView mListView;


    public MyPageAdapter(MainActivity activity, Context mContext, List<ParkingLot> mParkingLots, ViewPager pager, CustomPopupWindow popupWindow) {
        this.mContext = mContext;
        this.mParkingLot = mParkingLots;
        this.mMain = activity;
        mPager = pager;
        mCustomPopupWindow = popupWindow;

    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        final ParkingLot lot = mParkingLot.get(position);

        // Passing collection with attachToRoot false gives the page the container's layout params
        // without attaching it. The addView call below attaches it once.
        mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_poi_detail, collection, false);

        TextView titleTv = (TextView) mContentView.findViewById(R.id.tv_title);
        TextView countTV = (TextView) mContentView.findViewById(R.id.tv_count);
        TextView standardTv = (TextView) mContentView.findViewById(R.id.tv_standard);
        TextView descTv = (TextView) mContentView.findViewById(R.id.tv_desc);
        ImageView arrowIV = (ImageView) mContentView.findViewById(R.id.iv_arrow);

        // Returning false leaves the events to the click binding below. Each MOVE in one drag
        // calls BookingVehicleSwitch again with this page's lot id.
        arrowIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int X = (int) event.getRawX();
                int Y = (int) event.getRawY();

                // Masking drops the pointer-index bits, so the action compares with the plain
                // MotionEvent constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:

                        LogUtils.e("第一次按下的时候:   ");
                        mMain.BookingVehicleSwitch(lot.id, mPager,mListView,mScrollLayout);
                        LogUtils.i("x :" + X);

                        LogUtils.i("y :" + Y);


                }

                return false;
            }
        });


        titleTv.setText(lot.name);
        // With space_count 50 and spare_count 12 this shows "   (总车位：50，空位 12）".
        countTV.setText("   (总车位：" + lot.space_count + "，空位 " + lot.spare_count + "）");
        // A price of 5 with price_unit 30 reads "5元/30分钟".
        standardTv.setText(lot.price + "元/" + lot.price_unit + "分钟");
        descTv.setText(lot.intro);
        mId = lot.id;
        RxUtil.bindEvents(mContentView.findViewById(R.id.iv_arrow), view -> {


            LogUtils.e("按钮被点击的时候: ");
            mMain.BookingVehicle(lot.id);


        });
        // The view returned here is also the page's key object, and isViewFromObject and
        // destroyItem both rely on that identity.
        mParkingContent.add(mContentView);
        collection.addView(mContentView);

        return mContentView;
    }

    @Override
    public int getCount() {
        return mParkingLot.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mParkingContent.remove(object);
    }

}

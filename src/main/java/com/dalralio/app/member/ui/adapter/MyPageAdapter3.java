/*
 * Builds one ViewPager page per ParkingLot, with the same tap and drag handling on the arrow as
 * MyPageAdapter2. A press released within 200 ms books the lot, and the first MOVE of a drag calls
 * BookingVehicleSwitch once. Each page build rebinds the shared navigation view to the pager's
 * current lot. Unlike MyPageAdapter2, it registers with no popup and has no isMax path. It also
 * calls PreferenceUtils.getInt with the key "ID" and the page's lot id.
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
import com.dalralio.app.member.ui.widget.CustomPopupWindow3;
import com.yinglan.scrolllayout.ScrollLayout;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPageAdapter3 extends PagerAdapter {

    private Context mContext;

    private List<ParkingLot> mParkingLot = new ArrayList<>();

    private List<ViewGroup> mParkingContent = new ArrayList<>();

    public ViewGroup mContentView;

    public CustomPopupWindow3 mCustomPopupWindow;

    public MainActivity mMain;

    public int mId;

    public ViewPager mPager;

    public ScrollLayout mScrollLayout;

    public ListView mListView;


    public ImageView mNavagation;

    /**
     * No ScrollLayout is passed in, so mScrollLayout keeps whatever value it has and is handed as
     * such to BookingVehicleSwitch on a drag.
     */
    public MyPageAdapter3(MainActivity activity, Context mContext, List<ParkingLot> mParkingLots, ViewPager pager, CustomPopupWindow3 popupWindow, ListView listview, ImageView navagation) {
        this.mContext = mContext;
        this.mParkingLot = mParkingLots;
        this.mMain = activity;
        mPager = pager;
        mCustomPopupWindow = popupWindow;
        mListView = listview;
        mNavagation = navagation;


    }

    /**
     * Shared by the arrows of all pages. ACTION_DOWN stores the press time and the first MOVE sets
     * it to 0. A press at 2000 ms released at 2120 ms gives 120 < 200 and books the lot. A drag's
     * release is measured from 0, so it never does.
     */
    long currentMS = 0;

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        final ParkingLot lot = mParkingLot.get(position);

        mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_poi_detail, collection, false);

        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        TextView tv_count = (TextView) mContentView.findViewById(R.id.tv_count);
        TextView tv_standard = (TextView) mContentView.findViewById(R.id.tv_standard);
        ImageView iv_arrow = (ImageView) mContentView.findViewById(R.id.iv_arrow);


        iv_arrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int X = (int) event.getRawX();
                int Y = (int) event.getRawY();

                // Masking drops the pointer-index bits, so the action compares with the plain
                // MotionEvent constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:

                        // a press shorter than 200 ms counts as a tap
                        if (System.currentTimeMillis() - currentMS < 200) {

                            mMain.BookingVehicle(lot.id);

                        }

                        break;
                    // Fires on the first MOVE of a drag and clears currentMS, so the drag's
                    // ACTION_UP books nothing.
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.e("第一次按下的时候:   ");
                        if (currentMS != 0) {
                            currentMS = 0;
                            mMain.BookingVehicleSwitch(lot.id, mPager, mListView, mScrollLayout);
                        }
                        LogUtils.i("x :" + X);

                        LogUtils.i("y :" + Y);

                        break;
                }

                // Returning true consumes every event, so the arrow gets no click callbacks. Taps
                // are recognised only in the ACTION_UP branch.
                return true;
            }
        });


        tv_title.setText(lot.name);

        // With space_count 50 and spare_count 12 this shows "   (总车位：50，空位 12）".
        tv_count.setText("   (总车位：" + lot.space_count + "，空位 " + lot.spare_count + "）");

        LogUtils.i("价格：" + lot.price_intro);
        tv_standard.setText(lot.price_intro);

        // This is the id of the page built last. Because neighbouring pages are built ahead, it
        // may not be the page on screen.
        mId = lot.id;

        LogUtils.i("mID : " + mId);
        PreferenceUtils.getInt(mContext, "ID", mId);


        // The navigation view is shared, so each new page replaces its listener; it navigates to
        // the lot of the page being shown.
        mNavagation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMain.navigation(mParkingLot.get(mPager.getCurrentItem()));

            }
        });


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
        // Identity works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view returned by instantiateItem, so it is both removed from the
        // pager and dropped from the tracked pages.
        container.removeView((View) object);
        mParkingContent.remove(object);
    }

}

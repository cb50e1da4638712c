/*
 * Bottom popup that inflates its own layout holding a ViewPager of the given parking lots and a
 * navigation image, and opens the pager at the 1-based location. MainActivity, the pager, the
 * window and the image are handed to MyPageAdapter3. The popup dismisses when a touch on its root
 * view is released below the pager's top.
 */
package com.dalralio.app.member.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.model.response.ParkingLot;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.MyPageAdapter3;
import com.dalralio.app.member.ui.adapter.ViewHolder;

import java.util.List;

public class CustomPopupWindow3 extends PopupWindow {

    private Context mContext;
    private View mPopView;
    private List<ParkingLot> mParkingLots;
    public ListView mListView;
    public ViewPager Pager;
    public BookingAdapter mAdapter;
    public BookingData mBookingData;
    private MainActivity mMain;
    public int lot;
    public int mHeight;
    public View mView;
    public int mMaxoff;
    public ParkingLot mParkingLot;
    public CustomPopupWindow3(MainActivity main, Context context, List<ParkingLot> parkinglot, int location) {
        super(context);
        this.mParkingLots = parkinglot;
        mMain = main;
        mContext = context;
        lot = location;
        init(context);
        // init needs mParkingLots, mMain and lot already set, and setPopupWindow uses the mPopView
        // that init inflates.
        setPopupWindow();
    }


    private void init(Context context) {
        //获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        //popwindow布局
        mPopView = inflater.inflate(R.layout.main_bottom_dialogg3, null);
        Pager = (ViewPager) mPopView.findViewById(R.id.iv_pager);
        ImageView mNavagation = (ImageView) mPopView.findViewById(R.id.iv_navagation);
        MyPageAdapter3 pageAdapter = new MyPageAdapter3(mMain, context, mParkingLots, Pager, this, mListView, mNavagation);
        // One offscreen page per lot keeps every page alive, e.g. 5 lots keep 5; location 2 opens
        // page index 1.
        Pager.setOffscreenPageLimit(mParkingLots.size());
        Pager.setAdapter(pageAdapter);
        Pager.setCurrentItem(lot -1);

    }

    /**
     * 设置弹出框的属性
     */
    @SuppressLint("InlinedApi")
    private void setPopupWindow() {

        this.setContentView(mPopView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Fully transparent background, so only the inflated layout is drawn.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //点击屏幕其他位置时,也让弹框消失
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Opposite of CustomPopupWindow: releasing below the pager's top dismisses.
                    // With the top at 100, releasing at y=250 dismisses and at y=50 does not; y is
                    // relative to the root view and every touch on it is consumed.
                    if (y > Pager.getTop()) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private class BookingAdapter extends CommonAdapter<BookingData.SpacesBean>{

        public BookingAdapter(Context context, List<BookingData.SpacesBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, int position, BookingData.SpacesBean spacesBean) {
            holder.setText(R.id.tv_number,  "泊车位：" + spacesBean.sn);
            holder.setText(R.id.tv_road, spacesBean.intro);

            // Only status 1 gets the highlighted background; any other status resets it to 0, so a
            // reused row view drawn for status 1 does not keep it.
            if(spacesBean.status == 1) {
                holder.setText(R.id.tv_booking_status, spacesBean.getStatus());
                holder.setBackgroundRes(R.id.tv_booking_status, R.mipmap.booking_status_bg);
            } else {
                holder.setText(R.id.tv_booking_status, spacesBean.getStatus());
                holder.setBackgroundRes(R.id.tv_booking_status, 0);
            }
        }
    }
}

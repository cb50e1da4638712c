/*
 * Bottom popup holding a ViewPager over the given parking lots and a ListView, opened at the given
 * 1-based location. The list starts with a ListviewAdapter and is replaced by booking spaces when
 * PullBookingVehicle is called. The window is passed to MyPageAdapter and, as a click listener,
 * forwards each click to the registered OnItemClickListener. A touch released above the pager's
 * top on the popup's root view dismisses it.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.model.response.ParkingLot;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.ListviewAdapter;
import com.dalralio.app.member.ui.adapter.MyPageAdapter;
import com.dalralio.app.member.ui.adapter.ViewHolder;

import java.util.List;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mPopView;
    private List<ParkingLot> mParkingLots;
    public ListView mListView;
    public ViewPager Pager;
    public BookingAdapter mAdapter;
    public BookingData mBookingData;
    private OnItemClickListener mListener;
    private MainActivity mMain;
    public int lot;
    public CustomPopupWindow(MainActivity main, Context context, List<ParkingLot> parkinglot, int location) {
        super(context);
        this.mParkingLots = parkinglot;
        mMain = main;
        mContext = context;
        lot = location;
        // init reads mParkingLots, mMain and lot, so they must be assigned first, and
        // setPopupWindow needs the mPopView that init inflates.
        init(context);
        setPopupWindow();
    }

    public void PullBookingVehicle(BookingData data) {
        // Each call builds a new adapter over data.spaces, replacing whatever the list showed
        // before, including the initial ListviewAdapter.
        mAdapter = new BookingAdapter(mContext, data.spaces, R.layout.item_listview_booking);
        mListView.setAdapter(mAdapter);
    }

    private void init(Context context) {
        //获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        //popwindow布局
        mPopView = inflater.inflate(R.layout.main_bottom_dialogg, null);
        mListView = (ListView) mPopView.findViewById(R.id.list_view);
        mListView.setAdapter(new ListviewAdapter(context));
        Pager = (ViewPager) mPopView.findViewById(R.id.iv_pager);
        MyPageAdapter pageAdapter = new MyPageAdapter(mMain, context, mParkingLots, Pager, this);
        // Keeping as many offscreen pages as there are lots keeps every page alive, e.g. 4 lots
        // keep all 4 pages; the lot list must not be null.
        Pager.setOffscreenPageLimit(mParkingLots.size());
        Pager.setAdapter(pageAdapter);
        // location is 1-based: location 3 opens page index 2.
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
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //点击屏幕其他位置时,也让弹框消失
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to the popup's root view; with the pager's top at 300,
                // releasing at y=120 dismisses and at y=450 does not. Returning true consumes
                // every touch that reaches the root view.
                int top = mPopView.findViewById(R.id.iv_pager).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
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

    public interface OnItemClickListener {
        public void setOnItemClick(View view);
    }
}

/*
 * Bottom sheet built on a ScrollLayout: a ViewPager of the given parking lots sits in a header of
 * a ListView, and the list is filled with booking spaces when PullBookVehicle is called.
 * Construction opens the sheet, sets its offsets from the screen height, and passes the stored
 * "ID" preference to MainActivity. Scroll progress drives the lifecycle: full progress shows the
 * pager, zero hides and dismisses the window and then calls the MaxOffset callback, and -1
 * dismisses. A touch released below mMaxoff also dismisses and tells MainActivity to hide its
 * navigation.
 */
package com.dalralio.app.member.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.model.response.ParkingLot;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.MyPageAdapter2;
import com.dalralio.app.member.ui.adapter.ViewHolder;
import com.dalralio.app.member.ui.dialog.ScreenUtil;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;
import com.yinglan.scrolllayout.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomPopupWindow2 extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mPopView;
    private ScrollLayout mScrollLayout;
    private List<ParkingLot> mParkingLots;
    public ListView mListView;
    public ViewPager Pager;
    public BookingAdapter mAdapter;
    public BookingData mBookingData;
    private OnItemClickListener mListener;
    private MainActivity mMain;
    public int lot;
    public int mHeight;
    public View mView;
    public int mMaxoff;
    public ParkingLot mParkingLot;
    public MaxOffset mMaxOffset;
    /**
     * Backing list for the booking adapter; it is never cleared, so each PullBookVehicle call
     * appends to the rows and padding added by earlier calls.
     */
    public List<BookingData.SpacesBean> datas = new ArrayList<BookingData.SpacesBean>();

    public CustomPopupWindow2(MainActivity main, Context context, List<ParkingLot> parkinglot, int location) {
        super(context);
        this.mParkingLots = parkinglot;
        mMain = main;
        mContext = context;
        lot = location;
        init(context);
        setPopupWindow();
    }

    public void PullBookingVehicle(BookingData data) {

    }
    public void PullBookVehicle(BookingData data) {
        datas.addAll(data.spaces);
        //末尾追加空白占位项
        BookingData.SpacesBean bean = new BookingData.SpacesBean();
        bean.sn = "";
        // Five blank rows follow the real spaces, all the same bean with an empty sn; e.g. 3
        // spaces give 8 rows below the pager header.
        for (int i = 0; i<5; i++) {
            datas.add(bean);
        }
        mAdapter = new BookingAdapter(mContext, datas, R.layout.item_listview_booking);
        LogUtils.i("我走到这里了!!!!");
        mListView.setAdapter(mAdapter);
    }

    private void init(Context context) {
        //获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        //popwindow布局
        mPopView = inflater.inflate(R.layout.main_bottom_dialogg, null);
        mScrollLayout = (ScrollLayout)mPopView.findViewById(R.id.scroll_down_layout);
        FrameLayout f = (FrameLayout) mPopView.findViewById(R.id.fl_content);
        mListView = (ListView) mPopView.findViewById(R.id.list_view);
        // The pager and navigation image come from a separately inflated header that is added to
        // the list, so the pager scrolls with the list rows.
        mView = LayoutInflater.from(context).inflate(R.layout.main_list_header, null);
        Pager = (ViewPager) mView.findViewById(R.id.iv_pager);
        ImageView mNavagation = (ImageView) mView.findViewById(R.id.iv_navagation);

        MyPageAdapter2 pageAdapter = new MyPageAdapter2(mMain, context, mParkingLots, Pager, this, mScrollLayout, mListView, mNavagation);
        Pager.setOffscreenPageLimit(mParkingLots.size());
        Pager.setAdapter(pageAdapter);
        Pager.setCurrentItem(lot -1);
        ViewTreeObserver vto = Pager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so it runs once, after the first layout pass, when
                // the pager has a real height.
                Pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = Pager.getHeight();
                int width = Pager.getWidth();
                // This runs after init has finished, so it overwrites the 20%-of-screen value set
                // below with the pager height; the touch threshold then uses the pager height
                // while the ScrollLayout keeps the earlier max offset.
                mMaxoff = mHeight;
                LogUtils.i("height" +mHeight +" ++++   width"+width);
            }
        });
        // The header is added here, before PullBookVehicle sets the adapter, since ListView
        // headers are normally added before an adapter is set.
        mListView.addHeaderView(mView);

        // Initial offset is 20% of the screen height, e.g. 1920 px gives 384.
        mMaxoff  = (int)(ScreenUtil.getScreenHeight(mMain)*0.2);
        LogUtils.i("maxoff "+ mMaxoff);
        /**
         * 设置是否允许上拉以及下拉
         */
        mScrollLayout.setMinOffset(0);
        mScrollLayout.setMaxOffset(mMaxoff);
        // Exit is enabled with an exit offset of 0, and setToOpen starts the sheet open before any
        // bookings arrive.
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setExitOffset(0);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollLayout.setToOpen();
        // The stored "ID" defaults to 1 when absent and is passed to
        // MainActivity.BookingVehicleID.
        int id = PreferenceUtils.getInt(mContext, "ID", 1);
        LogUtils.i("id : " + id);
        mMain.BookingVehicleID(id);
    }
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            LogUtils.e("每次滚动改变值 ： " + currentProgress);
            // Progress is compared exactly: 1.0 shows the pager, anything strictly between 0 and 1
            // falls into the second branch, and only exactly 0 or -1 reach the dismiss branches;
            // other negative values do nothing.
            if (currentProgress == 1.0) {
                Pager.setVisibility(View.VISIBLE);
                LogUtils.i("我回到起点了!!!!!!!!!!!!!!!!!!");
            } else if (currentProgress > 0) {
                    float precent = 255 * currentProgress;

             } else if (currentProgress == 0) {
                mScrollLayout.setVisibility(View.GONE);
                dismiss();
                // mMaxOffset is called without a null check, so setMaxOffset must be called before
                // the sheet can reach progress 0.
                mMaxOffset.isMax();
                LogUtils.e("最后的滚动之： " + currentProgress);
            }else if (currentProgress == -1.0){
                LogUtils.i("我zou l !!!!!!!!!!!!!!!!!!");
                dismiss();
            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {


        }

        @Override
        public void onChildScroll(int top) {

        }
    };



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
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // y is relative to the popup root; with mMaxoff at 384, a release at y=500
                    // dismisses and hides MainActivity's navigation, while y=200 keeps the sheet.
                    // All touches on the root are consumed.
                    if (y > mMaxoff) {
                        dismiss();
                        mMain.GoneNavagation();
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

            // Only status 1 gets the highlighted background; any other status resets it to 0 so a
            // reused row view does not keep it.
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

    /**
     * 当弹窗脱手把它放下
     */
    public void setMaxOffset(MaxOffset maxOffset) {
        mMaxOffset = maxOffset;
    }

    /**
     * 弹框脱手把它放下
     */
    public interface MaxOffset {
        public void isMax();
    }
}

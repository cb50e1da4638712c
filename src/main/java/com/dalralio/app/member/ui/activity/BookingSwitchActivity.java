/*
 * Shows a booking's spaces in a bottom drawer over a transparent window and ends the activity when
 * the drawer finishes closing. onCreate reads the BookingData extra and puts a separately inflated
 * layout into a GenericDrawerLayout anchored to the bottom. It fills lv_booking from the data's
 * spaces when the extra is present. It then sizes the drawer's touch areas for the open and closed
 * states and removes the dimming mask. Last, it registers callbacks. They only log, except the end
 * of a close, which finishes with a fade.
 */
package com.dalralio.app.member.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.ViewHolder;
import com.dalralio.app.member.ui.dialog.GenericDrawerLayout;
import com.dalralio.utils.UIUtil;

import java.util.List;

/**
 * 向上滑动的
 */

public class BookingSwitchActivity extends Activity {
    /**
     * Used only as the log tag of the drawer callbacks below.
     */
    private static final String TAG = "ContentValues";

    public ListView mLv_list;
    public BookingData mBookingData;
    public BookingAdapter mAdapter;
    public GenericDrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the previous screen stay visible around the drawer.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_booking_switcht);

        mBookingData = (BookingData) getIntent().getSerializableExtra(Constant.DATA);
        mDrawerLayout = (GenericDrawerLayout) findViewById(R.id.genericdrawerlayout);
        mDrawerLayout.setDrawerGravity(Gravity.BOTTOM);
        // The drawer content comes from this separately inflated layout rather than from the
        // activity's own layout.
        View view = View.inflate(this, R.layout.activity_booking_not, null);
        mDrawerLayout.setContentLayout(view);

        mLv_list = (ListView) findViewById(R.id.lv_booking);
        // A missing extra is tolerated here, and the list just stays without an adapter.
        if (mBookingData != null) {
            mAdapter = new BookingAdapter(this, mBookingData.spaces, R.layout.item_listview_booking);
            mLv_list.setAdapter(mAdapter);

        }
        //设置打开状态布局占用屏幕的尺寸
        mDrawerLayout.setTouchSizeOfOpened(UIUtil.dip2px(this, 400));

        //设置关闭状态可触摸屏幕尺寸
        mDrawerLayout.setTouchSizeOfClosed(UIUtil.dip2px(this, 300));
        //设置遮罩层透明度
        mDrawerLayout.setMaxOpaque(0f);
        //设置抽屉的抽屉回调
        mDrawerLayout.setDrawerCallback(new GenericDrawerLayout.DrawerCallbackAdapter() {
            @Override
            public void onStartOpen() {
                Log.i(TAG, "onStartOpen");
            }

            @Override
            public void onEndOpen() {
                Log.i(TAG, "onEndOpen");
            }

            @Override
            public void onStartClose() {
                Log.i(TAG, "onStartClose");
            }

            // Finishing the close is what ends this activity; the other callbacks only log.
            @Override
            public void onEndClose() {
                Log.i(TAG, "onEndClose");
                BookingSwitchActivity.this.finish();
                // Called right after finish so the exit runs as a fade instead of the default
                // transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onPreOpen() {
                Log.i(TAG, "onPreOpen");
            }

            // Drag progress is ignored; no view follows the drawer's movement.
            @Override
            public void onTranslating(int gravity, float translationDistance, float translationPercent) {

            }
        });
        mDrawerLayout.setDrawerEmptySize(0);//设置抽屉上部的空隙
    }
    private class BookingAdapter extends CommonAdapter<BookingData.SpacesBean> {

        public BookingAdapter(Context context, List<BookingData.SpacesBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, int position, BookingData.SpacesBean spacesBean) {
            // Rows are filled the same way as on the other booking screens: a fixed label plus sn,
            // intro unchanged, and getStatus text, with the badge only for status 1.
            holder.setText(R.id.tv_number, "泊车位：" + spacesBean.sn);
            holder.setText(R.id.tv_road, spacesBean.intro);
            // Status 1 shows the badge background. Other statuses clear it, since a recycled row
            // view may still carry it.
            if (spacesBean.status == 1) {
                holder.setText(R.id.tv_booking_status, spacesBean.getStatus());
                holder.setBackgroundRes(R.id.tv_booking_status, R.mipmap.booking_status_bg);
            } else {
                holder.setText(R.id.tv_booking_status, spacesBean.getStatus());
                holder.setBackgroundRes(R.id.tv_booking_status, 0);
            }

        }
    }

}

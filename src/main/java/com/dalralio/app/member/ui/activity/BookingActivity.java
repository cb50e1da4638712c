/*
 * Lists a booking's spaces under a toolbar. initView sets the layout and makes the toolbar the
 * action bar, with its navigation icon calling onBackPressed. It shows a fixed heading in tv_title
 * and fills lv_booking from the BookingData extra. The adapter writes each space's number, intro
 * and status text into its row.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.ViewHolder;
import com.dalralio.app.member.ui.base.BaseActivity;

import java.util.List;

public class BookingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_booking)
    ListView mLvBooking;
    public BookingData mBookingData;
    public BookingAdapter mAdapter;

    /**
     * 初始化视图控件
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_booking);
        setSupportActionBar(mToolbar);
        // Clearing the toolbar title leaves tv_title as the only visible heading.
        mToolbar.setTitle("");
        mTvTitle.setText("停车场详情");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Requires a BookingData extra under Constant.DATA; a missing one makes the adapter
        // construction below throw.
        mBookingData = (BookingData) getIntent().getSerializableExtra(Constant.DATA);
        mAdapter = new BookingAdapter(this, mBookingData.spaces, R.layout.item_listview_booking);
        mLvBooking.setAdapter(mAdapter);

    }

    /**
     * Adapter over the booking's spaces; convert receives the row's holder, position and bean and
     * fills the row's text and badge.
     */
    private class BookingAdapter extends CommonAdapter<BookingData.SpacesBean> {

        public BookingAdapter(Context context, List<BookingData.SpacesBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, int position, BookingData.SpacesBean spacesBean) {
            // The number cell shows the space's sn after a fixed label, and intro fills the road
            // cell unchanged.
            holder.setText(R.id.tv_number, "泊车位：" + spacesBean.sn);
            holder.setText(R.id.tv_road, spacesBean.intro);
            // Status 1 gets the badge background. Other statuses clear it, since a recycled row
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

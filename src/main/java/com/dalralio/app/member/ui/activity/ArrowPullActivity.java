/*
 * Shows a booking's spaces in a pull-up ScrollLayout panel. onCreate reads a BookingData extra and
 * builds the adapter. initView then attaches it to the list, sets the panel's offsets and exit
 * support, and makes the panel background transparent. initView leaves the panel open. Tapping the
 * root area scrolls the panel to its exit position.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.ViewHolder;
import com.dalralio.app.member.ui.dialog.ScreenUtil;
import com.yinglan.scrolllayout.ScrollLayout;

import java.util.List;

public class ArrowPullActivity extends AppCompatActivity {

    private ScrollLayout mScrollLayout;
    public BookingData mBookingData;
    public BookingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrow_pull);
        // The activity must be started with a BookingData under Constant.DATA; without it,
        // building the adapter on the next line throws.
        mBookingData = (BookingData) getIntent().getSerializableExtra(Constant.DATA);
        mAdapter = new BookingAdapter(this, mBookingData.spaces, R.layout.item_listview_booking);

        initView();
    }

    private void initView() {
        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.root);
        mScrollLayout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        ListView list_view = (ListView) findViewById(R.id.list_view);
        list_view.setAdapter(mAdapter);
        mScrollLayout.setMinOffset(0);
        // Max offset is half the screen height, cast to int; for example, a 1920 px tall screen
        // gives 960 px.
        mScrollLayout.setMaxOffset((int) (ScreenUtil.getScreenHeight(this) * 0.5));
        // Exit offset is 50 dp converted to pixels, so it scales with screen density.
        mScrollLayout.setExitOffset(ScreenUtil.dip2px(this, 50));
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setToExit();
        // Alpha 0 makes the panel's own background fully transparent. This needs the layout to
        // define a background, since otherwise getBackground returns null.
        mScrollLayout.getBackground().setAlpha(0);
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollLayout.scrollToExit();
            }
        });
        // Runs after the exit state was set above, so the panel finishes initView in its open
        // position.
        mScrollLayout.setToOpen();
    }

    private class BookingAdapter extends CommonAdapter<BookingData.SpacesBean> {

        public BookingAdapter(Context context, List<BookingData.SpacesBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, int position, BookingData.SpacesBean spacesBean) {
            holder.setText(R.id.tv_number, "泊车位：" + spacesBean.sn);
            holder.setText(R.id.tv_road, spacesBean.intro);
            // Only status 1 gets the badge image. Resource id 0 removes the background for every
            // other status, because a reused row may still carry it.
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

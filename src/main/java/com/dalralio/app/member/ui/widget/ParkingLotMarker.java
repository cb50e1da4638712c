/*
 * Compound marker view that shows a parking icon and a count label, built by inflating a layout
 * into this RelativeLayout. Every constructor runs initView, which must happen before any setter,
 * because the setters use the icon and text views that initView looks up. Callers pair a number
 * setter for small or big text with a style setter that picks the icon image and text color. The
 * big variants use the larger icons.
 */
package com.dalralio.app.member.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.app.member.R;

/**
 * @Description:车库标记
 */
public class ParkingLotMarker extends RelativeLayout {

    private Context mContext;
    TextView mNumberTv;
    public ImageView mIcon;

    public ParkingLotMarker(Context context) {
        super(context);
        initView(context);
    }

    public ParkingLotMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ParkingLotMarker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 显示车位数量
     *
     * @param number
     */
    public void setNumber(int number) {
        // setTextSize(float) takes scaled pixels, so 12 follows the user's font scale.
        mNumberTv.setText(String.valueOf(number));
        mNumberTv.setTextSize(12);
    }

    /**
     * 显示车位数量(大图标)
     *
     * @param number
     */
    public void setBigNumber(int number) {
        mNumberTv.setText(String.valueOf(number));
        // 20sp goes with the larger icons chosen by the setBig methods.
        mNumberTv.setTextSize(20);
    }


    public void setPublic() {
        // Public lots and spare own lots use blue text; only busy own lots switch to colorMoney.
        mIcon.setImageDrawable(getResources().getDrawable(R.mipmap.public_icon));
        mNumberTv.setTextColor(getResources().getColor(R.color.blue));
    }

    public void setBigPublic() {
        mIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_big_parking));
        mNumberTv.setTextColor(getResources().getColor(R.color.blue));
    }

    public void setOwnBusy() {
        mIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_hotparking));
        mNumberTv.setTextColor(getResources().getColor(R.color.colorMoney));
    }

    public void setBigOwnBusy() {
        mIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_big_hotparking));
        mNumberTv.setTextColor(getResources().getColor(R.color.colorMoney));
    }

    public void setOwnSpare() {
        mIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_parking_spare));
        mNumberTv.setTextColor(getResources().getColor(R.color.blue));
    }

    public void setBigOwnSpare() {
        mIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_big_spare));
        mNumberTv.setTextColor(getResources().getColor(R.color.blue));
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout's views to the marker, so the
        // findViewById calls below search those children.
        View.inflate(mContext, R.layout.widget_park_lot_marker, this);
        mNumberTv = (TextView) findViewById(R.id.tv_number);
        mIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    /**
     * Only the count label is toggled and the icon stays shown. GONE, unlike INVISIBLE, also frees
     * the label's layout space.
     */
    public void visible(boolean visible) {
        if (visible) {
            mNumberTv.setVisibility(VISIBLE);
        } else {
            mNumberTv.setVisibility(GONE);
        }
    }
}

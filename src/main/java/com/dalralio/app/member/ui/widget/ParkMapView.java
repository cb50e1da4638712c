/*
 * Custom view that paints one filled rectangle at fixed pixel coordinates each time it draws. The
 * paint starts red in the constructor, and setPaintColor can swap the color for the next redraw.
 * setPointMove only adds a move point to the public path.
 */
package com.dalralio.app.member.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * @Description:地图 在某一区域显示绘制的红色图形
 */
public class ParkMapView extends View {
    public final Path mPath = new Path();
    public Paint mPaint = new Paint();

    public ParkMapView(Context context) {
        super(context);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true); //设置空间去掉锯齿
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE); // 实心
        mPaint.setStrokeWidth(5f);

        // Spans x 914 to 959 and y 1310 to 1405, a 45 by 95 pixel box in view coordinates whatever
        // the view's size.
        Rect mRect = new Rect(914, 1310, 914+45, 1310+95);
        canvas.drawRect(mRect, mPaint);

    }

    /**
     * 设置画笔颜色
     *
     * @param PaintColor
     */
    public void setPaintColor(int PaintColor) {
        mPaint.setColor(PaintColor);
    }

    /**
     * 设置move
     */
    public void setPointMove(int x, int y) {
        mPath.moveTo(x, y);
    }

}

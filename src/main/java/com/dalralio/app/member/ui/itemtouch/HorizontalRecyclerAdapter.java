/*
 * Binds a list of vehicle records to RecyclerView items, one button per vehicle that shows its
 * plate number. onCreateViewHolder inflates the item layout and caches its button in the holder,
 * so onBindViewHolder only has to set the text. The list is kept by reference rather than copied,
 * so changes to it show up once the adapter is notified.
 */
package com.dalralio.app.member.ui.itemtouch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.CreditCardData;

import java.util.List;

// 横向滚动的车辆列表
public class HorizontalRecyclerAdapter extends
        RecyclerView.Adapter<HorizontalRecyclerAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<CreditCardData.VehiclesBean> mDatas;

    public HorizontalRecyclerAdapter(Context context,
                                     List<CreditCardData.VehiclesBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // The count follows the list size; a null list would throw here.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button mBt;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only so the layout params resolve against it.
        View view = mInflater.inflate(R.layout.item_gridview_vehicle_list,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // Looking the button up once here saves a findViewById call on every bind.
        viewHolder.mBt = (Button) view.findViewById(R.id.bt_vehicle);

        return viewHolder;
    }

    /**
     * 显示车牌号
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // position stays inside the list only while the list is not changed without notifying the
        // adapter.
        final CreditCardData.VehiclesBean data = mDatas.get(position);
        viewHolder.mBt.setText(data.plate_number);
    }

}

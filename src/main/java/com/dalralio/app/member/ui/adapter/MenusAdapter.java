/*
 * RecyclerView adapter for the home menu cards. Each card shows a name, a detail line and an image
 * from MenuData. A click is routed by the menu's display name to a target activity. Every entry
 * except the referral share first checks the login flag in preferences and opens the login screen
 * instead when it is unset.
 */
package com.dalralio.app.member.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.model.response.MenuData;
import com.dalralio.app.member.ui.activity.BillListsActivity;
import com.dalralio.app.member.ui.activity.LoginActivity;
import com.dalralio.app.member.ui.activity.QrCodeActivity;
import com.dalralio.app.member.ui.activity.ShareParkListActivity;
import com.dalralio.app.member.ui.activity.UmShareActivity;
import com.dalralio.utils.PreferenceUtils;

import java.util.List;

/**
 * 主页菜单列表适配器
 * */
public class MenusAdapter extends RecyclerView.Adapter<MenusAdapter.ViewHolder> {

    private List<MenuData> mMenusList;
    /**
     * Taken lazily from the first parent in onCreateViewHolder. onBindViewHolder uses it for
     * Glide, which works because creation always precedes binding.
     */
    private Context mContext;

    private static final String TAG = "MenusAdapter";

    static class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout cardView;
        ImageView MenuImage;
        TextView MenuName;
        TextView MenuDetail;

        public ViewHolder(View view){
            super(view);
            // The item layout's root must be a LinearLayout, or this cast fails.
            cardView = (LinearLayout) view;
            MenuImage = (ImageView) view.findViewById(R.id.menu_image);
            MenuName = (TextView) view.findViewById(R.id.menu_name);
            MenuDetail = (TextView) view.findViewById(R.id.menu_detail);
        }

    }

    public MenusAdapter(List<MenuData> MenusList) {
        mMenusList = MenusList;
    }

    @Override
    public MenusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(mContext == null)
            mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_menu_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // One listener is set per holder at creation. The position is read at click time because
        // the holder is rebound to different items as it scrolls.
        holder.cardView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            MenuData menu = mMenusList.get(position);
            // Matching is on the exact display text, so a name not listed here, or a renamed
            // entry, does nothing on click.
            switch (menu.getName()){
                case "扫一扫":
                    if(isLogin()){
                        // The "location" preference is set to "qr" just before the scanner opens,
                        // and only for a signed-in user.
                        PreferenceUtils.putString(mContext, "location",  "qr");
                        navigate(QrCodeActivity.class);
                    }
                    break;
                case "我的账单":
                    if(isLogin()){
                        navigate(BillListsActivity.class);
                    }
                    break;
                case "推荐有奖":
                    // The referral share opens without any login check.
                    navigate(UmShareActivity.class);
                    break;
                case "共享停车":
                    if(isLogin()){
                        navigate(ShareParkListActivity.class);
                    }
                    break;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MenusAdapter.ViewHolder holder, int position){
        MenuData menu = mMenusList.get(position);
        holder.MenuName.setText(menu.getName());
        holder.MenuDetail.setText(menu.getDetail());
        // getImageId is passed straight to Glide, which loads it into the card image.
        Glide.with(mContext).load(menu.getImageId()).into(holder.MenuImage);
    }

    @Override
    public int getItemCount(){
        return mMenusList.size();
    }

    private void navigate(Class activityClass){
        Intent intent = new Intent(mContext, activityClass);
        mContext.startActivity(intent);
    }

    /**
     * Not a pure query: when the flag is false it also starts LoginActivity. Callers only need to
     * skip their own navigation on false.
     */
    private boolean isLogin(){
        boolean hasLogin = PreferenceUtils
                .getBoolean(mContext, Constant.SPKEY_HAS_LOGIN, false);
        if(!hasLogin){
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

}

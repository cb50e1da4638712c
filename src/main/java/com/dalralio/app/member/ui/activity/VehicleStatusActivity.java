/*
 * Loads a vehicle's current parking status by id, fills in the text fields and a swipeable photo
 * pager, and offers three follow-up actions. The Vehicle extra supplies the id; getVehicleStatus
 * stores the response in mVehicleStatus and calls updateView, with a progress indicator shown
 * while the request runs. Button clicks arrive in call(View): the map button hands mVehicleStatus
 * to VehicleLocationActivity, and the call-watch button opens a bottom sheet whose choice becomes
 * type 1 or 2 for callWatchMan. The edit menu item starts VehicleEditActivity for a result, which
 * either reloads the status or returns to the vehicle list.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.dalralio.app.member.App;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.model.response.Empty;
import com.dalralio.app.member.model.response.VehicleStatus;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.app.member.ui.widget.CirclePageIndicator;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a vehicle's parking status and photos, loaded by the id of the Vehicle passed in
 * Constant.DATA. From here the user can open the map, edit the vehicle or call a watchman.
 */
public class VehicleStatusActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_number)
    TextView mNumberTv;
    @BindView(R.id.tv_status)
    TextView mStatusTv;
    @BindView(R.id.tv_location)
    TextView mLocationTv;
    @BindView(R.id.tv_time)
    TextView mTimeTv;
    @BindView(R.id.tv_amount)
    TextView mAmountTv;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.circle_indicator)
    CirclePageIndicator indicator;
    BottomSheet bottomMenu;
    /**
     * Passed in by the caller; only its id is read here, and it is forwarded unchanged to the edit
     * screen.
     */
    Vehicles.Vehicle mVehicle;
    /**
     * Null until the first vehicleStatus response succeeds; callWatchMan checks for that, while
     * updateView assumes it is set.
     */
    private VehicleStatus mVehicleStatus;
    /**
     * Created on the first updateView and reused afterwards.
     */
    PageAdapter mPageAdapter;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_status);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("车辆状态");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Registers both buttons with RxUtil against this activity; call(View) below dispatches on
        // their ids.
        RxUtil.bindEvents(getViewById(R.id.btn_submit), this);
        RxUtil.bindEvents(getViewById(R.id.btn_callwatch), this);
        mVehicle = (Vehicles.Vehicle) getIntent().getSerializableExtra(Constant.DATA);
        // First load; the same request runs again after a successful edit.
        getVehicleStatus();
    }

    private void getVehicleStatus() {
        // Opens the progress indicator that onFinish closes.
        show();
        // Only onSuccess and onFinish are overridden here, so a failed load leaves mVehicleStatus
        // and the views as they were.
        mApiInvoker.vehicleStatus(mVehicle.id).compose(RxResultHelper.handleResult()).subscribe(new Response<VehicleStatus>() {
            @Override
            public void onSuccess(VehicleStatus vehicleStatus) {
                mVehicleStatus = vehicleStatus;
                updateView();
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        });
    }

    /**
     * type is 1 or 2, taken from the bottom-sheet choice. Until mVehicleStatus is loaded nothing
     * is sent.
     */
    private void callWatchMan(int type) {
        // The call goes out only when parking_status equals this exact string. Any other value,
        // including null or a status not loaded, shows a toast and sends nothing.
        if (mVehicleStatus == null || !"停放中".equals(mVehicleStatus.parking_status)) {
            TipUtils.toast(App.getApp(), "车辆不在系统停车场中").show();
            return;
        }
        // The remark argument is fixed text; type carries the bottom-sheet choice.
        show();
        mApiInvoker.callWatch(mVehicle.id, type, "车主呼叫").compose(RxResultHelper.handleResult()).subscribe(new Response<Empty>() {
            @Override
            public void onSuccess(Empty result) {
                TipUtils.toast(App.getApp(), "已呼叫巡查员，请稍后").show();
            }

            @Override
            public void onFailure(Throwable e) {
                TipUtils.toast(App.getApp(), "呼叫失败，请稍后再试").show();
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        });
    }


    private void updateView() {
        // Fields are copied as given, so amount and start_time appear exactly as the server sent
        // them.
        mNumberTv.setText(mVehicleStatus.plate_number);
        mAmountTv.setText(mVehicleStatus.amount);
        mStatusTv.setText(mVehicleStatus.parking_status);
        mTimeTv.setText(mVehicleStatus.start_time);
        mLocationTv.setText(mVehicleStatus.parking_space);
        // Only the first call builds the pager: with 3 photos the offscreen limit becomes 3, so
        // all pages stay instantiated instead of being rebuilt on swipe. Later calls just notify
        // the existing adapter, whose list and page count come from the first response.
        if (mPageAdapter == null) {
            mViewPager.setOffscreenPageLimit(mVehicleStatus.photos.size());
            LogUtils.e("车辆的图片数量:  " + mVehicleStatus.photos.size());
            mViewPager.setAdapter(mPageAdapter = new PageAdapter(mContext, mVehicleStatus.photos));
            indicator.setViewPager(mViewPager);
        } else {
            mPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vehicle_status, menu);
        // Returning true makes the edit item appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_edit:
                Intent intent = new Intent(mContext, VehicleEditActivity.class);
                // Passes the original Vehicle, not the loaded status; REQUEST_CODE_DEFAULT is the
                // code onActivityResult checks for.
                intent.putExtra(Constant.DATA, mVehicle);
                startActivityForResult(intent, Constant.REQUEST_CODE_DEFAULT);
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads the status. RESULT_DELETE_VEHICLE returns to VehicleListActivity and
        // closes this screen. Any other result changes nothing.
        if (requestCode == Constant.REQUEST_CODE_DEFAULT) {
            if (resultCode == RESULT_OK) {
                getVehicleStatus();
            } else if (resultCode == VehicleEditActivity.RESULT_DELETE_VEHICLE) {
                Intent intent = new Intent(mApp, VehicleListActivity.class);
                // CLEAR_TOP finishes the screens above an existing VehicleListActivity in this
                // task, so the list is not stacked on top of them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void call(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                Intent intent = new Intent(mContext, VehicleLocationActivity.class);
                // Hands over the loaded status, the object VehicleLocationActivity reads its
                // coordinates from.
                intent.putExtra(Constant.DATA, mVehicleStatus);
                startActivity(intent);
                break;
            case R.id.btn_callwatch:
                popMenu();
                break;
        }
    }

    public void popMenu() {
        // The sheet is built once and reused on later taps.
        if (bottomMenu == null) {
            bottomMenu = new BottomSheet.Builder(this).title("呼叫巡查员目的").sheet(R.menu.call_menu).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == R.id.call_charge) {
                        callWatchMan(1);
                    } else if (i == R.id.call_invoice) {
                        callWatchMan(2);
                    }

                }
            }).build();
        }
        bottomMenu.show();
    }


    /**
     * Holds one ImageView per photo, created in the constructor and looked up by position, so
     * getCount is fixed at the photo count the adapter was built with.
     */
    class PageAdapter extends PagerAdapter {
        private List<ImageView> mHolders = new ArrayList<>();
        private Context mContext;
        private List<String> mImgList;

        public PageAdapter(Context context, List<String> imgList) {
            mImgList = imgList;
            mContext = context;
            for (int i = 0; i < imgList.size(); i++) {
                mHolders.add(new ImageView(mContext));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses the pre-built view for this position; the listener and the Glide request are
            // set again on every instantiation.
            ImageView imageView = mHolders.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, BigImageActivity.class);
                    // Tapping a photo opens BigImageActivity with that photo's string from
                    // mImgList in Constant.DATA.
                    intent.putExtra(Constant.DATA, mImgList.get(position));
                    startActivity(intent);
                }
            });
            // Glide shows the loading_vehicle placeholder until the image arrives, then scales the
            // image to fit inside the view.
            Glide.with(container.getContext())
                    .load(mImgList.get(position))
                    .placeholder(R.mipmap.loading_vehicle)
                    .fitCenter()
                    .into(imageView);
            container.addView(imageView, position);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.e("destroyItem : position :" + mHolders.size());
            // Removes the held view but keeps it in mHolders for the next instantiateItem at this
            // position.
            container.removeView(mHolders.get(position));
        }

        @Override
        public int getCount() {
            return mHolders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

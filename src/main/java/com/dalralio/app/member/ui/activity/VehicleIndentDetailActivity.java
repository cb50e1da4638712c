/*
 * Shows one parking bill from the BillListDetailData passed in the launching Intent, as a pager of
 * bill photos with a page indicator above a list of title/value rows. The list adapter's row
 * binding also sets the activity's bottom buttons, based on the row titled "账单状态". The pay button
 * leads through an optional reminder dialog and then a payment-choice dialog. The chosen mode then
 * sends one payBills request to balance, WeChat or Alipay handling. The inspector button opens a
 * bottom sheet whose choice sends a callWatch request with type 1 or 2 for this bill's id.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.app.Dialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalralio.app.member.App;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.Response;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.http.ScheduleCompat;
import com.dalralio.app.member.manager.OnEnsureListener;
import com.dalralio.app.member.model.response.BillListDetailData;
import com.dalralio.app.member.model.response.Empty;
import com.dalralio.app.member.model.response.PayData;
import com.dalralio.app.member.ui.adapter.CommonAdapter;
import com.dalralio.app.member.ui.adapter.ViewHolder;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.app.member.ui.widget.CirclePageIndicator;
import com.dalralio.utils.SystemUtils;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;
import com.dalralio.utils.RxUtil;
import com.dalralio.utils.TipUtils;
import com.dalralio.utils.UIUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class VehicleIndentDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.circle_indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.listview_parking_record)
    ListView mListviewParkingRecord;
    @BindView(R.id.bt_pay)
    Button mBtPay;
    @BindView(R.id.bt_inspector)
    Button mBtInspector;
    @BindView(R.id.rl_bottom_pay)
    AutoRelativeLayout mRlBottomPay;
    @BindView(R.id.scroll)
    ScrollView mScroll;
    private BottomSheetDialog mPayDialog;
    private Dialog mAmountDialog;
    /**
     * Set once in initView from the Intent extra; its id is the bill id for every request this
     * screen makes.
     */
    BillListDetailData data;
    VehicleDetailAdapter mVehicleDetailAdapter;
    /**
     * Shared with VehicleDetailAdapter by reference, so reloads clear and refill this list instead
     * of replacing it.
     */
    List<BillListDetailData.BillItemsBean> mBillItems = new ArrayList<>();
    /**
     * Shared with PageAdapter by reference; the pager's page count is still fixed when that
     * adapter is built.
     */
    List<String> mPhotoList = new ArrayList<>();
    PageAdapter mPageAdapter;
    /**
     * Built lazily on the first popMenu call and reused afterwards.
     */
    private BottomSheet bottomMenu;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_indent_detail);
        // The WeChat API is created and registered here, before requestWechatPay can call sendReq
        // on it.
        mWxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID);
        mWxapi.registerApp(Constant.WECHAT_APP_ID);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        mTvTitle.setText("停车详情");
        mToolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        // Clicks on both buttons are routed to call(View), which dispatches on the view id.
        RxUtil.bindEvents(getViewById(R.id.bt_pay), this);
        RxUtil.bindEvents(getViewById(R.id.bt_inspector), this);

        // The Intent must carry a BillListDetailData under Constant.DATA; its bill_items and
        // bill_photos are read directly below.
        data = (BillListDetailData) getIntent().getSerializableExtra(Constant.DATA);
        mBillItems.clear();
        mPhotoList.clear();
        mBillItems.addAll(data.bill_items);
        mPhotoList.addAll(data.bill_photos);

        if (mPageAdapter == null) {
            // Keeps as many neighbouring pages as there are photos, so once created the photo
            // pages stay attached.
            mViewPager.setOffscreenPageLimit(mPhotoList.size());
            mViewPager.setAdapter(mPageAdapter = new PageAdapter(mContext, mPhotoList));
            indicator.setViewPager(mViewPager);
            indicator.setFillColor(getResources().getColor(R.color.colorBack));
        } else {
            mPageAdapter.notifyDataSetChanged();
        }
        if (mVehicleDetailAdapter == null) {
            mVehicleDetailAdapter = new VehicleDetailAdapter(this, mBillItems, R.layout.item_scrollview_indent_details);
            mListviewParkingRecord.setAdapter(mVehicleDetailAdapter);
        } else {
            mVehicleDetailAdapter.notifyDataSetChanged();
        }
        // Keeps the list nested in the ScrollView from taking focus.
        mListviewParkingRecord.setFocusable(false);
    }

    @Override
    public void call(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_inspector:
                popMenu(data.id);
                break;
            case R.id.bt_pay:
                pay();
                break;
            default:
                break;
        }
    }

    /**
     * The listener captures the id from the first call, because later calls reuse the same sheet.
     * The charge item sends type 1 and the invoice item sends type 2.
     */
    public void popMenu(final int id) {
        if (bottomMenu == null) {
            bottomMenu = new BottomSheet.Builder(this).title("呼叫巡查员目的").sheet(R.menu.call_menu).listener((dialog, which) -> {
                if (which == R.id.call_charge) {
                    callWatchMan(1, id);
                } else if (which == R.id.call_invoice) {
                    callWatchMan(2, id);
                }
            }).build();
        }
        bottomMenu.show();
    }

    /**
     * show() brings up a progress indicator; onFinish dismisses it after both success and failure.
     */
    private void callWatchMan(int type, int id) {
        show();
        mApiInvoker.callWatch(id, type, "车主呼叫").compose(RxResultHelper.handleResult()).subscribe(new Response<Empty>() {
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

    /**
     * Returns the "Reminds" preference, which defaults to true when unset. When true, the reminder
     * dialog opens, and confirming it opens the payment choice. The true return tells pay() not to
     * open a second choice dialog.
     */
    private boolean checkRemind() {
        boolean remind = PreferenceUtils.getBoolean(mContext, "Reminds", true);
        if (remind) {
            mAmountDialog = mDialogManager.showRemindDialog(mContext, new OnEnsureListener() {
                @Override
                public void ensure(String strValue, int intValue) {
                    mPayDialog = mDialogManager.showPayChoiceDialog(mContext, new OnEnsureListener() {
                        @Override
                        public void ensure(String strValue, int intValue) {
                            handle(data.id + "", intValue);
                        }
                    });
                }
            });
        }
        return remind;
    }

    /**
     * When the reminder is off, goes straight to the payment choice; either way, the chosen mode
     * reaches handle with the bill id as a string.
     */
    private void pay() {
        if (!checkRemind()) {
            mPayDialog = mDialogManager.showPayChoiceDialog(mContext, new OnEnsureListener() {
                @Override
                public void ensure(String strValue, int intValue) {
                    handle(data.id + "", intValue);
                }
            });
        }
    }

    // payMode: 1 = balance, 2 = WeChat, 3 = Alipay
    private void handle(String billId, int payMode) {

        // Builds the payBills request once, with the mode sent as a string, e.g. 2 becomes "2".
        // Only the branch for the matching mode subscribes to it, so an unmatched mode sends
        // nothing.
        Observable<PayData> requestPay = mApiInvoker.getApi().payBills(billId, String.valueOf(payMode)).compose(RxResultHelper.handleResult());
        if (payMode == Constant.PAYMENT_ACCOUNT) {
            show();
            requestPay.compose(ScheduleCompat.applySchedulers())
                    .subscribe(new Response<PayData>() {
                        @Override
                        public void onSuccess(PayData payData) {
                            TipUtils.toast(mApp, "支付成功").show();
                            // Reloads the rows, so the status row shows the bill paid.
                            mApiInvoker.getBillDetails(data.id).compose(RxResultHelper.handleResult()).subscribe(new Response<BillListDetailData>() {
                                @Override
                                public void onSuccess(BillListDetailData detail) {
                                    mBillItems.clear();
                                    mBillItems.addAll(detail.bill_items);
                                    // Re-running convert on the new rows also updates the
                                    // inspector button and the bottom pay bar from the new status
                                    // value.
                                    mVehicleDetailAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Runs the base failure handling before showing the local failure
                            // toast.
                            super.onFailure(e);
                            TipUtils.toast(mApp, "支付失败").show();
                        }

                        @Override
                        public void onFinish() {
                            dismiss();
                        }
                    });
        } else if (payMode == Constant.PAYMENT_WXPAY) {
            requestWechatPay(requestPay);
        } else if (payMode == Constant.PAYMENT_ALIPAY) {
            requestAliPay(requestPay);
        }
    }

    private IWXAPI mWxapi;

    private void requestWechatPay(final Observable<PayData> payDataRequest) {
        // Checks whether the WeChat package is installed; if it is not, only a toast appears and
        // no payBills request is made.
        if (SystemUtils.isInstallByRead("com.tencent.mm")) {
            show();
            // Copies each field of pay_params into a WeChat PayReq; the numeric timestamp becomes
            // a String because PayReq expects text.
            payDataRequest.compose(payDataObservable -> payDataObservable.map(payData -> {
                PayReq payReq = new PayReq();
                payReq.appId = payData.pay_params.appid;
                payReq.nonceStr = payData.pay_params.noncestr;
                payReq.packageValue = payData.pay_params.packageValue;
                payReq.partnerId = payData.pay_params.partnerid;
                payReq.prepayId = payData.pay_params.prepayid;
                payReq.sign = payData.pay_params.sign;
                payReq.timeStamp = String.valueOf(payData.pay_params.timestamp);
                return payReq;
            })).compose(ScheduleCompat.applySchedulers()).subscribe(new Response<PayReq>() {
                @Override
                public void onSuccess(PayReq payReq) {
                    // Hands the request to the WeChat app; this activity does not receive the
                    // payment result.
                    mWxapi.sendReq(payReq);
                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            });
        } else {
            TipUtils.toast(this, "请先安装微信").show();
        }
    }

    /**
     * Unlike the other two modes, no progress indicator is shown here. Inside the map, PayTask.pay
     * blocks until the Alipay flow returns its result string, which PayResult parses into a status
     * code.
     */
    private void requestAliPay(final Observable<PayData> payDataRequest) {
        payDataRequest.compose(payDataObservable -> payDataObservable.map(payData -> {
            PayTask payTask = new PayTask(this);
            String result = payTask.pay(payData.pay_string, true);
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            return resultStatus;
        })).compose(ScheduleCompat.applySchedulers()).subscribe(new Response<String>() {
            @Override
            public void onSuccess(String resultStatus) {
                LogUtils.i("ali result: " + resultStatus);
                // Status "9000" is reported as paid and "8000" as pending confirmation; any other
                // status, including null, is reported as not completed.
                if (TextUtils.equals(resultStatus, "9000")) {
                    TipUtils.toast(mApp, "支付成功").show();
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        TipUtils.toast(mApp, "支付结果确认中").show();
                    } else {
                        TipUtils.toast(mApp, "支付未完成").show();
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * One ImageView per photo is created in the constructor. getCount returns that holder count,
     * so notifyDataSetChanged cannot add pages when the photo list later grows.
     */
    class PageAdapter extends PagerAdapter {
        private List<ImageView> mHolders;
        private List<String> mImgList;
        private Context mContext;

        public PageAdapter(Context context, List<String> imgList) {
            mHolders = new ArrayList<ImageView>();
            mImgList = imgList;
            mContext = context;
            for (int i = 0; i < mImgList.size(); i++) {
                mHolders.add(new ImageView(mContext));
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses the view that was created up front for this position rather than inflating a
            // new one.
            ImageView imageView = mHolders.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setMaxHeight(1000);
            imageView.setMaxWidth(1000);
            imageView.setClickable(true);
            // Tapping a photo opens BigImageActivity with that photo's URL under Constant.DATA.
            imageView.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, BigImageActivity.class);
                intent.putExtra(Constant.DATA, mImgList.get(position));
                startActivity(intent);
            });
            Glide.with(container.getContext())
                    .load(mImgList.get(position))
                    .placeholder(R.mipmap.loading_vehicle)
                    .fitCenter()
                    .into(imageView);

            int padding = 10;
            int paddingPx = UIUtil.dip2px(mContext, padding);
            // The negative left/right padding of paddingPx (10 passed through UIUtil.dip2px) pulls
            // the image outwards horizontally, while the top and bottom keep the positive inset.
            imageView.setPadding(-paddingPx, paddingPx, -paddingPx, paddingPx);
            imageView.setAdjustViewBounds(true);
            container.setBackgroundColor(getResources().getColor(R.color.bg));
            // Inserts at index position; the same view object is returned so isViewFromObject can
            // match it by identity.
            container.addView(imageView, position);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.e("destroyItem : position :" + mHolders.size());
            // Removes the held view from the container, leaving it free to be added again by
            // instantiateItem.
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

    /**
     * Besides binding title and value text, convert sets widgets owned by the activity, so every
     * rebind of the status row can change the bottom bar.
     */
    private class VehicleDetailAdapter extends CommonAdapter<BillListDetailData.BillItemsBean> {

        public VehicleDetailAdapter(Context context, List<BillListDetailData.BillItemsBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, int position, BillListDetailData.BillItemsBean billitemsBean) {
            // The status row's value is drawn in colorBack; all other rows are drawn in black.
            if ("账单状态".equals(billitemsBean.title)) {
                holder.setTextColor(R.id.indent_details_value, getResources().getColor(R.color.colorBack));
                // Hides the inspector button while the status is "等待支付".
                if ("等待支付".equals(billitemsBean.value)) {
                    mBtInspector.setVisibility(View.GONE);
                } else {
                    mBtInspector.setVisibility(View.VISIBLE);
                }
                // Hides the whole bottom bar, pay button included, once the status is "已完成".
                if ("已完成".equals(billitemsBean.value)) {
                    mRlBottomPay.setVisibility(View.GONE);
                } else {
                    mRlBottomPay.setVisibility(View.VISIBLE);
                }
            } else {
                holder.setTextColor(R.id.indent_details_value, getResources().getColor(R.color.black));
            }
            holder.setText(R.id.indent_details_title, billitemsBean.title);
            holder.setText(R.id.indent_details_value, billitemsBean.value);

        }
    }
}

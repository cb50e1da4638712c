/*
 * Covers the unpaid-bill list (BillListsActivity) and its batch-selection mode, the single-vehicle
 * BillListActivity, the payment detail, and vehicle certification from an unverified bill. The
 * seed gives vehicle 101 two unpaid bills, 9001 at 12.00 and 9002 at 8.50, and gives the member a
 * balance of 86.50; addBills and change alter these before or during a test. Payments are read
 * back through paid, which returns a field of the last batch_payment request. The PayRefresh
 * preference is the signal on which a list reloads when resumed.
 */
package com.dalralio.app.member.bills;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.activity.BillListActivity;
import com.dalralio.app.member.ui.activity.BillListsActivity;
import com.dalralio.app.member.ui.activity.BillPayDetailActivity;
import com.dalralio.app.member.ui.activity.QualificationActivity;
import com.dalralio.app.member.wxapi.WXPayEntryActivity;
import com.dalralio.utils.PreferenceUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnpaidBillsTest extends BillScreenTest {

    /**
     * Clicking the first unpaid row requests a payment quote for bill 9001 alone, then opens the
     * payment detail from the started intent.
     */
    private BillPayDetailActivity openFirstBillsPayment() {
        login();
        BillListsActivity bills = open(BillListsActivity.class);
        clickRow(bills, R.id.listView, 0);
        assertEquals("9001", backend.last("GET /v1/billpay").query("bill_ids"));
        return open(BillPayDetailActivity.class, started(bills));
    }

    /**
     * Returns a form field of the most recent batch-payment request.
     */
    private static String paid(String field) {
        return sent("POST /v1/bill/batch_payment", field);
    }

    @Test
    public void unpaidBillsOfAVehicleSwitchVehicleAndLoadMore() {
        login();
        BillListsActivity a = open(BillListsActivity.class);
        FakeBackend.Recorded r = backend.last("GET /v1/bill");
        assertEquals("101", r.query("vehicle_id"));
        assertEquals("1", r.query("status"));
        assertEquals("0", r.query("offset"));
        assertEquals("浙A12345", text(a, R.id.tv_selector));
        assertEquals(2, rows(a, R.id.listView));
        assertEquals("西湖文化广场停车场", rowText(a, R.id.listView, 0, R.id.tv_parking_address));
        assertFalse(shown(a, R.id.rl_background));

        // The first page held 2 rows, fewer than the 20 of a full page, so a bottom pull only
        // toasts; the count proves no second /v1/bill request is made.
        a.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        idle();
        assertEquals("没有更多账单了", toast());
        assertEquals(1, backend.requests().stream().filter(x -> x.path.equals("/v1/bill")).count());

        tap(a, R.id.tv_selector);
        assertTrue(shown(a, R.id.lv_list));
        // Vehicle 102 gets 19 added bills, which with its one seeded bill makes 20, exactly a full
        // page.
        addBills(19, 102);
        clickRow(a, R.id.lv_list, 1);
        assertFalse(shown(a, R.id.lv_list));
        assertEquals("浙AD54321", text(a, R.id.tv_selector));
        assertEquals("102", backend.last("GET /v1/bill").query("vehicle_id"));
        assertEquals(20, rows(a, R.id.listView));

        // A full page lets a bottom pull ask for offset 20. The server has nothing more, so the
        // list stays at 20 rows.
        a.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        idle();
        assertEquals("20", backend.last("GET /v1/bill").query("offset"));
        assertEquals(20, rows(a, R.id.listView));

        // With vehicle 102's bills removed, a top pull reloads from offset 0, finds nothing and
        // shows the empty background.
        backend.store().list("bills").removeIf(b -> b.get("vehicle_id").getAsInt() == 102);
        a.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idle();
        assertEquals("0", backend.last("GET /v1/bill").query("offset"));
        assertTrue(shown(a, R.id.rl_background));
    }

    @Test
    public void aReloadedFirstPageStartsTheTotalsOver() {
        login();
        BillListActivity one = open(BillListActivity.class);
        // Checking one row gives 支付( 1 ). A top refresh reloads page one and must reset the
        // selection totals to zero.
        tap(row(list(one, R.id.listView), 0).findViewById(R.id.checkbox_operate_data));
        assertEquals("支付( 1 )", text(one, R.id.all_pay));
        one.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idle();
        assertEquals("¥ 0.00", text(one, R.id.pay_money));
        assertEquals("支付( 0 )", text(one, R.id.all_pay));

        // The activity is built through a controller so pause and resume can be driven. Batch mode
        // preselects both bills.
        ActivityController<BillListsActivity> c = Robolectric.buildActivity(BillListsActivity.class).setup();
        idle();
        tap(c.get(), R.id.tv_pay_list);
        assertEquals("支付( 2 )", text(c.get(), R.id.all_pay));
        // Bill 9001's status changes on the server and PayRefresh is set, as after a payment
        // elsewhere. Resuming reloads to one row and clears the totals.
        change("bills", 9001, "status", 4);
        PreferenceUtils.putBoolean(app(), "PayRefresh", true);
        c.pause().resume();
        idle();
        assertEquals(1, rows(c.get(), R.id.listView));
        assertEquals("0.00", text(c.get(), R.id.pay_money));
        assertEquals("支付( 0 )", text(c.get(), R.id.all_pay));
    }

    @Test
    public void aMemberWithoutVehiclesSeesAnEmptyBillList() {
        login();
        // With no vehicles, the list shows the empty background and raises no toast.
        backend.store().list("vehicles").removeIf(v -> v.get("member_id").getAsInt() == 1001);
        assertTrue(shown(open(BillListsActivity.class), R.id.rl_background));
        assertNull(toast());
    }

    @Test
    public void payOneBillFromItsPaymentDetailByBalance() {
        BillPayDetailActivity pay = openFirstBillsPayment();
        assertEquals("支付详情", text(pay, R.id.tv_title));
        assertEquals("浙A12345", text(pay, R.id.tv_vehicle_number));
        // The 86.50 balance covers 12.00, so balance payment is checked by default.
        assertEquals("应付：¥12.00", text(pay, R.id.tv_pay_money));
        assertEquals("(余额 ¥86.50)", text(pay, R.id.tv_balance));
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_balance_pay)).isChecked());

        tap(pay, R.id.btn_submit);
        assertEquals("9001", paid("bill_ids"));
        assertEquals("1", paid("method"));
        assertEquals("支付成功", toast());
        // After paying, the list that follows has one row (9002). Its quote shows 8.50, and the
        // balance has dropped by 12.00 to 74.50.
        assertTrue(PreferenceUtils.getBoolean(app(), "PayRefresh", false));
        BillListsActivity after = follow(pay, BillListsActivity.class);
        assertEquals(1, rows(after, R.id.listView));
        clickRow(after, R.id.listView, 0);
        BillPayDetailActivity next = follow(after, BillPayDetailActivity.class);
        assertEquals("应付：¥8.50", text(next, R.id.tv_pay_money));
        assertEquals("(余额 ¥74.50)", text(next, R.id.tv_balance));
    }

    @Test
    public void wechatAndAlipayComeBackUnpaidAndARefusedBalancePaymentSaysSo() {
        BillPayDetailActivity pay = openFirstBillsPayment();
        // WeChat sends method 2, clears pay_recharge and hands off to the WeChat entry activity,
        // which reports a cancellation here.
        tap(pay, R.id.rl_wx_pay);
        tap(pay, R.id.btn_submit);
        assertEquals("2", paid("method"));
        assertFalse(PreferenceUtils.getBoolean(app(), "pay_recharge", true));
        Intent wx = started(pay);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        open(WXPayEntryActivity.class, wx);
        assertEquals("用户取消微信支付", toast());

        // Alipay sends method 3, and the fake answers with the failure toast 操作失败.
        tap(pay, R.id.rl_ali_pay);
        tap(pay, R.id.btn_submit);
        assertEquals("3", paid("method"));
        assertEquals("操作失败", toast());

        // With the balance cut to 5.00, below 12.00, balance payment (method 1) is refused.
        // PayRefresh stays false, no screen starts, and both bills remain unpaid.
        change("members", 1001, "balance", "5.00");
        tap(pay, R.id.rl_balance_pay);
        tap(pay, R.id.btn_submit);
        assertEquals("1", paid("method"));
        assertEquals("支付失败", toast());
        assertFalse(PreferenceUtils.getBoolean(app(), "PayRefresh", false));
        assertNull(started(pay));
        assertEquals(2, rows(open(BillListsActivity.class), R.id.listView));
    }

    @Test
    public void payAllBillsAtOnceInBatchMode() {
        login();
        BillListsActivity a = open(BillListsActivity.class);
        // Batch mode shows the pay bar with both bills selected, 20.50 and 2.
        tap(a, R.id.tv_pay_list);
        assertTrue(shown(a, R.id.fl_pay));
        assertEquals("20.50", text(a, R.id.pay_money));
        assertEquals("支付( 2 )", text(a, R.id.all_pay));
        // Row 1 holds the 8.50 bill, so deselecting it leaves 20.50 − 8.50 = 12.00; a second click
        // reselects it.
        clickRow(a, R.id.listView, 1);
        assertEquals("12.00", text(a, R.id.pay_money));
        assertEquals("支付( 1 )", text(a, R.id.all_pay));
        clickRow(a, R.id.listView, 1);
        assertEquals("支付( 2 )", text(a, R.id.all_pay));

        tap(a, R.id.all_pay);
        Intent next = started(a);
        assertEquals(BillPayDetailActivity.class.getName(), next.getComponent().getClassName());
        // The balance is lowered to 10.00 before the detail opens, so its quote sees the new
        // value.
        change("members", 1001, "balance", "10.00");
        BillPayDetailActivity pay = open(BillPayDetailActivity.class, next);
        // Both ids are quoted in one request. The list_pay preference reads false, and the detail
        // lists one row per bill.
        assertEquals("9001,9002", backend.last("GET /v1/billpay").query("bill_ids"));
        assertFalse(PreferenceUtils.getBoolean(app(), "list_pay", true));
        assertTrue(shown(pay, R.id.listView));
        assertEquals(2, rows(pay, R.id.listView));
        assertEquals("武林广场地下停车场", rowText(pay, R.id.listView, 1, R.id.tv_location));
        // the balance is below the total, so Alipay is chosen
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_ali_pay)).isChecked());

        // Paying sends both ids with method 3, which the fake fails.
        tap(pay, R.id.btn_submit);
        assertEquals("9001,9002", paid("bill_ids"));
        assertEquals("3", paid("method"));
        assertEquals("操作失败", toast());
    }

    @Test
    public void certifyTheVehicleFromAnUnverifiedBill() throws Exception {
        login();
        change("vehicles", 101, "verify_status", 0);
        BillListsActivity a = open(BillListsActivity.class);
        // An unverified vehicle's rows hide the parking address behind 认证可查看详情. Their
        // certification view starts QualificationActivity for vehicle 101.
        assertEquals("认证可查看详情", rowText(a, R.id.listView, 0, R.id.tv_parking_address));
        tap(row(list(a, R.id.listView), 0).findViewById(R.id.rl_qualification));
        Intent next = started(a);
        assertEquals(QualificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("vehicle_id"));

        QualificationActivity q = open(QualificationActivity.class, next);
        // The licence number is checked before name and photo. Sixteen digits fail the
        // 17-character minimum; seventeen pass and hit the missing-photo check.
        type(q, R.id.owner, "张伟");
        type(q, R.id.vehicle_number, "3301061990061812");
        tap(q, R.id.rl_submit_approve);
        assertEquals("行驶证号码数量不少于17位", toast());
        type(q, R.id.vehicle_number, "33010619900618123");
        tap(q, R.id.rl_submit_approve);
        assertEquals("姓名,或者照片不能为空", toast());
        assertNull(backend.last("POST /v1/vehicle"));

        // With camera permission granted, the picture view starts the cropper, and runCropper
        // completes it with a picture so the form has a photo.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(q, R.id.iv_picture);
        Intent crop = started(q);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, runCropper(q, crop, picture("licence.png")));

        tap(q, R.id.rl_submit_approve);
        // The upload goes to the vehicle's licence path, and its fields contain the typed name and
        // number. Success returns RESULT_OK and finishes the screen.
        FakeBackend.Recorded up = backend.last("POST /v1/vehicle/101/licence");
        assertTrue(up.field("name").contains("张伟"));
        assertTrue(up.field("licence").contains("33010619900618123"));
        assertEquals("上传成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        assertTrue(q.isFinishing());
    }
}

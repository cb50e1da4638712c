/*
 * Exercises the paid-bill history, the bill detail reached from it, the appeal form, and the
 * appeal list and result screens against the fake backend from the base class. Each test logs in
 * (directly or through openAppeal), opens a screen with open, drives it with taps and row clicks,
 * and then checks both the rendered text and the request the backend recorded last. Screens chain
 * through started(...): the intent one activity launched is fed to open to build the next, so each
 * step is act, idle, then read started. Seeded records (bill 9003 at 15.00, appeal 701) are
 * altered per test through change, record and the store.
 */
package com.dalralio.app.member.bills;

import android.content.Intent;
import android.widget.TextView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.AppealDetailData;
import com.dalralio.app.member.model.response.BillListData;
import com.dalralio.app.member.ui.activity.AppealActivity;
import com.dalralio.app.member.ui.activity.AppealDetailActivity;
import com.dalralio.app.member.ui.activity.AppealListActivity;
import com.dalralio.app.member.ui.activity.BillDetailsActivity;
import com.dalralio.app.member.ui.activity.BillListRecordActivity;
import com.dalralio.app.member.ui.activity.QualificationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillHistoryTest extends BillScreenTest {

    /**
     * Only id and plate are set on the bill: the form shows the plate, and the id is what the POST
     * sends as bill_id. Login comes first so the form's requests go out as the member.
     */
    private AppealActivity openAppeal(int billId) {
        BillListData.Bill bill = new BillListData.Bill();
        bill.id = billId;
        bill.vehicle_plate_number = "浙A12345";
        login();
        return open(AppealActivity.class, new Intent(app(), AppealActivity.class).putExtra("DATA", bill));
    }

    @Test
    public void paidHistoryOpensABillsDetailAndItsAppeal() {
        login();
        BillListRecordActivity rec = open(BillListRecordActivity.class);
        // The history request asks for status 2 with vehicle_id 0, whereas the unpaid lists send
        // the real vehicle id 101.
        FakeBackend.Recorded r = backend.last("GET /v1/bill");
        assertEquals("2", r.query("status"));
        assertEquals("0", r.query("vehicle_id"));
        assertEquals(2, rows(rec, R.id.listView));
        assertEquals("浙A12345", rowText(rec, R.id.listView, 1, R.id.tv_parking_number));
        assertEquals("15.00", rowText(rec, R.id.listView, 1, R.id.tv_parking_price));

        // Clicking a verified paid bill fetches its detail first (the path ends in the id, 9003),
        // and only then is the detail screen's intent available from started(rec).
        clickRow(rec, R.id.listView, 1);
        assertEquals("/v1/bill/9003", backend.last("GET /v1/bill/").path);
        BillDetailsActivity d = open(BillDetailsActivity.class, started(rec));
        assertEquals("15.00", text(d, R.id.tv_money));
        assertEquals("已支付", text(d, R.id.tv_status));
        assertEquals("蓝牌", text(d, R.id.tv_bg_number));
        assertEquals("2024-05-03 19:35:00", text(d, R.id.tv_end_time));
        assertEquals("B1-012", text(d, R.id.tv_parking_space_sn));

        // The appeal menu item passes the same bill to the appeal form as a serialized DATA extra.
        shadowOf(d).clickMenuItem(R.id.appeal_item);
        Intent appeal = started(d);
        assertEquals(AppealActivity.class.getName(), appeal.getComponent().getClassName());
        assertEquals(9003, ((BillListData.Bill) appeal.getSerializableExtra("DATA")).id);
    }

    @Test
    public void anUnverifiedPaidBillOffersCertificationInsteadOfItsDetail() {
        login();
        // With the car's verify_status at 0, the row click is intercepted: no detail request is
        // sent, and a dialog offers certification instead.
        change("vehicles", 101, "verify_status", 0);
        BillListRecordActivity rec = open(BillListRecordActivity.class);
        clickRow(rec, R.id.listView, 0);
        assertNull(backend.last("GET /v1/bill/"));
        assertTrue(showsText(dialog().getWindow().getDecorView(), "车辆未认证"));
        // Cancel closes the dialog without starting anything. Clicking again and confirming starts
        // QualificationActivity with the vehicle id as a string extra.
        dialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertNull(started(rec));

        clickRow(rec, R.id.listView, 0);
        dialog().findViewById(R.id.btn_submit).performClick();
        idle();
        Intent next = started(rec);
        assertEquals(QualificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("vehicle_id"));
    }

    @Test
    public void appealABillWithTypeAndText() {
        AppealActivity a = openAppeal(9003);
        assertEquals("浙A12345", text(a, R.id.tv_vehicle_number));
        // Choosing 计费问题 in the type dialog is sent as type 1; 其他 in the next test is sent as 0.
        tap(a, R.id.rl_select_type);
        tap(dialog().findViewById(R.id.rl_price));
        tap(dialog().findViewById(R.id.btn_submit));
        assertEquals("计费问题", text(a, R.id.tv_choose));
        type(a, R.id.et_content, "只停了两小时");
        // The counter shows characters typed against the 300 limit, so the six characters of this
        // text give 6/300.
        assertEquals("6/300", text(a, R.id.tv_count));

        // A successful POST toasts and finishes the form. The new appeal then appears first in the
        // list as 处理中, next to the seeded one, for 2 rows.
        tap(a, R.id.btn_submit);
        FakeBackend.Recorded r = backend.last("POST /v1/appeal");
        assertEquals("9003", r.field("bill_id"));
        assertEquals("只停了两小时", r.field("intro"));
        assertEquals("1", r.field("type"));
        assertEquals("已成功申诉,请您耐心等待结果", toast());
        assertTrue(a.isFinishing());
        AppealListActivity list = open(AppealListActivity.class);
        assertEquals(2, rows(list, R.id.listView));
        assertEquals("¥ 15.00", rowText(list, R.id.listView, 0, R.id.tv_actual_payment));
        assertEquals("处理中", rowText(list, R.id.listView, 0, R.id.tv_parking_status));
    }

    @Test
    public void anAppealNeedsTextAndTypeAndABillIsAppealedOnce() {
        AppealActivity a = openAppeal(9004);
        // Submitting is blocked with the same toast while either the text or the type is missing,
        // and nothing reaches the backend.
        tap(a, R.id.btn_submit);
        assertEquals("请填写完整的申诉内容", toast());
        type(a, R.id.et_content, "车牌识别错了");
        tap(a, R.id.btn_submit);
        assertEquals("请填写完整的申诉内容", toast());
        assertNull(backend.last("POST /v1/appeal"));

        tap(a, R.id.rl_select_type);
        tap(dialog().findViewById(R.id.rl_other));
        tap(dialog().findViewById(R.id.btn_submit));
        assertEquals("其他", text(a, R.id.tv_choose));
        // The backend refuses bill 9004 as already appealed. The form shows the mapped message and
        // stays open.
        tap(a, R.id.btn_submit);
        assertEquals("0", backend.last("POST /v1/appeal").field("type"));
        assertEquals("账单已经申诉过或在申诉中", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void myAppealsAndOneAppealsResult() {
        login();
        AppealListActivity list = open(AppealListActivity.class);
        // The list starts at offset 0, and row 0 is the seeded appeal 701 for 20.00.
        assertEquals("0", backend.last("GET /v1/appeal").query("offset"));
        assertEquals("浙A12345", rowText(list, R.id.listView, 0, R.id.tv_user_plate_number));
        assertEquals("处理中", rowText(list, R.id.listView, 0, R.id.tv_parking_status));
        assertEquals("¥ 20.00", rowText(list, R.id.listView, 0, R.id.tv_actual_payment));
        // Only the row's watch-detail view opens the detail, which then fetches /v1/appeal/701.
        row(list(list, R.id.listView), 0).findViewById(R.id.tv_watch_appeal_detail).performClick();
        idle();
        AppealDetailActivity d = open(AppealDetailActivity.class, started(list));
        assertEquals("/v1/appeal/701", backend.last("GET /v1/appeal/").path);
        assertEquals("¥ 20.00", text(d, R.id.tv_money));
        assertEquals("计费问题", text(d, R.id.tv_type_content));
        assertEquals("实际只停了两小时，计费时长有误", text(d, R.id.tv_intro_content));
        // The detail shows a four-row progress list whose last row (index 3) carries the current
        // status.
        assertEquals(4, rows(d, R.id.listView));
        assertEquals("处理中", rowText(d, R.id.listView, 3, R.id.indent_details_value));
    }

    @Test
    public void anEmptyAppealListAndAResultOfTypeOther() {
        login();
        // The seeded appeal is kept before the list is emptied, so it can be put back in changed
        // form afterwards.
        JsonObject seeded = record("appeals", 701);
        backend.store().list("appeals").clear();
        AppealListActivity list = open(AppealListActivity.class);
        // An empty first page shows the empty background and toasts 没有更多了.
        assertTrue(shown(list, R.id.rl_background));
        assertEquals("没有更多了", toast());

        // Appeal 701 is re-added with type 0 and status 3. The detail, opened from an Appeal
        // carrying only the id, should show 其他 and a rejected status drawn in red2.
        backend.store().add("appeals", backend.store().update(seeded, "type", 0, "status", 3));
        AppealDetailData.Appeal appeal = new AppealDetailData.Appeal();
        appeal.id = 701;
        AppealDetailActivity d = open(AppealDetailActivity.class,
                new Intent(app(), AppealDetailActivity.class).putExtra("DATA", appeal));
        assertEquals("其他", text(d, R.id.tv_type_content));
        TextView status = row(list(d, R.id.listView), 3).findViewById(R.id.indent_details_value);
        assertEquals("已驳回", status.getText().toString());
        assertEquals(d.getResources().getColor(R.color.red2), status.getCurrentTextColor());
    }
}

package com.dalralio.app.member.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.BookingParkingData;
import com.dalralio.app.member.ui.activity.*;
import com.dalralio.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import stubs.backend.FakeBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareRenterTest extends ShareScreens {

    private static final String BEIJING_LOT = "{\"lots\":[{\"longitude\":\"116.378248\",\"latitude\":\"39.865195\","
            + "\"type\":5,\"name\":\"南站共享车位\",\"id\":31,\"distance_text\":\"120m\",\"address\":\"永外大街车站路12号\","
            + "\"price_text\":\"6元/小时\",\"timeout_price\":\"10元/小时\",\"spaces\":[{\"lot_id\":31,\"id\":701,\"sn\":\"B-101\"}]}]}";

    @After
    public void clearLocation() {
        System.clearProperty("stub.location");
    }

    /** Opens the profile, which the app caches as the signed-in member (id 1001). */
    static void loadProfile() {
        open(ProfileActivity.class);
    }

    /** The reservation list, then the first row's detail as its answer (set first) gives it. */
    private ShareParkListDetailActivity openDetail() {
        ShareParkListActivity list = open(ShareParkListActivity.class);
        clickRow(list.findViewById(R.id.listView), 0);
        return open(ShareParkListDetailActivity.class, started(list));
    }

    /** Picks now as the start and the duration at the wheel index; the last of the three runs the search. */
    private static void startAndHours(Activity search, int index) {
        tap(search, R.id.rl_start_name);
        confirmTime();
        tap(search, R.id.rl_time_long);
        Dialog hours = dialog();
        find(hours.getWindow().getDecorView(), NumberPicker.class, null).setValue(index);
        tap(hours.findViewById(R.id.tv_finish));
    }

    private static void detailAnswer(int status, int timeOut) {
        backend.set("GET /v2/reservation/{id}", "{\"bill\":{\"status\":" + status + ",\"amount\":\"12.00\",\"timeout_amount\":\"5.00\"},"
                + "\"id\":9201,\"time_out\":" + timeOut + ",\"bill_items\":[],\"space_items\":[]}");
    }

    /** Pays with the method row (rl_balance, rl_wx, rl_ali) of the member pay dialog the button opens. */
    private static void payWith(Activity screen, int button, int method) {
        tap(screen, button);
        Dialog pay = dialog();
        tap(pay.findViewById(method));
        tap(pay.findViewById(R.id.btn_submit));
    }

    @Test
    public void myReservationsListAndOneReservationsDetail() {
        login();
        ShareParkListActivity list = open(ShareParkListActivity.class);
        assertEquals("0", backend.last("GET /v2/reservation").query("offset"));
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("A-023", rowText(rows, 0, R.id.tv_park_lot_name));
        assertEquals("待支付", rowText(rows, 0, R.id.tv_booking_status));

        clickRow(rows, 0);
        assertEquals("/v2/reservation/9201", backend.last("GET /v2/reservation/").path);
        Intent next = started(list);
        assertOpened(ShareParkListDetailActivity.class, next);
        assertEquals(1001, next.getIntExtra("pay_member_id", 0));
        ShareParkListDetailActivity detail = open(ShareParkListDetailActivity.class, next);
        assertEquals(4, ((ListView) detail.findViewById(R.id.listView_park_lot_info)).getAdapter().getCount());
        assertEquals("A-023", rowText(detail.findViewById(R.id.listView_my_park_info), 1, R.id.indent_details_value));
    }

    @Test
    public void anEmptyListShowsItsBackgroundAndAShortListHasNoNextPage() {
        login();
        ShareParkListActivity list = open(ShareParkListActivity.class);
        backend.reset();
        list.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals("没有更多账单了", toast());
        assertNull(backend.last("GET /v2/reservation"));

        backend.set("GET /v2/reservation", "{\"offset\":0,\"total\":0,\"bills\":[]}");
        list.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idle();
        assertTrue(shown(list, R.id.rl_background));
    }

    @Test
    public void searchByDestinationStartAndDurationListsAndMarksTheSpacesAndOffersBooking() throws Exception {
        System.setProperty("stub.location", "39.8652,116.3782,北京市");
        login();
        backend.set("GET /v2/reservation/lot", BEIJING_LOT);
        ShareParkSearchMainActivity search = open(ShareParkSearchMainActivity.class);
        assertEquals("浙A12345", text(search, R.id.tv_vehicle_number));

        tap(search, R.id.ll_search_booking_park);
        Intent where = started(search);
        ShareBookingSearchAddressActivity address = open(ShareBookingSearchAddressActivity.class, where);
        ((EditText) address.findViewById(R.id.et_content)).setText("北京南站");
        ListView tips = address.findViewById(R.id.listView_search);
        waitFor(() -> tips.getAdapter().getCount() > 0);
        clickRow(tips, 0);
        shadowOf(search).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        idle();
        startAndHours(search, 2);

        FakeBackend.Recorded query = backend.last("GET /v2/reservation/lot");
        assertEquals("116.378248", query.query("longitude"));
        assertEquals("3", query.query("time_long"));
        ListView lots = search.findViewById(R.id.list_view);
        assertEquals("南站共享车位", rowText(lots, 0, R.id.tv_name));
        assertEquals("个人共享", rowText(lots, 0, R.id.tv_type));
        List<Marker> markers = ((MapView) search.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("南站共享车位", ((BookingParkingData.LotsBean) markers.get(0).getObject()).name);

        row(lots, 0).findViewById(R.id.bt_booking_park).performClick();
        Intent book = started(search);
        assertOpened(ShareParkSpaceDetailActivity.class, book);
        assertEquals(5001, book.getIntExtra("vehicleID", 0));
        assertEquals(701, book.getIntExtra("mSpaceID", 0));
        assertEquals("浙A12345", book.getStringExtra("vehicleNumber"));
        assertEquals(query.query("start_time").substring(3, 8), book.getStringExtra("toDate"));
    }

    @Test
    public void searchWithoutVerifiedVehicleRefusesBookingAndNoLotShowsTheBackground() {
        System.setProperty("stub.location", "39.8652,116.3782,北京市");
        login();
        backend.set("GET /v1/vehicle", "{\"vehicles\":[{\"id\":102,\"vehicle_id\":5002,\"plate_number\":\"浙AD54321\",\"verify_status\":1}]}");
        backend.set("GET /v2/reservation/lot", BEIJING_LOT);
        ShareParkSearchMainActivity search = open(ShareParkSearchMainActivity.class);
        assertEquals("", text(search, R.id.tv_vehicle_number));
        tap(search, R.id.ll_search_booking_park);
        Intent picked = new Intent().putExtra("DATA", new LatLng(39.865195, 116.378248));
        shadowOf(search).receiveResult(started(search), Activity.RESULT_OK, picked);
        startAndHours(search, 0);
        row(search.findViewById(R.id.list_view), 0).findViewById(R.id.bt_booking_park).performClick();
        assertEquals("请您先绑定车辆", toast());
        assertNull(started(search));

        backend.set("GET /v2/reservation/lot", "{\"lots\":[]}");
        tap(search, R.id.rl_time_long);
        tap(dialog().findViewById(R.id.tv_finish));
        assertTrue(shown(search, R.id.rl_background));
    }

    @Test
    public void bookASharedSpaceThenPayItFromBalance() {
        login();
        BookingParkingData.LotsBean lot = new Gson().fromJson(BEIJING_LOT, BookingParkingData.class).lots.get(0);
        Intent book = new Intent(app(), ShareParkSpaceDetailActivity.class).putExtra("vehicleID", 5001)
                .putExtra("startTime", "26-05-12 14:00").putExtra("vehicleNumber", "浙A12345").putExtra("toDate", "05-12")
                .putExtra("mLongTime", "2").putExtra("mSpaceID", 701).putExtra("DATA", lot);
        ShareParkSpaceDetailActivity detail = open(ShareParkSpaceDetailActivity.class, book);
        assertEquals("12元", text(detail, R.id.tv_park_car_money));

        tap(detail, R.id.btn_submit);
        FakeBackend.Recorded sent = backend.last("POST /v2/reservation");
        assertEquals("26-05-12 14:00", sent.field("start_time"));
        assertEquals("2", sent.field("time_long"));
        assertEquals("5001", sent.field("vehicle_id"));
        assertEquals("701", sent.field("space_id"));
        Intent next = started(detail);
        assertOpened(ShareParkSpaceDetailPayActivity.class, next);
        assertTrue(detail.isFinishing());

        ShareParkSpaceDetailPayActivity pay = open(ShareParkSpaceDetailPayActivity.class, next);
        assertEquals("12.00元", text(pay, R.id.tv_money));
        payWith(pay, R.id.all_pay, R.id.rl_balance);
        assertEquals("1", backend.last("POST /v2/reservation/9201/payment").field("method"));
        assertEquals("支付成功", toast());
        assertOpened(ShareParkListActivity.class, started(pay));
        assertTrue(PreferenceUtils.getBoolean(pay, "PayRefresh", false));
    }

    @Test
    public void payAReservationFromItsDetail() {
        login();
        loadProfile();
        ShareParkListDetailActivity detail = openDetail();
        assertEquals("支付费用 12.00元", text(detail, R.id.btn_submit));

        payWith(detail, R.id.btn_submit, R.id.rl_wx);
        assertEquals("2", backend.last("POST /v2/reservation/9201/payment").field("method"));
        assertEquals("com.dalralio.app.member.wxapi.WXPayEntryActivity", started(detail).getComponent().getClassName());

        payWith(detail, R.id.btn_submit, R.id.rl_ali);
        assertEquals("3", backend.last("POST /v2/reservation/9201/payment").field("method"));
        assertEquals("操作失败", toast());
        assertOpened(ShareParkListActivity.class, started(detail));

        backend.setEnvelope("POST /v2/reservation/{id}/payment", 8200, "余额不足", null);
        payWith(detail, R.id.btn_submit, R.id.rl_balance);
        assertEquals("支付失败", toast());
        assertNull(started(detail));
    }

    @Test
    public void payTheOvertimeFee() {
        login();
        loadProfile();
        detailAnswer(1, 1);
        ShareParkListDetailActivity detail = openDetail();
        assertEquals("支付超时费用 5.00元", text(detail, R.id.btn_submit));
        payWith(detail, R.id.btn_submit, R.id.rl_balance);
        assertEquals("9201", backend.last("POST /v1/bill/batch_payment").field("bill_ids"));
        assertEquals("支付成功", toast());
    }

    @Test
    public void cancelAReservation() {
        login();
        loadProfile();
        detailAnswer(2, 0);
        ShareParkListDetailActivity detail = openDetail();
        tap(detail, R.id.btn_submit);
        assertNotNull(backend.last("POST /v2/reservation/9201"));
        assertEquals("取消成功", toast());
        assertOpened(ShareParkListActivity.class, started(detail));
        assertTrue(PreferenceUtils.getBoolean(detail, "PayRefresh", false));
    }

    @Test
    public void onlyThePayerSeesTheButtonAndNotOnClosedReservations() {
        login();
        assertFalse(shown(openDetail(), R.id.btn_submit));

        loadProfile();
        assertTrue(shown(openDetail(), R.id.btn_submit));
        for (int status : new int[]{5, 6}) {
            detailAnswer(status, 0);
            assertFalse(shown(openDetail(), R.id.btn_submit));
        }
        backend.reset();
        backend.set("GET /v2/reservation", "{\"bills\":[{\"id\":9301,\"status\":0,\"pay_member_id\":1002}]}");
        assertFalse(shown(openDetail(), R.id.btn_submit));
    }
}

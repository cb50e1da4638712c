/*
 * Drives the renter's side of shared parking through real screens against a fake backend: the
 * reservation list and its detail, searching for spaces near a destination, booking a space, and
 * paying or cancelling reservations. Each test logs in, opens screens, taps views, and follows the
 * intent each screen starts into the next. Assertions check the requests the backend recorded and
 * the toasts shown. Some tests then reopen the list or the wallet to confirm the store changed.
 * The wallet checks agree with one seeded balance of 86.50: it is 74.50 after paying 12.00, 76.50
 * after paying 10.00, and 98.50 after a 12.00 refund.
 */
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

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.backend.FakeBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareRenterTest extends ShareScreens {

    /** Where the renter is: next to 翠苑一区 and 嘉绿苑, whose shared spaces the seed holds. */
    private static final String HANGZHOU = "30.2870,120.1300,杭州市";

    /**
     * Clears the stub location after each test so a location set by one search test cannot leak
     * into tests that expect no location fix.
     */
    @After
    public void clearLocation() {
        System.clearProperty("stub.location");
    }

    /** The reservation list, then the detail of the row. */
    private ShareParkListDetailActivity openDetail(int row) {
        // Opens a fresh list each time, so the detail shows the backend's current state of that
        // row after any earlier change to the store.
        ShareParkListActivity list = open(ShareParkListActivity.class);
        clickRow(list.findViewById(R.id.listView), row);
        return open(ShareParkListDetailActivity.class, started(list));
    }

    /**
     * Reads the status badge from a newly opened list rather than a stale one, so it reflects
     * payments or cancellations made just before.
     */
    private static String status(int row) {
        return rowText(open(ShareParkListActivity.class).findViewById(R.id.listView), row, R.id.tv_booking_status);
    }

    /** Picks now as the start and the duration at the wheel index; the last of the three runs the search. */
    private static void startAndHours(Activity search, int index) {
        // The start row opens the time picker, and confirming it with no values keeps the picker's
        // initial wheels. The test treats that initial time as the current time.
        tap(search, R.id.rl_start_name);
        confirmTime();
        tap(search, R.id.rl_time_long);
        Dialog hours = dialog();
        // The duration wheel's value is its index, not the hours. In the search test, index 2 is
        // sent as time_long "3".
        find(hours.getWindow().getDecorView(), NumberPicker.class, null).setValue(index);
        tap(hours.findViewById(R.id.tv_finish));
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
        // The first page is requested from offset 0.
        assertEquals("0", backend.last("GET /v2/reservation").query("offset"));
        ListView rows = list.findViewById(R.id.listView);
        // The seed holds three reservations. Row 0 is 9201, waiting for payment; row 1 is 9103,
        // timed out.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("A-024", rowText(rows, 0, R.id.tv_park_lot_name));
        assertEquals("待支付", rowText(rows, 0, R.id.tv_booking_status));
        assertEquals("已超时", rowText(rows, 1, R.id.tv_booking_status));

        clickRow(rows, 0);
        assertEquals("/v2/reservation/9201", backend.last("GET /v2/reservation/").path);
        Intent next = started(list);
        assertOpened(ShareParkListDetailActivity.class, next);
        // The detail receives the paying member's id. Its button is shown only when this id
        // matches the logged-in member, as the last test checks.
        assertEquals(1001, next.getIntExtra("pay_member_id", 0));
        ShareParkListDetailActivity detail = open(ShareParkListDetailActivity.class, next);
        ListView lot = detail.findViewById(R.id.listView_park_lot_info);
        // The lot section of the detail has five rows, and its second row holds the space number.
        assertEquals(5, lot.getAdapter().getCount());
        assertEquals("A-024", rowText(lot, 1, R.id.indent_details_value));
        assertEquals("浙A12345", rowText(detail.findViewById(R.id.listView_my_park_info), 1, R.id.indent_details_value));
    }

    @Test
    public void anEmptyListShowsItsBackgroundAndAShortListHasNoNextPage() {
        login();
        ShareParkListActivity list = open(ShareParkListActivity.class);
        // Clears the recorded requests, so the assertion below can prove the bottom refresh sent
        // nothing new.
        backend.reset();
        // Three rows are fewer than a full page, so pulling for the next page only toasts that
        // there are no more bills and makes no request.
        list.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals("没有更多账单了", toast());
        assertNull(backend.last("GET /v2/reservation"));

        // Empties the stored reservations, so the top refresh gets an empty list back.
        backend.store().list("reservations").clear();
        list.onRefresh(SwipyRefreshLayoutDirection.TOP);
        // Lets the reply arrive and be handled before the background's visibility is checked.
        idle();
        assertTrue(shown(list, R.id.rl_background));
    }

    @Test
    public void searchByDestinationStartAndDurationListsAndMarksTheSpacesAndOffersBooking() throws Exception {
        // Puts the renter next to the seeded shared lots, so the search around the destination can
        // return them.
        System.setProperty("stub.location", HANGZHOU);
        login();
        ShareParkSearchMainActivity search = open(ShareParkSearchMainActivity.class);
        // The verified vehicle's plate is filled in as soon as the search screen opens.
        assertEquals("浙A12345", text(search, R.id.tv_vehicle_number));

        tap(search, R.id.ll_search_booking_park);
        Intent where = started(search);
        ShareBookingSearchAddressActivity address = open(ShareBookingSearchAddressActivity.class, where);
        ((EditText) address.findViewById(R.id.et_content)).setText("文三路");
        ListView tips = address.findViewById(R.id.listView_search);
        // Tips come back asynchronously, so the test waits until the list has rows before picking
        // the first.
        waitFor(() -> tips.getAdapter().getCount() > 0);
        clickRow(tips, 0);
        // The address screen's result is not delivered by itself here. It is handed to the search
        // screen by hand, as the destination.
        shadowOf(search).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        idle();
        // Picking the duration is the third choice, so it runs the search.
        startAndHours(search, 2);

        FakeBackend.Recorded query = backend.last("GET /v2/reservation/lot");
        // The longitude is the chosen destination's 120.1312, not the renter's stub 120.1300.
        assertEquals("120.1312", query.query("longitude"));
        assertEquals("3", query.query("time_long"));
        ListView lots = search.findViewById(R.id.list_view);
        assertEquals("翠苑一区", rowText(lots, 0, R.id.tv_name));
        assertEquals("个人共享", rowText(lots, 0, R.id.tv_type));
        List<Marker> markers = ((MapView) search.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
        // Each map marker carries its lot as its object, so the first marker is checked against
        // the first row.
        assertEquals("翠苑一区", ((BookingParkingData.LotsBean) markers.get(0).getObject()).name);

        row(lots, 0).findViewById(R.id.bt_booking_park).performClick();
        Intent book = started(search);
        assertOpened(ShareParkSpaceDetailActivity.class, book);
        assertEquals(5001, book.getIntExtra("vehicleID", 0));
        assertEquals(403, book.getIntExtra("mSpaceID", 0));
        assertEquals("浙A12345", book.getStringExtra("vehicleNumber"));
        // The booking screen's toDate is characters 3 to 7 of the start time. For a start in
        // yy-MM-dd HH:mm form, that is the MM-dd part.
        assertEquals(query.query("start_time").substring(3, 8), book.getStringExtra("toDate"));
    }

    @Test
    public void destinationTipsComeWithoutALocationFix() {
        login();
        ShareBookingSearchAddressActivity address = open(ShareBookingSearchAddressActivity.class);
        ((EditText) address.findViewById(R.id.et_content)).setText("文三路");
        ListView tips = address.findViewById(R.id.listView_search);
        waitFor(() -> tips.getAdapter().getCount() > 0);
        assertTrue(tips.getAdapter().getCount() > 0);
    }

    @Test
    public void searchWithoutVerifiedVehicleRefusesBookingAndNoLotShowsTheBackground() {
        System.setProperty("stub.location", HANGZHOU);
        login();
        // Marks vehicle 101 as not verified. The search then shows no plate and has no vehicle to
        // book with.
        change("vehicles", 101, "verify_status", 1);
        ShareParkSearchMainActivity search = open(ShareParkSearchMainActivity.class);
        assertEquals("", text(search, R.id.tv_vehicle_number));
        tap(search, R.id.ll_search_booking_park);
        // Sends a destination result straight back instead of going through the address screen.
        shadowOf(search).receiveResult(started(search), Activity.RESULT_OK,
                new Intent().putExtra("DATA", new LatLng(30.2876, 120.1312)));
        startAndHours(search, 0);
        row(search.findViewById(R.id.list_view), 0).findViewById(R.id.bt_booking_park).performClick();
        // Booking without a verified vehicle only toasts, and no screen is started.
        assertEquals("请您先绑定车辆", toast());
        assertNull(started(search));

        tap(search, R.id.ll_search_booking_park);
        // This destination has no seeded lot nearby, so the next search comes back empty.
        shadowOf(search).receiveResult(started(search), Activity.RESULT_OK,
                new Intent().putExtra("DATA", new LatLng(39.865195, 116.378248)));
        // The start time chosen earlier is kept, so confirming the duration alone reruns the
        // search.
        tap(search, R.id.rl_time_long);
        tap(dialog().findViewById(R.id.tv_finish));
        assertTrue(shown(search, R.id.rl_background));
    }

    @Test
    public void bookASharedSpaceThenPayItFromBalance() {
        login();
        // Builds the lot extra by hand with one space, 403, and a price of 6 per hour.
        BookingParkingData.LotsBean lot = new Gson().fromJson("{\"name\":\"翠苑一区\",\"price_text\":\"6元/小时\","
                + "\"timeout_price\":\"10元/小时\",\"spaces\":[{\"lot_id\":21,\"id\":403,\"sn\":\"A-024\"}]}",
                BookingParkingData.LotsBean.class);
        // Tomorrow at 14:00, in yy-MM-dd HH:mm form, so the booked hours lie in the future.
        String start = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yy-MM-dd")) + " 14:00";
        Intent book = new Intent(app(), ShareParkSpaceDetailActivity.class).putExtra("vehicleID", 5001)
                .putExtra("startTime", start).putExtra("vehicleNumber", "浙A12345").putExtra("toDate", start.substring(3, 8))
                .putExtra("mLongTime", "2").putExtra("mSpaceID", 403).putExtra("DATA", lot);
        ShareParkSpaceDetailActivity detail = open(ShareParkSpaceDetailActivity.class, book);
        assertEquals("12元", text(detail, R.id.tv_park_car_money));

        tap(detail, R.id.btn_submit);
        FakeBackend.Recorded sent = backend.last("POST /v2/reservation");
        assertEquals(start, sent.field("start_time"));
        assertEquals("2", sent.field("time_long"));
        assertEquals("5001", sent.field("vehicle_id"));
        assertEquals("403", sent.field("space_id"));
        Intent next = started(detail);
        assertOpened(ShareParkSpaceDetailPayActivity.class, next);
        // The booking screen finishes once it starts the pay screen, so going back does not return
        // to a booked form.
        assertTrue(detail.isFinishing());

        ShareParkSpaceDetailPayActivity pay = open(ShareParkSpaceDetailPayActivity.class, next);
        assertEquals("12.00元", text(pay, R.id.tv_money));
        // The balance method is sent as method 1. The tests below use 2 for the WeChat row and 3
        // for the Alipay row.
        payWith(pay, R.id.all_pay, R.id.rl_balance);
        assertEquals("1", backend.last("POST /v2/reservation/9202/payment").field("method"));
        assertEquals("支付成功", toast());
        assertOpened(ShareParkListActivity.class, started(pay));
        // The flag tells the list to reload, and the reloaded row then shows the reservation as in
        // progress.
        assertTrue(PreferenceUtils.getBoolean(pay, "PayRefresh", false));
        assertEquals("预约中", status(0));
        assertEquals("74.50", text(open(WalletActivity.class), R.id.tv_balance));

        // The hours are taken now: booking them again is refused.
        tap(open(ShareParkSpaceDetailActivity.class, book), R.id.btn_submit);
        assertEquals("该时段车位不可预定", toast());
    }

    @Test
    public void payAReservationFromItsDetail() {
        login();
        ShareParkListDetailActivity detail = openDetail(0);
        assertEquals("支付费用 12.00元", text(detail, R.id.btn_submit));

        payWith(detail, R.id.btn_submit, R.id.rl_wx);
        assertEquals("2", backend.last("POST /v2/reservation/9201/payment").field("method"));
        // The WeChat method hands off to the WeChat pay entry screen instead of finishing the
        // payment in place.
        assertEquals("com.dalralio.app.member.wxapi.WXPayEntryActivity", started(detail).getComponent().getClassName());

        payWith(detail, R.id.btn_submit, R.id.rl_ali);
        assertEquals("3", backend.last("POST /v2/reservation/9201/payment").field("method"));
        // The Alipay payment fails here, yet the screen still returns to the list, and the
        // reservation stays unpaid.
        assertEquals("操作失败", toast());
        assertOpened(ShareParkListActivity.class, started(detail));
        assertEquals("待支付", status(0));

        // A balance of 5.00 is less than the 12.00 due, so the payment fails and no screen is
        // started.
        change("members", 1001, "balance", "5.00");
        payWith(detail, R.id.btn_submit, R.id.rl_balance);
        assertEquals("支付失败", toast());
        assertNull(started(detail));

        change("members", 1001, "balance", "50.00");
        payWith(detail, R.id.btn_submit, R.id.rl_balance);
        assertEquals("支付成功", toast());
        assertEquals("预约中", status(0));
    }

    @Test
    public void payTheOvertimeFee() {
        login();
        ShareParkListDetailActivity detail = openDetail(1);
        assertEquals("支付超时费用 10.00元", text(detail, R.id.btn_submit));
        payWith(detail, R.id.btn_submit, R.id.rl_balance);
        // The overtime fee is paid as a bill through the batch bill payment, with the
        // reservation's bill 9103, not through the reservation payment.
        assertEquals("9103", backend.last("POST /v1/bill/batch_payment").field("bill_ids"));
        assertEquals("支付成功", toast());
        assertEquals("已完成", status(1));
        assertEquals("76.50", text(open(WalletActivity.class), R.id.tv_balance));
    }

    @Test
    public void cancelAReservation() {
        login();
        // With time_out at 0, the detail's button cancels reservation 9103 instead of asking for
        // an overtime fee.
        change("reservations", 9103, "time_out", 0);
        ShareParkListDetailActivity detail = openDetail(1);
        tap(detail, R.id.btn_submit);
        assertNotNull(backend.last("POST /v2/reservation/9103"));
        assertEquals("取消成功", toast());
        assertOpened(ShareParkListActivity.class, started(detail));
        assertTrue(PreferenceUtils.getBoolean(detail, "PayRefresh", false));
        assertEquals("已销单", status(1));
        // Cancelling refunds the 12.00 booking cost to the wallet: 86.50 plus 12.00 gives 98.50.
        assertEquals("98.50", text(open(WalletActivity.class), R.id.tv_balance));
    }

    @Test
    public void aCancelledReservationsRefundIsInTheStatement() {
        login();
        change("reservations", 9103, "time_out", 0);
        tap(openDetail(1), R.id.btn_submit);
        WalletDetailActivity statement = open(WalletDetailActivity.class);
        // The refund is the newest statement entry, and it is listed first.
        assertEquals("共享车位预定退款", rowText(statement, R.id.listView, 0, R.id.tv_type));
        assertEquals("+12.00", rowText(statement, R.id.listView, 0, R.id.tv_amount));
        clickRow(statement, R.id.listView, 0);
        assertEquals("共享车位预定退款", text(open(WalletDetailItemActivity.class, started(statement)), R.id.tv_bill_accounts));
    }

    @Test
    public void onlyThePayerSeesTheButtonAndNotOnClosedReservations() {
        login();
        assertTrue(shown(openDetail(0), R.id.btn_submit));
        ShareParkListActivity list = open(ShareParkListActivity.class);
        clickRow(list.findViewById(R.id.listView), 0);
        // Overrides the payer with another member id, so the logged-in member 1001 is not the
        // payer and sees no button.
        Intent another = started(list).putExtra("pay_member_id", 1002);
        assertFalse(shown(open(ShareParkListDetailActivity.class, another), R.id.btn_submit));
        // Statuses 5 and 6 each close the reservation, and the button is hidden for both.
        for (int status : new int[]{5, 6}) {
            change("reservations", 9201, "status", status);
            assertFalse(shown(openDetail(0), R.id.btn_submit));
        }
    }
}

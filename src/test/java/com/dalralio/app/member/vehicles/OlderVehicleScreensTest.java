/*
 * Exercises the vehicle screens: adding a vehicle, editing it, its status, verification, and the
 * detail of a parking bill. Each screen is opened with a DATA extra built from JSON through Gson,
 * in the form the screens receive it. A plate is entered through the plate screen, whose result is
 * handed back by hand to the screen that started it. The tests then check what the backend
 * recorded and stored, the toasts shown, the intents started and the result codes set.
 */
package com.dalralio.app.member.vehicles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.BillListDetailData;
import com.dalralio.app.member.model.response.VehicleStatus;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.activity.BigImageActivity;
import com.dalralio.app.member.ui.activity.QualificationActivity;
import com.dalralio.app.member.ui.activity.VehicleAddActivity;
import com.dalralio.app.member.ui.activity.VehicleEditActivity;
import com.dalralio.app.member.ui.activity.VehicleIndentDetailActivity;
import com.dalralio.app.member.ui.activity.VehicleListActivity;
import com.dalralio.app.member.ui.activity.VehicleLocationActivity;
import com.dalralio.app.member.ui.activity.VehiclePlateNumberActivity;
import com.dalralio.app.member.ui.activity.VehicleStatusActivity;
import com.dalralio.app.member.ui.activity.VehicleVerifyActivity;
import com.google.gson.Gson;
import com.rey.material.widget.Switch;

import org.junit.Test;

import java.io.Serializable;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OlderVehicleScreensTest extends Screens {

    private static Intent with(Class<?> screen, String json, Class<? extends Serializable> type) {
        // Parses the JSON into the given model type and passes it as the DATA extra.
        return new Intent(app(), screen).putExtra("DATA", new Gson().fromJson(json, type));
    }

    /**
     * The plate is always 浙AD54321. Only the id and verify status vary, and the screens below
     * still show the seeded plate for vehicle 101.
     */
    private static Intent vehicle(Class<?> screen, int id, int verifyStatus) {
        return with(screen, "{\"id\":" + id + ",\"plate_number\":\"浙AD54321\",\"verify_status\":" + verifyStatus + "}",
                Vehicles.Vehicle.class);
    }

    /** Runs the plate screen the given screen started: types the plate, binds it, declines certifying. */
    private void plate(Activity from, String... keys) {
        Intent picker = started(from);
        // Checks that the screen just tapped opened the plate picker, before driving it.
        assertEquals(VehiclePlateNumberActivity.class.getName(), target(picker));
        VehiclePlateNumberActivity plate = open(VehiclePlateNumberActivity.class, picker);
        tap(plate, R.id.tv_1);
        keys(plate, keys);
        menu(plate, R.id.action_save);
        // Saving offers certification, and cancelling that dialog declines it, so only the plate
        // is returned.
        tap(dialog().findViewById(R.id.tv_cancel));
        // Results are not delivered between screens here, so the plate screen's result goes to the
        // caller by hand.
        shadowOf(from).receiveResult(picker, shadowOf(plate).getResultCode(), shadowOf(plate).getResultIntent());
        idle();
    }

    /** The plate screen binds the plate itself, so the add screen's own add of it is refused as a duplicate. */
    @Test
    public void theAddScreenTakesThePlateFromThePlateScreenAndAddsItWithAutoPay() {
        login();
        VehicleAddActivity add = open(VehicleAddActivity.class);
        tap(add, R.id.tv_modify);
        plate(add, "浙", "A", "7", "K", "2", "Q", "9");
        assertEquals("浙A7K2Q9", text(add, R.id.tv_number));
        ((Switch) add.findViewById(R.id.switch_auto)).setChecked(true);
        tap(add, R.id.btn_submit);
        assertEquals("浙A7K2Q9", backend.last("POST /v1/vehicle").field("plate_number"));
        // Auto pay switched on is sent as "1".
        assertEquals("1", backend.last("POST /v1/vehicle").field("auto_pay"));
        // The plate screen has already bound this plate, so the backend refuses this add as a
        // duplicate. The vehicle still appears once in the list, at index 2.
        assertEquals("您已添加该车俩", toast());
        assertEquals("浙A7K2Q9", rowText(open(VehicleListActivity.class), R.id.listView, 2, R.id.tv_plate_number));
    }

    @Test
    public void theEditScreenChangesThePlateCertifiesUnverifiedVehiclesAndDeletes() {
        login();
        VehicleEditActivity edit = open(VehicleEditActivity.class, vehicle(VehicleEditActivity.class, 102, 0));
        assertEquals("浙AD54321", text(edit, R.id.tv_number));
        // Vehicle 102 has verify status 0, which shows as not reviewed.
        assertEquals("未经过审核", text(edit, R.id.tv_licence));
        tap(edit, R.id.tv_modify);
        plate(edit, "浙", "A", "5", "4", "3", "2", "2");
        assertEquals("浙A54322", text(edit, R.id.tv_number));
        tap(edit, R.id.qualification);
        Intent certify = started(edit);
        assertEquals(QualificationActivity.class.getName(), target(certify));
        // A returned OK from certification moves the licence label to under review, with no
        // reload.
        shadowOf(edit).receiveResult(certify, Activity.RESULT_OK, null);
        assertEquals("正在审核", text(edit, R.id.tv_licence));
        tap(edit, R.id.btn_submit);
        assertEquals("浙A54322", backend.last("PUT /v1/vehicle/102").field("plate_number"));
        // After the update, the edit screen reports RESULT_DELETE_VEHICLE as its result code, and
        // the status screen below acts on that same code.
        assertEquals(VehicleEditActivity.RESULT_DELETE_VEHICLE, shadowOf(edit).getResultCode());

        // Clears the recorded requests, so the next assertion can show that no PUT was sent.
        backend.reset();
        edit = open(VehicleEditActivity.class, vehicle(VehicleEditActivity.class, 101, 2));
        tap(edit, R.id.qualification);
        // Vehicle 101 has verify status 2, and tapping qualification starts nothing.
        assertNull(started(edit));
        tap(edit, R.id.btn_submit);
        // Submitting with nothing changed sends no update and just closes the screen.
        assertNull(backend.last("PUT /v1/vehicle"));
        assertTrue(edit.isFinishing());

        edit = open(VehicleEditActivity.class, vehicle(VehicleEditActivity.class, 101, 2));
        menu(edit, R.id.action_delete);
        // Deleting asks for confirmation first, and the request goes out only after the confirm
        // button.
        assertEquals("确认删除该车辆?", dialogText());
        tap(dialog().findViewById(R.id.tv_correct));
        assertTrue(backend.last("DELETE /v1/vehicle/101") != null);
        assertEquals("删除成功", toast());
        assertEquals(VehicleEditActivity.RESULT_DELETE_VEHICLE, shadowOf(edit).getResultCode());
    }

    @Test
    public void switchingOnlyAutoPayOnTheEditScreenIsSaved() {
        login();
        VehicleEditActivity edit = open(VehicleEditActivity.class, vehicle(VehicleEditActivity.class, 102, 0));
        ((Switch) edit.findViewById(R.id.switch_auto)).setChecked(true);
        tap(edit, R.id.btn_submit);
        // Reads the stored vehicle back. Auto pay is saved, and the plate is left as it was.
        assertEquals(1, record("vehicles", 102).get("auto_pay").getAsInt());
        assertEquals("浙AD54321", record("vehicles", 102).get("plate_number").getAsString());
    }

    @Test
    public void callingTheWatchmanWhenTheStatusFailedToLoadSendsNothing() {
        login();
        // Makes the status request fail with code 5000, so the screen has no parking data.
        backend.setEnvelope("GET /v1/vehicle/101", 5000, "服务繁忙", null);
        VehicleStatusActivity status = open(VehicleStatusActivity.class, vehicle(VehicleStatusActivity.class, 101, 2));
        tap(status, R.id.btn_callwatch);
        // With no data loaded, calling the watchman about a charge only toasts that the car is not
        // in a lot, and sends no call.
        sheet(R.id.call_charge);
        assertEquals("车辆不在系统停车场中", toast());
        assertNull(backend.last("POST /v1/call_watchman"));
    }

    @Test
    public void theStatusScreenShowsTheParkedCarAndCallsTheWatchman() {
        login();
        // Marks the car as parked 140 minutes ago in the backend's date format. The screen then
        // shows an amount of 10.00 due.
        change("vehicles", 101, "parked_at", LocalDateTime.now().minusMinutes(140).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        VehicleStatusActivity status = open(VehicleStatusActivity.class, vehicle(VehicleStatusActivity.class, 101, 2));
        assertTrue(backend.last("GET /v1/vehicle/101") != null);
        assertEquals("浙A12345", text(status, R.id.tv_number));
        assertEquals("10.00", text(status, R.id.tv_amount));
        ViewPager photos = status.findViewById(R.id.viewPager);
        assertEquals(2, photos.getAdapter().getCount());
        // Tapping the second photo opens the large image, which is fetched from the backend and
        // decoded asynchronously. The test waits for the bitmap.
        tap(photos.getChildAt(1));
        ImageView photo = open(BigImageActivity.class, started(status)).findViewById(R.id.iv_portrait);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(backend.last("GET /files/vehicle_101_space.png") != null);
        tap(status, R.id.btn_submit);
        Intent map = started(status);
        assertEquals(VehicleLocationActivity.class.getName(), target(map));
        // The map screen gets the loaded status, not the vehicle that opened the screen.
        assertEquals("浙A12345", ((VehicleStatus) map.getSerializableExtra("DATA")).plate_number);

        tap(status, R.id.btn_callwatch);
        sheet(R.id.call_invoice);
        assertEquals("101", backend.last("POST /v1/call_watchman").field("member_vehicle_id"));
        // The invoice option sends reason 2. The charge option sends reason 1 in the bill test.
        assertEquals("2", backend.last("POST /v1/call_watchman").field("reason"));
        assertEquals("已呼叫巡查员，请稍后", toast());

        menu(status, R.id.action_edit);
        Intent edit = started(status);
        assertEquals(VehicleEditActivity.class.getName(), target(edit));
        // A RESULT_DELETE_VEHICLE result from the edit screen sends the user back to a vehicle
        // list that is cleared to the top, and the status screen finishes.
        shadowOf(status).receiveResult(edit, VehicleEditActivity.RESULT_DELETE_VEHICLE, null);
        Intent back = started(status);
        assertEquals(VehicleListActivity.class.getName(), target(back));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(status.isFinishing());

        backend.reset();
        // Parking status "0" means the car is not parked, so the call is refused locally and
        // nothing is sent.
        change("vehicles", 101, "parking_status", "0");
        status = open(VehicleStatusActivity.class, vehicle(VehicleStatusActivity.class, 101, 2));
        tap(status, R.id.btn_callwatch);
        sheet(R.id.call_charge);
        assertEquals("车辆不在系统停车场中", toast());
        assertNull(backend.last("POST /v1/call_watchman"));
    }

    @Test
    public void theVerifyScreenShowsTheStatusWithItsPhotoAndMap() {
        login();
        VehicleVerifyActivity verify = open(VehicleVerifyActivity.class, vehicle(VehicleVerifyActivity.class, 101, 2));
        assertEquals("浙A12345", text(verify, R.id.tv_number));
        tap(verify, R.id.iv_portrait);
        // Tapping the portrait passes the entry photo's full URL under the backend's base URL.
        assertEquals(backend.url() + "files/vehicle_101_entry.png", started(verify).getStringExtra("DATA"));
        tap(verify, R.id.btn_submit);
        VehicleLocationActivity map = open(VehicleLocationActivity.class, started(verify));
        assertEquals("浙A12345", text(map, R.id.tv_number));
        // The map screen shows the lot name and space from the stored vehicle status.
        assertEquals("西湖文化广场停车场 B1-012", text(map, R.id.tv_desc));
    }

    /** Opens the bill detail and lets its list lay out (binding the status row sets the buttons). */
    private VehicleIndentDetailActivity bill(String state) {
        // The bill's second item is its status text, and the test passes that text in as state.
        // The pay and inspector buttons follow this text.
        VehicleIndentDetailActivity bill = open(VehicleIndentDetailActivity.class, with(VehicleIndentDetailActivity.class,
                "{\"id\":9001,\"bill_items\":[{\"title\":\"停车场\",\"value\":\"西湖文化广场停车场\"},{\"title\":\"账单状态\","
                        + "\"value\":\"" + state + "\"}],\"bill_photos\":[\"" + backend.url() + "files/in.png\"]}",
                BillListDetailData.class));
        idleFor(100);
        return bill;
    }

    @Test
    public void theBillDetailShowsItemsAndPhotoPaysFromTheBalanceAndCallsTheInspector() {
        login();
        VehicleIndentDetailActivity bill = bill("等待支付");
        assertEquals("西湖文化广场停车场", rowText(list(bill, R.id.listview_parking_record), 0, R.id.indent_details_value));
        // A bill waiting for payment shows the pay bar but no inspector button.
        assertFalse(shown(bill, R.id.bt_inspector));
        tap(bill, R.id.bt_pay);
        // Closes the first dialog with iv_close, then pays from tv_local on the dialog shown next.
        // The request carries method 1.
        tap(dialog().findViewById(R.id.iv_close));
        tap(dialog().findViewById(R.id.tv_local));
        assertEquals("9001", backend.last("POST /v1/bill/batch_payment").field("bill_ids"));
        assertEquals("1", backend.last("POST /v1/bill/batch_payment").field("method"));
        assertEquals("支付成功", toast());

        bill = bill("计费中");
        // A bill still being charged offers the inspector call, which sends reason 1 for the
        // charge option.
        tap(bill, R.id.bt_inspector);
        sheet(R.id.call_charge);
        assertEquals("1", backend.last("POST /v1/call_watchman").field("reason"));
        // A completed bill hides the whole pay bar.
        assertFalse(shown(bill("已完成"), R.id.rl_bottom_pay));
    }

    @Test
    public void aBillPaidFromTheBalanceShowsPaidAndHidesThePayBar() {
        login();
        VehicleIndentDetailActivity bill = bill("等待支付");
        tap(bill, R.id.bt_pay);
        tap(dialog().findViewById(R.id.iv_close));
        tap(dialog().findViewById(R.id.tv_local));
        assertEquals("支付成功", toast());
        // Lets the screen handle the payment reply and rebind its rows before the pay bar is
        // checked.
        idleFor(100);
        assertFalse(shown(bill, R.id.rl_bottom_pay));
    }
}

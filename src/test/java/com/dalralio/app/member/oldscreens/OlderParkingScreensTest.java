/*
 * Checks the older lot screens against one parsed BookingData: the park detail, its plan map, and
 * the three booking screens that list spaces. booking() builds that data from JSON, setting is_own
 * as asked, and adds a start point so distance can be shown. The tests read the rows of each list,
 * follow the plan link to the map and watch the plan image load. They also check that a failed
 * image load throws nothing on any thread, and that a recycled row view drops its status badge.
 */
package com.dalralio.app.member.oldscreens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.ui.activity.ArrowPullActivity;
import com.dalralio.app.member.ui.activity.BookingActivity;
import com.dalralio.app.member.ui.activity.BookingParkActivity;
import com.dalralio.app.member.ui.activity.BookingSwitchActivity;
import com.dalralio.app.member.ui.activity.ParkDetailActivity;
import com.dalralio.app.member.ui.activity.ParkDetailMapActivity;
import com.dalralio.app.member.vehicles.Screens;
import com.google.gson.Gson;
import com.yinglan.scrolllayout.ScrollLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OlderParkingScreensTest extends Screens {

    private static Intent booking(Class<?> screen, int isOwn) {
        // Lot 14 has two spaces: B1-012 with status 2 and B1-013 with status 1. Only is_own varies
        // between calls.
        BookingData data = new Gson().fromJson("{\"lot\":{\"id\":14,\"name\":\"西湖文化广场停车场\",\"address\":\"环城北路\","
                + "\"latitude\":\"30.2773\",\"longitude\":\"120.1628\",\"is_own\":" + isOwn + ",\"space_count\":320,\"spare_count\":46},"
                + "\"spaces\":[{\"sn\":\"B1-012\",\"intro\":\"B1层A区\",\"status\":2},{\"sn\":\"B1-013\",\"intro\":\"B1层B区\",\"status\":1}],"
                + "\"extra\":[{\"title\":\"营业时间\",\"value\":\"07:00-23:00\"}]}", BookingData.class);
        // The start point shares the lot's longitude and sits 0.0135 degrees further south. That
        // is about 1.50 km, the distance the detail screen shows.
        return new Intent(app(), screen).putExtra("DATA", data).putExtra("startPoint", new LatLng(30.2638, 120.1628));
    }

    /**
     * Status 2 is shown as in use and status 1 as bookable, and the space number carries a label
     * prefix.
     */
    private static void assertSpaces(ListView spaces) {
        assertEquals(2, spaces.getAdapter().getCount());
        assertEquals("泊车位：B1-012", rowText(spaces, 0, R.id.tv_number));
        assertEquals("B1层A区", rowText(spaces, 0, R.id.tv_road));
        assertEquals("使用中", rowText(spaces, 0, R.id.tv_booking_status));
        assertEquals("预约", rowText(spaces, 1, R.id.tv_booking_status));
    }

    /**
     * With is_own 1 the spare count of 46 is shown. With is_own 0 it is replaced by 未知. The plan
     * link passes lot id 14 as DATA, and the map screen fetches the plan for that lot and draws a
     * 600 px wide bitmap.
     */
    @Test
    public void theParkDetailShowsTheLotAndItsDistanceAndOpensThePlan() {
        ParkDetailActivity detail = open(ParkDetailActivity.class, booking(ParkDetailActivity.class, 1));
        assertEquals("西湖文化广场停车场", text(detail, R.id.tv_space_name));
        assertEquals("环城北路", text(detail, R.id.tv_park_location));
        assertEquals("1.50km", text(detail, R.id.tv_distance));
        assertEquals("320", text(detail, R.id.tv_vehicle_count));
        assertEquals("46", text(detail, R.id.tv_space_count));
        assertEquals("07:00-23:00", rowText(list(detail, R.id.listview_parking_record), 0, R.id.tv_hour));
        tap(detail, R.id.rl_park_map);
        Intent plan = started(detail);
        assertEquals(14, plan.getSerializableExtra("DATA"));

        ParkDetailMapActivity map = open(ParkDetailMapActivity.class, plan);
        assertTrue(backend.last("GET /v1/parking_lot/14/plan") != null);
        ImageView image = map.findViewById(R.id.iv_map);
        // The image loads off the main thread, so the test waits for a bitmap drawable before
        // reading its width.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        detail = open(ParkDetailActivity.class, booking(ParkDetailActivity.class, 0));
        assertEquals("未知", text(detail, R.id.tv_space_count));
    }

    /**
     * The default handler records exceptions from any thread, so a crash in the background
     * download would show up instead of going unseen.
     */
    @Test
    public void aPlanImageThatFailsToLoadLeavesTheAppRunning() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        String image = record("lots", 14).getAsJsonObject("plan").get("background_image").getAsString();
        // Points the plan at port 1 on the local host, where the load is expected to fail, before
        // opening the first map.
        record("lots", 14).getAsJsonObject("plan").addProperty("background_image", "http://127.0.0.1:1/plan_14.png");
        ParkDetailMapActivity failed = open(ParkDetailMapActivity.class, new Intent(app(), ParkDetailMapActivity.class).putExtra("DATA", 14));
        // A second plan that loads: by the time it is drawn the first download is over.
        record("lots", 14).getAsJsonObject("plan").addProperty("background_image", image);
        ParkDetailMapActivity map = open(ParkDetailMapActivity.class, new Intent(app(), ParkDetailMapActivity.class).putExtra("DATA", 14));
        ImageView loaded = map.findViewById(R.id.iv_map);
        waitFor(() -> loaded.getDrawable() instanceof BitmapDrawable);
        // The old handler is restored before asserting, so a failing assertion does not leave the
        // recorder installed. Comparing against [] makes a failure list the thrown exceptions.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[]", crashes.toString());
        assertTrue(loaded.getDrawable() instanceof BitmapDrawable);
        assertFalse(((ImageView) failed.findViewById(R.id.iv_map)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * All three booking screens list the same two spaces. Tapping the first child of the drawer
     * layout closes that screen within 500 ms. The sheet opens in the OPENED state and moves to
     * EXIT after a tap on its root.
     */
    @Test
    public void theBookingScreensListTheSpaces() {
        BookingActivity booking = open(BookingActivity.class, booking(BookingActivity.class, 1));
        assertEquals("停车场详情", text(booking, R.id.tv_title));
        assertSpaces(list(booking, R.id.lv_booking));

        BookingSwitchActivity drawer = open(BookingSwitchActivity.class, booking(BookingSwitchActivity.class, 1));
        assertSpaces(list(drawer, R.id.lv_booking));
        tap(((ViewGroup) drawer.findViewById(R.id.genericdrawerlayout)).getChildAt(0));
        idleFor(500);
        assertTrue(drawer.isFinishing());

        ArrowPullActivity sheet = open(ArrowPullActivity.class, booking(ArrowPullActivity.class, 1));
        assertSpaces(list(sheet, R.id.list_view));
        ScrollLayout layout = sheet.findViewById(R.id.scroll_down_layout);
        assertEquals(ScrollLayout.Status.OPENED, layout.getCurrentStatus());
        tap(sheet, R.id.root);
        idleFor(500);
        assertEquals(ScrollLayout.Status.EXIT, layout.getCurrentStatus());

        BookingParkActivity park = open(BookingParkActivity.class);
        assertEquals("预约车位", text(park, R.id.tv_title));
    }

    /**
     * Passes row 1's view, a status 1 space, as the convert view for position 0, a status 2 space.
     * The reused badge must come back with no background.
     */
    @Test
    public void aRowReusedFromAStatusOneSpaceDropsItsBadge() {
        for (Class<? extends Activity> screen : new Class[]{BookingActivity.class, BookingSwitchActivity.class}) {
            ListView spaces = list(open(screen, booking(screen, 1)), R.id.lv_booking);
            View reused = spaces.getAdapter().getView(0, row(spaces, 1), spaces);
            assertNull(reused.findViewById(R.id.tv_booking_status).getBackground());
        }
    }
}

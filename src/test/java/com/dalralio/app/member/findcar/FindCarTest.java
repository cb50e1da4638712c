/*
 * Follows the find-my-car flow from a vehicle's summary screen: recording where the car is parked
 * by typing or scanning a space code, locating the user the same two ways, and drawing car and
 * user on a floor plan. Shared helpers carry the steps. openSelect logs in and opens the summary
 * for one fixed vehicle, and scanFor plays the scanner's request-and-result round trip.
 * assertSaved reads the last PUT of a point, and floor waits for the background floor download and
 * returns the shown bitmap's drawing log.
 */
package com.dalralio.app.member.findcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.ReverseSearchPointData;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.activity.FindParkDetailMapActivity;
import com.dalralio.app.member.ui.activity.InsideSearchCarActivity;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.activity.QrCodeActivity;
import com.dalralio.app.member.ui.activity.QrCodeSearchPointActivity;
import com.dalralio.app.member.ui.activity.SearchCarLocationActivity;
import com.dalralio.app.member.ui.activity.SearchCarLocationCertainActivity;
import com.dalralio.app.member.ui.activity.SearchCarLocationChooseVehicleActivity;
import com.dalralio.app.member.ui.activity.SearchMyLocationActivity;
import com.dalralio.app.member.ui.activity.SearchSelectActivity;
import com.dalralio.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Legacy graphics: a drawn bitmap keeps a log of what was drawn on it. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FindCarTest extends AppTest {

    /** A scan the app takes: characters 7-9 read "api"; the last character is the space. */
    static final String SCAN = "http://api.example.com/point/7";

    /**
     * Field roles as the tests use them: id 101 is the seeded vehicle record that change edits,
     * 5001 appears in map requests and saved points, and lot 14 is sent with point lookups.
     */
    static Vehicles.Vehicle car() {
        Vehicles.Vehicle v = new Vehicles.Vehicle();
        v.id = 101;
        v.vehicle_id = 5001;
        v.lot_id = 14;
        v.plate_number = "浙A12345";
        return v;
    }

    static SearchSelectActivity openSelect() {
        login();
        return open(SearchSelectActivity.class,
                new Intent(app(), SearchSelectActivity.class).putExtra("DATA", car()));
    }

    /** Scans text with the scanner the activity starts for result, and hands the result back. */
    static void scanFor(Activity from, String text) {
        // The screen must have requested a result with code 1001. A scanner built from that same
        // intent receives the text and must finish, and its result code and intent are then
        // delivered back to the caller.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        QrCodeActivity qr = open(QrCodeActivity.class, request.intent);
        qr.onScanQRCodeSuccess(text);
        idle();
        assertTrue(qr.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        idle();
    }

    /** The car 5001 was saved at the point. */
    static void assertSaved(String pointId) {
        // Saving is a PUT that carries the point id and vehicle 5001.
        FakeBackend.Recorded put = backend.last("PUT /v1/map/point");
        assertEquals(pointId, put.field("point_id"));
        assertEquals("5001", put.field("vehicle_id"));
    }

    /** Confirming goes back to the find-my-car screen the user came from (it holds the vehicle). */
    static void assertBackToSelect(Activity certain) {
        // Submitting restarts the summary with CLEAR_TOP, so activities above an existing summary
        // are dropped.
        tap(certain, R.id.btn_submit);
        Intent back = started(certain);
        assertEquals(SearchSelectActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Waits for the floor image downloaded in the background to be drawn, and returns its drawing log. */
    static String floor(FindParkDetailMapActivity a, Drawable previous) {
        ImageView map = a.findViewById(R.id.iv_map);
        // The download completes off the main thread, so waitFor polls until a new BitmapDrawable
        // replaces previous. The check after it fails the test if the wait ended without one.
        waitFor(() -> map.getDrawable() instanceof BitmapDrawable && map.getDrawable() != previous);
        Drawable d = map.getDrawable();
        if (!(d instanceof BitmapDrawable) || d == previous) {
            fail("no floor image");
        }
        // The description lists each bitmap drawn onto the floor image, with its position. An
        // empty log means nothing was drawn on it.
        return shadowOf(((BitmapDrawable) d).getBitmap()).getDescription();
    }

    @Test
    public void theCarsLotAndSpaceOrNotSetYet() {
        SearchSelectActivity a = openSelect();
        // The summary fetches the car's point and shows the lot name plus a formatted space text.
        // With point_id null, it still shows the lot but reads 暂未确定.
        assertNotNull(backend.last("GET /v1/map/5001/point"));
        assertEquals("浙A12345", text(a, R.id.tv_vehicle_number));
        assertEquals("西湖文化广场停车场", text(a, R.id.tv_parking_location));
        assertEquals("B1层 A区 012号车位", text(a, R.id.tv_car_mark));

        change("vehicles", 101, "point_id", null);
        a = openSelect();
        assertEquals("西湖文化广场停车场", text(a, R.id.tv_parking_location));
        assertEquals("暂未确定", text(a, R.id.tv_car_mark));
    }

    @Test
    public void recordTheSpaceByItsNumber() {
        SearchSelectActivity select = openSelect();
        tap(select, R.id.iv_parking);
        SearchCarLocationActivity a = follow(select, SearchCarLocationActivity.class);

        // An empty number is rejected locally. An unknown number, A-999, toasts 车位不存在 and nothing
        // is saved.
        tap(a, R.id.btn_submit);
        assertEquals("请填写车位编号", toast());
        assertNull(backend.last("POST /v1/map/point"));

        type(a, R.id.et_car_location, "A-999");
        tap(a, R.id.btn_submit);
        assertEquals("车位不存在", toast());
        assertNull(backend.last("PUT /v1/map/point"));

        // Clearing the recorded requests ensures the POST and PUT read next come from the A-012
        // attempt.
        backend.reset();
        type(a, R.id.et_car_location, "A-012");
        tap(a, R.id.btn_submit);
        // The typed number is first looked up by name in lot 14, and the point found, 7, is then
        // saved for the car.
        FakeBackend.Recorded post = backend.last("POST /v1/map/point");
        assertEquals("A-012", post.field("point_name"));
        assertEquals("14", post.field("lot_id"));
        assertSaved("7");
        assertTrue(a.isFinishing());

        SearchCarLocationCertainActivity certain = follow(a, SearchCarLocationCertainActivity.class);
        // The confirmation shows the point's formatted floor, area and number text, and the
        // reopened summary shows the same text.
        assertEquals("B1层 A区 012号柱", text(certain, R.id.tv_car_location_certain));
        assertBackToSelect(certain);
        assertEquals("B1层 A区 012号柱", text(openSelect(), R.id.tv_car_mark));
    }

    @Test
    public void recordTheSpaceByScanningItsCode() {
        login();
        SearchCarLocationActivity a = open(SearchCarLocationActivity.class,
                new Intent(app(), SearchCarLocationActivity.class).putExtra("DATA", 5001).putExtra("lotId", 14));
        // The scan button sets the location preference to carLocation before starting the scanner.
        // With qr in that preference, the same scan leads to the point screen instead (see the
        // home-scan test).
        tap(a, R.id.bt_car_location_qr);
        assertEquals("carLocation", PreferenceUtils.getString(app(), "location", ""));
        scanFor(a, SCAN);

        SearchCarLocationCertainActivity certain = follow(a, SearchCarLocationCertainActivity.class);
        // After a scan, the confirmation shows the raw point id 7 rather than the formatted text a
        // typed number gives.
        assertEquals("7", text(certain, R.id.tv_car_location_certain));
        assertBackToSelect(certain);
        assertSaved("7");
        assertEquals("B1层 A区 012号柱", text(openSelect(), R.id.tv_car_mark));

        // A code that is not a space's is only shown.
        QrCodeActivity qr = open(QrCodeActivity.class);
        // The scanner does not finish after such a text, so scanning can go on.
        qr.onScanQRCodeSuccess("hello world");
        idle();
        assertEquals("hello world", toast());
        assertFalse(qr.isFinishing());
    }

    @Test
    public void findMyselfByNumberOrCodeAndSeeMeAndMyCarOnThePlan() {
        SearchSelectActivity select = openSelect();
        tap(select, R.id.iv_search_parking);
        SearchMyLocationActivity a = follow(select, SearchMyLocationActivity.class);
        // The my-location screen also rejects an empty number without sending any request.
        tap(a, R.id.btn_submit);
        assertEquals("请填写车位编号", toast());
        assertNull(backend.last("POST /v1/map/point"));

        tap(a, R.id.bt_my_location_qr);
        // The scanned code is looked up as point_name 7 in lot 14, and the next screen receives
        // the point as mCarPoint.
        scanFor(a, SCAN);
        assertEquals("7", backend.last("POST /v1/map/point").field("point_name"));
        assertEquals("14", backend.last("POST /v1/map/point").field("lot_id"));
        Intent next = started(a);
        assertEquals("7", next.getStringExtra("mCarPoint"));

        // A fresh screen gets the vehicle and lot as extras. Typing A-012 looks it up, finishes
        // the screen and opens the map.
        a = open(SearchMyLocationActivity.class, new Intent(app(), SearchMyLocationActivity.class)
                .putExtra("DATA", 5001).putExtra("lotId", 14));
        type(a, R.id.et_my_location, "A-012");
        tap(a, R.id.btn_submit);
        assertEquals("A-012", backend.last("POST /v1/map/point").field("point_name"));
        assertTrue(a.isFinishing());
        FindParkDetailMapActivity map = follow(a, FindParkDetailMapActivity.class);
        assertNotNull(backend.last("GET /v1/map/5001/point"));
        assertEquals("西湖文化广场停车场", text(map, R.id.tv_title));
        // The map fetches the car's point and the floor file. The log holds two markers in drawing
        // order: the user's at (300,160), then the car's at (440,200).
        assertNotNull(backend.last("GET /files/floor_201.png"));
        assertEquals("Bitmap for resource:com.dalralio.app.member:mipmap/reverse_people_location at (300,160)\n"
                + "Bitmap for resource:com.dalralio.app.member:mipmap/reverse_car_location at (440,200)", floor(map, null).trim());
    }

    @Test
    public void switchFloorsOnThePlan() {
        SearchSelectActivity select = openSelect();
        tap(select, R.id.tv_map);
        FindParkDetailMapActivity map = follow(select, FindParkDetailMapActivity.class);
        assertNotNull(backend.last("GET /v1/map/5001/point"));
        // The floor list is a RecyclerView with one item per floor of the lot, 2 here.
        RecyclerView floors = map.findViewById(R.id.rl_view);
        assertEquals(2, floors.getAdapter().getItemCount());
        // Only my car is drawn: this way there is no position of mine.
        String car = "Bitmap for resource:com.dalralio.app.member:mipmap/reverse_car_location at (440,200)";
        assertEquals(car, floor(map, null).trim());
        ImageView plan = map.findViewById(R.id.iv_map);

        Drawable shown = plan.getDrawable();
        // Up moves to the second floor, which downloads floor_202 and draws nothing on it, the
        // car's marker belonging to floor 201.
        tap(map, R.id.tv_arrow_up);
        assertEquals("", floor(map, shown).trim());
        assertNotNull(backend.last("GET /files/floor_202.png"));
        // A second up on the last floor makes no request, so the selection does not move past the
        // end.
        int requests = backend.requests().size();
        tap(map, R.id.tv_arrow_up);
        assertEquals(requests, backend.requests().size());

        shown = plan.getDrawable();
        // Top returns to floor 201, downloads it again (it is the next recorded request) and
        // redraws the car.
        tap(map, R.id.tv_arrow_top);
        assertEquals(car, floor(map, shown).trim());
        assertEquals("/files/floor_201.png", backend.requests().get(requests).path);
    }

    @Test
    public void anUnknownOrEmptyAnswerForTheSpaceNumberClosesTheProgress() {
        login();
        SearchCarLocationActivity a = open(SearchCarLocationActivity.class,
                new Intent(app(), SearchCarLocationActivity.class).putExtra("DATA", 5001).putExtra("lotId", 14));
        type(a, R.id.et_car_location, "A-999");
        tap(a, R.id.btn_submit);
        assertEquals("车位不存在", toast());
        assertFalse(dialog().isShowing());

        backend.set("POST /v1/map/point", "{\"points\":[]}");
        type(a, R.id.et_car_location, "A-012");
        tap(a, R.id.btn_submit);
        assertEquals("车位不存在", toast());
        assertFalse(dialog().isShowing());
        assertNull(backend.last("PUT /v1/map/point"));
    }

    @Test
    public void aFloorThatFailsToLoadOrALotWithoutFloorsLeavesThePlanUsable() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Floor 201's file_url is pointed at port 1 on the local host, so its download fails. The
        // swapped default handler collects anything thrown on any thread.
        change("floors", 201, "file_url", "http://127.0.0.1:1/floor_201.png");
        SearchSelectActivity select = openSelect();
        tap(select, R.id.tv_map);
        FindParkDetailMapActivity map = follow(select, FindParkDetailMapActivity.class);
        tap(map, R.id.tv_arrow_up);
        // Moving up still shows floor 202. The old handler is restored before asserting that
        // nothing was collected.
        assertEquals("", floor(map, null).trim());
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[]", crashes.toString());

        // With no floors, the list is empty and no toast appears. The arrows then leave the plan
        // without any bitmap.
        backend.store().list("floors").clear();
        select = openSelect();
        tap(select, R.id.tv_map);
        map = follow(select, FindParkDetailMapActivity.class);
        assertEquals(0, ((RecyclerView) map.findViewById(R.id.rl_view)).getAdapter().getItemCount());
        assertNull(toast());
        tap(map, R.id.tv_arrow_up);
        tap(map, R.id.tv_arrow_top);
        assertFalse(((ImageView) map.findViewById(R.id.iv_map)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void thePlanOfACarWhoseSpaceIsNotSetShowsItsFloorsWithoutTheCar() {
        // With no point set, the map still lists both floors and draws an empty floor.
        change("vehicles", 101, "point_id", null);
        SearchSelectActivity select = openSelect();
        tap(select, R.id.tv_map);
        FindParkDetailMapActivity map = follow(select, FindParkDetailMapActivity.class);
        assertEquals(2, ((RecyclerView) map.findViewById(R.id.rl_view)).getAdapter().getItemCount());
        assertEquals("", floor(map, null).trim());
    }

    @Test
    public void scanFromHomeThenTagItForAVehicleOrLocateMyself() {
        login();
        // With location set to qr, the scan opens the point screen for point 7, from which the car
        // can be tagged or the user located.
        PreferenceUtils.putString(app(), "location", "qr");
        QrCodeActivity qr = open(QrCodeActivity.class);
        qr.onScanQRCodeSuccess(SCAN);
        idle();
        QrCodeSearchPointActivity point = follow(qr, QrCodeSearchPointActivity.class);
        assertEquals("7", text(point, R.id.tv_location_choose));

        tap(point, R.id.btn_car_location);
        SearchCarLocationChooseVehicleActivity choose = follow(point, SearchCarLocationChooseVehicleActivity.class);
        // The member's single vehicle is preselected. Confirming saves point 7 for it, and the
        // confirmation's submit goes to the home screen rather than the summary.
        assertEquals(1, ((ListView) choose.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("浙A12345", text(choose, R.id.tv_selector));
        tap(choose, R.id.btn_sure);
        assertSaved("7");
        SearchCarLocationCertainActivity certain = follow(choose, SearchCarLocationCertainActivity.class);
        assertEquals("7", text(certain, R.id.tv_car_location_certain));
        tap(certain, R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), started(certain).getComponent().getClassName());

        // Locating myself looks the point up and passes the whole lookup result as MAP_DETAIL,
        // whose first point is 7.
        tap(point, R.id.btn_my_location);
        assertEquals("7", backend.last("POST /v1/map/point").field("point_name"));
        Intent next = started(point);
        assertEquals(FindParkDetailMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, ((ReverseSearchPointData) next.getSerializableExtra("MAP_DETAIL")).points.get(0).id);
    }

    @Test
    public void theTorchTurnsOnAndOff() {
        QrCodeActivity qr = open(QrCodeActivity.class);
        // The torch button's label flips on each tap, between the tap-to-close text while lit and
        // the tap-to-light text when off.
        tap(qr, R.id.iv_light);
        assertEquals("轻触关闭", text(qr, R.id.iv_light));
        tap(qr, R.id.iv_light);
        assertEquals("轻触点亮", text(qr, R.id.iv_light));
    }

    @Test
    public void indoorCarSearchOpens() {
        // Only checks that the indoor search screen opens with its title.
        InsideSearchCarActivity a = open(InsideSearchCarActivity.class);
        assertEquals("室内找车", text(a, R.id.tv_title));
    }
}

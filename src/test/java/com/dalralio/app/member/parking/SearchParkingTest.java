/*
 * Robolectric tests of the parking-search screen. Each test opens SearchParkingActivity with every
 * permission granted and a location fix supplied through the stub.location system property. The
 * tests then check the GET /v1/parking_lot requests it sends, the list rows, the map markers and
 * camera, and the intents it starts. The before and after methods set and clear that property
 * around every test, so a test that clears or changes it leaves nothing behind for the next one.
 * The static helpers reach the map and list by view id and wrap the navigation-dialog flow and the
 * bounding-box check that several tests share.
 */
package com.dalralio.app.member.parking;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.ui.activity.LoginActivity;
import com.dalralio.app.member.ui.activity.SearchParkingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchParkingTest extends AppTest {

    /** The fix the location stand-in reports: both sample lots are on screen around it. */
    static final String FIX = "30.2760,120.1635,杭州市";

    @Before
    public void grantAndLocate() {
        // Runs before each test body, so every open() already has the permissions and the fix.
        grantAll();
        System.setProperty("stub.location", FIX);
    }

    @After
    public void clearLocation() {
        // System properties are process-wide, so without this one test's fix, or its absence,
        // would carry into the next test.
        System.clearProperty("stub.location");
    }

    static void grantAll() {
        // Grants the whole Constant.permissions array on the application's shadow, so permission
        // checks made from any of the app's activities pass.
        shadowOf(app()).grantPermissions(Constant.permissions);
    }

    static AMap map(Activity a) {
        // The AMap behind the screen's MapView is where the markers and the camera position are
        // read.
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.list_view);
    }

    /** The view of list row i (0 is the count header). */
    static View row(Activity a, int i) {
        // Delegates to the inherited ListView overload, where row 0 is the count header.
        return row(list(a), i);
    }

    static String rowText(Activity a, int i, int id) {
        return rowText(list(a), i, id);
    }

    /**
     * Opens the navigation chooser from the first lot (row 1, past the header) and runs pending
     * work so the dialog exists. It then taps the option with the given view id and leaves the
     * toast or started intent for the caller to read.
     */
    static void navigate(Activity a, int choice) {
        row(a, 1).findViewById(R.id.iv_item_navigation).performClick();
        idle();
        tap(dialog().findViewById(choice));
    }

    static boolean inBounds(FakeBackend.Recorded r, double lat, double lng) {
        // Bounds are strict, so a point exactly on an edge counts as outside; for example min_lat
        // 30.27 < 30.276 < max_lat 30.28 passes the first pair.
        return Double.parseDouble(r.query("min_lat")) < lat && lat < Double.parseDouble(r.query("max_lat"))
                && Double.parseDouble(r.query("min_lng")) < lng && lng < Double.parseDouble(r.query("max_lng"));
    }

    /** "lat,lng" within 0.01 degree (the map apps get converted coordinates) of the given point. */
    static void assertNear(String latLng, double lat, double lng) {
        // A string without a comma fails here with ArrayIndexOutOfBoundsException rather than an
        // assertion message.
        String[] p = latLng.split(",");
        assertEquals(lat, Double.parseDouble(p[0]), 0.01);
        assertEquals(lng, Double.parseDouble(p[1]), 0.01);
    }

    @Test
    public void nearbyLotsOfTheFixAreListedAndMarked() {
        SearchParkingActivity a = open(SearchParkingActivity.class);
        FakeBackend.Recorded r = backend.last("GET /v1/parking_lot");
        // FIX says 30.2760 but the query carries 30.276, so the parameter is the coordinate
        // written out as a number, not the raw text.
        assertEquals("30.276", r.query("user_lat"));
        assertEquals("120.1635", r.query("user_lng"));
        assertTrue(inBounds(r, 30.276, 120.1635));
        assertEquals("附近有2个停车场", text(a, R.id.main_local_vehicleCount));
        // Two lots give three adapter items, because row 0 is the count header.
        assertEquals(3, list(a).getAdapter().getCount());
        assertEquals("西湖文化广场停车场", rowText(a, 1, R.id.tv_title));
        // Distances under a kilometre are shown in whole metres; the area-search test shows the km
        // form.
        assertEquals("159m", rowText(a, 1, R.id.tv_distance));
        assertEquals("241m", rowText(a, 2, R.id.tv_distance));
        assertEquals("已开通大熊停车", rowText(a, 1, R.id.tv_own));
        assertEquals("暂未开通大熊停车", rowText(a, 2, R.id.tv_own));
        assertEquals(2, map(a).getMapScreenMarkers().size());
        // Marker 0 sits at latitude 30.2773, the same lot that is listed first.
        assertEquals(30.2773, map(a).getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        // The empty-state background stays hidden while lots exist; the next test shows it after
        // an empty answer.
        assertFalse(shown(a, R.id.rl_background));
    }

    @Test
    public void noFixSendsNothingAndAnEmptyAnswerShowsTheEmptyState() {
        System.clearProperty("stub.location");
        SearchParkingActivity a = open(SearchParkingActivity.class);
        assertEquals("定位失败", toast());
        // Without a fix the screen toasts and never searches, so no lot request is recorded at
        // all.
        assertNull(backend.last("GET /v1/parking_lot"));

        System.setProperty("stub.location", FIX);
        // Emptying the store's lots makes the next search answer with none, which gives the zero
        // count, the empty state and no markers.
        backend.store().list("lots").clear();
        a = open(SearchParkingActivity.class);
        assertEquals("附近有0个停车场", text(a, R.id.main_local_vehicleCount));
        assertTrue(shown(a, R.id.rl_background));
        assertTrue(map(a).getMapScreenMarkers().isEmpty());
    }

    @Test
    public void areaSearchBackToMyLocationAndZoom() {
        SearchParkingActivity a = open(SearchParkingActivity.class);
        AMap map = map(a);
        // Letting the first camera move to the fix settle first keeps it from overriding the pan
        // that follows.
        idleFor(3000);
        // A pan is the user's: the steady fix does not take the map back.
        map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.2460, 120.2100)));
        idleFor(3000);
        assertEquals(30.2460, map.getCameraPosition().target.latitude, 1e-9);
        // Counting requests before the tap proves the area search sends exactly one.
        int before = backend.requests().size();
        tap(a, R.id.iv_area_search);
        assertEquals(before + 1, backend.requests().size());
        assertTrue(inBounds(backend.last("GET /v1/parking_lot"), 30.2460, 120.2100));
        // The search box follows the panned camera, but user_lat still comes from the fix, so the
        // 5.6km below is measured from the user, not from the map centre.
        assertEquals("30.276", backend.last("GET /v1/parking_lot").query("user_lat"));
        assertEquals("附近有1个停车场", text(a, R.id.main_local_vehicleCount));
        assertEquals("钱江新城市民中心停车场", rowText(a, 1, R.id.tv_title));
        assertEquals("5.6km", rowText(a, 1, R.id.tv_distance));

        // The aim button recentres the camera on the fix and searches around it again.
        tap(a, R.id.aim);
        assertEquals(30.276, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.1635, map.getCameraPosition().target.longitude, 1e-9);
        assertTrue(inBounds(backend.last("GET /v1/parking_lot"), 30.276, 120.1635));

        float zoom = map.getCameraPosition().zoom;
        tap(a, R.id.iv_max);
        idleFor(3000);
        // The delta is 0 because zoom steps are whole numbers.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0);
        tap(a, R.id.iv_min);
        tap(a, R.id.iv_min);
        idleFor(3000);
        // One zoom-in followed by two zoom-outs ends one below the start: zoom + 1 - 2 = zoom - 1.
        assertEquals(zoom - 1, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void aListRowOrALoggedInMarkerOpensTheLotDetail() {
        SearchParkingActivity a = open(SearchParkingActivity.class);
        // Item 2 is the second lot, which loads the detail of lot 15.
        list(a).performItemClick(row(a, 2), 2, 2);
        idle();
        assertNotNull(backend.last("GET /v1/parking_lot/15"));
        assertTrue(shown(a, R.id.content_scroll_layout));
        assertEquals("武林广场地下停车场", text(a, R.id.tv_space_name));
        assertEquals("500", text(a, R.id.tv_vehicle_count));
        assertEquals("未知", text(a, R.id.tv_empty_car));
        assertEquals("杭州市下城区武林广场地下", text(a, R.id.tv_park_location));
        assertEquals("241m", text(a, R.id.tv_distance_detail));
        assertEquals(1, ((ListView) a.findViewById(R.id.listview_parking_record)).getAdapter().getCount());

        // Logged out, a marker offers the login screen instead.
        backend.reset();
        AMap map = map(a);
        // The reset above clears earlier recordings, so the null check below sees only what this
        // marker tap sent.
        map.performMarkerClick(map.getMapScreenMarkers().get(0));
        idle();
        assertNull(backend.last("GET /v1/parking_lot/"));
        // While logged out, the dialog's submit button starts LoginActivity instead of loading a
        // detail.
        tap(dialog().findViewById(R.id.btn_submit));
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());

        // After login the same marker loads lot 14, opens the detail panel and centres the camera
        // on the lot.
        login();
        idleFor(3000);
        map.performMarkerClick(map.getMapScreenMarkers().get(0));
        idleFor(3000);
        assertNotNull(backend.last("GET /v1/parking_lot/14"));
        assertTrue(shown(a, R.id.content_scroll_layout));
        assertEquals(30.2773, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("西湖文化广场停车场", text(a, R.id.tv_space_name));
        assertEquals("46", text(a, R.id.tv_empty_car));
        assertEquals("159m", text(a, R.id.tv_distance_detail));
    }

    @Test
    public void aListRowCentresTheMapOnItsLot() {
        SearchParkingActivity a = open(SearchParkingActivity.class);
        AMap map = map(a);
        list(a).performItemClick(row(a, 2), 2, 2);
        idleFor(3000);
        // The camera moves to the clicked lot's own coordinates, not to the fix.
        assertEquals(30.2741, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.1647, map.getCameraPosition().target.longitude, 1e-9);
        int before = backend.requests().size();
        idleFor(3000);
        // A further idle period sends nothing, so centring on a lot does not start another area
        // search.
        assertEquals(before, backend.requests().size());
    }

    @Test
    public void navigationIntentsCarryStartAndDestinationOrTheStoreLink() {
        SearchParkingActivity a = open(SearchParkingActivity.class);
        // The package manager shadow lets the test install the map apps partway through.
        ShadowPackageManager pm = shadowOf(a.getPackageManager());

        // None of the map apps is installed: a toast and the store or download link.
        String[] toasts = {"您尚未安装百度地图", "您尚未安装高德地图", "您尚未安装腾讯地图"};
        String[] links = {"market://details?id=com.baidu.BaiduMap", "market://details?id=com.autonavi.minimap",
                "http://softroute.map.qq.com/downloadfile?cid=00001"};
        int[] choices = {R.id.tv_bd, R.id.tv_gd, R.id.tv_tx};
        // With no app installed, each choice toasts and starts the store or download link; toasts,
        // links and choices are matched by index.
        for (int i = 0; i < 3; i++) {
            navigate(a, choices[i]);
            assertEquals(toasts[i], toast());
            assertEquals(links[i], started(a).getDataString());
        }

        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // The first two apps are installed with only a PackageInfo naming the package.
            pm.installPackage(info);
        }
        ComponentName tencent = new ComponentName("com.tencent.map", "com.tencent.map.RoutePlan");
        pm.addActivityIfNotPresent(tencent);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("qqmap");
        // The third app gets an activity whose DEFAULT VIEW filter takes the qqmap scheme, so an
        // intent with that scheme resolves to it.
        pm.addIntentFilterForActivity(tencent, filter);

        navigate(a, R.id.tv_bd);
        Intent baidu = started(a);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        Uri uri = baidu.getData();
        // The origin is the fix under a fixed label, and the destination is the first listed lot
        // with its name.
        assertEquals("latlng:30.276,120.1635|name:我的位置", uri.getQueryParameter("origin"));
        assertEquals("latlng:30.2773,120.1628|name:西湖文化广场停车场", uri.getQueryParameter("destination"));

        navigate(a, R.id.tv_gd);
        uri = started(a).getData();
        assertEquals("androidamap", uri.getScheme());
        assertNear(uri.getQueryParameter("lat") + "," + uri.getQueryParameter("lon"), 30.2773, 120.1628);

        // From the lot detail panel, with Tencent maps.
        list(a).performItemClick(row(a, 1), 1, 1);
        idle();
        // The detail panel has its own navigation button, and it opens the same chooser dialog.
        tap(a, R.id.iv_navigation);
        tap(dialog().findViewById(R.id.tv_tx));
        uri = started(a).getData();
        assertEquals("qqmap", uri.getScheme());
        assertNear(uri.getQueryParameter("fromcoord"), 30.276, 120.1635);
        assertNear(uri.getQueryParameter("tocoord"), 30.2773, 120.1628);
        assertEquals("西湖文化广场停车场", uri.getQueryParameter("to"));
    }
}

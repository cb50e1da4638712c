/*
 * Tests the address search screen and its hand-off to the parking map. As text is typed,
 * suggestions appear; a picked one is saved to history and to search_text. The pick then either
 * returns a result to the map that asked for it, or, when mainInto is set, starts the map itself.
 * The map must centre on the picked place and ask the backend for lots around it. Stub locations
 * and the tips source are set through system properties, which clearClearSettings-style teardown
 * removes after each test.
 */
package com.dalralio.app.member.parking;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.db.HistoryName;
import com.dalralio.app.member.ui.activity.SearchAddressActivity;
import com.dalralio.app.member.ui.activity.SearchParkingActivity;
import com.dalralio.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.util.Arrays;

import static com.dalralio.app.member.parking.SearchParkingTest.inBounds;
import static com.dalralio.app.member.parking.SearchParkingTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchAddressTest extends AppTest {

    /**
     * Starts each test with location granted. The immediate computation scheduler makes the typing
     * debounce deliver its suggestions during idle() instead of later.
     */
    @Before
    public void setUp() {
        SearchParkingTest.grantAll();
        // The typing debounce then runs at once on the main thread.
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
    }

    /**
     * Removes both stub properties, so a location or broken tips file set in one test cannot
     * affect the next.
     */
    @After
    public void clearSettings() {
        System.clearProperty("stub.location");
        System.clearProperty("stub.inputtips");
    }

    /**
     * Sets the search text, lets the suggestion request finish, and returns the suggestion list
     * for the caller to read.
     */
    private static ListView type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        idle();
        return a.findViewById(R.id.listView_search);
    }

    /**
     * Opened for result with request code 1000. The pick finishes the search with RESULT_OK and
     * records the place. Handing that result back to the map moves its camera to the place's
     * coordinates, and the next lot query's bounds contain that point.
     */
    @Test
    public void aPickedSuggestionRecentresTheMapOnItsLotsAndIsSaved() {
        System.setProperty("stub.location", "39.9000,116.4000,北京市");
        SearchParkingActivity parking = open(SearchParkingActivity.class);
        tap(parking, R.id.rl_search);
        ShadowActivity.IntentForResult request = shadowOf(parking).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);

        SearchAddressActivity s = open(SearchAddressActivity.class, request.intent);
        ListView tips = type(s, "北京南");
        assertTrue(shown(s, R.id.listView_search));
        assertEquals(2, tips.getAdapter().getCount());
        assertEquals("北京南站", tips.getAdapter().getItem(0).toString());
        clickRow(tips, 0);
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("北京南站", DBManager.getInstance(app()).queryAllHistoryName().get(0).getName());
        assertEquals("北京南站", PreferenceUtils.getString(app(), "search_text", ""));

        shadowOf(parking).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        idle();
        LatLng target = map(parking).getCameraPosition().target;
        assertEquals(39.865195, target.latitude, 1e-9);
        assertEquals(116.378248, target.longitude, 1e-9);
        assertTrue(inBounds(backend.last("GET /v1/parking_lot"), 39.865195, 116.378248));
    }

    /**
     * With location denied and mainInto set, a pick starts the map directly. The map then asks for
     * permission with request code 100. Answering that request with every permission granted and a
     * fix available centres the map on the fix and loads markers around it.
     */
    @Test
    public void withLocationDeniedAPickedDestinationOpensTheMapThatAsksThenShowsItsLots() {
        shadowOf(app()).denyPermissions(Constant.permissions);
        PreferenceUtils.putBoolean(app(), "mainInto", true);
        SearchAddressActivity s = open(SearchAddressActivity.class);
        clickRow(type(s, "武林"), 0);
        SearchParkingActivity parking = open(SearchParkingActivity.class, startedAs(s, SearchParkingActivity.class));
        assertEquals(100, shadowOf(parking).getLastRequestedPermission().requestCode);

        System.setProperty("stub.location", SearchParkingTest.FIX);
        SearchParkingTest.grantAll();
        int[] granted = new int[Constant.permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Builds the grant array by hand and calls the callback directly, because the denied
        // request is never answered on its own.
        parking.onRequestPermissionsResult(100, Constant.permissions, granted);
        idle();
        assertEquals(30.272500, map(parking).getCameraPosition().target.latitude, 1e-9);
        assertTrue(inBounds(backend.last("GET /v1/parking_lot"), 30.272500, 120.165100));
        assertEquals(30.2741, map(parking).getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
    }

    /**
     * Before any fix there is no city to narrow the tips, yet at least two still come back. The
     * delete icon clears the text and brings the history list back.
     */
    @Test
    public void withoutAFixTipsComeFromEverywhereAndAFailedSearchShowsItsCode() {
        // Opened from home before any fix: no city to limit the tips to.
        PreferenceUtils.putBoolean(app(), "mainInto", true);
        SearchAddressActivity s = open(SearchAddressActivity.class);
        ListView tips = type(s, "南站");
        assertTrue(tips.getAdapter().getCount() >= 2);
        assertTrue(shown(s, R.id.iv_line_delete));
        tap(s, R.id.iv_line_delete);
        assertEquals("", text(s, R.id.et_content));
        assertTrue(shown(s, R.id.listView));

        // Points the tips source at a file that does not exist, so the search fails and shows its
        // error code as the toast.
        System.setProperty("stub.inputtips", "/nonexistent/inputtips.tsv");
        type(s, "北京");
        assertEquals("1806", toast());
    }

    /**
     * History lists newest first, so 北京南站 is row 0. Deleting it leaves 北京站 then 北京西站, so row 1
     * picks 北京西站. That pick moves 北京西站 to the front of history, and the map opens centred on it
     * showing its name. Clearing after the confirm empties both the database and the list.
     */
    @Test
    public void historyIsListedDeletedPickedAndClearedAfterTheConfirm() {
        DBManager db = DBManager.getInstance(app());
        db.saveData(new HistoryName(null, "北京西站", 39.894910, 116.322056));
        db.saveData(new HistoryName(null, "北京站", 39.902842, 116.427341));
        db.saveData(new HistoryName(null, "北京南站", 39.865195, 116.378248));
        PreferenceUtils.putBoolean(app(), "mainInto", true);
        SearchAddressActivity s = open(SearchAddressActivity.class);
        ListView history = s.findViewById(R.id.listView);
        assertEquals(3, history.getAdapter().getCount());
        assertTrue(shown(s, R.id.tv_clear));
        View first = history.getAdapter().getView(0, null, history);
        assertEquals("北京南站", ((TextView) first.findViewById(R.id.tv_history_name)).getText().toString());
        first.findViewById(R.id.iv_delete).performClick();
        assertEquals(2, history.getAdapter().getCount());
        assertEquals(2, db.queryAllHistoryName().size());

        // From home (mainInto) a pick opens the parking map on the place.
        clickRow(history, 1);
        Intent next = started(s);
        assertEquals(SearchParkingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("北京西站", db.queryAllHistoryName().get(0).getName());
        assertEquals("北京西站", PreferenceUtils.getString(app(), "search_text", ""));
        System.setProperty("stub.location", "39.9000,116.4000,北京市");
        SearchParkingActivity parking = open(SearchParkingActivity.class, next);
        assertEquals(39.894910, map(parking).getCameraPosition().target.latitude, 1e-9);
        assertTrue(inBounds(backend.last("GET /v1/parking_lot"), 39.894910, 116.322056));
        assertEquals("北京西站", text(parking, R.id.tv_search_text));

        // A fresh screen is opened so the clear runs on a screen that is not waiting on the pick.
        s = open(SearchAddressActivity.class);
        tap(s, R.id.tv_clear);
        tap(dialog().findViewById(R.id.tv_correct));
        assertEquals("删除成功", toast());
        assertTrue(db.queryAllHistoryName().isEmpty());
        assertEquals(0, ((ListView) s.findViewById(R.id.listView)).getAdapter().getCount());
    }
}

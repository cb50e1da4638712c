/*
 * Exercises the home screen against the test backend, with each test seeding data, optionally
 * logging in, and then opening `MainActivity` through `openMain`. That helper tears down the
 * previous home and empties the queue of started activities. As a result, each `started(main)`
 * afterwards returns only the start caused by the test's own tap, or null when nothing was
 * started. The car pager, the unpaid-bills dialog, the login-gated tiles, the version-update
 * dialog with its `DownloadManager` download, and the double-back exit are each checked through
 * views, saved preferences and recorded requests.
 */
package com.dalralio.app.member.home;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.activity.BillListsActivity;
import com.dalralio.app.member.ui.activity.LoginActivity;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.activity.ProfileActivity;
import com.dalralio.app.member.ui.activity.QrCodeActivity;
import com.dalralio.app.member.ui.activity.SearchSelectActivity;
import com.dalralio.app.member.ui.activity.ShareParkListActivity;
import com.dalralio.app.member.ui.activity.VehicleListActivity;
import com.dalralio.app.member.ui.activity.VehiclePlateNumberActivity;
import com.dalralio.utils.PreferenceUtils;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Owns the one home activity a test has open, so `closeMain` can drive it through destroy
     * before another is built or after the test ends.
     */
    private ActivityController<MainActivity> controller;

    /** Opens home; the one opened before is closed (home registers with EventBus until destroyed). */
    private MainActivity openMain() {
        closeMain();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs queued work so the screen's backend calls have answered before the start queue is
        // drained.
        idle();
        // Home asks for the location permissions once the version check is done; that request is not under test.
        while (started(controller.get()) != null) {
        }
        // Returned only after the drain, so each later `started(main)` reflects a start the
        // calling test caused.
        return controller.get();
    }

    /**
     * Also called by `openMain`, so it must cope with no open activity; the null check and the
     * reset make a second call do nothing.
     */
    @After
    public void closeMain() {
        if (controller != null) {
            // Follows the real lifecycle order, so the activity reaches destroy and undoes its
            // EventBus registration.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /**
     * Finds the car card by its plate text instead of by index, since the order of the pager's
     * children is not what the tests rely on; an unknown plate fails the test with the plate in
     * the message.
     */
    private static View page(MainActivity main, String plate) {
        ViewPager pager = main.findViewById(R.id.vp_cars);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (plate.equals(((TextView) page.findViewById(R.id.tv_vehicle_number)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no car page " + plate);
    }

    @Test
    public void loggedInHomeShowsEachCar() {
        // Car 101 is switched to auto-pay, so one card shows the enabled state and the other keeps
        // the disabled one.
        change("vehicles", 101, "auto_pay", 1);
        login();
        MainActivity main = openMain();

        // The vehicle request must carry the logged-in user's bearer token.
        assertEquals("Bearer tok-1001-5f2c9a7e", backend.last("GET /v1/vehicle").header("Authorization"));
        // Home stores the account balance it fetched in preferences as a string.
        assertEquals("86.50", PreferenceUtils.getString(main, "balance", null));
        assertTrue(shown(main, R.id.rl_car_list));
        assertFalse(shown(main, R.id.ll_car_no_login));
        assertFalse(shown(main, R.id.ll_car_no_vehicle));
        // Two cards are expected, each with its own bill count, auto-pay text and icon, and
        // parking place or "not parked" text.
        View a = page(main, "浙A12345");
        assertEquals("2 笔", text(a, R.id.tv_vehicle_bill));
        assertEquals("已开通自动支付", text(a, R.id.tv_auto_pay));
        assertEquals(R.mipmap.main_viewpager_approve, image(a, R.id.bt_auto_parking));
        assertEquals("停放于西湖文化广场停车场 B1-012", text(a, R.id.tv_parking_location));
        View b = page(main, "浙AD54321");
        assertEquals("1 笔", text(b, R.id.tv_vehicle_bill));
        assertEquals("未开通自动支付", text(b, R.id.tv_auto_pay));
        assertEquals(R.mipmap.main_viewpager_unapprove, image(b, R.id.bt_auto_parking));
        assertEquals("未停车", text(b, R.id.tv_parking_location));
    }

    @Test
    public void withoutCarsHomeOffersToAddOne() {
        // With the vehicles list empty, the screen shows the add-car state and no unpaid-bills
        // dialog appears.
        backend.store().list("vehicles").clear();
        login();
        MainActivity main = openMain();
        assertTrue(shown(main, R.id.ll_car_no_vehicle));
        assertFalse(shown(main, R.id.rl_car_list));
        assertNull(ShadowDialog.getLatestDialog());
        tap(main, R.id.btn_add_vehicle);
        assertEquals(VehiclePlateNumberActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void unpaidBillsDialogOpensTheBillList() {
        login();
        MainActivity main = openMain();
        // With the default seed data, home pops a dialog for three unpaid bills; its submit button
        // opens the bill list and closes the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_wait_pay_count)).getText().toString());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "笔停车账单待支付"));
        assertEquals("立即查看", ((TextView) dialog.findViewById(R.id.btn_submit)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(BillListsActivity.class.getName(), started(main).getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // Closing it opens nothing, and home does not ask again when it comes back.
        main = openMain();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(started(main));
        // Pausing and resuming home must not create a new dialog, so the latest dialog stays the
        // dismissed one.
        controller.pause().resume();
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void carCardOpensItsManagementBillsAndFindMyCar() {
        login();
        MainActivity main = openMain();
        View a = page(main, "浙A12345");

        // Each clickable area of a card starts a different screen and passes the car in the `DATA`
        // extra.
        a.findViewById(R.id.rl_vehicle).performClick();
        assertEquals(VehicleListActivity.class.getName(), started(main).getComponent().getClassName());

        a.findViewById(R.id.rl_bill).performClick();
        Intent bills = started(main);
        assertEquals(BillListsActivity.class.getName(), bills.getComponent().getClassName());
        // The bill list gets the car with record id 101, and opening it sets the `isWatchBill`
        // flag.
        assertEquals(101, ((Vehicles.Vehicle) bills.getSerializableExtra("DATA")).id);
        assertTrue(PreferenceUtils.getBoolean(main, "isWatchBill", false));

        a.findViewById(R.id.bt_search_parking).performClick();
        Intent find = started(main);
        assertEquals(SearchSelectActivity.class.getName(), find.getComponent().getClassName());
        // Find-my-car is checked on `vehicle_id` (5001), a separate field from the `id` the bill
        // list check used.
        assertEquals(5001, ((Vehicles.Vehicle) find.getSerializableExtra("DATA")).vehicle_id);

        // A car in no lot cannot be searched for.
        View b = page(main, "浙AD54321");
        assertEquals(R.mipmap.main_viewpager_unsearch, image(b, R.id.bt_search_parking));
        b.findViewById(R.id.bt_search_parking).performClick();
        assertNull(started(main));
    }

    @Test
    public void tilesAskForLoginThenOpenTheirScreens() {
        // The four tiles are paired by index with `screens` below, so both arrays must stay in the
        // same order.
        int[] tiles = {R.id.ll_bill_list, R.id.ll_share_parking, R.id.ll_qr_code, R.id.iv_person};
        MainActivity main = openMain();
        // Logged out, the card area shows the login prompt, and every tile leads to login instead
        // of its own screen.
        assertTrue(shown(main, R.id.ll_car_no_login));
        tap(main, R.id.btn_login);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        for (int tile : tiles) {
            tap(main, tile);
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
        // None of the logged-out taps writes the `location` preference.
        assertNull(PreferenceUtils.getString(main, "location", null));

        login();
        main = openMain();
        Class<?>[] screens = {BillListsActivity.class, ShareParkListActivity.class, QrCodeActivity.class,
                ProfileActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(main, tiles[i]);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        // After all four tiles are tapped, `location` holds "qr". The profile tile was tapped
        // after the QR tile, so it leaves the value alone.
        assertEquals("qr", PreferenceUtils.getString(main, "location", null));
    }

    private static void installedVersion(int code) {
        // Changes the version code in the package info that the shadow package manager reports for
        // the app, which is the installed version the update check compares against.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = code;
    }

    /** The version the server offers (name, value pairs). */
    private static void offered(Object... pairs) {
        // Overwrites fields of the Android row in `app_versions`; the arguments alternate field
        // name and value.
        backend.store().update(backend.store().find("app_versions", "os_type", "Android"), pairs);
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsTheApk() {
        // Installed 3 is below `valid_from` 4, so the offered version 5 is expected to be forced:
        // the dialog has no close icon.
        installedVersion(3);
        offered("version_code", 5, "valid_from", 4, "url", "http://dl.example/member-5.apk",
                "change_log", new JsonParser().parse("[\"新功能\",\"修复\"]"));
        // Registers a package under the system downloads provider name with the shadow package
        // manager, so the update code finds that package when it looks for it.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(app().getPackageManager()).installPackage(downloads);
        openMain();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The change-log array is shown joined with newlines.
        assertEquals("新功能\n修复", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "发现新版本"));
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_cancel).getVisibility());
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        assertFalse(dialog.isShowing());

        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        // The update code saves the download id in preferences under the `EXTRA_DOWNLOAD_ID` key.
        // The test reads it back there to find the one queued request.
        long id = PreferenceUtils.getLong(app(), DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        DownloadManager.Request request = shadowDm.getRequest(id);
        assertEquals("http://dl.example/member-5.apk", shadowOf(request).getUri().toString());

        // Marks the request as finished and broadcasts completion for that id; the receiver should
        // then start an APK install view intent.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void optionalUpdateCanBeClosedAndTheSameVersionAsksNothing() {
        // Installed 3 is at or above `valid_from` 2, so version 5 is optional: the close icon is
        // visible, and closing queues no download.
        installedVersion(3);
        offered("version_code", 5, "valid_from", 2);
        openMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_cancel).getVisibility());
        dialog.findViewById(R.id.iv_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // Offering a version code equal to the installed 3 must show no dialog, so the latest
        // dialog is still the one closed above.
        offered("version_code", 3);
        openMain();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = openMain();
        // The first press only shows the exit toast.
        main.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        // After 2100 ms the earlier press has gone stale, so this press starts a new window
        // instead of exiting.
        idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A third press 1000 ms after the second falls inside the two-second window and finishes
        // the activity.
        idleFor(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

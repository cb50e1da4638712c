package com.dalralio.app.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in serves the sample data, the app's host setting
 * points at it, and requests run at once on the calling thread so a test only idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static FakeBackend backend;

    /** What the taps have added to the click clock. */
    private static long tapped;

    @BeforeClass
    public static void startBackend() {
        backend = FakeBackend.start();
        System.setProperty("member.api.host", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.shutdown();
        System.clearProperty("member.api.host");
    }

    @Before
    public void immediateRequests() {
        backend.reset();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    /**
     * RxUtil drops a click within 500 ms of the last one, by the computation scheduler's clock. That
     * clock reads the looper clock (so idleFor counts) plus a second for each tap; work still runs on
     * the real scheduler.
     */
    @Before
    public void clickClock() {
        tapped = 0;
        RxJavaHooks.setOnComputationScheduler(s -> new Scheduler() {
            @Override
            public Worker createWorker() {
                return s.createWorker();
            }

            @Override
            public long now() {
                return SystemClock.uptimeMillis() + tapped;
            }
        });
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    protected static void login() {
        PreferenceUtils.putBoolean(app(), "SPKEY_HAS_LOGIN", true);
        PreferenceUtils.putString(app(), "SPKEY_COOKIE", "tok-1001-5f2c9a7e");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <A extends Activity> A open(Class<A> cls) {
        return open(cls, new Intent(app(), cls));
    }

    protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The activity a started next, checked to be cls. */
    protected static Intent startedAs(Activity a, Class<?> cls) {
        Intent next = started(a);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen a started next, checked to be cls. */
    protected static <A extends Activity> A follow(Activity a, Class<A> cls) {
        return open(cls, startedAs(a, cls));
    }

    /** Taps v a second after the last tap, so the click throttle lets it through. */
    protected static void tap(View v) {
        tapped += 1000;
        v.performClick();
        idle();
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The resource of the drawable the image view shows. */
    protected static int image(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The SMS code the server sent to the mobile last (its SMS stand-in keeps and logs it). */
    protected static String smsCode(String mobile) {
        return backend.store().find("sms_codes", "mobile", mobile).get("code").getAsString();
    }

    /** The server's record of the list with the id. */
    protected static JsonObject record(String list, int id) {
        return backend.store().find(list, "id", id);
    }

    /** Sets fields (name, value pairs) of a record of the server's state. */
    protected static void change(String list, int id, Object... pairs) {
        backend.store().update(record(list, id), pairs);
    }

    /** A form field of the last request to the route. */
    protected static String sent(String route, String field) {
        return backend.last(route).field(field);
    }

    /** How many requests went to the route. */
    protected static int count(String methodAndPath) {
        int n = 0;
        for (FakeBackend.Recorded r : backend.requests()) {
            n += r.methodAndPath().equals(methodAndPath) ? 1 : 0;
        }
        return n;
    }

    protected static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** A fresh view of the row, bound by the screen's own adapter. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(AdapterView<?> list, int position, int id) {
        return text(row(list, position), id);
    }

    protected static String rowText(Activity a, int listId, int position, int id) {
        return rowText(list(a, listId), position, id);
    }

    protected static int rows(Activity a, int listId) {
        return list(a, listId).getAdapter().getCount();
    }

    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    protected static void clickRow(Activity a, int listId, int position) {
        clickRow(list(a, listId), position);
    }

    /** The views under root of the class (and with the text, if given), in layout order. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> List<V> all(View root, Class<V> cls, String text, List<V> into) {
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            into.add((V) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), cls, text, into);
            }
        }
        return into;
    }

    protected static <V extends View> V find(View root, Class<V> cls, String text) {
        return all(root, cls, text, new ArrayList<V>()).get(0);
    }

    /** Whether a text view under root shows the text. */
    protected static boolean showsText(View root, String text) {
        return !all(root, TextView.class, text, new ArrayList<TextView>()).isEmpty();
    }

    /** Idles the main looper until done holds (work from a background thread), at most 5 s. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** A picture file in the cache dir, as the gallery hands one over. */
    protected static File picture(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the cropper screen started with the request: it is handed image as the picked picture,
     * and its result goes back to screen. Returns the cropper's result code.
     */
    protected static int runCropper(Activity screen, Intent request, File image) {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        int code = shadowOf(cropper).getResultCode();
        shadowOf(screen).receiveResult(request, code, shadowOf(cropper).getResultIntent());
        idle();
        return code;
    }
}

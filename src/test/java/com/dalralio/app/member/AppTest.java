package com.dalralio.app.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalralio.utils.PreferenceUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.backend.FakeBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in serves the sample data, the app's host setting
 * points at it, and requests run at once on the calling thread so a test only idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static FakeBackend backend;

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

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

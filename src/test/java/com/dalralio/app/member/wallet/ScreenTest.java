package com.dalralio.app.member.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;

/**
 * Helpers for the wallet and invoice screens: RxUtil drops a second click on a view within 500 ms of
 * the first, so the computation clock is a test clock moved on before each tap.
 */
public abstract class ScreenTest extends AppTest {
    private final TestScheduler mClock = new TestScheduler();

    @Before
    public void testClock() {
        RxJavaHooks.setOnComputationScheduler(s -> mClock);
    }

    protected void tap(View v) {
        mClock.advanceTimeBy(1, TimeUnit.SECONDS);
        v.performClick();
        idle();
    }

    protected void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** A fresh view of the row, bound by the screen's own adapter. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks a row of the screen's R.id.listView. */
    protected static void clickRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.listView);
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static String rowText(Activity a, int position, int id) {
        return rowText((ListView) a.findViewById(R.id.listView), position, id);
    }

    protected static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
    }

    /** The activity a started next, checked to be cls. */
    protected static Intent startedAs(Activity a, Class<?> cls) {
        Intent next = started(a);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A form field of the last request to the route. */
    protected static String sent(String route, String field) {
        return backend.last(route).field(field);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}

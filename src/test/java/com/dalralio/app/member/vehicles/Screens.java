package com.dalralio.app.member.vehicles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the vehicle and older parking screens. RxUtil drops a second click on a view within
 * 500 ms of the first, so the computation clock is a test clock moved on before each tap.
 */
public abstract class Screens extends AppTest {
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

    protected static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /** A fresh row view, bound by the screen's own adapter. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(AdapterView<?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the item with the given menu id in the bottom sheet shown last. */
    protected static void sheet(int itemId) {
        GridView grid = find(dialog().getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(row(grid, i), i, grid.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Presses the keys with these labels on the plate keyboard (province, digit and letter grids). */
    protected void keys(Activity plate, String... labels) {
        for (String label : labels) {
            boolean found = false;
            for (int id : new int[]{R.id.gridView, R.id.gridView1, R.id.gridView2, R.id.gridView3, R.id.gridView4}) {
                GridView grid = plate.findViewById(id);
                for (int i = 0; i < grid.getAdapter().getCount() && !found; i++) {
                    if (label.equals(grid.getAdapter().getItem(i))) {
                        tap(row(grid, i).findViewById(R.id.tv_district));
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new AssertionError("no key " + label);
            }
        }
    }

    /** Idles the main looper until done holds (work from a background thread), at most 5 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleFor(50);
        }
    }

    protected static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    protected static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.tv_text)).getText().toString();
    }
}

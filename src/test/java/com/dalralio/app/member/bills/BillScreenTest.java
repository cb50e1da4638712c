package com.dalralio.app.member.bills;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.app.member.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Bill screens; RxUtil drops clicks within 500 ms, so a test clock moves on before each tap. */
public abstract class BillScreenTest extends AppTest {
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

    protected static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(Activity a, int listId, int position, int id) {
        return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
    }

    protected static int rows(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    protected static void clickRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        list.performItemClick(row(a, listId, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String startedClass(Activity a) {
        return started(a).getComponent().getClassName();
    }

    /** A GET /v1/bill answer with n unpaid bills of 浙A12345 (ids 9100...), 1.00 each. */
    protected static String bills(int n, int verifyStatus) {
        StringBuilder s = new StringBuilder("{\"vehicles\":[{\"id\":101,\"plate_number\":\"浙A12345\"}],\"bills\":[");
        for (int i = 0; i < n; i++) {
            s.append(i == 0 ? "" : ",").append("{\"id\":").append(9100 + i)
                    .append(",\"status\":3,\"vehicle_id\":101,\"vehicle_plate_number\":\"浙A12345\",\"amount\":\"1.00\"")
                    .append(",\"duration\":\"1小时\",\"lot_name\":\"西湖文化广场停车场\",\"verify_status\":").append(verifyStatus).append("}");
        }
        return s.append("]}").toString();
    }
}

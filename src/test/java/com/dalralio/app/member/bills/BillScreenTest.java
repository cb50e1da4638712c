package com.dalralio.app.member.bills;

import android.app.Activity;

import com.dalralio.app.member.AppTest;

/** Bill screens: the class a screen started, and more bills on the server. */
public abstract class BillScreenTest extends AppTest {

    protected static String startedClass(Activity a) {
        return started(a).getComponent().getClassName();
    }

    /** Adds n unpaid bills of 1.00 (ids 9100...) to the vehicle binding, older than the seed's. */
    protected static void addBills(int n, int vehicleId) {
        for (int i = 0; i < n; i++) {
            backend.store().add("bills", backend.store().update(record("bills", 9001).deepCopy(), "id", 9100 + i,
                    "vehicle_id", vehicleId, "amount", "1.00", "entered_at", "2024-04-01 08:00:00"));
        }
    }
}

package com.dalralio.app.member.bills;

import android.app.Activity;

import com.dalralio.app.member.AppTest;

/** Bill screens: the class a screen started, and a bill list answer. */
public abstract class BillScreenTest extends AppTest {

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

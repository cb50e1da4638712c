/*
 * Drives the push receiver with hand-built broadcasts and follows the notification it posts into
 * the bill screens. The push helper builds the broadcast, calls onReceive directly, finds the
 * notification posted under the code as its id, and returns the saved intent of its content
 * PendingIntent, so a test can open whatever screen a code routes to. The first test goes on from
 * the pushed bill list through select-all, the order detail and a balance payment. The second maps
 * several codes to their targets and switches the list's status filter.
 */
package com.dalralio.app.member.bills;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.db.User;
import com.dalralio.app.member.provider.PushReceiver;
import com.dalralio.app.member.ui.activity.BillDetailsActivity;
import com.dalralio.app.member.ui.activity.BillListActivity;
import com.dalralio.app.member.ui.activity.BillListsActivity;
import com.dalralio.app.member.ui.activity.BillPayOrderDetailActivity;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.activity.WalletDetailActivity;
import com.dalralio.utils.PreferenceUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushBillsTest extends BillScreenTest {

    /** Hands the receiver a Getui pass-through message and returns the intent its notification opens. */
    private static Intent push(int code) {
        // The receiver reads the payload as bytes, so the JSON carrying code, title, ticker and
        // text is encoded to UTF-8 here.
        Intent intent = new Intent(Constant.GETUI_ACTION);
        intent.putExtra("action", 10001);
        intent.putExtra("payload", ("{\"code\":" + code + ",\"title\":\"账单提醒\",\"ticker\":\"新账单\",\"text\":\"您有2笔未支付账单\"}")
                .getBytes(StandardCharsets.UTF_8));
        new PushReceiver().onReceive(app(), intent);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the push code, so each code gets its own notification and this
        // lookup finds the one just posted.
        Notification n = shadowOf(nm).getNotification(code);
        assertEquals("账单提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aBillPushOpensTheBillListWhereSelectedBillsArePaid() {
        // Checks that the manifest registers PushReceiver for the action within this package, so
        // real broadcasts reach it.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(
                new Intent(Constant.GETUI_ACTION).setPackage(app().getPackageName()), 0);
        assertEquals(PushReceiver.class.getName(), receivers.get(0).activityInfo.name);

        login();
        Intent target = push(90001);
        assertEquals(BillListActivity.class.getName(), target.getComponent().getClassName());
        // The pushed text is also stored as a message row, and queryAll(0, 10) returns it first.
        List<User> stored = DBManager.getInstance(app()).queryAll(0, 10);
        assertEquals("您有2笔未支付账单", stored.get(0).getContent());

        BillListActivity list = open(BillListActivity.class, target);
        // The pushed bill list asks for unpaid bills (status 1) of the member's vehicle 101.
        assertEquals("101", backend.last("GET /v1/bill").query("vehicle_id"));
        assertEquals("1", backend.last("GET /v1/bill").query("status"));
        assertEquals("浙A12345", text(list, R.id.tv_selector));
        assertEquals(2, rows(list, R.id.listView));

        clickRow(list, R.id.listView, 0);
        assertEquals("/v1/bill/9001", backend.last("GET /v1/bill/").path);
        BillDetailsActivity detail = open(BillDetailsActivity.class, started(list));
        assertEquals("浙A12345", text(detail, R.id.tv_vehicle_number));

        // Select-all sums both unpaid bills, 12.00 + 8.50 = 20.50, and counts 2.
        list.findViewById(R.id.all_checkbox).performClick();
        idle();
        assertEquals("¥ 20.50", text(list, R.id.pay_money));
        assertEquals("支付( 2 )", text(list, R.id.all_pay));
        tap(list, R.id.all_pay);
        Intent next = started(list);
        assertEquals(BillPayOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((List<?>) next.getSerializableExtra("DATA")).size());

        BillPayOrderDetailActivity pay = open(BillPayOrderDetailActivity.class, next);
        assertEquals("¥ 20.50", text(pay, R.id.pay_money));
        tap(pay, R.id.all_pay);
        // The dialog shows the seeded balance of 86.50, which covers 20.50, so the balance payment
        // (method 1) succeeds.
        assertEquals("余额 86.50", ((TextView) dialog().findViewById(R.id.tv_balance)).getText().toString());
        dialog().findViewById(R.id.rl_balance).performClick();
        dialog().findViewById(R.id.btn_submit).performClick();
        idle();
        // Both bill ids go in one comma-joined field, in list order.
        assertEquals("9001,9002", backend.last("POST /v1/bill/batch_payment").field("bill_ids"));
        assertEquals("1", backend.last("POST /v1/bill/batch_payment").field("method"));
        assertEquals("支付成功", toast());
        // Success sets the PayRefresh flag and lands on BillListsActivity, whose empty background
        // shows because both bills are now paid.
        assertTrue(PreferenceUtils.getBoolean(app(), "PayRefresh", false));
        assertTrue(shown(follow(pay, BillListsActivity.class), R.id.rl_background));
    }

    @Test
    public void pushCodesRouteToBillsWalletOrHomeAndTheBillListFiltersByStatus() {
        // Codes 90002 and 90005 open the bill list, 90003 opens the wallet detail, and an unknown
        // code falls back to the home screen. Routing needs no login.
        assertEquals(BillListActivity.class.getName(), push(90002).getComponent().getClassName());
        assertEquals(BillListActivity.class.getName(), push(90005).getComponent().getClassName());
        assertEquals(WalletDetailActivity.class.getName(), push(90003).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), push(12345).getComponent().getClassName());

        login();
        BillListActivity list = open(BillListActivity.class);
        // Row 1 of the status picker switches the list to paid bills (status 2), whose first row
        // is the 20.00 bill.
        tap(list, R.id.ll_pay);
        assertEquals("已支付", rowText(list, R.id.lv_list, 1, R.id.tv_stop_name));
        clickRow(list, R.id.lv_list, 1);
        assertEquals("已支付", text(list, R.id.tv_pay));
        assertEquals("2", backend.last("GET /v1/bill").query("status"));
        assertEquals("停车账单：浙A12345", rowText(list, R.id.listView, 0, R.id.tv_stop_name));
        assertEquals("20.00", rowText(list, R.id.listView, 0, R.id.tv_pay_money));
    }
}

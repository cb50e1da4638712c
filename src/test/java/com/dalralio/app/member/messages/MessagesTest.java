/*
 * Covers push messages from arrival to deletion. push() wraps a payload in a delivery intent and
 * runs the push service on it directly. The tests then check the posted notification, the row
 * stored through DBManager and the red dot on home. The message centre pages through those rows,
 * opens one in a detail screen, removes one by a left swipe and removes all after a confirm
 * dialog. store() writes rows into that same database, so the screens read exactly what the test
 * seeded.
 */
package com.dalralio.app.member.messages;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.db.HistoryName;
import com.dalralio.app.member.db.User;
import com.dalralio.app.member.service.PushIntentService;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.activity.MessageDetailActivity;
import com.dalralio.app.member.ui.activity.MessagesActivity;
import com.dalralio.utils.PreferenceUtils;
import com.igexin.sdk.PushManager;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    /**
     * Every call returns the app's DBManager instance, so rows written here are the ones the
     * screens read.
     */
    private static DBManager db() {
        return DBManager.getInstance(app());
    }

    private static void store(int count) {
        for (int i = 1; i <= count; i++) {
            // Message i gets title 消息i, content 内容i and day 10 + i % 20. For i = 25 that is 25 %
            // 20 = 5, so day 15, which is the date the detail test checks for message 25.
            db().insertUser(new User(null, false, "内容" + i, "2024-05-" + (10 + i % 20), "消息" + i));
        }
    }

    private static void push(String payload) {
        Intent intent = PushManager.getInstance().deliverMessage(app(), payload);
        // onHandleIntent is called by hand on the created service so the work runs on the test
        // thread, and idle() then lets home react.
        Robolectric.buildIntentService(PushIntentService.class, intent).create().get().onHandleIntent(intent);
        idle();
    }

    /**
     * Payload code becomes the notification id, and title and text become the notification's title
     * and body.
     */
    private static String payload(int code, String title) {
        return "{\"code\":" + code + ",\"title\":\"" + title + "\",\"ticker\":\"新消息\","
                + "\"text\":\"浙A12345 产生一笔 12.00 元账单\",\"time\":\"2024-05-20 10:00\"}";
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Issue 16 job 1 and home job 6: the push is notified, stored, and home shows the red dot and reloads the cars. */
    @Test
    public void pushIsNotifiedStoredAndDotsHome() {
        // Home is built and idled first, so the vehicle load count taken next is a baseline. The
        // push must add exactly one reload, show the dot and store one unread row. Tapping the
        // message icon hides the dot and opens the message centre.
        login();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = home.get();
        assertFalse(shown(main, R.id.iv_point));
        int loads = count("GET /v1/vehicle");

        push(payload(90001, "停车账单"));

        Notification n = shadowOf(notifications()).getNotification(90001);
        assertEquals("停车账单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("浙A12345 产生一笔 12.00 元账单", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(90001, open.getIntExtra("notificationId", 0));
        List<User> stored = db().queryAll(0, 20);
        assertEquals(1, stored.size());
        assertEquals("停车账单", stored.get(0).getTitle());
        assertEquals("2024-05-20 10:00", stored.get(0).getTime());
        assertFalse(stored.get(0).getRead());

        assertTrue(shown(main, R.id.iv_point));
        assertEquals(loads + 1, count("GET /v1/vehicle"));
        tap(main, R.id.iv_message);
        assertFalse(shown(main, R.id.iv_point));
        assertEquals(MessagesActivity.class.getName(), started(main).getComponent().getClassName());
        // Destroying home here means it is no longer live for whatever runs after this test.
        home.pause().stop().destroy();
    }

    /**
     * The first push sounds with all defaults. With CurrentTime set to now, the second push counts
     * as a burst and is posted with no defaults. An empty payload adds neither a notification nor
     * a row, so both counts stay at 2.
     */
    @Test
    public void burstsAreQuietAndEmptyPayloadsIgnored() {
        push(payload(1, "一"));
        // The one before came just now.
        PreferenceUtils.putLong(app(), "CurrentTime", System.currentTimeMillis());
        push(payload(2, "二"));
        assertEquals(Notification.DEFAULT_ALL, shadowOf(notifications()).getNotification(1).defaults);
        assertEquals(0, shadowOf(notifications()).getNotification(2).defaults);

        push("");
        assertEquals(2, shadowOf(notifications()).size());
        assertEquals(2, db().queryAll(0, 20).size());
    }

    /**
     * With 25 rows the first page shows 20. One bottom refresh adds the remaining 5. A second
     * refresh adds nothing and shows the no-more toast. Position 0 is message 25, so the list runs
     * newest first.
     */
    @Test
    public void messageCentrePagesAndOpensAMessage() {
        store(25);
        MessagesActivity messages = open(MessagesActivity.class);
        RecyclerView list = messages.findViewById(R.id.listView);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(shown(messages, R.id.rl_background));

        messages.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        idle();
        assertEquals(25, list.getAdapter().getItemCount());
        messages.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        idle();
        assertEquals("没有更多账单了", toast());
        assertEquals(25, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = started(messages);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        MessageDetailActivity page = open(MessageDetailActivity.class, detail);
        assertEquals("消息25", text(page, R.id.message_title));
        assertEquals("内容25", text(page, R.id.message_content));
        assertEquals("2024-05-15", text(page, R.id.message_sendtime));
    }

    /**
     * With no rows the empty background shows, and the delete menu item opens no confirm dialog.
     */
    @Test
    public void noMessagesShowsTheEmptyState() {
        MessagesActivity messages = open(MessagesActivity.class);
        assertTrue(shown(messages, R.id.rl_background));
        shadowOf(messages).clickMenuItem(R.id.message_delete);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Simulates a left swipe at the row's vertical middle, starting 5 px in from its right edge.
     * Ten moves 16 ms apart each step width/12 left, 10/12 of the list width in all, and the up
     * event follows at 176 ms.
     */
    private static void swipeLeft(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= list.getWidth() / 12f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
    }

    /**
     * The swipe removes the newest row (message 3), so message 2 leads what is left. Cancelling
     * the confirm keeps both remaining rows. Confirming empties the list and shows the empty
     * state. The one history entry saved at the start must survive, proving the clear only touches
     * messages.
     */
    @Test
    public void deleteOneBySwipeAndAllAfterTheConfirm() {
        store(3);
        db().saveData(new HistoryName(null, "西湖文化广场", 30.27, 120.16));
        MessagesActivity messages = open(MessagesActivity.class);
        RecyclerView list = messages.findViewById(R.id.listView);

        swipeLeft(list, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(2, list.getAdapter().getItemCount());
        List<User> left = db().queryAll(0, 20);
        assertEquals(2, left.size());
        assertEquals("消息2", left.get(0).getTitle());

        shadowOf(messages).clickMenuItem(R.id.message_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除?", text(confirm, R.id.tv_text));
        confirm.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(2, db().queryAll(0, 20).size());

        shadowOf(messages).clickMenuItem(R.id.message_delete);
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_correct).performClick();
        idle();
        assertEquals("删除成功", toast());
        assertFalse(confirm.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(shown(messages, R.id.rl_background));
        assertEquals(0, db().queryAll(0, 20).size());
        assertEquals(1, db().queryAllHistoryName().size());
    }
}

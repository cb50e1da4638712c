/*
 * Receives push broadcasts and handles only the one whose extras carry a byte payload. The payload
 * is parsed as a JSON object with code, title, ticker and text fields. The code is first sent back
 * as feedback through the push SDK's PushManager. It then picks the activity to open and posts a
 * notification that launches it. Last, the text, title and a formatted receive time are stored in
 * the local database. Any exception in these steps is printed and swallowed, so the steps after it
 * are skipped.
 */
package com.dalralio.app.member.provider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.dalralio.app.member.App;
import com.dalralio.app.member.R;
import com.dalralio.app.member.config.NotificationCode;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.db.User;
import com.dalralio.app.member.ui.activity.BillListActivity;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.app.member.ui.activity.WalletDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送消息接收器（接收个推透传消息并显示通知）
 */

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // Only action 10001 is handled; every other action value falls to default and is ignored.
        switch (bundle.getInt("action")) {

            case 10001: //获取透传（payload）数据

                String taskId = bundle.getString("taskid");
                String messageId = bundle.getString("messageid");

                byte[] payload = bundle.getByteArray("payload");

                // A missing payload ends handling silently: no feedback, no notification and no
                // database record.
                if (payload != null) {
                    try {
                        // Decodes with the platform default charset, which is UTF-8 on Android, so
                        // the payload must be UTF-8 for non-ASCII titles to read correctly.
                        String data = new String(payload);
                        Log.d("PushReceiver", "========= receiver payload: " + data);

                        JsonParser jsonParser = new JsonParser();

                        // Throws if the text is not valid JSON or not an object. get returns null
                        // for an absent key, so a missing code, title, ticker or text ends in an
                        // exception caught below.
                        JsonObject pushJson = jsonParser.parse(data).getAsJsonObject();
                        int code = pushJson.get("code").getAsInt();
                        // Feedback goes out before the display fields are read. A payload with a
                        // valid code but no title is still acknowledged, although nothing is shown
                        // or stored.
                        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, code);

                        String title = pushJson.get("title").getAsString();
                        String ticker = pushJson.get("ticker").getAsString();
                        String message = pushJson.get("text").getAsString();

                        Class clazz;

                        // Vehicle entry, leave and paid bills open the bill list, and a new bill or
                        // a finished deposit opens the wallet detail. Any other code opens MainActivity.
                        switch (code) {
                            case NotificationCode.VEHICLE_ENTER:
                            case NotificationCode.VEHICLE_LEAVE:
                                clazz = BillListActivity.class;
                                break;
                            case NotificationCode.NEW_BILL:
                            case NotificationCode.DEPOSIT_DONE:
                                clazz = WalletDetailActivity.class;
                                break;
                            case NotificationCode.BILL_PAID_SUCCESS:
                                clazz = BillListActivity.class;
                                break;
                            default:
                                clazz = MainActivity.class;
                        }

                        Intent notifyIntent = new Intent(context, clazz);
                        // The code is also the PendingIntent request code and the notification id.
                        // A second push with the same code replaces the first notification and its
                        // extras, while different codes stack side by side.
                        notifyIntent.putExtra("notificationId", code);
                        // NEW_TASK is required to start an activity from a receiver's context, and
                        // CLEAR_TASK discards the existing task so the chosen screen opens on its
                        // own.
                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this request
                        // code but swaps in the new intent's extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The cast requires the launcher icon to resolve to a BitmapDrawable. Any
                        // other drawable type throws into the catch below, so nothing is shown or
                        // stored.
                        Bitmap img = ((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.ic_launcher)).getBitmap();
                        // DEFAULT_ALL turns on the default sound, vibration and lights, and
                        // auto-cancel removes the notification once it is tapped.
                        Notification notification = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(img)
                                .setTicker(ticker)
                                .setAutoCancel(true)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setColor(Color.parseColor("#E8E72B"))
                                .setContentIntent(pendingIntent)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .build();

                        // 获得 NotificationManager 实例
                        NotificationManager nm = App.getApp().getNotificationManager();
                        // 显示通知
                        nm.notify(code, notification);

                        long time = System.currentTimeMillis();
                        // Formats year, month and day with Chinese unit characters, then three
                        // spaces, then 24-hour time. A new formatter is made per message because
                        // SimpleDateFormat is not thread-safe.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
                        String timeText = format.format(new Date(time));

                        // Runs only after the notification was posted. The message text, receive
                        // time and title go into a User record through the DBManager instance.
                        User user = new User(null, false, message, timeText, title);
                        DBManager manager = DBManager.getInstance(App.getApp());
                        manager.insertUser(user);

                    } catch (Exception e) {
                        // Any failure from parsing through the insert is printed and dropped, so
                        // onReceive still returns normally.
                        e.printStackTrace();
                    }
                }

                break;

            default:
                break;
        }
    }

}

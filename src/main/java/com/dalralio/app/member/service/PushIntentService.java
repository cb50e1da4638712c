/*
 * Receives push-SDK callbacks and turns each non-empty pass-through payload into a system
 * notification. The payload is JSON with code, title, ticker, text and time fields. The code value
 * is sent back as feedback and also serves as the notification id and PendingIntent request code.
 * Shared preferences keep the "FirstTime" flag and the "CurrentTime" stamp of the last
 * notification, so a message arriving within 500 ms of the previous one is shown without sound,
 * vibration or lights. Each message is then stored as an unread record, and a PointSynEvent is
 * posted.
 */
package com.dalralio.app.member.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dalralio.app.member.App;
import com.dalralio.app.member.R;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.db.User;
import com.dalralio.app.member.event.PointSynEvent;
import com.dalralio.app.member.ui.activity.MainActivity;
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

public class PushIntentService extends GTIntentService {

    /**
     * mIsFirst is re-read from preferences on every message; mTimeSpace holds the most recent gap
     * in milliseconds.
     */
    public boolean mIsFirst;
    public long    mTimeSpace;
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        String messageId = gtTransmitMessage.getMessageId();
        gtTransmitMessage.getPayloadId();
        String taskId = gtTransmitMessage.getTaskId();
        gtTransmitMessage.getPkgName();
        // An empty payload skips everything: no feedback, notification, record or event.
        if (payload.length != 0){
            // Decoded with the platform default charset.
            String info = new String(payload);
            Log.d("PushIntentService", "========= receiver payload: "+info);
            mIsFirst = PreferenceUtils.getBoolean(context,"FirstTime", false);
            // On the first message the stamp is written now, but the branch below clears the flag
            // instead of testing the gap, so that message keeps its defaults.
            if (mIsFirst) {
                PreferenceUtils.putLong(context, "CurrentTime", System.currentTimeMillis());
            }
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(info).getAsJsonObject();
            // Because the same code is used as the notification id, a later message with an equal
            // code replaces the earlier notification. FLAG_UPDATE_CURRENT also overwrites the
            // extras of the shared PendingIntent.
            int code = jsonObject.get("code").getAsInt();
            PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, code);

            String title = jsonObject.get("title").getAsString();
            String ticker = jsonObject.get("ticker").getAsString();
            String text = jsonObject.get("text").getAsString();
            String time = jsonObject.get("time").getAsString();

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("notificationId", code);
            /*
            在新任务中打开MainActivity并清空原有任务栈
            * */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.
                    getActivity(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The cast requires ic_launcher to resolve to a BitmapDrawable; any other drawable
            // type throws ClassCastException.
            Bitmap largeIcon  = ((BitmapDrawable)ContextCompat
                    .getDrawable(context, R.mipmap.ic_launcher)).getBitmap();
            // DEFAULT_ALL turns on every default: sound, vibration and lights.
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setTicker(ticker)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setColor(Color.parseColor("#E8E72B"))
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
            NotificationManager nm = App.getApp().getNotificationManager();
            /*
            * 方法为：在本地存储了上一次收到通知的时间，与这一次的时间进行比较，如果相差小于500ms，那么，新来
            * 的那个通知则不使用默认的声音、震动和灯光
            * */
            long lastTime = PreferenceUtils.getLong(context, "CurrentTime", 0L);
            // With no stored time, lastTime is 0, so the interval is the full epoch time and never
            // under 500.
            long timeMillis = System.currentTimeMillis();
            // For example, a previous stamp of 1000 and now 1300 give 300, which is under 500, so
            // this notification is silenced.
            mTimeSpace = timeMillis - lastTime;
            LogUtils.i("间隔时间为 :" + mTimeSpace);
            if (!mIsFirst) {
                if (mTimeSpace < 500) {
                    LogUtils.i("我来了!");
                    // Zero clears the sound, vibration and light flags that DEFAULT_ALL set on the
                    // built notification.
                    notification.defaults = 0;
                }
            } else {
                PreferenceUtils.putBoolean(context, "FirstTime", false);
            }
            // Written after the comparison, so the next message measures its gap from this one.
            PreferenceUtils.putLong(context, "CurrentTime", timeMillis);
            nm.notify(code, notification);

            /*向数据库中插入数据
            * false 为未读标记
            * */
            User user = new User(null, false, text, time, title);
            // Stored with the unread flag false; this runs after notify, so a thrown notify
            // exception would skip the record.
            DBManager.getInstance(App.getApp()).insertUser(user);
            /*用于向UI线程发出消息，异步更新积分等信息*/
            EventBus.getDefault().post(new PointSynEvent());
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.i("onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.i("onReceiveOnlineState : _?" + online);
    }

    /**
     * Command results and SDK-built notification events are received but ignored.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}

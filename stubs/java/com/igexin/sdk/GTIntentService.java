// Stand-in for Getui's GTIntentService (not served here): an IntentService that turns a pass-through message
// intent, as built by PushManager.deliverMessage, into a GTTransmitMessage for onReceiveMessageData.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    static final String EXTRA_ACTION = "action";
    static final int ACTION_TRANSMIT = 10001;
    static final String EXTRA_TASK_ID = "taskid";
    static final String EXTRA_MESSAGE_ID = "messageid";
    static final String EXTRA_PAYLOAD_ID = "payloadid";
    static final String EXTRA_PAYLOAD = "payload";
    static final String EXTRA_PKG_NAME = "pkgname";

    public GTIntentService() {
        super("GTIntentService");
    }

    /** Public (not protected as in IntentService) so a run can hand the service an intent directly. */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(EXTRA_ACTION, 0) != ACTION_TRANSMIT) {
            return;
        }
        byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
        GTTransmitMessage message = new GTTransmitMessage(
                intent.getStringExtra(EXTRA_TASK_ID),
                intent.getStringExtra(EXTRA_MESSAGE_ID),
                intent.getStringExtra(EXTRA_PAYLOAD_ID),
                payload == null ? new byte[0] : payload,
                intent.getStringExtra(EXTRA_PKG_NAME));
        onReceiveMessageData(this, message);
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}

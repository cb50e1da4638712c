// Stand-in for Getui's PushManager (no push server here): hands out a client id once initialised, and lets a run
// deliver a pass-through message to the registered GTIntentService with deliverMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private final AtomicInteger mMessageCount = new AtomicInteger();
    private Context mAppContext;
    private String mClientId;
    private Class<?> mUserServiceClass;
    private Class<? extends GTIntentService> mIntentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return sInstance;
    }

    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        mAppContext = context.getApplicationContext();
        mUserServiceClass = userServiceClass;
        // Stable for the package, 32 hex digits like a real client id, marked as made up.
        mClientId = "stub-getui-" + UUID.nameUUIDFromBytes(
                mAppContext.getPackageName().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** Null until initialize has run for this application. */
    public synchronized String getClientid(Context context) {
        if (mAppContext == null || context == null || mAppContext != context.getApplicationContext()) {
            return null;
        }
        return mClientId;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        mIntentServiceClass = serviceClass;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /**
     * Delivers a pass-through message as the push server would: builds the intent for the registered
     * GTIntentService and starts it. Returns that intent (under Robolectric a test can hand it to the
     * service's onHandleIntent), or null when no intent service is registered.
     */
    public Intent deliverMessage(Context context, String payload) {
        Class<? extends GTIntentService> serviceClass;
        synchronized (this) {
            serviceClass = mIntentServiceClass;
        }
        if (serviceClass == null) {
            return null;
        }
        int n = mMessageCount.incrementAndGet();
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_TRANSMIT);
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, "stub-task-" + n);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, "stub-msg-" + n);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD_ID, "stub-payload-" + n);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD,
                payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8));
        intent.putExtra(GTIntentService.EXTRA_PKG_NAME, context.getPackageName());
        context.startService(intent);
        return intent;
    }
}

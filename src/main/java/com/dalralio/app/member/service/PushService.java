package com.dalralio.app.member.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service class handed to the Getui SDK in PushManager.initialize; the SDK runs its push
 * connection in this service's process. Messages arrive in PushIntentService.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

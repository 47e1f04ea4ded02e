package com.evterel.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once per order flow; stays alive so the order screen can show over the lock screen.
 */
public class LockScreenService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

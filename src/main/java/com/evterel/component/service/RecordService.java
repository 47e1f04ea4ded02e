/*
 * Records trip audio. onStartCommand sets up a MediaRecorder that writes AMR-NB into the app's
 * external "record" files directory, naming the file by order id and start time. The stop
 * broadcast or the service's destruction ends it through stopRecord, which releases the recorder.
 * On a background thread, stopRecord then asks the server for the order's highest sort number and
 * enters the file name under the next one. A non-null recorder field marks that a recording is
 * under way, for all these paths.
 */
package com.evterel.component.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.evterel.component.Config;
import com.evterel.component.entity.EnableRecord;
import com.evterel.component.loc.AliService;
import com.evterel.component.network.ApiManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Records the sound of an order's trip (action intent.action.record.five, extra orderId) into the
 * app's files until the broadcast intent.action.stop_record; the recording is then entered on the
 * server under the order's next sort number.
 */
public class RecordService extends Service {

    public static final String ACTION_RECORD = "intent.action.record.five";
    public static final String ACTION_STOP = "intent.action.stop_record";

    private MediaRecorder recorder;
    private File file;
    private long orderId;

    /**
     * Stopping here also stops the service, so onDestroy runs stopRecord a second time; recorder
     * is null by then and the call returns at once.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRecord();
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the stop broadcast is heard for the
        // service's whole life.
        registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP));
    }

    /**
     * One recording at a time: a start while recording is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECORD.equals(intent.getAction()) && recorder == null) {
            // Without the extra the order id is 0, and that 0 then names both the file and the
            // server entry.
            orderId = intent.getLongExtra("orderId", 0);
            file = new File(getExternalFilesDir("record"), orderId + "_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                LogUtil.e("RecordService", "record: " + e);
                // A failed setup releases the half-built recorder and clears the field, so a later
                // start can try again.
                recorder.release();
                recorder = null;
                stopSelf();
            }
        }
        // Not sticky: the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            // stop() can throw a RuntimeException; it is logged and the recorder is still
            // released.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e("RecordService", "stop: " + e);
        }
        recorder.release();
        recorder = null;
        // Copied into locals so the thread keeps this recording's values even if a new start
        // overwrites the fields.
        long id = orderId;
        String name = file.getName();
        new Thread(() -> {
            try {
                AliService ali = ApiManager.getInstance().createApi(Config.HOST, AliService.class);
                String employId = String.valueOf(EmUtil.getEmployId());
                // execute() blocks, which is why both calls run on their own thread rather than
                // the caller's.
                EnableRecord state = ali.enableRecord(EmUtil.getAppKey(), id, employId).execute().body();
                Map<String, String> params = new HashMap<>();
                params.put("app_key", EmUtil.getAppKey());
                params.put("employ_id", employId);
                params.put("order_id", String.valueOf(id));
                // The sort is one above the server's max_sort, so 2 gives 3; an empty body gives
                // 1.
                params.put("sort", String.valueOf(state == null ? 1 : state.max_sort + 1));
                params.put("file_name", name);
                // The upload's answer is not read, and an IOException from either call is only
                // logged.
                ali.upFileName(params).execute();
            } catch (IOException e) {
                LogUtil.e("RecordService", "enter: " + e);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        stopRecord();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Application class that installs the activity callbacks in the main process only, and holds
 * static state other code reads: the upload service binding and the play flag. recordJournal
 * appends lines to a dated file on one background thread, so callers never wait on disk I/O.
 */
package com.evterel.component;

import android.app.ActivityManager;
import android.content.Context;

import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComponentApp extends XApp {

    public static IUpService iUpService;

    /**
     * Whether going to the background may play the come-back prompt; cleared before the camera
     * opens and while a call is on.
     */
    public static boolean play = true;

    /**
     * A single worker runs appends in call order, so lines from different callers do not
     * interleave within a file.
     */
    private static final ExecutorService journalExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        if (isAppProcess()) {
            registerCallBack();
        }
    }

    /**
     * The app's activity callbacks, installed when the main process starts.
     */
    public void registerCallBack() {

    }

    /**
     * Appends a timed line to today's journal, journal/app_driver_log_{employId}_{yyyyMMdd}, which
     * the health check uploads.
     */
    public static void recordJournal(String msg) {
        // The instant is taken on the caller's thread, so the line carries the time it was logged,
        // not the time it was written.
        Date now = new Date();
        journalExecutor.execute(() -> {
            File dir = XApp.getInstance().getExternalFilesDir("journal");
            if (dir == null) {
                return;
            }
            // The day and the time come from the same instant, so a line logged just before
            // midnight lands in that day's file.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now);
            File file = new File(dir, "app_driver_log_" + EmUtil.getEmployId() + "_" + day);
            // true opens the file in append mode, and the file is created on its first write.
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + msg + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    protected boolean isAppProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Without process information it assumes the main process, so the callbacks are still
        // registered.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // The main process is named after the package, while other processes of the app
                // carry a suffix after it.
                return getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}

/*
 * Finds an .apk in the update folder of the app's external files whose name, read as a dotted
 * version, is newer than the installed versionName, and reports the result from the constructor
 * itself. The constructor calls exactly one listener method before it returns: onNext for the
 * first newer file in listing order, which is not sorted by version, or onNoVersion otherwise.
 */
package com.evterel.component.update;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Looks for an installation package already downloaded into files/update, named by its version
 * ("2.1.0.apk"), that is newer than the installed app.
 */
public class UpdateHelper {

    public interface OnNextListener {
        void onNext(boolean needUpdate, File apkFile, String version);

        void onNoVersion();
    }

    public UpdateHelper(Activity activity, OnNextListener listener) {
        String current;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unreadable version becomes "", which splits into one empty part read as 0, so any
            // file with a positive part counts as newer.
            current = "";
        }
        File[] apks = new File(activity.getExternalFilesDir(null), "update").listFiles((dir, name) -> name.endsWith(".apk"));
        if (apks != null) {
            for (File apk : apks) {
                // Drops the four characters of ".apk", so 2.1.0.apk gives 2.1.0.
                String version = apk.getName().substring(0, apk.getName().length() - 4);
                if (compare(version, current) > 0) {
                    listener.onNext(true, apk, version);
                    return;
                }
            }
        }
        listener.onNoVersion();
    }

    /**
     * Compares part by part as integers, padding the shorter version with zeros: 2.1 against 2.1.0
     * gives 0, and 2.10 against 2.9 is positive. A null b counts as all zeros.
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * A missing or non-numeric part reads as 0, so a part such as 1-beta compares as 0.
     */
    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

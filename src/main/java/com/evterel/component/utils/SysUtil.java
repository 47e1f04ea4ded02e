/*
 * Reads the app's version name and label from the PackageManager, and puts text on the clipboard.
 */
package com.evterel.component.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class SysUtil {

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, so null becomes "" just like a
            // failed lookup.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application label.
     */
    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, which valueOf turns into a String; with no label set
        // it falls back to the package name.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip is labelled "text" and replaces whatever the clipboard held before.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}

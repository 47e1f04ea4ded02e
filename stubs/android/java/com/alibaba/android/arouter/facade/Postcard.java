// Stand-in for ARouter's Postcard, written from its callers: the extras of one navigation.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class Postcard {

    private final Context context;
    private final String path;
    private final Class<?> destination;
    private final Bundle extras = new Bundle();

    /**
     * ARouter's Postcard is made from a path and group and resolved when navigating; this one
     * receives its destination already found, or null when there is no route.
     */
    public Postcard(Context context, String path, Class<?> destination) {
        this.context = context;
        this.path = path;
        this.destination = destination;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Object navigation() {
        if (destination == null) {
            Log.e("ARouter", "No route for " + path);
            return null;
        }
        Intent intent = new Intent(context, destination).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }

    public void navigation(Activity activity, int requestCode) {
        if (destination == null) {
            Log.e("ARouter", "No route for " + path);
            return;
        }
        activity.startActivityForResult(new Intent(activity, destination).putExtras(extras), requestCode);
    }
}

/*
 * Static helpers for the logged-in employee's session. Most methods pair a getter and a setter
 * over one shared-preferences key, with the getter returning a fixed default when the key is
 * absent. The login flag and the "driverId" entry decide whether getEmployInfo loads the employee
 * row from the local database. employLogout clears those entries and several tables, stops
 * playback, closes activities and relaunches the app. The remaining methods build, configure and
 * stop an AMap location client.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.evterel.component.Config;
import com.evterel.component.app.ActManager;
import com.evterel.component.app.XApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.entity.EmLoc;
import com.google.gson.Gson;

import java.lang.reflect.Method;

public class EmUtil {

    /**
     * Returns -1 when no id was ever saved; employLogout writes -1 back, so -1 marks the
     * logged-out state.
     */
    public static Long getEmployId() {
        return XApp.getMyPreferences().getLong("driverId", -1L);
    }

    public static String getAppKey() {
        return Config.APP_KEY;
    }

    /**
     * Returns null only when the login flag is false. If logged in but no row matches the stored
     * id, it triggers a full logout and still returns a blank Employ, so callers get a non-null
     * object in that case.
     */
    public static Employ getEmployInfo() {
        if (XApp.getMyPreferences().getBoolean("isLogin", false)) {
            Employ employ = AppDataBase.getInstance().employDao().findById(EmUtil.getEmployId());
            if (null == employ) {
                employ = new Employ();
                EmUtil.employLogout(XApp.getInstance());
            }
            return employ;
        } else {
            return null;
        }
    }

    public static EmLoc getLastLoc() {
        Gson gson = new Gson();
        // With nothing saved, the default empty string makes Gson return null, which the following
        // check replaces with a placeholder whose poiName is "未知".
        EmLoc emLoc = gson.fromJson(XApp.getMyPreferences().getString("lastLoc", ""), EmLoc.class);
        if (emLoc == null) {
            emLoc = new EmLoc();
            emLoc.poiName = "未知";
        }
        return emLoc;
    }

    public static void putLastLoc(EmLoc emLoc) {
        // Serialises the whole object to JSON under the same "lastLoc" key that getLastLoc parses.
        Gson gson = new Gson();
        XApp.getPreferencesEditor()
                .putString("lastLoc", gson.toJson(emLoc))
                .commit();
    }

    public static String getCombinePayType() {

        return XApp.getMyPreferences().getString("sp_combine_pay_type", "");
    }

    public static void setCombinePaytype(String payType) {
        XApp.getPreferencesEditor()
                .putString("sp_combine_pay_type", payType)
                .commit();
    }

    public static String getPrivacyNumber() {
        return XApp.getMyPreferences().getString("sp_privacy_phone", "");
    }

    public static void putPrivacyNumber(String number) {
        XApp.getPreferencesEditor()
                .putString("sp_privacy_phone", number)
                .commit();
    }

    public static int getLastFenceStatus() {
        return XApp.getMyPreferences().getInt("sp_last_fence_status", -1);
    }

    public static void putLastFenceStatus(int status) {
        XApp.getPreferencesEditor()
                .putInt("sp_last_fence_status", status)
                .commit();
    }

    public static boolean isShowTripDialog() {
        // The default true means the dialog shows until the user opts out.
        return XApp.getMyPreferences().getBoolean("sp_trip_not_notify", true);
    }

    public static void setShowTripDialog(boolean dontShowAgain) {
        // The stored flag is the inverse of the argument: setShowTripDialog(true) stores false, so
        // isShowTripDialog then returns false.
        XApp.getMyPreferences().edit().putBoolean("sp_trip_not_notify", !dontShowAgain).commit();
    }

    public static long getLastWaitTime() {
        // Zero means no wait time has been recorded.
        return XApp.getMyPreferences().getLong("sp_wait_time", 0);
    }

    public static void setLastWaitTime(long time) {
        XApp.getMyPreferences().edit().putLong("sp_wait_time", time).commit();
    }

    public static String getWaitLoc() {
        return XApp.getMyPreferences().getString("sp_wait_loc", "");
    }

    public static void setWaitLoc(String loc) {
        XApp.getMyPreferences().edit().putString("sp_wait_loc", loc).commit();
    }

    public static boolean getDistance100() {
        // Defaults to false, so nothing is reported as played until setDistance100(true) is
        // stored.
        return XApp.getMyPreferences().getBoolean("sp_distance_100", false);
    }

    public static void setDistance100(boolean play) {
        XApp.getMyPreferences().edit().putBoolean("sp_distance_100", play).commit();
    }

    public static boolean getShowSafe() {
        // Defaults to true, so the safety display is on until setShowSafe(false) is stored.
        return XApp.getMyPreferences().getBoolean("sp_show_safe", true);
    }

    public static void setShowSafe(boolean show) {
        XApp.getMyPreferences().edit().putBoolean("sp_show_safe", show).commit();
    }

    public static long getLastNotify() {
        return XApp.getMyPreferences().getLong("sp_last_notify", 0);
    }

    public static void setLastNotify(long time) {
        XApp.getMyPreferences().edit().putLong("sp_last_notify", time).commit();
    }

    /**
     * 获取上次一键检测记录
     */
    public static long getLastSysCheckTime() {
        // Zero means no check is recorded; employLogout writes 0 here so a new session starts
        // without a previous check time.
        return XApp.getMyPreferences().getLong("sp_last_sys_check", 0);
    }

    public static void putLastSysCheckTime(long time) {
        XApp.getMyPreferences().edit().putLong("sp_last_sys_check", time).commit();
    }

    /**
     * 获取上一次支付成功方式
     */
    public static String getLastPaySuccType() {
        return XApp.getMyPreferences().getString("sp_last_pay_succ_type", "");
    }

    public static void putLastPaySuccType(String paytypes) {
        XApp.getMyPreferences().edit().putString("sp_last_pay_succ_type", paytypes).commit();
    }

    /**
     * 获取上一次支付成功描述
     */
    public static String getLastPaySuccDesc() {
        return XApp.getMyPreferences().getString("sp_last_pay_succ_desc", "");
    }

    public static void putLastPaySuccDesc(String desc) {
        XApp.getMyPreferences().edit().putString("sp_last_pay_succ_desc", desc).commit();
    }

    public static void employLogout(Context context) {
        try {
            // The class and method are looked up by name at run time. Any exception, such as a
            // missing class or a failed call, is swallowed so that the rest of logout still runs.
            Class<?> commonAppClass = Class.forName("com.evterel.common.CommonApp");
            Method method = commonAppClass.getDeclaredMethod("unbindLocationService");
            method.invoke(commonAppClass);
        } catch (Exception e) {
        }

        //清空一键检测上次记录
        putLastSysCheckTime(0);
        /**
         *停止录音
         */
        Intent intent = new Intent("intent.action.stop_record");
        // Sent as an app-wide broadcast; any receiver registered for this action is expected to
        // stop recording.
        XApp.getInstance().sendBroadcast(intent);

        SharedPreferences.Editor editor = XApp.getPreferencesEditor();
        // Clearing this flag makes getEmployInfo return null from now on.
        editor.putBoolean("isLogin", false);
        editor.putString(Config.APP_KEY, "");
        // Matches getEmployId's default, so a stored id and an absent id read the same after
        // logout.
        editor.putLong("driverId", -1L);
        editor.commit();

        if (null != XApp.getInstance().player) {
            XApp.getInstance().player.stop();
        }

        // 关闭所有Activity
        ActManager.getInstance().finishAllActivity();

        // 重新打开应用启动页
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK removes the existing task so the launcher activity starts fresh instead of
        // resuming a logged-in screen.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntent);

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only background processes of this package are targeted, so the foreground relaunch just
        // started is not affected.
        if (am != null) {
            // 杀死该应用的后台进程
            am.killBackgroundProcesses(context.getPackageName());
        }

        // These tables are cleared on the calling thread after the relaunch has been requested.
        AppDataBase.getInstance().getEmLocEmployDao().deleteAll();
        AppDataBase.getInstance().getEmployUpDao().deleteAll();
        AppDataBase.getInstance().getEnableRecordDao().deleteAll();
    }


    /**
     * 打开电池优化白名单
     */
    public static void ignoreBatteryOptimization(Activity activity) {
        // Opens the system Settings screen for battery-optimisation exceptions by naming its
        // component explicitly; NEW_TASK lets it start as its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity");
        intent.setComponent(cn);
        activity.startActivity(intent);
    }


    public static AMapLocationClient initAmapClient() {
        AMapLocationClient aMapLocationClient = null;
        try {
            // The exception thrown by the constructor is rethrown unchecked, so callers need no
            // try block. The client is configured here but not started.
            aMapLocationClient = new AMapLocationClient(XApp.getInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        aMapLocationClient.setLocationOption(getBaseLocaitonOption());
        return aMapLocationClient;
    }

    public static void stopLocation(AMapLocationClient aMapLocationClient) {
        // A null client is ignored, so callers may pass a client that was never created.
        if (null != aMapLocationClient) {
            aMapLocationClient.stopLocation();
        }
    }


    public static AMapLocationClientOption getBaseLocaitonOption() {
        // Requests a fix every 1000 ms in high-accuracy, GPS-first mode. The cache is disabled so
        // each result is fresh, mock locations are refused, and no address lookup is made.
        return new AMapLocationClientOption()
                .setInterval(1000)
                .setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
                .setGpsFirst(true)
                .setWifiScan(true)
                .setLocationCacheEnable(false)
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setNeedAddress(false)
                .setMockEnable(false)
                .setSensorEnable(true);
    }


}

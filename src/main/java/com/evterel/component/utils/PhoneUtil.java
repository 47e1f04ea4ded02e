package com.evterel.component.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.evterel.component.R;

public class PhoneUtil {

    /**
     * One vibration: wait 0 ms, vibrate 400 ms, pause 200 ms, vibrate 400 ms.
     */
    private static final long[] VIBRATE_PATTERN = {0, 400, 200, 400};

    /**
     * Opens the dialler with the number filled in; the driver places the call. A context that is
     * not an Activity starts it in a new task. A blank number does nothing.
     */
    public static void call(Context context, String phone) {
        if (context == null || StringUtils.isBlank(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage(context, context.getString(R.string.utils_no_dialer));
        }
    }

    /**
     * Vibrates the pattern once, or over and over until cancelled when repeat is true.
     */
    public static void vibrate(Context context, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        int repeatIndex = repeat ? 0 : -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, repeatIndex));
            } else {
                vibrator.vibrate(VIBRATE_PATTERN, repeatIndex);
            }
        } catch (SecurityException e) {
            // Without the VIBRATE permission there is simply no vibration.
            LogUtil.e("PhoneUtil", "vibrate: " + e.getMessage());
        }
    }

    /**
     * Whether the number is a mainland mobile number (11 digits starting 13 to 19, an optional
     * +86/86 prefix, spaces and dashes ignored); anything else counts as a landline.
     */
    public static boolean isPhone(String phone) {
        if (phone == null) {
            return false;
        }
        String digits = phone.replaceAll("[\\s-]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits.matches("1[3-9]\\d{9}");
    }

    /**
     * Turns the view from one angle to another about its centre in 200 ms, and it stays there.
     */
    public static void rotateArrow(float from, float to, View view) {
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * True when GPS is on. Otherwise it tells the driver and returns false: an Activity gets a
     * dialog whose button opens the location settings, any other context a toast.
     */
    public static boolean checkGps(Context context) {
        if (PhoneFunc.isGPSEnable(context)) {
            return true;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Activity activity = (Activity) context;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.utils_gps_title)
                    .setMessage(R.string.utils_gps_closed)
                    .setNegativeButton(R.string.utils_cancel, null)
                    .setPositiveButton(R.string.utils_go_settings, (dialog, which) -> {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showMessage(activity, activity.getString(R.string.utils_gps_closed));
                        }
                    })
                    .show();
        } else {
            ToastUtil.showMessage(context, context.getString(R.string.utils_gps_closed));
        }
        return false;
    }
}

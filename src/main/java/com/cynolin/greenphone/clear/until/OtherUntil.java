package com.cynolin.greenphone.clear.until;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.cynolin.greenphone.clear.App;

/**
 * Static helpers for packages, animations, process killing and battery readings.
 */
public class OtherUntil {

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Endless linear turn about the view's centre, one turn every ms milliseconds.
     */
    public static Animation rotate(int ms) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(ms);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    public static void killAppProcesses(String pack) {
        ActivityManager activityManager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(pack);
    }

    /**
     * In tenths of a degree Celsius, from the sticky battery broadcast; 0 when there is none yet.
     */
    public static int batteryTemperature(Context context) {
        return batteryExtra(context, BatteryManager.EXTRA_TEMPERATURE);
    }

    /**
     * In millivolts, from the sticky battery broadcast; 0 when there is none yet.
     */
    public static int getVoltage(Context context) {
        return batteryExtra(context, BatteryManager.EXTRA_VOLTAGE);
    }

    private static int batteryExtra(Context context, String name) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent == null ? 0 : intent.getIntExtra(name, 0);
    }

    /**
     * Battery capacity in mAh from the system's power profile, or 0 when it cannot be read.
     */
    public static double getBatteryCapacity(Context context) {
        try {
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            return (Double) powerProfile.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

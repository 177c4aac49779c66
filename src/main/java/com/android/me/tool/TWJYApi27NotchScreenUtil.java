/*
 * Answers the notch question on Android 8.1, before DisplayCutout existed, by reading the
 * framework resource config_screen_has_notch only on builds that TWJYRomUtils identifies as Lenovo
 * or Motorola.
 */
package com.android.me.tool;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.Window;

public class TWJYApi27NotchScreenUtil {
    private static final String TAG = "TWJYApi27NotchScreen";

    /**
     * Notch detection on API 27, which has no DisplayCutout. Lenovo and Motorola ROMs say it in
     * the framework bool config_screen_has_notch; every other device reports no notch.
     */
    public static boolean isNotchScreen(Activity activity, Window win) {
        if (TWJYRomUtils.isLenovo() || TWJYRomUtils.isMotorola()) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("config_screen_has_notch", "bool", "android");
            // getIdentifier gives 0 when the framework lacks the resource, so checking id first
            // avoids Resources.NotFoundException and treats a missing resource as no notch.
            boolean notch = id != 0 && res.getBoolean(id);
            Log.i(TAG, "Lenovo/Motorola config_screen_has_notch: " + notch);
            return notch;
        }
        return false;
    }
}

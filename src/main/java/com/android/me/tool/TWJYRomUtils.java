package com.android.me.tool;

import android.os.Build;

/**
 * Both checks compare Build.MANUFACTURER ignoring case, so "LENOVO" and "Lenovo" both match, and a
 * null manufacturer gives false.
 */
public class TWJYRomUtils {

    public static boolean isLenovo() {
        return "lenovo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMotorola() {
        return "motorola".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

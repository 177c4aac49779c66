/*
 * Looks up the app's own ApplicationInfo with GET_META_DATA and reads one boolean from its
 * meta-data bundle. The caller's default is returned when the key is absent, when the manifest has
 * no meta-data at all, or when the package lookup fails.
 */
package com.android.me.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ManifestUtil {
    private static final String TAG = "ManifestUtil";

    /**
     * Reads a boolean meta-data value of the application's manifest, or defValue when it is absent.
     */
    public static boolean getBoolean(Context context, String name, boolean defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data element, so this check
            // keeps the next line from dereferencing null.
            if (info.metaData == null) {
                return defValue;
            }
            return info.metaData.getBoolean(name, defValue);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getBoolean(" + name + "): " + e);
            return defValue;
        }
    }
}

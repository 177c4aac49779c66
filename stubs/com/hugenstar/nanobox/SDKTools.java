/*
 * Stand-in for the NaNo SDK's SDKTools (com.hugenstar.nanobox), which no registry serves.
 */
package com.hugenstar.nanobox;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SDKTools {

    /** The named asset's text, or null when it can't be read. */
    public static String getAssetConfig(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}

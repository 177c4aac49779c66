/*
 * Stand-in for the NaNo SDK's entry point (com.hugenstar.nanobox), which no registry serves.
 */
package com.hugenstar.nanobox;

import android.app.Activity;

import com.hugenstar.nanobox.plugin.NaNoUser;

public class NaNoSDK {
    private static NaNoSDK instance;
    private Activity activity;

    public static NaNoSDK getInstance() {
        if (instance == null) {
            instance = new NaNoSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        NaNoUser.getInstance().init(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public void runOnMainThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}

/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which no registry serves: a plain
 * FrameLayout in place of the engine's view, and UnitySendMessage logging what the game object
 * would receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}

/*
 * Stand-in for the NaNo SDK's Unity activity (com.hugenstar.nanobox), which no registry serves: it
 * shows the Unity player, starts NaNoSDK and hands callbacks to Unity.
 */
package com.hugenstar.nanobox;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class NaNoUnityContext extends Activity {
    private static final String CALLBACK_GAME_OBJECT = "NaNoSDKCallback";
    protected Activity activity;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        NaNoSDK.getInstance().init(this);
    }

    public boolean isNotchScreen(Window win) {
        return false;
    }

    public void sendCallback(String name, String value) {
        UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT, name, value);
    }
}

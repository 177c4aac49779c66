/*
 * Stand-in for the channel's user plugin, which shows reward ads: an ad service, not rebuilt here.
 * nano_plugin_config.xml names it as the plugin of type 1; showRewardGG logs what it received.
 */
package com.channel.user;

import android.util.Log;

public class ChannelUserPlugin {
    private static final String TAG = "ChannelUserPlugin";

    public void showRewardGG(String deviceUtilClass, String codeId, String extraInfo, String channelOtherData) {
        Log.i(TAG, "showRewardGG " + deviceUtilClass + " codeId=" + codeId + " extraInfo=" + extraInfo
                + " channelOtherData=" + channelOtherData);
    }
}

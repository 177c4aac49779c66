/*
 * Stand-in for the NewGG ad-attribution SDK (com.vxy.newgg), which no registry serves: it keeps the
 * channel and debug flag that init gets and logs each report; before init it reports nothing.
 */
package com.vxy.newgg;

import android.app.Activity;
import android.util.Log;

public class NewGGManagerAlias {
    private static final String TAG = "NewGG";
    private static NewGGManagerAlias instance;
    private String channel;
    private boolean debug;

    public static NewGGManagerAlias getInstance() {
        if (instance == null) {
            instance = new NewGGManagerAlias();
        }
        return instance;
    }

    public void init(Activity activity, String channel, boolean debug) {
        this.channel = channel;
        this.debug = debug;
        Log.i(TAG, "init channel=" + channel + " debug=" + debug);
    }

    public void uploadRegister(Activity activity, String userId, int time) {
        report("register", "userId=" + userId, "time=" + time);
    }

    public void uploadLogin(Activity activity, String userId, String roleId, int time) {
        report("login", "userId=" + userId, "roleId=" + roleId, "time=" + time);
    }

    public void uploadRoleCreate(Activity activity, String userId, String roleId, String roleName, String serverId, int time) {
        report("roleCreate", "userId=" + userId, "roleId=" + roleId, "roleName=" + roleName, "serverId=" + serverId, "time=" + time);
    }

    public void uploadRoleUpgrade(Activity activity, String userId, String roleId, String roleLevel, String serverId, int time) {
        report("roleUpgrade", "userId=" + userId, "roleId=" + roleId, "roleLevel=" + roleLevel, "serverId=" + serverId, "time=" + time);
    }

    public void uploadCharge(Activity activity, String userId, String roleId, String orderId, int amount, int payTime) {
        report("charge", "userId=" + userId, "roleId=" + roleId, "orderId=" + orderId, "amount=" + amount, "payTime=" + payTime);
    }

    public void uploadEvent(Activity activity, String event, int time) {
        report("event", "event=" + event, "time=" + time);
    }

    private void report(String name, String... values) {
        if (channel == null) {
            Log.e(TAG, name + " not reported: init has not run");
            return;
        }
        Log.i(TAG, name + " channel=" + channel + " debug=" + debug + " " + String.join(" ", values));
    }
}

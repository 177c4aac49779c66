/*
 * Runs a whole game session against TWJYUnityContext under Robolectric, calling its public methods
 * in the order a Unity script would: account and role reports, a purchase and an event, then the
 * notch layout and a reward ad. It asserts nothing; the stubs' log lines printed to stdout are the
 * result.
 */
package com.android.me.tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android's part builds the activity, Unity's part calls its public methods as the
 * game's C# scripts do. The log goes to stdout. Run: mvn test -Dtest=TWJYUnityContextExample
 */
@RunWith(RobolectricTestRunner.class)
public class TWJYUnityContextExample {

    @Test
    public void start() {
        // Set before the activity is built, so the lines logged during setup, such as NewGG's
        // init, also reach stdout.
        ShadowLog.stream = System.out;
        TWJYUnityContext context = Robolectric.buildActivity(TWJYUnityContext.class).setup().get();

        // These uploads reach NewGG as reports only because setup has already run the init; before
        // init, the stub logs an error for each instead.
        context.UploadRegister("user1", 1700000000);
        context.UploadLogin("user1", "role1", 1700000060);
        context.UploadRoleCreate("user1", "role1", "Hero", "s1", 1700000120);
        context.UploadRoleUpgrade("user1", "role1", "2", "s1", 1700000180);
        context.UploadCharge("user1", "role1", "order1", 600, 1700000240);
        context.UploadEvent("tutorial_done", 1700000300);
        context.setHasTransparentTitleNotchScreen();
        System.out.println("getNotchTop: " + context.getNotchTop());
        context.showRewardGG("code1", "extra1", "channel1");
    }
}

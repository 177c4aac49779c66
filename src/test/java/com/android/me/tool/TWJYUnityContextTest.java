/*
 * Checks TWJYUnityContext under Robolectric by reading back the stubs' log lines and the window
 * and view state the activity sets. Each test gets a freshly set-up activity. Tests that act as
 * API 27 overwrite the static Build.VERSION.SDK_INT by reflection, and tearDown restores it.
 * giveCutout fakes an 80-pixel top cutout in the view root's insets. assertLogged searches one
 * tag's log lines for a substring.
 */
package com.android.me.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TWJYUnityContextTest {
    /**
     * The full immersive set that the API 27 Lenovo/Motorola path is expected to put on the Unity
     * view.
     */
    private static final int LENOVO_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * The same set without SYSTEM_UI_FLAG_FULLSCREEN, which would hide the status bar; the cutout
     * path is expected to leave it visible and transparent.
     */
    private static final int NOTCH_FLAGS = LENOVO_FLAGS & ~View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * Captured when the test instance is built, before any test changes it, so tearDown can put
     * the real level back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private ActivityController<TWJYUnityContext> controller;
    private TWJYUnityContext context;

    @Before
    public void setUp() {
        // setup runs create, start, postCreate, resume and visible, so the NewGG init and the
        // first notch report are already logged when a test body begins.
        controller = Robolectric.buildActivity(TWJYUnityContext.class).setup();
        context = controller.get();
    }

    @After
    public void tearDown() {
        // SDK_INT is static, so without this an API 27 test would leave every later test in the
        // class running as API 27.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void startInitialisesNewGGWithTheManifestDebugFlag() {
        assertLogged("NewGG", "init channel=zidou debug=false");

        // This edits Robolectric's live package record, so the next getApplicationInfo call sees
        // the new flag without rebuilding the activity.
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        info.metaData.putBoolean("VXY_NewGG_DeBug", true);
        context.initGG();
        assertLogged("NewGG", "init channel=zidou debug=true");

        // A null bundle is the case ManifestUtil guards; init must still run, with debug false.
        info.metaData = null;
        context.initGG();
        // Index 2 is the third NewGG line, the init just above. assertLogged would also match the
        // identical line from setup and so would prove nothing here.
        assertEquals("init channel=zidou debug=false", ShadowLog.getLogsForTag("NewGG").get(2).msg);
    }

    @Test
    public void notchCallbackTellsUnityWhetherTheScreenHasANotch() {
        // Setup already reported 0. The window was attached before giveCutout, so
        // onAttachedToWindow is called by hand to re-run detection against the new insets.
        assertLogged("UnityPlayer", "OnGetNotchScreenSucEx(0)");
        giveCutout();
        context.onAttachedToWindow();
        assertLogged("UnityPlayer", "OnGetNotchScreenSucEx(1)");
    }

    @Test
    public void uploadsHandEveryValueToNewGG() {
        // Every call gets distinct values, so each expected line below can only match its own
        // upload.
        context.UploadRegister("u1", 11);
        context.UploadLogin("u2", "r2", 22);
        context.UploadRoleCreate("u3", "r3", "Hero", "s3", 33);
        context.UploadRoleUpgrade("u4", "r4", "9", "s4", 44);
        context.UploadCharge("u5", "r5", "o5", 600, 55);
        context.UploadEvent("e6", 66);

        assertLogged("NewGG", "register channel=zidou debug=false userId=u1 time=11");
        assertLogged("NewGG", "login channel=zidou debug=false userId=u2 roleId=r2 time=22");
        assertLogged("NewGG", "roleCreate channel=zidou debug=false userId=u3 roleId=r3 roleName=Hero serverId=s3 time=33");
        assertLogged("NewGG", "roleUpgrade channel=zidou debug=false userId=u4 roleId=r4 roleLevel=9 serverId=s4 time=44");
        assertLogged("NewGG", "charge channel=zidou debug=false userId=u5 roleId=r5 orderId=o5 amount=600 payTime=55");
        assertLogged("NewGG", "event channel=zidou debug=false event=e6 time=66");
    }

    @Test
    public void isNotchScreenFollowsTheDisplayCutout() {
        // Robolectric's window has no cutout until giveCutout adds one.
        assertFalse(context.isNotchScreen(context.getWindow()));
        giveCutout();
        assertTrue(context.isNotchScreen(context.getWindow()));
    }

    @Test
    public void isNotchScreenOnApi27AsksOnlyLenovoAndMotorolaRoms() {
        // At API 27 the check is expected to go through TWJYApi27NotchScreenUtil, which reads the
        // resource only for Lenovo or Motorola.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        ShadowBuild.setManufacturer("Google");
        assertFalse(context.isNotchScreen(context.getWindow()));
        // An empty log shows the resource lookup was skipped, not merely that it returned false.
        assertTrue(ShadowLog.getLogsForTag("TWJYApi27NotchScreen").isEmpty());

        ShadowBuild.setManufacturer("LENOVO");
        assertFalse(context.isNotchScreen(context.getWindow()));
        // The result is false whether or not Robolectric's framework has the resource, so this
        // only proves that the Lenovo branch ran.
        assertLogged("TWJYApi27NotchScreen", "config_screen_has_notch: false");

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        assertFalse(context.isNotchScreen(context.getWindow()));
    }

    @Test
    public void transparentTitleOpensTheWindowToTheCutoutAndRegistersOneListener() {
        // The second call below checks that the listener is registered once and kept, not
        // replaced.
        context.setHasTransparentTitleNotchScreen();

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        assertEquals(0, lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertEquals(Color.TRANSPARENT, context.getWindow().getStatusBarColor());
        assertEquals(NOTCH_FLAGS, unityView().getSystemUiVisibility());

        // Read through reflection because View has no getter for this listener; mListenerInfo
        // stays null until some listener is set.
        View.OnSystemUiVisibilityChangeListener listener = uiListener();
        assertNotNull(listener);
        context.setHasTransparentTitleNotchScreen();
        assertSame(listener, uiListener());

        // Clearing the flags and firing the listener by hand imitates the system dropping them;
        // the listener must restore NOTCH_FLAGS.
        unityView().setSystemUiVisibility(0);
        listener.onSystemUiVisibilityChange(0);
        assertEquals(NOTCH_FLAGS, unityView().getSystemUiVisibility());
    }

    @Test
    public void transparentTitleOnApi27LenovoAppliesItsFlags() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        // Lowercase "motorola" takes the Lenovo flags too, because the ROM check ignores case.
        ShadowBuild.setManufacturer("motorola");
        context.setHasTransparentTitleNotchScreen();

        // On this path the flags include FULLSCREEN, unlike NOTCH_FLAGS on the newer path.
        assertEquals(LENOVO_FLAGS, unityView().getSystemUiVisibility());
        assertNotNull(uiListener());
    }

    @Test
    public void resumeReappliesFlagsOnlyOnApi27Lenovo() {
        // At the default SDK level, a pause and resume leaves the view's flags at 0.
        controller.pause().resume();
        assertEquals(0, unityView().getSystemUiVisibility());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        ShadowBuild.setManufacturer("LENOVO");
        // The same cycle at API 27 on Lenovo is expected to put the immersive flags back on
        // resume.
        controller.pause().resume();
        assertEquals(LENOVO_FLAGS, unityView().getSystemUiVisibility());
    }

    @Test
    public void notchTopIsTheCutoutsTopInset() {
        assertEquals(0, context.getNotchTop());
        giveCutout();
        // 80 is the top of Insets.of(0, 80, 0, 0) set in giveCutout.
        assertEquals(80, context.getNotchTop());
    }

    @Test
    public void showRewardGGCallsTheTypeOneUserPlugin() {
        // The plugin receives the DeviceUtil class name ahead of the three strings, which pass
        // through unchanged.
        context.showRewardGG("code1", "extra1", "other1");
        assertLogged("ChannelUserPlugin",
                "showRewardGG com.android.me.tool.DeviceUtil codeId=code1 extraInfo=extra1 channelOtherData=other1");
    }

    private View unityView() {
        // Child 0 of android.R.id.content is the view that was passed to setContentView, the
        // UnityPlayer.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    private View.OnSystemUiVisibilityChangeListener uiListener() {
        Object listenerInfo = ReflectionHelpers.getField(unityView(), "mListenerInfo");
        return listenerInfo == null ? null : ReflectionHelpers.getField(listenerInfo, "mOnSystemUiVisibilityChangeListener");
    }

    private void giveCutout() {
        // Puts the cutout into the view root's InsetsState, then calls the hidden
        // getWindowInsets(true) so the cached insets are rebuilt from that state; without this
        // call, views would keep the old insets with no cutout.
        ViewRootImpl vri = context.getWindow().getDecorView().getViewRootImpl();
        InsetsState state = vri.getInsetsController().getState();
        // The cutout is 100 by 80 pixels on the top edge of a 320 by 470 display frame, and its
        // safe top inset matches the 80-pixel height.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 200, 80), null, null));
        state.setDisplayFrame(new Rect(0, 0, 320, 470));
        ReflectionHelpers.callInstanceMethod(vri, "getWindowInsets", ClassParameter.from(boolean.class, true));
    }

    /**
     * Matches a substring in any line under the tag, so a line with extra text around the expected
     * words still passes, and the first match ends the search.
     */
    private static void assertLogged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return;
            }
        }
        throw new AssertionError(tag + " did not log: " + text);
    }
}

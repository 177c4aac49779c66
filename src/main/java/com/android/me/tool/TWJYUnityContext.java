/*
 * Bridges a Unity game activity to an analytics/ad manager and to display-cutout handling.
 * onCreate initialises NewGGManagerAlias, and each Upload* method forwards game events to it
 * through NaNoSDK.runOnMainThread. When the window attaches, a notch mode code is computed and
 * sent back to Unity under CALLBACK_NOTCHSCREENEX. setHasTransparentTitleNotchScreen lays the game
 * out into the cutout and registers a one-time listener that reapplies that layout whenever system
 * UI visibility changes; onResume reapplies the API 27 vendor flags. showRewardGG finds the user
 * plugin by reflection and calls the plugin class named in an asset XML config.
 */
package com.android.me.tool;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hugenstar.nanobox.NaNoSDK;
import com.hugenstar.nanobox.NaNoUnityContext;
import com.hugenstar.nanobox.SDKTools;
import com.hugenstar.nanobox.log.NaNoLog;
import com.vxy.newgg.NewGGManagerAlias;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TWJYUnityContext extends NaNoUnityContext {
    private static final String TAG = "Unity";
    /**
     * Callback name passed to sendCallback with the notch mode string "0", "1" or "2" from
     * onAttachedToWindow.
     */
    public static final String CALLBACK_NOTCHSCREENEX = "OnGetNotchScreenSucEx";
    /**
     * Set once the system UI visibility listener is registered, so repeated layout passes never
     * stack more listeners.
     */
    private boolean bListener = false;

    public void initGG() {
        // The debug flag comes from a manifest boolean and defaults to false when the key is
        // absent.
        boolean DeBug = ManifestUtil.getBoolean(TWJYUnityContext.this.activity, "VXY_NewGG_DeBug", false);
        NewGGManagerAlias.getInstance().init(TWJYUnityContext.this.activity, "zidou", DeBug);
    }

    /**
     * Captured arguments are used later inside the Runnable, so the values at call time are the
     * ones uploaded.
     */
    public void UploadCharge(String sUserID, String sRoleID, String sOrderID, int nAmount, int nPayTime) {
        // The upload runs on the main thread through NaNoSDK.
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NewGGManagerAlias.getInstance().uploadCharge(TWJYUnityContext.this.activity, sUserID, sRoleID, sOrderID, nAmount, nPayTime);
            }
        });
    }

    /**
     * Like the other Upload* methods, this returns at once and does the upload in the posted
     * Runnable.
     */
    public void UploadLogin(String sUserID, String sRoleID, int nTime) {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NewGGManagerAlias.getInstance().uploadLogin(TWJYUnityContext.this.activity, sUserID, sRoleID, nTime);
            }
        });
    }

    public void UploadRegister(String sUserID, int nTime) {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NewGGManagerAlias.getInstance().uploadRegister(TWJYUnityContext.this.activity, sUserID, nTime);
            }
        });
    }

    public void UploadRoleCreate(String sUserID, String sRoleID, String sRoleName, String sServerID, int nTime) {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NewGGManagerAlias.getInstance().uploadRoleCreate(TWJYUnityContext.this.activity, sUserID, sRoleID, sRoleName, sServerID, nTime);
            }
        });
    }

    public void UploadRoleUpgrade(String sUserID, String sRoleID, String sRoleLevel, String sServerID, int nTime) {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NewGGManagerAlias.getInstance().uploadRoleUpgrade(TWJYUnityContext.this.activity, sUserID, sRoleID, sRoleLevel, sServerID, nTime);
            }
        });
    }

    public void UploadEvent(String sEvent, int nTime){
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NewGGManagerAlias.getInstance().uploadEvent(TWJYUnityContext.this.activity, sEvent, nTime);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialising the manager here, right after super.onCreate, means the Upload* methods can
        // assume init has already run.
        Log.e(TAG, "TWJYUnityContext:onCreate()");
        initGG();
    }

    /**
     * Reapplies the system UI visibility on Lenovo/Motorola API 27 devices when resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
        // On resume the system can restore the default bars, so the vendor-specific immersive
        // flags are set again; this does nothing outside API 27 vendor devices.
        setLenovoSystemUiVisibility();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window win = this.getWindow();

        // Root window insets exist only once the view is attached, which is why the cutout check
        // runs here and not in onCreate.
        boolean bValid = isNotchScreen(win);
        String sMode = bValid ? "1" : "0";

        // Mode is "0" without a notch, "1" with one, and "2" when a notch is found on an API 27
        // device that TWJYRomUtils reports as one of the two checked vendors; for example, API 28
        // with a cutout gives "1".
        if (bValid == false) {
            sMode = "0";
        } else {
            if (Build.VERSION.SDK_INT == 27 && (TWJYRomUtils.isLenovo() || TWJYRomUtils.isMotorola())) {
                sMode = "2";
            }
        }

        sendCallback(CALLBACK_NOTCHSCREENEX, sMode);
    }

    @Override
    public boolean isNotchScreen(Window win) {
        // From API 28 a notch counts as present whenever the insets report a cutout with a
        // non-null bounding-rect list; the list is not checked for being empty.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = win.getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return false;
            }

            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return false;
            }

            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects == null) {
                return false;
            }
            return true;
        }
        else if (Build.VERSION.SDK_INT == 27) {
            // API 27 has no platform cutout API, so detection is delegated to
            // TWJYApi27NotchScreenUtil; API 26 and below always report no notch.
            return TWJYApi27NotchScreenUtil.isNotchScreen(this.activity, win);
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void setHasTransparentTitleNotchScreen() {
        // Below API 27 the call does nothing, so no listener is ever registered there.
        if (Build.VERSION.SDK_INT >= 27) {
            // Window flags and view visibility must be changed on the UI thread, since callers
            // such as the visibility listener or Unity may not be on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 28) {
                        // Clearing fullscreen and translucent status and forcing not-fullscreen
                        // lets the window draw its own transparent status bar background instead
                        // of hiding it.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        // SHORT_EDGES lets content extend into the cutout area along the short
                        // screen edges.
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        getWindow().setAttributes(lp);

                        // Immersive sticky with hidden navigation keeps the game full screen while
                        // the status bar stays drawn over it with the transparent colour set
                        // below.
                        mUnityPlayer.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                        getWindow().setStatusBarColor(Color.TRANSPARENT);

                        // 这段代码得放在这！必须放在最后面！
                        addUiVisibilityChangeListener();

                    }
                    else if (Build.VERSION.SDK_INT == 27) {

                        // On API 27 there is no cutout mode attribute, so only the vendor
                        // visibility flags are applied.
                        setLenovoSystemUiVisibility();

                        // 这段代码得放在这！必须放在最后面！
                        addUiVisibilityChangeListener();

                    }
                }
            });

        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void addUiVisibilityChangeListener() {
        if (Build.VERSION.SDK_INT < 27) {
            return;
        }
        if (bListener == true) {
            return;
        }
        bListener = true;
        // Each visibility change calls setHasTransparentTitleNotchScreen again, which reapplies
        // the flags; bListener stops that call from registering a second listener.
        mUnityPlayer.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHasTransparentTitleNotchScreen();
            }
        });
    }

    private void setLenovoSystemUiVisibility() {
        // Only API 27 devices flagged by TWJYRomUtils for the two checked vendors are changed;
        // every other device is left untouched.
        if (Build.VERSION.SDK_INT == 27
                && (TWJYRomUtils.isLenovo() || TWJYRomUtils.isMotorola())) {

            int nFlag = 0;
            if (android.os.Build.VERSION.SDK_INT >= 19 ) {
                nFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                nFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                nFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                nFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // Unlike the API 28 path, this also hides the status bar with
                // SYSTEM_UI_FLAG_FULLSCREEN.
                nFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                nFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            else {
                nFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            mUnityPlayer.setSystemUiVisibility(nFlag);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public int getNotchTop() {
        int top = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                Log.e(TAG, "rootWindowInsets为空了");
                return top;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                Log.e(TAG, "displayCutout为空了");
            } else {
                Log.e(TAG, "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                Log.e(TAG, "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                Log.e(TAG, "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                Log.e(TAG, "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
                List<Rect> rects = displayCutout.getBoundingRects();
                // The rect list is only logged; top is taken from the safe inset whether or not
                // any rects exist.
                if (rects == null || rects.size() == 0) {
                    Log.e(TAG, "不是刘海屏");
                } else {
                    Log.e(TAG, "刘海屏数量:" + rects.size());
                    for (Rect rect : rects) {
                        Log.e(TAG, "刘海屏区域：" + rect);
                    }
                }
                top = displayCutout.getSafeInsetTop();
            }
        }
        return top;
    }

    /**
     * Reflection is used so this class compiles without a direct dependency on the NaNoUser plugin
     * types.
     */
    public void showRewardGG(final String codeId, final String extraInfo, final String channlOtherData){
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NaNoLog.w("游戏调用了showRewardGG");
                    Class<?> NaNoUserClass;
                    Object NaNoUserInstance;
                    Object pluginInstance;
                    Field p;
                    NaNoUserClass = Class.forName("com.hugenstar.nanobox.plugin.NaNoUser");
                    Method m = NaNoUserClass.getMethod("getInstance");
                    NaNoUserInstance = m.invoke(NaNoUserClass);
                    // userPlugin is a declared field of NaNoUser, so setAccessible is needed
                    // before reading it from the singleton.
                    p = NaNoUserClass.getDeclaredField("userPlugin");
                    p.setAccessible(true);
                    pluginInstance = p.get(NaNoUserInstance);

                    String jumpToClassPath = "";
                    // A null config means the asset could not be read, and the method returns
                    // without calling any plugin.
                    String configContext = SDKTools.getAssetConfig(NaNoSDK.getInstance().getActivity(), "nano_plugin_config.xml");
                    if (configContext == null) {
                        NaNoLog.e("showRewardGG fail to load jumpToClassPath");
                        return;
                    } else {
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(new StringReader(configContext));
                        int event = parser.getEventType();
                        while (event != XmlPullParser.END_DOCUMENT) {
                            // The first attribute of each plugin tag is read as a class path and
                            // the second as an integer flag; attribute order in the XML therefore
                            // matters, and a later tag with flag 1 replaces an earlier one.
                            if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                                String tmp = parser.getAttributeValue(0);
                                // A non-numeric flag throws NumberFormatException, which the outer
                                // catch turns into a logged failure.
                                Integer t = Integer.parseInt(parser.getAttributeValue(1));
                                if (t == 1) {
                                    NaNoLog.w("jumpToClassPath is " + tmp);
                                    jumpToClassPath = tmp;
                                }
                            }
                            event = parser.next();
                        }
                    }

                    // If no tag had flag 1, the path is still the empty string, and Class.forName
                    // throws into the catch below.
                    Class<?> pluginClass = Class.forName(jumpToClassPath);
                    Method showRewardGGMethod = pluginClass.getMethod("showRewardGG", String.class, String.class, String.class, String.class);
                    // The plugin method takes four strings; the fixed class name goes first,
                    // followed by the three values from the game.
                    showRewardGGMethod.invoke(pluginInstance, "com.android.me.tool.DeviceUtil", codeId, extraInfo, channlOtherData);

                }catch (Exception e){
                    e.printStackTrace();
                    NaNoLog.e("游戏调用了showRewardGG出现报错");
                }
            }
        });
    }
}

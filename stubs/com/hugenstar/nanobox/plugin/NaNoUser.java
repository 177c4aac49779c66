/*
 * Stand-in for the NaNo SDK's user module (com.hugenstar.nanobox.plugin), which no registry serves:
 * it creates the channel's user plugin, the <plugin> of type 1 in nano_plugin_config.xml.
 */
package com.hugenstar.nanobox.plugin;

import android.app.Activity;
import android.util.Xml;

import com.hugenstar.nanobox.SDKTools;
import com.hugenstar.nanobox.log.NaNoLog;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class NaNoUser {
    private static NaNoUser instance;
    private Object userPlugin;

    public static NaNoUser getInstance() {
        if (instance == null) {
            instance = new NaNoUser();
        }
        return instance;
    }

    public void init(Activity activity) {
        String config = SDKTools.getAssetConfig(activity, "nano_plugin_config.xml");
        if (config == null) {
            NaNoLog.e("NaNoUser: no nano_plugin_config.xml");
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(config));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())
                        && "1".equals(parser.getAttributeValue(null, "type"))) {
                    userPlugin = Class.forName(parser.getAttributeValue(null, "name"))
                            .getDeclaredConstructor().newInstance();
                }
            }
        } catch (Exception e) {
            NaNoLog.e("NaNoUser: user plugin not created: " + e);
        }
    }
}

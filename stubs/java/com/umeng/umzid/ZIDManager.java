/*
 * Stand-in for ZIDManager of Umeng's device-id service (umeng-asms), which no registry serves and
 * which Umeng's analytics looks up before it starts: the members it calls, through reflection. The
 * id is a random one, kept in the app's preferences.
 */
package com.umeng.umzid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ZIDManager {
    private static final ZIDManager INSTANCE = new ZIDManager();

    public static ZIDManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, IZIDCompletionCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_zid", Context.MODE_PRIVATE);
        if (!preferences.contains("zid")) {
            preferences.edit().putString("zid", UUID.randomUUID().toString()).apply();
        }
    }

    public String getZID(Context context) {
        return context.getSharedPreferences("umeng_zid", Context.MODE_PRIVATE).getString("zid", "");
    }

    public String getSDKVersion() {
        return "1.2.0";
    }
}

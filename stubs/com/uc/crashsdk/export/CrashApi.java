/*
 * Stand-in for com.uc.crashsdk.export.CrashApi of the UC crash-reporting SDK (not served): the
 * one member the app calls. It reports no crashes; it only keeps the instance the app created.
 */
package com.uc.crashsdk.export;

import android.content.Context;

public class CrashApi {
    private static CrashApi sInstance;

    private final Context mContext;
    private final String mAppId;

    private CrashApi(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    public static synchronized CrashApi createInstanceEx(Context context, String appId, boolean debug) {
        if (sInstance == null) {
            sInstance = new CrashApi(context.getApplicationContext(), appId);
        }
        return sInstance;
    }
}

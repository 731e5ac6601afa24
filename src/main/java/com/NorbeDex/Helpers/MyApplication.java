/*
 * Application subclass that keeps a static handle to itself and caches the screen width when the
 * process starts.
 */
package com.NorbeDex.Helpers;

import android.app.Application;

import common.utils.AppUtils;

public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.updateScreenSize(this);
    }
}

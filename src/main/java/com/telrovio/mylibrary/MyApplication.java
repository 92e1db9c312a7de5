/*
 * Application subclass whose startup does only what the base Application does.
 */
package com.telrovio.mylibrary;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

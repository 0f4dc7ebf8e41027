package com.evvezo.smartschool.elseschools;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SSAApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts with the process, before any activity runs.
        Fabric.with(this, new Crashlytics());
    }
}

package com.evvezo.smartschool.elseschools;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SSAApplication extends Application {

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts with the process, before any activity runs.
        Fabric.with(this, new Crashlytics());
    }

    /**
     * The app's one Volley queue, built on first use; every screen adds its requests here, so its
     * dispatcher threads start once instead of with each request.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        SSAApplication app = (SSAApplication) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }
}

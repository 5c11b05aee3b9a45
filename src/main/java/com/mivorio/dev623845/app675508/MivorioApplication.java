package com.mivorio.dev623845.app675508;

import android.app.Application;

/**
 * The application; keeps itself so that code without a context of its own can reach one.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

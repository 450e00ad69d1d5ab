/*
 * Keeps the running Application in a static field, so code that has no Context of its own can get
 * one through getContext.
 */
package com.dalbefen.signalapp;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}

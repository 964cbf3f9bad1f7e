/*
 * Application class that only defers to GameApplication's startup.
 */
package com.zendanix.over_seas_demo;

import mobi.zendanix.integrate.game.method.GameApplication;

public class MyApplication extends GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

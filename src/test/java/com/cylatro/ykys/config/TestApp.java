package com.cylatro.ykys.config;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric, which uses a class named Test + the manifest's Application
 * in its place: a device hands Fresco's SoLoader the app's native library folders, Robolectric has
 * none, so SoLoader runs in its test mode. Everything else is App's own start.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

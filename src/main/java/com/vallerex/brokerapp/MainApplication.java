/*
 * Application entry point that hosts React Native with one extra package, sets up process-wide
 * singletons in onCreate, and supplies the push notification handler for the notifications
 * library. The static getters hand the context, analytics, tracker, Gson and main-thread handler
 * to code that has no Context of its own. They return null until onCreate has run.
 */
package com.vallerex.brokerapp;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.facebook.FacebookSdk;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.vallerex.brokerapp.CustomWebView.CustomWebViewPackage;
import com.vallerex.brokerapp.notification.CustomPushNotification;
import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacade;
import com.wix.reactnativenotifications.core.JsIOHelper;
import com.wix.reactnativenotifications.core.notification.INotificationsApplication;
import com.wix.reactnativenotifications.core.notification.IPushNotification;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication, INotificationsApplication {

    private static Context context;
    private static FirebaseAnalytics firebaseAnalytics;
    private static Tracker tracker;
    private static Gson gson;
    private static Handler mainThreadHandler;

    /**
     * getPackages lists only CustomWebViewPackage, and the tests take the first package as that
     * one, so adding a package in front changes what they get.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new CustomWebViewPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        gson = new Gson();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        tracker = new Tracker();
        FacebookSdk.sdkInitialize(this);
        // WorkManager is set up by hand with a default Configuration. initialize fails if
        // WorkManager is already set up in the process, so the test application clears
        // WorkManager's static instances before calling this.
        WorkManager.initialize(this, new Configuration.Builder().build());
    }

    @Override
    public IPushNotification getPushNotification(Context context, Bundle bundle, AppLifecycleFacade facade, AppLaunchHelper defaultAppLaunchHelper) {
        // Each incoming push gets a fresh CustomPushNotification with a new JsIOHelper, and the
        // library then calls onReceived on it, as the push tests do.
        return new CustomPushNotification(context, bundle, facade, defaultAppLaunchHelper, new JsIOHelper());
    }

    public static Context getContext() {
        return context;
    }

    public static FirebaseAnalytics getFirebaseAnalyticsInstance() {
        return firebaseAnalytics;
    }

    public static Tracker getDefaultTracker() {
        return tracker;
    }

    public static Gson getGsonInstance() {
        return gson;
    }

    /**
     * Not named getMainThreadHandler: Context already has an instance method of that name.
     */
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }
}

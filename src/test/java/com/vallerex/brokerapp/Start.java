package com.vallerex.brokerapp;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.vallerex.android.agent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the phone would: the application boots, the
 * launcher activity opens, and the React host loads the app's packages. Run it with
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("App: " + activity.getString(R.string.app_name)
                + " (" + RuntimeEnvironment.getApplication().getClass().getSuperclass().getSimpleName() + ")");

        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        reactContext.onHostResume(activity);
        for (ReactPackage reactPackage : ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                System.out.println("Native module: " + module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                System.out.println("View manager: " + manager.getName());
            }
        }
    }
}

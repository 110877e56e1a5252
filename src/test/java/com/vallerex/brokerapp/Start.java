/*
 * End-to-end run that prints what it finds instead of asserting. It prints the app name and its
 * Application superclass, each native module and view manager the React packages create, and the
 * lines of the caller card. The backend is started from a JSON data file and stopped in finally,
 * so a failure partway through does not leave it running. The sync goes through WorkRunner off the
 * main thread, because the database refuses main-thread work.
 */
package com.vallerex.brokerapp;

import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.overlaycard.Phone;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.sync.SyncHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import brokerbackend.BrokerBackend;

/**
 * Starts the app in its host, Robolectric, as the phone would: the application boots, the
 * launcher activity opens, and the React host loads the app's packages. Then, logged in against
 * the broker backend stand-in, the app syncs its leads, and a synced lead calls. Run it with
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("App: " + activity.getString(R.string.app_name)
                + " (" + RuntimeEnvironment.getApplication().getClass().getSuperclass().getSimpleName() + ")");

        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        // Resumed so that the modules created below see the activity as current.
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

        BrokerBackend backend = BrokerBackend.start(new File("stubs/brokerbackend/data.json"));
        try {
            // Stored before the sync so that the app runs as logged in, under the same key that
            // NotifyWorker reads for the token.
            PerferenceUtils.setPreferenceValue(activity, "login_auth_token", "broker-token-1");
            // The lambda returns null only to fit Callable, and the call blocks until the sync
            // ends or 30 seconds pass.
            WorkRunner.offMainThread(() -> {
                SyncHelper.syncLeadsData(activity);
                return null;
            });
            Phone phone = new Phone();
            // Simulates a ringing incoming call. The card read below is the last overlay window
            // added.
            phone.call(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
            System.out.println("Incoming call from +919876543210, caller card:");
            List<View> windows = phone.overlays();
            // Expects at least one overlay and a TextView for every child of the card, otherwise
            // the casts or the index throw.
            ViewGroup card = (ViewGroup) windows.get(windows.size() - 1);
            for (int i = 0; i < card.getChildCount(); i++) {
                System.out.println("  " + ((TextView) card.getChildAt(i)).getText());
            }
        } finally {
            backend.stop();
        }
    }
}

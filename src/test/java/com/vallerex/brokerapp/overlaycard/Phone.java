package com.vallerex.brokerapp.overlaycard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.vallerex.brokerapp.overlaycard.service.OverlayCardService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the phone for the app: with the contacts and overlay permissions granted, it broadcasts
 * call states and runs OverlayCardService with the intents the app starts it with, reusing the
 * running service as Android does and destroying it once it stops itself.
 */
public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<OverlayCardService> service;
    private int startId;

    public Phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Broadcasts the state and returns whether the app started its service for it.
     */
    public boolean call(String state, String number) throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        Intent[] started = new Intent[1];
        if (!await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null)) {
            return false;
        }
        settle();
        if (service == null) {
            service = Robolectric.buildService(OverlayCardService.class, started[0]).create();
        }
        service.withIntent(started[0]).startCommand(0, ++startId);
        settle();
        return true;
    }

    /**
     * Runs what the app posted to the main thread, and destroys the service if it stopped itself.
     */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    boolean serviceRunning() {
        settle();
        return service != null;
    }

    public List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * Waits, running the main thread, until the check holds, for 5 seconds at most.
     */
    boolean await(Callable<Boolean> check) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!check.call()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}

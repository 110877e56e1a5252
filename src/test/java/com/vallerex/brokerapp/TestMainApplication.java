package com.vallerex.brokerapp;

import androidx.work.impl.WorkManagerImpl;

import com.vallerex.brokerapp.overlaycard.CallBroadcastReceiver;
import com.vallerex.brokerapp.overlaycard.room.SellerDatabase;
import com.vallerex.brokerapp.overlaycard.service.OverlayCardService;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which makes a new application for each test in one process: the
 * WorkManager, the database and the call state of the test before are dropped, as a new process
 * would not have them, so that MainApplication.onCreate can set up its own WorkManager.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(WorkManagerImpl.class, "sDefaultInstance");
            clear(SellerDatabase.class, "instance");
            clear(CallBroadcastReceiver.class, "lastState");
            clear(OverlayCardService.class, "wasRinging");
            clear(OverlayCardService.class, "callAnswered");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == boolean.class ? false : null);
    }
}

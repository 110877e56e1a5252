// Stand-in for react-native-notifications (part of the React Native host, not run here): sends events to JS through the device event emitter.
package com.wix.reactnativenotifications.core;

import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class JsIOHelper {
    public boolean sendEventToJS(String eventName, Bundle data, ReactContext reactContext) {
        if (reactContext == null) {
            return false;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        return true;
    }
}

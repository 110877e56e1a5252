// Stand-in for react-native-notifications (part of the React Native host, not run here): what the library knows of the JS side and the app's visibility.
package com.wix.reactnativenotifications.core;

import com.facebook.react.bridge.ReactContext;

public interface AppLifecycleFacade {
    interface AppVisibilityListener {
        void onAppVisible();

        void onAppNotVisible();
    }

    boolean isReactInitialized();

    ReactContext getRunningReactContext();

    boolean isAppVisible();

    void addVisibilityListener(AppVisibilityListener listener);

    void removeVisibilityListener(AppVisibilityListener listener);
}

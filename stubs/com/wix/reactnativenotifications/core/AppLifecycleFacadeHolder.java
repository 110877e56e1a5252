// Stand-in for react-native-notifications (part of the React Native host, not run here): holds the facade; with no JS runtime here, the default one reports JS as not running.
package com.wix.reactnativenotifications.core;

import com.facebook.react.bridge.ReactContext;

public class AppLifecycleFacadeHolder {
    private static AppLifecycleFacade instance = new AppLifecycleFacade() {
        @Override
        public boolean isReactInitialized() {
            return false;
        }

        @Override
        public ReactContext getRunningReactContext() {
            return null;
        }

        @Override
        public boolean isAppVisible() {
            return false;
        }

        @Override
        public void addVisibilityListener(AppVisibilityListener listener) {
        }

        @Override
        public void removeVisibilityListener(AppVisibilityListener listener) {
        }
    };

    public static AppLifecycleFacade get() {
        return instance;
    }

    public static void set(AppLifecycleFacade facade) {
        instance = facade;
    }
}

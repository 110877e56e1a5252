// Stand-in for React Native (the JS runtime is the host, not run here): the context a view manager creates its views in.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        onHostResume(reactApplicationContext.getCurrentActivity());
    }
}

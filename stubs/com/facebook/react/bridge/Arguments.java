// Stand-in for React Native (the JS runtime is the host, not run here): makes maps for JS.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}

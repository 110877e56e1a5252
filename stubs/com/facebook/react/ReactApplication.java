// Stand-in for React Native (the JS runtime is the host, not run here): the application that owns the React host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

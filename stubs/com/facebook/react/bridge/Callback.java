// Stand-in for React Native (the JS runtime is the host, not run here): a JS function handed to native code.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}

// Stand-in for React Native (the JS runtime is the host, not run here): a module that JS can call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}

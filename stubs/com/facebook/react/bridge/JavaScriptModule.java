// Stand-in for React Native (the JS runtime is the host, not run here): a JS module that native code calls into.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}

// Stand-in for React Native (the JS runtime is the host, not run here): a map handed to JS.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);
}

// Stand-in for react-native-webview's view manager (part of the React Native host): makes a plain
// web view.
package com.reactnativecommunity.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class RNCWebViewManager extends ViewManager<WebView> {

    @Override
    public String getName() {
        return "RNCWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new RNCWebView(reactContext);
    }

    public static class RNCWebView extends WebView {
        public RNCWebView(ThemedReactContext reactContext) {
            super(reactContext);
        }
    }
}

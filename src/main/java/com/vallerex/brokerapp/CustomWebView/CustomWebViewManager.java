/*
 * Creates the React web view with JavaScript on, an analytics object exposed to page script, and a
 * chrome client that grants geolocation prompts, swallows console output and passes file-chooser
 * requests to CustomWebViewModule. The module is found through the package given to setPackage, so
 * the package must have created it before a page opens a chooser. Debugging is enabled only for
 * debuggable builds, and geolocation only when a location permission is held.
 */
package com.vallerex.brokerapp.CustomWebView;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.vallerex.brokerapp.AnalyticsWebInterface;
import com.reactnativecommunity.webview.RNCWebViewManager;

@ReactModule(name = CustomWebViewManager.REACT_CLASS)
public class CustomWebViewManager extends RNCWebViewManager {

    protected static final String REACT_CLASS = "RCTCustomWebView";
    private CustomWebViewPackage customPackage;

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {

        RNCWebView webView = (RNCWebView) (super.createViewInstance(reactContext));
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 only methods marked @JavascriptInterface are reachable from page script,
            // so the bridge is added only from that level on; older versions just log a warning.
            webView.addJavascriptInterface(new AnalyticsWebInterface(reactContext), "AnalyticsWebInterface");
        } else {
            Log.w("TAG", "Not adding JavaScriptInterface, API Version: " + Build.VERSION.SDK_INT);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows every requesting origin; retain is false, so the grant is not stored and
                // the prompt comes back on the next request.
                callback.invoke(origin, true, false);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackFile,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                CustomWebViewModule module = getWebViewModule();
                // Returning true tells the WebView that the callback will be answered later; the
                // module keeps it and answers it from its dialog or from an activity result.
                return module.startPhotoPickerIntent(filePathCallbackFile);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Marking each message as handled keeps the WebView from writing page console
                // output to the log.
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (reactContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This switch is static and covers every WebView in the process, not just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        int permissionCheckCoarse = ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheckFinal = ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheckCoarse == PackageManager.PERMISSION_GRANTED || permissionCheckFinal == PackageManager.PERMISSION_GRANTED) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        return webView;
    }

    public void setPackage(CustomWebViewPackage pkg) {
        customPackage = pkg;
    }

    public CustomWebViewModule getWebViewModule() {
        return customPackage.getModule();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}

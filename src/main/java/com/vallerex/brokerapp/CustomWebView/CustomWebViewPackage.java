/*
 * Registers the web view manager and its native module with React Native and gives each a
 * reference back to this package. The manager reaches the module through getModule only when a
 * file chooser opens; getModule returns null until createNativeModules has run.
 */
package com.vallerex.brokerapp.CustomWebView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomWebViewPackage implements ReactPackage {


    private CustomWebViewModule module;
    private CustomWebViewManager manager;

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        manager = new CustomWebViewManager();
        manager.setPackage(this);
        return Arrays.<ViewManager>asList(
                manager
        );
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        module = new CustomWebViewModule(reactContext);
        module.setPackage(this);
        modules.add(module);

        return modules;
    }

    public CustomWebViewModule getModule() {
        return module;
    }

}

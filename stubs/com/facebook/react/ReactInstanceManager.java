// Stand-in for React Native (the JS runtime is the host, not run here): the runtime's instance, which the JS side would load the packages into.
package com.facebook.react;

import java.util.List;

public class ReactInstanceManager {
    private final List<ReactPackage> packages;

    ReactInstanceManager(List<ReactPackage> packages) {
        this.packages = packages;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }
}

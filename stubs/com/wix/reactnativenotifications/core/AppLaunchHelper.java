// Stand-in for react-native-notifications (part of the React Native host, not run here): the launch intent of the app.
package com.wix.reactnativenotifications.core;

import android.content.Context;
import android.content.Intent;

public class AppLaunchHelper {
    public Intent getLaunchIntent(Context appContext) {
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}

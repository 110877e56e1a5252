/*
 * Implements the notifications library's push contract for this app. On receipt, the category
 * decides how the body becomes JSON for NotificationBuilderFactory, and the result is posted under
 * its ID or a time-based one; categories other than LEAD and ALERTS post nothing. On open, the
 * event is stored as the initial notification when React or its activity is not ready, and sent to
 * JS now or once the app is visible. After that, every notification of the app is cleared.
 */
package com.vallerex.brokerapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacade;
import com.wix.reactnativenotifications.core.AppLifecycleFacadeHolder;
import com.wix.reactnativenotifications.core.InitialNotificationHolder;
import com.wix.reactnativenotifications.core.JsIOHelper;
import com.wix.reactnativenotifications.core.notification.INotificationsApplication;
import com.wix.reactnativenotifications.core.notification.IPushNotification;

import org.json.JSONObject;

/**
 * Builds and posts push notifications according to their category and
 * forwards opened notifications to the JS layer.
 */
public class CustomPushNotification implements IPushNotification {

    protected final Context mContext;
    protected final AppLifecycleFacade mAppLifecycleFacade;
    protected final AppLaunchHelper mAppLaunchHelper;
    protected final JsIOHelper mJsIOHelper;
    protected final CustomPushNotificationProps mNotificationProps;

    public CustomPushNotification(Context context, Bundle bundle, AppLifecycleFacade appLifecycleFacade, AppLaunchHelper appLaunchHelper, JsIOHelper jsIoHelper) {
        mContext = context;
        mAppLifecycleFacade = appLifecycleFacade;
        mAppLaunchHelper = appLaunchHelper;
        mJsIOHelper = jsIoHelper;
        // createProps is a hook subclasses can override to supply their own props type.
        mNotificationProps = createProps(bundle);
    }

    public static IPushNotification get(Context context, Bundle bundle) {
        Context appContext = context.getApplicationContext();
        final IPushNotification pushNotification;
        // An application that implements INotificationsApplication supplies its own instance;
        // otherwise this class is used with fresh helpers.
        if (appContext instanceof INotificationsApplication) {
            pushNotification = ((INotificationsApplication) appContext).getPushNotification(context, bundle, AppLifecycleFacadeHolder.get(), new AppLaunchHelper());
        } else {
            pushNotification = new CustomPushNotification(context, bundle, AppLifecycleFacadeHolder.get(), new AppLaunchHelper(), new JsIOHelper());
        }
        return pushNotification;
    }

    @Override
    public void onReceived() throws IPushNotification.InvalidNotificationException {
        buildAndPostNotification();
    }

    @Override
    public void onOpened() {
        digestNotification();
        clearAllNotifications();
    }

    @Override
    public int onPostRequest(Integer notificationId) {
        // Returns the given ID unchanged without posting anything.
        return postNotification(notificationId);
    }

    protected CustomPushNotificationProps createProps(Bundle bundle) {
        return new CustomPushNotificationProps(bundle);
    }

    protected Pair< Integer, Notification> getNotificationBuilder() {

        String category = mNotificationProps.getCategory();
        // getCategory falls back to an empty string, never null, so the switch cannot throw here;
        // unmatched categories reach the final return null.
        switch (category) {

            case "LEAD": {

                try {

                    // LEAD bodies must be JSON text; a parse or build failure is logged and the
                    // method returns null.
                    JSONObject jsonObject = new JSONObject(mNotificationProps.getBody());
                    return NotificationBuilderFactory.getNotificationBuilder(mContext, jsonObject, mNotificationProps.getCategory());

                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }

            }
            break;

            case "ALERTS": {

                Bundle bundle = mNotificationProps.getBundle();

                try {

                    JSONObject jsonObject = new JSONObject();
                    // JSONObject.put with a null value leaves the key out, so missing bundle
                    // fields simply do not appear in the JSON.
                    jsonObject.put("body", bundle.getString("body"));
                    jsonObject.put("extra_info", bundle.getString("extra_info"));
                    jsonObject.put("category", bundle.getString("category"));


                    return NotificationBuilderFactory.getNotificationBuilder(mContext, jsonObject, category);

                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
            break;
        }
        return null;
    }

    protected int postNotification(Integer notificationId) {
        return notificationId;
    }

    protected void digestNotification() {
        // Before React is initialized the notification is kept as the initial one and the app is
        // launched; no event is sent in this case.
        if (!mAppLifecycleFacade.isReactInitialized()) {
            setAsInitialNotification();
            launchOrResumeApp();
            return;
        }

        // The JS context is initialized, but if no activity is running the
        // notification is also recorded as the initial one.
        if (mAppLifecycleFacade.getRunningReactContext().getCurrentActivity() == null) {
            setAsInitialNotification();
        }

        // When the app is hidden, a one-shot visibility listener sends the event after the app is
        // brought forward.
        if (mAppLifecycleFacade.isAppVisible()) {
            dispatchImmediately();
        } else {
            dispatchUponVisibility();
        }
    }

    protected void setAsInitialNotification() {
        InitialNotificationHolder.getInstance().set(mNotificationProps);
    }

    protected void dispatchImmediately() {
        notifyOpenedToJS();
    }

    protected void dispatchUponVisibility() {
        mAppLifecycleFacade.addVisibilityListener(getIntermediateAppVisibilityListener());
        launchOrResumeApp();
    }

    protected AppLifecycleFacade.AppVisibilityListener getIntermediateAppVisibilityListener() {
        return mAppVisibilityListener;
    }

    protected final AppLifecycleFacade.AppVisibilityListener mAppVisibilityListener = new AppLifecycleFacade.AppVisibilityListener() {
        @Override
        public void onAppVisible() {
            // Removing the listener before dispatching makes it fire only once per opened
            // notification.
            mAppLifecycleFacade.removeVisibilityListener(this);
            dispatchImmediately();
        }

        @Override
        public void onAppNotVisible() {
            /* no-op */
        }
    };

    protected int buildAndPostNotification() {
        Pair<Integer, Notification> notificationPair = getNotificationBuilder();
        // Nothing is posted unless both the pair and its notification exist; 0 is returned in that
        // case.
        if (notificationPair != null && notificationPair.second != null) {
            return postNotification(notificationPair.second, notificationPair.first);
        }
        return 0;
    }

    protected int postNotification(Notification notification, Integer notificationId) {
        // A null ID is replaced by a time-based one, and the ID actually used is returned.
        int id = notificationId != null ? notificationId : createNotificationId();
        postNotification(id, notification);
        return id;
    }

    protected void postNotification(int id, Notification notification) {
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later drop notifications without a channel, so the channel is created
            // on each post; creating one with an existing ID adds no duplicate.
            NotificationChannel notificationChannel =  new NotificationChannel("12345", "Housing Partner", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(id, notification);
    }

    protected void clearAllNotifications() {
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // cancelAll removes every notification this app has posted, not only the one that was
        // opened.
        notificationManager.cancelAll();
    }

    protected int createNotificationId() {
        // The cast keeps the low 32 bits of the nanosecond clock, so the ID can be negative.
        return (int) System.nanoTime();
    }

    protected void launchOrResumeApp() {
        final Intent intent = mAppLaunchHelper.getLaunchIntent(mContext);
        mContext.startActivity(intent);
    }

    private void notifyOpenedToJS() {
        // The props go to JS as a bundle under the notificationOpened event, addressed to the
        // running React context.
        mJsIOHelper.sendEventToJS("notificationOpened", mNotificationProps.asBundle(), mAppLifecycleFacade.getRunningReactContext());
    }
}

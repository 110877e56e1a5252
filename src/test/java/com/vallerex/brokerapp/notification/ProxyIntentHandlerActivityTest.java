/*
 * Robolectric tests that start ProxyIntentHandlerActivity with a "pushNotification" bundle and
 * check what it does before it finishes. A call tap dials the lead's number and clears the stored
 * lead notification ids, and a tap without a number starts nothing. The "view details" action of a
 * posted lead notification logs an analytics event, clears lead ids and notifications, and
 * launches MainActivity with the notification held as the initial one. A missed-call source resets
 * the missed-call count.
 */
package com.vallerex.brokerapp.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.os.Bundle;

import com.vallerex.brokerapp.MainActivity;
import com.vallerex.brokerapp.storage.PreferencesHelper;
import com.vallerex.brokerapp.util.MatchingPropertiesHelper;
import com.wix.reactnativenotifications.core.InitialNotificationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProxyIntentHandlerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the same bundle a call tap carries and puts the given number in it; a null number is
     * stored as a null extra, which is how the no-number case is made. setup() drives the activity
     * through create, start and resume, so its handling has run by the time this returns.
     */
    private ActivityController<ProxyIntentHandlerActivity> open(String number) {
        Bundle bundle = new Bundle();
        bundle.putString("link", "leadCall");
        bundle.putString("number", number);
        bundle.putString("source", "source_call");
        Intent intent = new Intent(app, ProxyIntentHandlerActivity.class).putExtra("pushNotification", bundle);
        return Robolectric.buildActivity(ProxyIntentHandlerActivity.class, intent).setup();
    }

    @Test
    public void callTapDialsTheLeadClearsStoredLeadIdsAndFinishes() {
        // Seeds one stored id so that the zero count asserted below shows a clearing rather than
        // an empty start; commit() writes before the activity is built.
        app.getSharedPreferences("HousingBrokerApp", Context.MODE_PRIVATE).edit()
                .putString("pref_lead_notification_ids", "12ab_34cd").commit();

        ActivityController<ProxyIntentHandlerActivity> controller = open("9876543210");

        // getNextStartedActivity pops the oldest intent the app started, so the dial intent must
        // be the first one.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
        assertEquals(0, PreferencesHelper.getLeadNotificationCount(app));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void callTapWithoutNumberDialsNothing() {
        ActivityController<ProxyIntentHandlerActivity> controller = open(null);

        // Null here means no activity was started at all, yet the activity still finishes.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void openingALeadSendsItsEventClearsLeadIdsAndLaunchesTheAppWithIt() throws Exception {
        // Posts a LEAD push from the other test's fixture, then takes the intent saved in the
        // first action's PendingIntent of notification 101, so the activity gets exactly what the
        // notification would send.
        CustomPushNotificationTest.push(app, "LEAD", CustomPushNotificationTest.LEAD, null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent details = shadowOf(shadowOf(manager).getNotification(101).actions[0].actionIntent).getSavedIntent();
        // Clears the logs written while posting, so index 0 of the analytics tag below is the
        // event from this activity run.
        ShadowLog.clear();

        Robolectric.buildActivity(ProxyIntentHandlerActivity.class, details).setup();

        assertEquals("logEvent lead_notification_viewed_lead_details Bundle[{cta=view_details}]",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals(0, PreferencesHelper.getLeadNotificationCount(app));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The launched app reads the push through InitialNotificationHolder; "77buy" comes from
        // the fixture lead.
        assertEquals("77buy", InitialNotificationHolder.getInstance().get().asBundle().getString("uniqueLeadUserIds"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Raises the count first so that the zero below shows a reset; this bundle carries only a
        // source, with no link or number.
        MatchingPropertiesHelper.incrementCountOfMissedCalls(app);
        Bundle missedCall = new Bundle();
        missedCall.putString("source", "source_missed_call_notification");
        Robolectric.buildActivity(ProxyIntentHandlerActivity.class,
                new Intent(app, ProxyIntentHandlerActivity.class).putExtra("pushNotification", missedCall)).setup();
        assertEquals(0, (int) MatchingPropertiesHelper.getNoOfMissedCalls(app));
    }
}

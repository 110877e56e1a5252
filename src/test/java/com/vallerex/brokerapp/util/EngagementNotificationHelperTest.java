/*
 * Drives EngagementNotificationHelper end to end under Robolectric. Each test sets preferences
 * and, where the hour matters, a fake default time zone, then asks the helper to schedule work and
 * reads the pending WorkSpecs through WorkRunner. Some tests also run that work and check the
 * posted notification, the analytics log lines and the delay of the follow-up request. The at
 * helper makes the local clock read a chosen hour, and restoreTimeZone undoes this after every
 * test. nextDelay wraps state, count, hour and one scheduling call, and returns the delay of the
 * single pending request.
 */
package com.vallerex.brokerapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.model.WorkSpec;

import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.WorkRunner;
import com.vallerex.brokerapp.notification.ProxyIntentHandlerActivity;
import com.vallerex.brokerapp.storage.PerferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EngagementNotificationHelperTest {

    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void restoreTimeZone() {
        // Passing null resets TimeZone to the JVM's own default zone, so an offset set by at does
        // not carry into the next test.
        TimeZone.setDefault(null);
    }

    /** Makes the local time hour:30 now, through the default time zone the code's Calendar reads. */
    private void at(int hour) {
        // The offset is the wanted local time of day minus the current UTC time of day. For
        // example, with UTC at 10:00 (36,000,000 ms into the day) and hour 12, it is 12h + 0.5h −
        // 10h = 2.5h, so local time reads 12:30. Aiming at the half hour keeps a test that runs
        // for a few seconds inside the same hour.
        long offset = hour * HOUR + HOUR / 2 - System.currentTimeMillis() % (24 * HOUR);
        // The offset always lies between −24h and +24.5h, about ±88,200,000 ms, so the int cast
        // cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private long nextDelay(String state, int count, int hour) throws Exception {
        PerferenceUtils.setPreferenceValue(app, "current_state_user", state);
        // The count key ends in the state name, so each state keeps its own count.
        PerferenceUtils.setPreferenceValue(app, "engagement_notification_count_" + state, count);
        // The clock is set just before scheduling because the delay depends on the local hour at
        // the moment of the call.
        at(hour);
        EngagementNotificationHelper.createWorkRequestForNotification(app);
        List<WorkSpec> specs = WorkRunner.pending("notificationWork");
        // Exactly one pending request is expected even after earlier calls in the same test, so
        // each new schedule must replace the previous pending one.
        assertEquals(1, specs.size());
        return specs.get(0).initialDelay;
    }

    @Test
    public void engagementReminderIsScheduledPostedCountedAndOpened() throws Exception {
        // The city and the seller id become the analytics custom dimensions cd1 and cd2, which are
        // checked below.
        PerferenceUtils.setPreferenceValue(app, "cities", "Pune");
        PerferenceUtils.setPreferenceValue(app, "seller_id", "s42");
        at(12);
        // With no login token and no logged-in flag, the state becomes never_logged_in, which the
        // count check and the analytics category below rely on.
        EngagementNotificationHelper.setUserCurrentState(app);
        EngagementNotificationHelper.createWorkRequestForNotification(app);
        WorkSpec spec = WorkRunner.pending("notificationWork").get(0);
        // At 12:30 with a count of 0, the first reminder waits 4 hours.
        assertEquals(4 * HOUR, spec.initialDelay);

        assertTrue(WorkRunner.run(spec).toString().startsWith("Success"));

        Notification notification = shadowOf(manager).getNotification(Constants.ENGAGEMENT_NOTIFICATION_ID);
        assertEquals(app.getString(R.string.engagement_notif_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.engagement_notif_never_logged_in), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, EngagementNotificationHelper.getNotificationCount(app, "never_logged_in"));
        String hit = ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg;
        assertTrue(hit, hit.startsWith("send screen=notification "));
        assertTrue(hit, hit.contains("category=never_logged_in") && hit.contains("action=notification_delivered")
                && hit.contains("cd1=Pune") && hit.contains("cd2=s42"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("logEvent never_logged_in_notification_delivered"));
        List<WorkSpec> next = WorkRunner.pending("notificationWork");
        assertEquals(1, next.size());
        // After posting, the count is 1, so the follow-up for never_logged_in is scheduled 48
        // hours out.
        assertEquals(48 * HOUR, next.get(0).initialDelay);

        EngagementNotificationHelper.clearEngagementNotifications(app);
        assertNull(shadowOf(manager).getNotification(Constants.ENGAGEMENT_NOTIFICATION_ID));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The log is cleared first so that the first Firebase line read below is the one logged on
        // open.
        ShadowLog.clear();
        Robolectric.buildActivity(ProxyIntentHandlerActivity.class, tap).setup();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("logEvent no_app_open_app_opened"));
    }

    @Test
    public void dailyAlertReplacesThePendingOneAndSchedulesTheNextDay() throws Exception {
        EngagementNotificationHelper.createDailyAlertNotif(app);
        // The second call must replace the first pending alert, not add another one.
        EngagementNotificationHelper.createDailyAlertNotif(app);
        List<WorkSpec> specs = WorkRunner.pending("daily_alert");
        assertEquals(1, specs.size());
        assertEquals(24 * HOUR, specs.get(0).initialDelay);

        WorkRunner.run(specs.get(0));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.daily_alert_notif_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.daily_alert_notif_message), notification.extras.getString(Notification.EXTRA_TEXT));
        List<WorkSpec> next = WorkRunner.pending("daily_alert");
        assertEquals(1, next.size());
        // A different id shows that running the work enqueued a fresh request for the next day.
        assertNotEquals(specs.get(0).id, next.get(0).id);
        assertEquals(24 * HOUR, next.get(0).initialDelay);
    }

    @Test
    public void delayDependsOnStateCountAndHour() throws Exception {
        PerferenceUtils.setPreferenceValue(app, "current_state_user", "");
        EngagementNotificationHelper.createWorkRequestForNotification(app);
        PerferenceUtils.setPreferenceValue(app, "current_state_user", "logged_in");
        PerferenceUtils.setPreferenceValue(app, "engagement_notification_count_logged_in", 3);
        EngagementNotificationHelper.createWorkRequestForNotification(app);
        // An empty state schedules nothing, and neither does logged_in at count 3.
        assertTrue(WorkRunner.pending("notificationWork").isEmpty());

        // The base delays follow state and count: never_logged_in waits 4h at count 0, 48h at
        // count 1 and 120h at counts 2 and 4; logged_in waits 168h at count 0, and so does
        // logged_out at counts 2 and 5. Fire times of 13:30, 19:30, 11:30 and 14:30 are kept. Fire
        // times of 22:30, 05:30, 10:30 and 20:30 get extra hours that move them to 11:30, e.g.
        // 22:30 plus 13h.
        assertEquals(4 * HOUR, nextDelay("never_logged_in", 0, 9));
        assertEquals(17 * HOUR, nextDelay("never_logged_in", 0, 18));
        assertEquals(48 * HOUR, nextDelay("never_logged_in", 1, 19));
        assertEquals((13 + 48) * HOUR, nextDelay("never_logged_in", 1, 22));
        assertEquals(120 * HOUR, nextDelay("never_logged_in", 2, 11));
        assertEquals((6 + 120) * HOUR, nextDelay("never_logged_in", 4, 5));
        assertEquals(168 * HOUR, nextDelay("logged_in", 0, 14));
        assertEquals((1 + 168) * HOUR, nextDelay("logged_out", 5, 10));
        assertEquals((15 + 168) * HOUR, nextDelay("logged_out", 2, 20));

        // A token alone leaves the state empty. Once the logged-in flag is set, a token gives
        // logged_in, and removing the token gives logged_out.
        PerferenceUtils.setPreferenceValue(app, "login_auth_token", "t");
        EngagementNotificationHelper.setUserCurrentState(app);
        assertEquals("", PerferenceUtils.getPreferenceValue(app, "current_state_user", "x"));
        EngagementNotificationHelper.setFlagForLoggedInUser(app);
        EngagementNotificationHelper.setUserCurrentState(app);
        assertEquals("logged_in", PerferenceUtils.getPreferenceValue(app, "current_state_user", ""));
        PerferenceUtils.removePreferenceValue(app, "login_auth_token");
        EngagementNotificationHelper.setUserCurrentState(app);
        assertEquals("logged_out", PerferenceUtils.getPreferenceValue(app, "current_state_user", ""));
    }
}

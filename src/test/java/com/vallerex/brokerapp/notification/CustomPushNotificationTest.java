/*
 * Robolectric tests that push bundles through the application's getPushNotification, as the
 * notifications library would, and inspect the posted notifications, their tap intents and the
 * analytics log. push builds the incoming bundle from a category, a body and extra_info, and tap
 * reads the "pushNotification" bundle saved in a PendingIntent. iconPixel and pixel compare one
 * pixel of the large icon with a drawable to tell which icon was used. Lead pushes post under id
 * 101 and alerts under id 200.
 */
package com.vallerex.brokerapp.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.storage.PreferencesHelper;
import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacadeHolder;
import com.wix.reactnativenotifications.core.notification.INotificationsApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomPushNotificationTest {

    /**
     * Sample lead body: the lead, a context line shown as the text, a blocked flag and
     * requirements. Prices 2500000 and 5000000 show up below as "25 L - 50 L".
     */
    static final String LEAD = "{\"lead\":{\"id\":12,\"name\":\"Asha\",\"phone_number\":\"98765\","
            + "\"lead_demand_user_id\":77,\"service_type_group\":\"buy\"},\"context\":\"Wants a flat\","
            + "\"is_blocked\":false,\"requirements\":{\"apartment_type_ids\":[2,5],\"min_area\":500,"
            + "\"max_area\":800,\"min_price\":2500000,\"max_price\":5000000,\"building_name\":\"Tower B\","
            + "\"locality\":\"Sector 5\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Static so that other tests in the package can reuse it. The body string is the JSON the push
     * handler parses.
     */
    static void push(Application app, String category, String body, String extraInfo) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("body", body);
        bundle.putString("extra_info", extraInfo);
        ((INotificationsApplication) app).getPushNotification(app, bundle, AppLifecycleFacadeHolder.get(), new AppLaunchHelper()).onReceived();
    }

    /**
     * Reads the intent Robolectric saved in the PendingIntent without firing it.
     */
    static Bundle tap(PendingIntent intent) {
        return shadowOf(intent).getSavedIntent().getBundleExtra("pushNotification");
    }

    private String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into "null", so an assertion fails on the value
        // instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    private int iconPixel(Notification notification) {
        // Pixel (5, 5) is enough to tell the chosen icons apart, provided both bitmaps are at
        // least 6 by 6.
        return ((BitmapDrawable) notification.getLargeIcon().loadDrawable(app)).getBitmap().getPixel(5, 5);
    }

    private int pixel(int drawable) {
        return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(5, 5);
    }

    @Test
    public void leadPushPostsTheLeadWithItsRequirementAndActions() throws Exception {
        // An empty body posts nothing, so a lead push needs a parsable body.
        push(app, "LEAD", "", null);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        push(app, "LEAD", LEAD, null);

        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("Asha", text(notification, Notification.EXTRA_TITLE));
        assertEquals("Wants a flat", text(notification, Notification.EXTRA_TEXT));
        // The big text is the context line, then type, area, price and place joined with "  |  ".
        // Area 500 to 800 becomes "500 - 800 sq.ft".
        assertEquals("Wants a flat\n1, 2 BHK  |  500 - 800 sq.ft  |  25 L - 50 L  |  Tower B, Sector 5",
                text(notification, Notification.EXTRA_BIG_TEXT));
        assertEquals(pixel(R.drawable.user_profile_2), iconPixel(notification));
        assertEquals("view details", notification.actions[0].title);
        Bundle details = tap(notification.actions[0].actionIntent);
        assertEquals("newLeads", details.getString("link"));
        // The lead_demand_user_id followed by the service_type_group, here 77 and buy.
        assertEquals("77buy", details.getString("uniqueLeadUserIds"));
        assertEquals("source_view_details_click", details.getString("source"));
        assertEquals("call", notification.actions[1].title);
        assertEquals("leadCall", tap(notification.actions[1].actionIntent).getString("link"));
        assertEquals("98765", tap(notification.actions[1].actionIntent).getString("number"));
        assertEquals("source_notification_click", tap(notification.contentIntent).getString("source"));
        // Delivery is logged to analytics with the kind of notification in the event name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("logEvent notification_lead_notif_delivered"));
    }

    @Test
    public void secondLeadGroupsAndASingleBlockedLeadCallsTheUnblockLink() throws Exception {
        push(app, "LEAD", LEAD, null);
        // Lead 7's id is a prefix of lead 77's; both count.
        push(app, "LEAD", "{\"lead\":{\"id\":13,\"lead_demand_user_id\":7,\"service_type_group\":\"rent\"}}", null);

        // The second lead replaces the first under id 101 instead of adding a notification.
        Notification grouped = shadowOf(manager).getNotification(101);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("2 New Leads", text(grouped, Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.multi_lead_message), text(grouped, Notification.EXTRA_TEXT));
        assertEquals(pixel(R.drawable.ic_notification_group_leads), iconPixel(grouped));
        assertEquals(1, grouped.actions.length);
        assertEquals("view all", grouped.actions[0].title);
        // The keys of both leads, in arrival order, joined with an underscore.
        assertEquals("77buy_7rent", tap(grouped.actions[0].actionIntent).getString("uniqueLeadUserIds"));

        // Clearing the stored lead ids makes the next push the only lead again, so it is posted on
        // its own.
        PreferencesHelper.clearNotificationLeadIds(app);
        push(app, "LEAD", "{\"lead\":{\"id\":13,\"phone_number\":\"555\"},\"is_blocked\":true}", null);

        Notification blocked = shadowOf(manager).getNotification(101);
        // With no name, the lead id is the title.
        assertEquals("13", text(blocked, Notification.EXTRA_TITLE));
        assertEquals(pixel(R.drawable.user_profile_3), iconPixel(blocked));
        assertEquals("call", blocked.actions[1].title);
        // For a blocked lead the call action opens unblockLead and carries no number.
        assertEquals("unblockLead", tap(blocked.actions[1].actionIntent).getString("link"));
        assertNull(tap(blocked.actions[1].actionIntent).getString("number"));
    }

    @Test
    public void alertsPushPostsItsTitleAndTextAndOpensItsUrl() throws Exception {
        push(app, "ALERTS", "Your plan ends soon", "{\"title\":\"Renew\",\"url\":\"https://example.com/benefits\"}");

        // The title comes from extra_info and the big text from body.
        Notification notification = shadowOf(manager).getNotification(200);
        assertEquals("Renew", text(notification, Notification.EXTRA_TITLE));
        assertEquals("Your plan ends soon", text(notification, Notification.EXTRA_BIG_TEXT));
        Bundle bundle = tap(notification.contentIntent);
        assertEquals("https://example.com/benefits", bundle.getString("url"));
        // A tap opens the benefitsPage link, carrying the url from extra_info.
        assertEquals("benefitsPage", bundle.getString("link"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("logEvent notification_notification_delivered"));
    }

    @Test
    public void requirementTextJoinsTypeAreaPriceAndBuilding() throws Exception {
        // Equal ends print once, a zero minimum prints only the maximum, and both zero print
        // nothing. Amounts use K, L and Cr, so 15000000 gives 1.5 Cr, and the flag puts the rupee
        // sign on each end.
        assertEquals("25 L", NotificationHelper.getStringForPriceRange(2500000, 2500000, false));
        assertEquals("1.5 Cr", NotificationHelper.getStringForPriceRange(0, 15000000, false));
        assertEquals("\u20b950 K - \u20b91.2 L", NotificationHelper.getStringForPriceRange(50000, 120000, true));
        assertEquals("", NotificationHelper.getStringForPriceRange(0, 0, false));
        // Area follows the same rules with a sq.ft suffix.
        assertEquals("500 sq.ft", NotificationHelper.getStringForAreaRange(500, 500));
        assertEquals("800 sq.ft", NotificationHelper.getStringForAreaRange(0, 800));
        assertEquals("", NotificationHelper.getStringForAreaRange(0, 0));
        // project_name is used over building_name and joined to locality with a comma.
        assertEquals("Green Park, Sector 5", NotificationHelper.getRequirement(app,
                new JSONObject("{\"project_name\":\"Green Park\",\"building_name\":\"Tower B\",\"locality\":\"Sector 5\"}")));
        // Parts absent from the JSON are left out along with their separators.
        assertEquals("Studio Apartment  |  1.5 Cr  |  Tower B", NotificationHelper.getRequirement(app,
                new JSONObject("{\"apartment_type_ids\":[55],\"max_price\":15000000,\"building_name\":\"Tower B\"}")));
        // With no building or project, the locality is returned alone.
        assertEquals("Sector 5", NotificationHelper.getStringForBuilding(new JSONObject("{\"locality\":\"Sector 5\"}")));
    }

    @Test
    public void unknownCategoryOrTypePostsNothing() throws Exception {
        // An unknown category and a null one are both ignored, with nothing posted or logged.
        push(app, "OFFER", LEAD, null);
        push(app, null, LEAD, null);

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        // The factory returns null for an empty type but throws IllegalArgumentException for
        // lowercase "lead".
        assertNull(NotificationBuilderFactory.getNotificationBuilder(app, new JSONObject(LEAD), ""));
        assertThrows(IllegalArgumentException.class,
                () -> NotificationBuilderFactory.getNotificationBuilder(app, new JSONObject(LEAD), "lead"));
    }
}

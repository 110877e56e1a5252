/*
 * End-to-end call tests: a stub backend serves the data file, setup stores a broker login and
 * syncs leads and listings into the database, and Phone then broadcasts call states and drives
 * OverlayCardService. The tests cover the caller card shown while a lead rings, missed-call
 * notifications with their SMS requests, the matching-properties card after an answered call with
 * its delayed SMS work, and the SMS, WhatsApp and view actions together with the intervals that
 * hide the card after a share. Much of the app's work finishes on other threads, so many
 * assertions poll through Phone.await, which gives up after 5 seconds.
 */
package com.vallerex.brokerapp.overlaycard;

import static com.vallerex.brokerapp.WorkRunner.offMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.work.impl.model.WorkSpec;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.MainActivity;
import com.vallerex.brokerapp.WorkRunner;
import com.vallerex.brokerapp.notification.ProxyIntentHandlerActivity;
import com.vallerex.brokerapp.overlaycard.room.LeadDao;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;
import com.vallerex.brokerapp.overlaycard.room.SellerDatabase;
import com.vallerex.brokerapp.overlaycard.views.MatchingPropertiesView;
import com.vallerex.brokerapp.util.Constants;
import com.vallerex.brokerapp.util.MatchingPropertiesHelper;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.sync.SyncHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import brokerbackend.BrokerBackend;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Short names for the three call states the Phone broadcasts.
     */
    private static final String RINGING = TelephonyManager.EXTRA_STATE_RINGING;
    private static final String OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK;
    private static final String IDLE = TelephonyManager.EXTRA_STATE_IDLE;

    private final Context context = RuntimeEnvironment.getApplication();
    private BrokerBackend backend;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // The data file supplies the leads and listings the assertions name, such as r-001 for
        // Asha Rao and b-001 for Vikram Shah.
        backend = BrokerBackend.start(new File("stubs/brokerbackend/data.json"));
        // The backend accepts this token; tests switch to "expired" to get refused requests.
        // "Sunil" appears as the sender in share texts.
        PerferenceUtils.setPreferenceValue(context, "login_auth_token", "broker-token-1");
        PerferenceUtils.setPreferenceValue(context, "profile_type", "broker");
        PerferenceUtils.setPreferenceValue(context, "seller_name", "Sunil");
        // Both syncs finish before the test starts, so the call receiver can find leads by number
        // in the database.
        offMainThread(() -> { SyncHelper.syncLeadsData(context); SyncHelper.syncListingsData(context); return null; });
        // A new Phone for each test grants the contacts and overlay permissions and starts without
        // a service.
        phone = new Phone();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Runs the DAO query on a worker through offMainThread and returns the row, or null if there
     * is none.
     */
    private LeadEntity lead(String id) throws Exception {
        return offMainThread(() -> SellerDatabase.getDatabase(context).leadDao().getLeadEntity(id));
    }

    private Notification missedCallNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when the notification was cancelled or never posted.
        return shadowOf(manager).getNotification(Constants.MISSED_CALL_NOTIFICATION_ID);
    }

    /**
     * Counts the backend's recorded SMS requests whose "sms" field equals the endpoint; a request
     * without that field does not count.
     */
    private int smsCount(String endpoint) {
        int count = 0;
        for (Map<String, String> sms : backend.smsRequests()) {
            count += endpoint.equals(sms.get("sms")) ? 1 : 0;
        }
        return count;
    }

    /**
     * Plays a full answered call, then waits until a MatchingPropertiesView is among the overlays
     * or the service has stopped itself. It returns null when no card appears, whether the service
     * stopped or 5 seconds ran out, and tests use that null as "no card". The one-slot array lets
     * the lambda set a result despite the effectively-final rule.
     */
    private MatchingPropertiesView answer(String number) throws Exception {
        phone.call(RINGING, number);
        phone.call(OFFHOOK, number);
        phone.call(IDLE, number);
        MatchingPropertiesView[] card = new MatchingPropertiesView[1];
        phone.await(() -> {
            for (View view : phone.overlays()) {
                if (view instanceof MatchingPropertiesView) card[0] = (MatchingPropertiesView) view;
            }
            return card[0] != null || !phone.serviceRunning();
        });
        return card[0];
    }

    private void setShared(String leadId, String ids, long secondsAgo, boolean rent) throws Exception {
        // Times are in epoch seconds; for example, secondsAgo = 31 * 24 * 3600 = 2678400 sets the
        // share time 31 days before now.
        long time = System.currentTimeMillis() / 1000 - secondsAgo;
        offMainThread(() -> {
            LeadDao dao = SellerDatabase.getDatabase(context).leadDao();
            if (rent) dao.updateSharedPropertyIdsRent(ids, leadId, time);
            else dao.updateSharedPropertyIdsBuy(ids, leadId, time);
            return null;
        });
    }

    private Intent nextActivity() throws Exception {
        Intent[] started = new Intent[1];
        // Polls for the next activity the app starts, since share actions start it after backend
        // work; the result is null after 5 seconds.
        phone.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void ringingFromALeadShowsItsCallerCard() throws Exception {
        // 9999999999 matches no lead, so no service starts; the IDLE that follows ends that call
        // before the lead rings.
        assertFalse(phone.call(RINGING, "9999999999"));
        phone.call(IDLE, "9999999999");
        // The national form with a leading 0 finds the same lead as the +91 form used below.
        assertTrue(phone.call(RINGING, "09876543210"));
        View card = phone.overlays().get(0);
        assertEquals("Asha Rao", text(card, R.id.caller_name));
        assertEquals("Looking to Rent", text(card, R.id.caller_service));
        assertEquals("Palm Court, Baner", text(card, R.id.caller_locality));
        assertEquals("2 BHK", text(card, R.id.caller_config));
        assertEquals("\u20b920 K - \u20b930 K", text(card, R.id.caller_price));
        assertEquals("Semi Furnished", text(card, R.id.caller_furnish));
        // Closing removes the card at once; IDLE then lets the service stop, and the wait makes
        // the next ring start a fresh service.
        card.findViewById(R.id.caller_cross_button).performClick();
        assertTrue(phone.overlays().isEmpty());
        phone.call(IDLE, "09876543210");
        phone.await(() -> !phone.serviceRunning());

        assertTrue(phone.call(RINGING, "+919876543210"));
        card = phone.overlays().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) card.getLayoutParams();
        int x = params.x;
        // Drag of 40 px to the right, from x = 100 to x = 140, so the window's x must grow by
        // exactly 40.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 140, 100, 0));
        assertEquals(x + 40, ((WindowManager.LayoutParams) card.getLayoutParams()).x);
    }

    @Test
    public void missedCallsNotifySmsEachLeadOnceAndCallNowDials() throws Exception {
        phone.call(RINGING, "+919876543210");
        phone.call(IDLE, "+919876543210");
        // One missed call gives the single-caller title and both actions. The notification is kept
        // so its CALL NOW intent can be tapped at the end.
        Notification single = missedCallNotification();
        assertEquals("Missed call from Asha Rao", single.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("CALL NOW", single.actions[0].title.toString());
        assertEquals("VIEW DETAILS", single.actions[1].title.toString());
        assertTrue(phone.await(() -> lead("r-001").getMissedCallSmsCount() == 1 && !phone.serviceRunning()));

        // A second lead misses a call, then r-001 misses again: 3 calls from 2 buyers in one
        // notification, but only 2 SMS requests, because r-001's repeat sends none.
        phone.call(RINGING, "9876500002");
        phone.call(IDLE, "9876500002");
        phone.await(() -> !phone.serviceRunning());
        phone.call(RINGING, "+919876543210");
        phone.call(IDLE, "+919876543210");
        assertEquals("3 missed calls from 2 buyers", missedCallNotification().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(phone.await(() -> smsCount("broker-missed-lead-call") == 2 && !phone.serviceRunning()));
        // The second request is for the second lead, Meera Iyer.
        assertEquals("Meera Iyer", backend.smsRequests().get(1).get("buyer_name"));

        // Taps CALL NOW on the first notification: it dials the number as received, with +91,
        // resets the missed-call count and cancels the notification.
        Intent tap = shadowOf(single.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildActivity(ProxyIntentHandlerActivity.class, tap).setup();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:+919876543210", dial.getDataString());
        assertEquals(Integer.valueOf(0), MatchingPropertiesHelper.getNoOfMissedCalls(context));
        assertNull(missedCallNotification());
    }

    @Test
    public void answeredCallShowsMatchingPropertiesAndQueuesTheirSms() throws Exception {
        MatchingPropertiesView card = answer("+919876543210");
        assertEquals(1, phone.overlays().size());
        assertEquals("You have 2 matching properties for Asha Rao's requirement.", text(card, R.id.message));

        // The SMS is queued as work with a delay of 120000 ms (2 minutes); WorkRunner.run executes
        // it directly instead of waiting.
        List<WorkSpec> work = WorkRunner.pending("matchingPropertiesWork");
        assertEquals(120000, work.get(0).initialDelay);
        WorkRunner.run(work.get(0));
        assertTrue(phone.await(() -> lead("r-001").getMatchingPropertiesSmsCount() == 1));
        // The SMS carries the same count of 2 that the card shows.
        assertEquals("2", backend.smsRequests().get(0).get("properties_count"));
    }

    @Test
    public void sharingBySmsStoresTheIdsAndHidesTheCardForAMonth() throws Exception {
        MatchingPropertiesView card = answer("+919876543210");
        card.findViewById(R.id.sms).performClick();
        Intent sms = nextActivity();
        // The SMS is addressed to the ten-digit number, without the +91 of the call.
        assertEquals("sms:9876543210", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Hi Asha Rao, Sunil has 2 properties to rent"));
        assertFalse(phone.serviceRunning());
        assertTrue(phone.overlays().isEmpty());
        // The card goes at once; the share then stores the ids, then the preference, and cancels
        // the SMS work last.
        assertTrue(phone.await(() -> WorkRunner.pending("matchingPropertiesWork").isEmpty()
                && PerferenceUtils.getPreferenceValue(context, "shared_matching_properties_prefrences", "").contains("r-001")));
        // Shared rent ids are stored as strings.
        assertEquals(Arrays.asList("502", "503"), lead("r-001").getSharedMatchingPropertyIdsRent());

        // Right after the share, the same lead's next answered call shows no card and the service
        // stops.
        assertNull(answer("+919876543210"));
        assertFalse(phone.serviceRunning());
    }

    @Test
    public void whatsappAndViewAndShareOpenTheirPages() throws Exception {
        MatchingPropertiesView card = answer("9812345678");
        card.findViewById(R.id.whatsapp).performClick();
        Uri whatsapp = nextActivity().getData();
        assertEquals("api.whatsapp.com", whatsapp.getHost());
        // getQueryParameter decodes the value, so the text below is compared in plain form.
        assertEquals("9812345678", whatsapp.getQueryParameter("phone"));
        // The text's link keeps its own "&" part.
        assertEquals("Hi Vikram Shah, Sunil has 1 properties to buy for you: "
                + "https://leads.agent-portal.example/p/b-001?flats=602&via=sms", whatsapp.getQueryParameter("text"));
        // The single shared buy listing is stored for b-001.
        assertTrue(phone.await(() -> lead("b-001").getSharedMatchingPropertyIdsBuy().equals(Arrays.asList("602"))));

        // Empty ids dated 91 days back bring the buy card back, since 80 days still hides it in
        // the next test.
        setShared("b-001", "", 91L * 24 * 3600, false);
        card = answer("9812345678");
        card.findViewById(R.id.view_share).performClick();
        Intent page = nextActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        // The view action opens MainActivity on the lead's page, with the lead id and "buy" in the
        // link.
        assertEquals("https://seller.example/lead-detail/b-001/buy", page.getDataString());
        assertFalse(phone.serviceRunning());
    }

    @Test
    public void sharedIdsAndShareIntervalsDecideTheCard() throws Exception {
        // Shared 29 days ago: no card; 31 days ago: the card, less the shared property.
        setShared("r-001", "502", 29L * 24 * 3600, true);
        assertNull(answer("+919876543210"));
        setShared("r-001", "502", 31L * 24 * 3600, true);
        assertEquals("You have 1 matching properties for Asha Rao's requirement.", text(answer("+919876543210"), R.id.message));
        // Closing the card stops the service, so the next call starts it fresh.
        phone.overlays().get(0).findViewById(R.id.matching_properties_cross_button).performClick();
        assertFalse(phone.serviceRunning());
        // 503 matches both of r-005's listings; shared once, neither suggests it again.
        setShared("r-005", "503", 31L * 24 * 3600, true);
        assertEquals("You have 2 matching properties for Arjun Joshi's requirement.", text(answer("9876500005"), R.id.message));
        phone.overlays().get(0).findViewById(R.id.matching_properties_cross_button).performClick();
        // Buy keeps three months.
        setShared("b-001", "", 80L * 24 * 3600, false);
        assertNull(answer("9812345678"));
    }

    @Test
    public void refusedRequestsShareNothingAndStopTheServiceAsALeadWithoutMatchesDoes() throws Exception {
        MatchingPropertiesView card = answer("+919876543210");
        // The token is spoiled only after the card is shown, so the backend refuses the share
        // request.
        PerferenceUtils.setPreferenceValue(context, "login_auth_token", "expired");
        card.findViewById(R.id.sms).performClick();
        // A false result means no activity was started within the 5-second wait.
        assertFalse(phone.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertTrue(lead("r-001").getSharedMatchingPropertyIdsRent().isEmpty());
        card.findViewById(R.id.matching_properties_cross_button).performClick();

        // With the token still refused, a lead that had a card gets none, and the service stops
        // just as it does for 9876500004, a lead without matches, under a valid token.
        assertNull(answer("9812345678"));
        assertFalse(phone.serviceRunning());
        PerferenceUtils.setPreferenceValue(context, "login_auth_token", "broker-token-1");
        assertNull(answer("9876500004"));
        assertFalse(phone.serviceRunning());
    }

    @Test
    public void aBlockedLeadGetsNoNoticeSmsOrMatchingProperties() throws Exception {
        // 9876500003 is blocked: its missed call posts no notification, its answered call shows no
        // card, and the backend receives no SMS request at all.
        phone.call(RINGING, "9876500003");
        phone.call(IDLE, "9876500003");
        assertNull(missedCallNotification());
        assertNull(answer("9876500003"));
        assertEquals(0, backend.smsRequests().size());
        assertFalse(phone.serviceRunning());
    }
}

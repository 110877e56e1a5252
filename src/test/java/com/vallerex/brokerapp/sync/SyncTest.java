/*
 * Tests SyncHelper and the sync worker against the stub backend with a stored broker login: the
 * periodic work, paging through leads, listing prices and apartment groups, and last-sync times
 * kept in epoch seconds. They also check when a changed lead replaces its row while keeping the
 * fields set on the device, how a listing changed during a sync is fetched later, and what happens
 * with a missing or refused token. Database reads run on a worker through offMainThread, and
 * missing sync times read as 0.
 */
package com.vallerex.brokerapp.sync;

import static com.vallerex.brokerapp.WorkRunner.offMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import com.vallerex.brokerapp.WorkRunner;
import com.vallerex.brokerapp.overlaycard.room.DBHelper;
import com.vallerex.brokerapp.overlaycard.room.LeadDao;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;
import com.vallerex.brokerapp.overlaycard.room.ListingEntity;
import com.vallerex.brokerapp.overlaycard.room.SellerDatabase;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacadeHolder;
import com.wix.reactnativenotifications.core.notification.INotificationsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brokerbackend.BrokerBackend;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BrokerBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = BrokerBackend.start(new File("stubs/brokerbackend/data.json"));
        PerferenceUtils.setPreferenceValue(context, "login_auth_token", "broker-token-1");
        PerferenceUtils.setPreferenceValue(context, "profile_type", "broker");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private LeadDao leads() {
        return SellerDatabase.getDatabase(context).leadDao();
    }

    private LeadEntity lead(String id) throws Exception {
        return offMainThread(() -> leads().getLeadEntity(id));
    }

    /**
     * Keys listings by getIdService, such as "501Rent", so a repeated key keeps only the last
     * listing read.
     */
    private Map<String, ListingEntity> listings() throws Exception {
        Map<String, ListingEntity> listings = new HashMap<>();
        for (ListingEntity listing : offMainThread(() -> SellerDatabase.getDatabase(context).listingDao().getListingData())) {
            listings.put(listing.getIdService(), listing);
        }
        return listings;
    }

    /**
     * Returns 0 when the key was never stored.
     */
    private long lastSync(String key) {
        return PerferenceUtils.getPreferenceValue(context, key, 0L);
    }

    @Test
    public void periodicSyncWorkStoresBothPagesOfLeadsAndTheListings() throws Exception {
        // Exactly one "syncWork" request is expected; running it directly must return success.
        SyncHelper.syncPeriodically();
        List<WorkSpec> work = WorkRunner.pending("syncWork");
        assertEquals(1, work.size());
        assertEquals(ListenableWorker.Result.success(), WorkRunner.run(work.get(0)));

        // 43 rent leads come in two pages of 40.
        assertEquals("Asha Rao", lead("r-001").getName());
        // r-043 comes from the second page; its id field holds "1043".
        assertEquals("1043", lead("r-043").getId());
        assertEquals("Vikram Shah", lead("b-001").getName());
        assertEquals(Arrays.asList("4", "5"), lead("r-001").getAggApartmentTypeIds());
        assertEquals("Baner", lead("r-001").getLocalityName());

        Map<String, ListingEntity> listings = listings();
        // Nine listings across buy and rent.
        assertEquals(9, listings.size());
        assertEquals(Integer.valueOf(25000), listings.get("501Rent").getPrice());
        assertEquals(Integer.valueOf(6000000), listings.get("601Buy").getPrice());
        // Apartment type 5 belongs to group 4 in the shipped asset.
        assertEquals(Integer.valueOf(4), listings.get("501Rent").getApartmentTypeId());
        for (String key : new String[]{"last_sync_time_leads_buy", "last_sync_time_leads_rent",
                "last_sync_time_listings_buy", "last_sync_time_listings_rent"}) {
            // Each time must fall within the last minute, which shows this sync stored it.
            assertTrue(key, lastSync(key) > System.currentTimeMillis() / 1000 - 60);
        }
    }

    @Test
    public void aChangedLeadReplacesItsRowOnlyWhenNewerAndKeepsTheDeviceFields() throws Exception {
        // A lead push, with a login token stored, starts the sync.
        Bundle push = new Bundle();
        push.putString("category", "LEAD");
        // The push body names a lead; onReceived starts the sync in the background, so the loop
        // polls for up to 30 seconds until the rent listings time is set.
        push.putString("body", "{\"lead\":{\"id\":1001,\"lead_demand_user_id\":\"r-001\"}}");
        ((INotificationsApplication) context).getPushNotification(context, push, AppLifecycleFacadeHolder.get(),
                new AppLaunchHelper()).onReceived();
        long deadline = System.currentTimeMillis() + 30000;
        while (lastSync("last_sync_time_listings_rent") == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        offMainThread(() -> {
            // Sets fields kept only on the device: shared ids 502 and 503 with their time, and a
            // missed-call SMS count of 1.
            DBHelper.updateLeadsDBWithlistingsIds(context, "r-001", Arrays.asList(502, 503), "rent");
            DBHelper.incrementMissedCallSmsCount(context, "r-001");
            return null;
        });

        // Same created_at, even when all leads are fetched again: the row stays.
        backend.lead("r-001").addProperty("name", "Asha R");
        // A zero last-sync time makes the next sync fetch every lead again.
        PerferenceUtils.setPreferenceValue(context, "last_sync_time_leads_rent", 0L);
        offMainThread(() -> { SyncHelper.syncLeadsData(context); return null; });
        assertEquals("Asha Rao", lead("r-001").getName());

        // Created later: the row is replaced, with its shared ids and SMS count kept.
        backend.lead("r-001").addProperty("age_days", 0);
        PerferenceUtils.setPreferenceValue(context, "last_sync_time_leads_rent", 0L);
        offMainThread(() -> { SyncHelper.syncLeadsData(context); return null; });
        LeadEntity changed = lead("r-001");
        assertEquals("Asha R", changed.getName());
        assertEquals(Arrays.asList("502", "503"), changed.getSharedMatchingPropertyIdsRent());
        // The share time is kept as well as the ids.
        assertNotEquals(Long.valueOf(0), changed.getLastPropertySharedTimestampRent());
        assertEquals(Integer.valueOf(1), changed.getMissedCallSmsCount());
    }

    @Test
    public void aListingChangedWhileTheSyncWaitsForItsPageIsFetchedByTheNextSync() throws Exception {
        // Buy listings come first: 601 changes once its page is made, and the answer is slow.
        backend.onNextAnswer(() -> {
            // Runs as the backend answers: 601 changes after its page was made, and the 1100 ms
            // sleep makes the answer arrive more than a second, one unit of these timestamps,
            // after the change.
            backend.listing(601).addProperty("price", 6100000);
            backend.listing(601).addProperty("updated_at", System.currentTimeMillis() / 1000);
            try {
                Thread.sleep(1100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // The first sync stores the old page; only the second can bring the new price, which is
        // asserted below.
        offMainThread(() -> { SyncHelper.syncListingsData(context); SyncHelper.syncListingsData(context); return null; });
        assertEquals(Integer.valueOf(6100000), listings().get("601Buy").getPrice());
    }

    @Test
    public void noTokenFetchesNothingAndAFailedPageKeepsTheLastSyncTime() throws Exception {
        // With an empty token nothing is fetched and every time stays at 0.
        PerferenceUtils.setPreferenceValue(context, "login_auth_token", "");
        offMainThread(() -> { SyncHelper.syncLeadsData(context); SyncHelper.syncListingsData(context); return null; });
        assertNull(lead("r-001"));
        assertEquals(0, lastSync("last_sync_time_leads_rent"));
        assertEquals(0, lastSync("last_sync_time_listings_rent"));

        // The backend refuses a wrong token.
        PerferenceUtils.setPreferenceValue(context, "login_auth_token", "expired");
        // A stored time of 1000 must survive the refused request, and the listings time must stay
        // 0.
        PerferenceUtils.setPreferenceValue(context, "last_sync_time_leads_rent", 1000L);
        offMainThread(() -> { SyncHelper.syncLeadsData(context); SyncHelper.syncListingsData(context); return null; });
        assertNull(lead("r-001"));
        assertEquals(1000, lastSync("last_sync_time_leads_rent"));
        assertEquals(0, lastSync("last_sync_time_listings_rent"));
    }
}

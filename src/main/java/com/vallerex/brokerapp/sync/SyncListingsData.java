/*
 * Fetches listings changed since the last sync from a filter endpoint, page by page with a JSON
 * POST, and writes each one to the local Room listing table. It uses the same loop as the lead
 * sync: pages of 40 until there is no next page (0) or a failure (-1), saving the per-service time
 * only on success. Listings are inserted without comparison to stored rows. Each listing's
 * apartment type is mapped to a group id through ApartmentTypeRequest, and its price is the sale
 * price or rent according to its own service. An empty profile_type preference makes every fetch
 * fail before any request is sent.
 */
package com.vallerex.brokerapp.sync;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.vallerex.brokerapp.overlaycard.model.Listings.Listing;
import com.vallerex.brokerapp.overlaycard.model.Listings.ListingModel;
import com.vallerex.brokerapp.overlaycard.model.Listings.ListingsModel;
import com.vallerex.brokerapp.overlaycard.room.ListingDao;
import com.vallerex.brokerapp.overlaycard.room.ListingEntity;
import com.vallerex.brokerapp.overlaycard.room.SellerDatabase;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.util.ApartmentTypeRequest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncListingsData {

    private OkHttpClient client;
    /**
     * Each POST body is sent with this content type, so the JSON is encoded as UTF-8.
     */
    MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private Context context;
    private ApartmentTypeRequest helper;

    public void sync(long lastSyncTime, String token, String serviceType, Context context) {
        this.context = context;
        helper = ApartmentTypeRequest.getInstance(context);
        client = new OkHttpClient();
        if (!TextUtils.isEmpty(token)) {
            makePaginatedAPICall(token, lastSyncTime, serviceType);
        }
    }

    private void makePaginatedAPICall(String token, long lastSyncTime, String serviceType) {
        int pageNumber = 1;
        int response;
        // In seconds to match min_updated_at, and taken before the first page, so a row changed while
        // the pages are fetched is fetched again by the next sync.
        long syncStartTime = System.currentTimeMillis() / 1000;
        do {
            response = fetchListings(pageNumber, token, lastSyncTime, serviceType);
            // With an empty profile_type, page 1 returns -1 and the time is not saved.
            pageNumber++;
        } while (response == 1);

        if (response != -1) {
            updateLastSyncTimeListings(serviceType, syncStartTime);
        }

    }

    private void updateLastSyncTimeListings(String serviceType, long t) {
        if ("Buy".equals(serviceType)) {
            PerferenceUtils.setPreferenceValue(context,
                    "last_sync_time_listings_buy", t);
        } else if ("Rent".equals(serviceType)) {
            PerferenceUtils.setPreferenceValue(context,
                    "last_sync_time_listings_rent", t);
        }
    }

    private int fetchListings(int pageNo, String token, long lastSyncTime, String serviceType) {

        String profile = getProfileType();
        // The token is already non-empty when this is reached through sync, so in practice an
        // empty profile is what ends the loop here.
        if(TextUtils.isEmpty(profile) || TextUtils.isEmpty(token)) {
            return -1;
        }

        boolean isBuy = false;
        // isBuy is true only for exactly "Buy"; "Rent" or any other value sends false.
        if("Buy".equals(serviceType)) {
            isBuy = true;
        }

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("components", "hits");
            paramObject.put("profile_type", profile);
            paramObject.put("is_buy", isBuy);
            // JSONObject keeps each value's type, so page_size is sent as the string "40" while
            // page is sent as a number.
            paramObject.put("page_size", "40");
            paramObject.put("page", pageNo);
            paramObject.put("min_updated_at", lastSyncTime);
            paramObject.put("service_type", serviceType.toLowerCase());
            paramObject.put("login_auth_token", token);
        } catch (JSONException e) {
            Crashlytics.logException(e);

        }
        RequestBody body = RequestBody.create(MEDIA_TYPE, paramObject.toString());
        Request request = new Request.Builder()
                .url("https://flats.broker.example/api/v1/filter/filter-properties")
                .post(body)
                .build();

        try {

            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if (response != null && response.isSuccessful()) {
                Gson gson = new Gson();
                ListingsModel listingsModel = gson.fromJson(response.body().string(), ListingsModel.class);

                // Null hits are skipped by storeDataInDB, but the next line then throws and the
                // catch returns -1.
                storeDataInDB(listingsModel.getHits());

                Boolean shouldRefetchListings = listingsModel.getHits().isNextPageAvailable();

                // A null flag counts as no further page.
                if (shouldRefetchListings != null && shouldRefetchListings) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (response != null) response.close();
                return -1;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return -1;
    }

    private String getProfileType() {
        return PerferenceUtils.getPreferenceValue(context, "profile_type", "");
    }

    /**
     * Each listing on the page is inserted with no lookup of the stored row. What happens to a
     * repeated id depends on ListingDao.insert.
     */
    private void storeDataInDB(ListingModel listingModel) {
        ListingDao listingDao = SellerDatabase.getDatabase(context).listingDao();

        if (listingModel != null) {
            Listing[] listings = listingModel.getListings();
            if (listings != null && listings.length > 0) {
                for (Listing listing : listings) {
                    if (listing != null) {
                        ListingEntity listingEntity = getListingEntityFromListing(listing);
                        listingDao.insert(listingEntity);
                    }
                }

            }
        }
    }

    private ListingEntity getListingEntityFromListing(Listing listing) {
        ListingEntity listingEntity = new ListingEntity();
        listingEntity.setId(listing.getId());
        // The apartment type stays unset when the listing has none or no helper instance was
        // obtained.
        if (listing.getApartmentTypeId() != null && helper != null) {
            listingEntity.setApartmentTypeId(helper.getGroupIDFromId(listing.getApartmentTypeId()));
        }
        listingEntity.setLocalityUuid(listing.getLocalityUuid());
        // Yields -1 when user flats or their details are missing, or when the service is neither
        // "Buy" nor "Rent".
        listingEntity.setPrice(getPriceFromListing(listing));
        if (listing.getUserFlats() != null) {
            listingEntity.setIdService(getIdServiceFromListing(listing));
            listingEntity.setStatusUpdatedAt(listing.getUserFlats().getStatusUpdatedAt());
            listingEntity.setService(listing.getUserFlats().getService());
        }
        listingEntity.setStatus(listing.getStatus());
        return listingEntity;
    }

    private Integer getPriceFromListing(Listing listing) {
        if (listing.getUserFlats() != null && listing.getUserFlats().getUserFlatDetails() != null) {
            // The match is exact and case-sensitive: "Buy" returns the sale price and "Rent"
            // returns the rent.
            if ("Buy".equals(listing.getUserFlats().getService())) {
                return listing.getUserFlats().getUserFlatDetails().getPrice();
            } else if ("Rent".equals(listing.getUserFlats().getService())) {
                return listing.getUserFlats().getUserFlatDetails().getRent();
            }
        }
        return -1;
    }

    private String getIdServiceFromListing(Listing listing) {
        // Joins the id and service with no separator, so 57 and "Rent" give "57Rent". It is only
        // called after getUserFlats() has been checked for null.
        return Integer.toString(listing.getId()).concat(listing.getUserFlats().getService());
    }

}

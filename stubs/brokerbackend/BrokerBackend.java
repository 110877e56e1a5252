// Stand-in for the broker backend, the app's own servers, which cannot be reached here: one HTTPS
// server on this machine that answers the six URLs the app calls, computing each answer from the
// request and a data file of leads, listings and lead interests. Times in the data are ages in days
// before now, so the app's 30- and 90-day windows keep matching as the calendar moves.
package brokerbackend;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BrokerBackend {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final JsonObject data;
    private final HttpsServer server;
    /**
     * Ages count back from the stand-in's start, so that a row's times stay put while it runs.
     */
    private final long startMillis = System.currentTimeMillis();
    private final List<Map<String, String>> smsRequests = new CopyOnWriteArrayList<>();
    private final AtomicReference<Runnable> nextAnswer = new AtomicReference<>();

    /**
     * Serves on 127.0.0.1:443 (the hosts file beside this class points the backend's names there),
     * with the key and certificate of the PKCS12 file that the JVM's trust store names.
     */
    public static BrokerBackend start(File dataFile) throws Exception {
        return new BrokerBackend(dataFile);
    }

    private BrokerBackend(File dataFile) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        route("/api/v2/lead-listing", this::leadListing);
        route("/api/v1/filter/filter-properties", this::filterProperties);
        route("/api/v1/lead-listing-details", this::leadListingDetails);
        route("/api/v0/matching-properties/sms-content", this::smsContent);
        route("/api/v0/sms/broker-missed-lead-call", params -> recordSms("broker-missed-lead-call", params));
        route("/api/v0/sms/broker-to-share-properties", params -> recordSms("broker-to-share-properties", params));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stored lead with this id, to change as the backend's data would change.
     */
    public JsonObject lead(String leadDemandUserId) {
        for (JsonElement lead : data.getAsJsonArray("leads")) {
            if (leadDemandUserId.equals(lead.getAsJsonObject().get("lead_demand_user_id").getAsString())) {
                return lead.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The stored listing with this id, to change as the backend's data would change. A listing
     * given "updated_at", in epoch seconds, counts as updated then instead of at its age.
     */
    public JsonObject listing(int id) {
        for (JsonElement listing : data.getAsJsonArray("listings")) {
            if (listing.getAsJsonObject().get("id").getAsInt() == id) {
                return listing.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Runs the action once, in the next request after its answer is made and before it is sent,
     * as a change on the backend while the app waits for that answer.
     */
    public void onNextAnswer(Runnable action) {
        nextAnswer.set(action);
    }

    /**
     * The SMS requests received so far, each with its endpoint under "sms" and its form fields.
     */
    public List<Map<String, String>> smsRequests() {
        return new ArrayList<>(smsRequests);
    }

    private interface Answer {
        /**
         * Returns the JSON body of a 200 answer, or null for a 401 when the login token is wrong.
         */
        Object answer(Map<String, String> params) throws Exception;
    }

    private void route(String path, Answer answer) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Any exception below ends the request with status 500 and body "{}", and it is
                // only logged. Long.parseLong on a missing "start_time" is one such exception.
                int status = 500;
                String body = "{}";
                try {
                    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    String requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    if (contentType != null && contentType.startsWith("application/json")) {
                        // Each JSON field is read through getAsString. A value that is an object,
                        // or an array without exactly one element, throws, and the request gets
                        // 500.
                        for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(requestBody).getAsJsonObject().entrySet()) {
                            params.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    } else {
                        params.putAll(parse(requestBody));
                    }
                    // One token from the data file guards every route. A missing or different
                    // "login_auth_token" gives 401, and the answer is never computed.
                    Object result = token().equals(params.get("login_auth_token")) ? answer.answer(params) : null;
                    status = result == null ? 401 : 200;
                    body = result == null ? "{\"error\":\"unauthorized\"}" : new Gson().toJson(result);
                    // The body is already serialized at this point, so the action's changes show
                    // only from the next request on. getAndSet clears the action so that it runs
                    // once.
                    Runnable action = nextAnswer.getAndSet(null);
                    if (action != null) {
                        action.run();
                    }
                } catch (Exception e) {
                    Log.e("BrokerBackend", path, e);
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    private String token() {
        return data.get("login_auth_token").getAsString();
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /**
     * Epoch milliseconds of a row's age in days.
     */
    private long timeOfAge(JsonObject row, String ageKey) {
        // An age of 1.5 days gives startMillis minus 129600000.
        return startMillis - (long) (row.get(ageKey).getAsDouble() * DAY_MILLIS);
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(millis);
    }

    /**
     * One page of the rows, 1-based, and whether a later page exists.
     */
    private static List<JsonObject> page(List<JsonObject> rows, String pageNumber, String pageSize, boolean[] hasNext) {
        int size = Integer.parseInt(pageSize);
        // With 25 rows and a size of 10, page 3 gives rows 20 to 24 and no next page. A page past
        // the end gives an empty list.
        int from = Math.min(rows.size(), (Integer.parseInt(pageNumber) - 1) * size);
        int to = Math.min(rows.size(), from + size);
        hasNext[0] = to < rows.size();
        return rows.subList(from, to);
    }

    private Object leadListing(Map<String, String> params) throws Exception {
        // "start_time" arrives in epoch seconds and is scaled to milliseconds to compare with
        // creation times.
        long startTime = Long.parseLong(params.get("start_time")) * 1000;
        List<JsonObject> leads = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("leads")) {
            JsonObject stored = element.getAsJsonObject();
            long createdAt = timeOfAge(stored, "age_days");
            if (stored.get("service_type_group").getAsString().equals(params.get("service_type")) && createdAt >= startTime) {
                // The copy leaves "age_days" in the stored row, so later requests still compute
                // times from it.
                JsonObject lead = stored.deepCopy();
                lead.remove("age_days");
                lead.addProperty("created_at", date(createdAt));
                lead.addProperty("user_phone_uid", md5(stored.get("phone_number").getAsString()));
                leads.add(lead);
            }
        }
        boolean[] hasNext = new boolean[1];
        JsonObject answer = new JsonObject();
        answer.add("leads", new Gson().toJsonTree(page(leads, params.get("page_number"), params.get("per_page"), hasNext)));
        answer.addProperty("next_page_exist", hasNext[0]);
        return answer;
    }

    private Object filterProperties(Map<String, String> params) {
        boolean rent = "rent".equals(params.get("service_type"));
        long minUpdatedAt = Long.parseLong(params.get("min_updated_at"));
        List<JsonObject> properties = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("listings")) {
            JsonObject stored = element.getAsJsonObject();
            long updatedAt = stored.has("updated_at") ? stored.get("updated_at").getAsLong()
                    : timeOfAge(stored, "updated_age_days") / 1000;
            if (stored.get(rent ? "is_rent" : "is_buy").getAsBoolean() && updatedAt >= minUpdatedAt) {
                JsonObject details = new JsonObject();
                details.add("price", stored.get("price"));
                details.add("rent", stored.get("rent"));
                JsonObject userFlat = new JsonObject();
                userFlat.addProperty("uf_final_status_updated_at", updatedAt);
                userFlat.add("is_buy", stored.get("is_buy"));
                userFlat.add("is_rent", stored.get("is_rent"));
                userFlat.add("user_flat_details", details);
                JsonArray userFlats = new JsonArray();
                userFlats.add(userFlat);
                JsonObject listing = new JsonObject();
                for (String key : new String[]{"id", "apartment_type_id", "locality_uuid", "status"}) {
                    listing.add(key, stored.get(key));
                }
                listing.add("user_flats", userFlats);
                properties.add(listing);
            }
        }
        boolean[] hasNext = new boolean[1];
        JsonObject hits = new JsonObject();
        hits.add("properties", new Gson().toJsonTree(page(properties, params.get("page"), params.get("page_size"), hasNext)));
        hits.addProperty("has_next_page", hasNext[0]);
        JsonObject answer = new JsonObject();
        answer.add("hits", hits);
        return answer;
    }

    private Object leadListingDetails(Map<String, String> params) {
        JsonArray leads = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("lead_interests")) {
            JsonObject interest = element.getAsJsonObject();
            if (interest.get("lead_demand_user_id").getAsString().equals(params.get("lead_demand_user_id"))) {
                JsonObject lead = new JsonObject();
                lead.addProperty("created_at", date(timeOfAge(interest, "age_days")));
                lead.add("property_id", interest.get("property_id"));
                leads.add(lead);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("leads", leads);
        return answer;
    }

    private Object smsContent(Map<String, String> params) {
        String flatIds = params.get("flat_ids");
        // "".split(",") yields one empty element, so an empty "flat_ids" is counted as 0 here
        // rather than 1.
        int count = flatIds.isEmpty() ? 0 : flatIds.split(",").length;
        JsonObject answer = new JsonObject();
        answer.addProperty("data", "Hi " + params.get("buyer_name") + ", " + params.get("broker_name") + " has " + count
                + " properties to " + params.get("service") + " for you: https://leads.agent-portal.example/p/"
                + params.get("lead_demand_user_id") + "?flats=" + flatIds + "&via=sms");
        return answer;
    }

    private Object recordSms(String endpoint, Map<String, String> params) {
        Map<String, String> request = new HashMap<>(params);
        request.put("sms", endpoint);
        smsRequests.add(request);
        Log.i("BrokerBackend", "SMS asked: " + request);
        return new JsonObject();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Builds the 32-character lowercase hex form of the MD5 digest.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

/*
 * Tests PaytmClass.initiatePayment inside a MainActivity built by Robolectric. pay() returns the
 * first log under the "PaytmPGService" tag as the request that was sent, while every call to the
 * JS callback is collected in js. The tests check that the checksum argument lands in the request
 * and that the failed answer reaches the callback as a WritableNativeMap.
 */
package com.vallerex.brokerapp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.WritableNativeMap;
import com.vallerex.brokerapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaytmClassTest {

    /**
     * Each callback call appends its argument array, so js.get(0)[0] is the first argument of the
     * first call.
     */
    private final List<Object[]> js = new ArrayList<>();

    private String pay(Map<String, String> params, String checksum) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new PaytmClass(activity).initiatePayment(params, checksum, js::add);
        return ShadowLog.getLogsForTag("PaytmPGService").get(0).msg;
    }

    private static Map<String, String> order() {
        Map<String, String> params = new HashMap<>();
        params.put("ORDER_ID", "ORD42");
        params.put("TXN_AMOUNT", "499.00");
        return params;
    }

    @Test
    public void unpaidAnswerReachesTheJsCallbackAsAMap() {
        // The checksum argument is sent under CHECKSUMHASH.
        assertTrue(pay(order(), "c2lnbmVk").contains("CHECKSUMHASH=c2lnbmVk"));

        assertEquals(1, js.size());
        HashMap<String, Object> response = ((WritableNativeMap) js.get(0)[0]).toHashMap();
        // Without a real payment the answer is a failure that still carries the order id, sent
        // under ORDERID.
        assertEquals("TXN_FAILURE", response.get("STATUS"));
        assertEquals("ORD42", response.get("ORDERID"));
    }

    @Test
    public void checksumReplacesAGivenChecksumHash() {
        Map<String, String> params = order();
        // A checksum already in the params must be replaced by the argument, not sent alongside
        // it.
        params.put("CHECKSUMHASH", "stale");

        String sent = pay(params, "fresh");
        assertTrue(sent, sent.contains("CHECKSUMHASH=fresh") && !sent.contains("stale"));
    }
}

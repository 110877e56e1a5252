/*
 * Runs a payment through the Paytm SDK production service and returns its result to a React Native
 * callback. initiatePayment copies the caller's parameters, adds the checksum, initializes the
 * order and starts the transaction. Only a transaction response reaches the JavaScript callback,
 * converted to a writable map. UI errors, network loss, authentication failure, back-press and
 * cancellation only show a long Toast on the stored context.
 */
package com.vallerex.brokerapp.payment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.vallerex.brokerapp.util.Util;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;

public class PaytmClass {
    /**
     * Production service: every transaction started here is a live payment.
     */
    private PaytmPGService service = PaytmPGService.getProductionService();
    private Context context;


    public PaytmClass(Context context) {
        this.context = context;
    }

    public void initiatePayment(Map params, String checksum, final Callback onTransactionResponse) {
        // The input map is copied rather than modified. The checksum is stored under
        // "CHECKSUMHASH" and replaces any value the caller put under that key.
        HashMap<String, String> paramMap = getMap(params, checksum);
        PaytmOrder order = new PaytmOrder(paramMap);
        // initialize must precede startPaymentTransaction so the service has the order. The second
        // argument passes no certificate.
        service.initialize(order, null);
        service.startPaymentTransaction(context, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        uiErrorOccurred(inErrorMessage);
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // A React Native Callback can be invoked only once, which fits this single
                        // response per transaction.
                        onTransactionResponse.invoke(Util.bundleToWritableMap(inResponse));
                    }

                    @Override
                    public void networkNotAvailable() {
                        networkIssue();
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        authFailed(inErrorMessage);
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        onBackPress();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        // The cancel message and response bundle are not forwarded, so the
                        // JavaScript side gets no call for a cancelled transaction.
                        Toast.makeText(context, "Transaction Canceled", Toast.LENGTH_LONG).show();
                    }
                });
    }



    private void authFailed(String inErrorMessage) {
        // Shows a fixed message; the SDK's error text is not displayed.
        Toast.makeText(context,"Authentication failed: Server error",Toast.LENGTH_LONG).show();
    }

    private void onBackPress() {
        Toast.makeText(context, "Transaction cancelled", Toast.LENGTH_LONG).show();
    }

    private void uiErrorOccurred(String errorMessage) {
        Toast.makeText(context, "UI Error " + errorMessage , Toast.LENGTH_LONG).show();
    }

    private void networkIssue() {
        Toast.makeText(context, "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();
    }

    private HashMap<String, String> getMap(Map inputMap, String checksumEncoded) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.putAll(inputMap);
        paramMap.put("CHECKSUMHASH", checksumEncoded);
        return paramMap;
    }
}

// Stand-in for the Paytm payment SDK (a billing service, not rebuilt): logs the order it is sent, takes no payment and answers every transaction as unpaid.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class PaytmPGService {
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Log.i("PaytmPGService", "startPaymentTransaction " + order.getRequestParamMap());
        Bundle response = new Bundle();
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "No payment was taken");
        callback.onTransactionResponse(response);
    }
}

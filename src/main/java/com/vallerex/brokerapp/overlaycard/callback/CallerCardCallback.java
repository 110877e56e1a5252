/*
 * Single callback through which a caller card asks its owner to remove it.
 */
package com.vallerex.brokerapp.overlaycard.callback;

public interface CallerCardCallback {
    void removeCallerCard();
}

/*
 * Single callback that lets a component ask the overlay card service to stop.
 */
package com.vallerex.brokerapp.overlaycard.callback;

public interface OverlayCardServiceInterface {
    void stopService();
}

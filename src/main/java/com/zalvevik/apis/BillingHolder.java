/*
 * Acknowledgement listener that passes the result to Billing.onAcknowledged, which only logs its
 * code.
 */
package com.zalvevik.apis;

public final class BillingHolder implements b2.h_2 {
    @Override
    public void onAcknowledged(b2.i_2 billingResult) {
        Billing.onAcknowledged(billingResult);
    }
}

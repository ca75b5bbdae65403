/*
 * Calls one Billing method chosen by action code: 0 builds the client, 1 removes ads, and any
 * other value, such as 2, launches the purchase.
 */
package com.zalvevik.apis;

public final class BillingRunnable implements Runnable {
    public final int action;
    public final Billing billing;

    public BillingRunnable(final Billing billing, final int action) {
        this.action = action;
        this.billing = billing;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                billing.createBillingClient();
                return;
            case 1:
                billing.removeAds();
                return;
            default:
                billing.launchPurchase();
        }
    }
}

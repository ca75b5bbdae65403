/*
 * Bridges two listener interfaces to one Billing instance: product details go to
 * processProductDetails and purchase lists go to processQueriedPurchases, so Billing need not
 * implement those interfaces itself.
 */
package com.zalvevik.apis;

import b2.p;

import java.util.List;

public final class BillingListenerAdapter implements b2.l_2, b2.q_2 {
    public final Billing billing;

    public BillingListenerAdapter(final Billing billing) {
        this.billing = billing;
    }

    public void onProductDetails(b2.i_2 billingResult,
                                 final p productDetails) {
        billing.processProductDetails(billingResult, productDetails);
    }

    public void onPurchases(b2.i_2 billingResult,
                              final List purchases) {
        billing.processQueriedPurchases(billingResult, purchases);
    }
}

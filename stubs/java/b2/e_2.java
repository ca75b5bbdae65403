// Stand-in for the Play Billing library: the connection state listener.
package b2;

public interface e_2 {
    void onBillingSetupFinished(i_2 billingResult);

    void onBillingServiceDisconnected();
}

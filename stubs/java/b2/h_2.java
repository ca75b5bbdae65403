// Stand-in for the Play Billing library: the acknowledge listener.
package b2;

public interface h_2 {
    void onAcknowledged(i_2 billingResult);
}

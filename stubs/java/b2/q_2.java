// Stand-in for the Play Billing library: the purchases-query listener.
package b2;

import java.util.List;

public interface q_2 {
    void onPurchases(i_2 billingResult, List purchases);
}

// Stand-in for the Play Billing library: the listener for purchases made in a purchase flow.
package b2;

import java.util.List;

public interface n_2 {
    void onPurchasesUpdated(i_2 billingResult, List<m_2> purchases);
}

// Stand-in for the ads SDK: the interstitial load callback.
package l4;

public interface b_2 {
    void onAdLoaded(a_2 ad);

    void onAdFailedToLoad(y3.m_2 error);
}

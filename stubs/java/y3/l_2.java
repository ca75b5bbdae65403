// Stand-in for the ads SDK: the full-screen content callback of a shown ad.
package y3;

public interface l_2 {
    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(a_2 adError);
}

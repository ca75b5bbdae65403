// Stand-in for the ads SDK: the ad formats.
package y3;

public enum b_2 {
    INTERSTITIAL, REWARDED, APP_OPEN_AD
}

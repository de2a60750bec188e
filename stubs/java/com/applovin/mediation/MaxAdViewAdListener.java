/** Stand-in for AppLovin MAX (not served): banner/MREC callbacks on top of MaxAdListener. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}

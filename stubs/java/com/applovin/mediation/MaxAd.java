/** Stand-in for AppLovin MAX (not served): a loaded ad; none is ever loaded here. */
package com.applovin.mediation;

/**
 * AppLovin's MaxAd declares getters; this one declares none.
 */
public interface MaxAd {
}

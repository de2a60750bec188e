/** Stand-in for AppLovin MAX (not served): the ad formats the app asks for. */
package com.applovin.mediation;

/**
 * Only two formats here; AppLovin's class has more.
 */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}

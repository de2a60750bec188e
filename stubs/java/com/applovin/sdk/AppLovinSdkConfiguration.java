/** Stand-in for AppLovin MAX (not served): what SDK initialisation reports. */
package com.applovin.sdk;

/**
 * Has no getters, unlike AppLovin's class, which reports the country code.
 */
public class AppLovinSdkConfiguration {
    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{stand-in, no ads}";
    }
}

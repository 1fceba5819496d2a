// Stand-in for the ad SDK's exception tracker: the two state constants the exception cache stores.
package com.appodeal.ads;

public class ExceptionTracker {
    public static final String STATE_DEFAULT = "default";
    public static final String STATE_DISABLED = "disabled";
}

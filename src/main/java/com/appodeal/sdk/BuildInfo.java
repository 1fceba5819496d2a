/*
 * Exposes a single constant Date recording when the build was made.
 */
package com.appodeal.sdk;

import java.util.Date;

public final class BuildInfo {
    /**
     * Created once at class load from epoch milliseconds.
     */
    public static final Date buildDate = new Date(1540304659031L);
}

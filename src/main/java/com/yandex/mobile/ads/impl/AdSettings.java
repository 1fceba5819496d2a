/*
 * Mutable pair of a URL and a boolean flag; the flag has no getter, so it shows up only in
 * equality and hashing.
 */
package com.yandex.mobile.ads.impl;

public class AdSettings {

    private String url;
    private boolean flag;

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final void setFlag(final boolean flag) {
        this.flag = flag;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AdSettings that = (AdSettings) o;

        return flag == that.flag &&
                (this.url != null ? url.equals(that.url)
                        : that.url == null);

    }

    @Override
    public int hashCode() {
        // A null URL contributes zero, then the flag adds 1 or 0; for example a null URL with the
        // flag set hashes to 31*0+1 = 1.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (flag ? 1 : 0);
        return result;
    }
}

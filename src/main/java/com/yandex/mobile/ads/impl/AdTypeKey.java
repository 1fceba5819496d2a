/*
 * Immutable key pairing a media asset type with a string; because equals and hashCode cover both
 * fields and accept nulls, it works as a hash map key.
 */
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.nativeads.MediaAsset;

public final class AdTypeKey {

    private final String key;
    private final MediaAsset.Type adType;

    public AdTypeKey(final MediaAsset.Type adType, final String key) {
        this.adType = adType;
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final MediaAsset.Type getAdType() {
        return adType;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final AdTypeKey that = (AdTypeKey) o;

        // The double negation reads as "the keys are equal, or both are null"; the types are
        // compared by reference with ==.
        return !(key != null ? !key.equals(that.key) : that.key != null) &&
                adType == that.adType;
    }

    @Override
    public final int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (adType != null ? adType.hashCode() : 0);
        return result;
    }
}

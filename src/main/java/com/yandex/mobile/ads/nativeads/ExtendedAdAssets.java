/*
 * Extends NativeAdAssets with an optional media asset, wrapped in MediaAsset when set, that takes
 * part in equality.
 */
package com.yandex.mobile.ads.nativeads;

import android.support.annotation.Nullable;

import com.yandex.mobile.ads.impl.AdTypeKey;

public final class ExtendedAdAssets extends NativeAdAssets {

    private MediaAsset media;

    ExtendedAdAssets() {
    }

    final void setMedia(@Nullable final AdTypeKey media) {
        // Passing null clears any earlier media.
        this.media = media != null ? new MediaAsset(media) : null;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, so a different subclass is never equal even with matching
        // fields.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        if (!super.equals(other)) {
            return false;
        }

        ExtendedAdAssets that = (ExtendedAdAssets) other;

        return media != null ? media.equals(that.media) : that.media == null;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // Uses 31 times the base hash plus the media hash, or 0 with no media, matching the fields
        // compared in equals.
        result = 31 * result + (media != null ? media.hashCode() : 0);
        return result;
    }
}

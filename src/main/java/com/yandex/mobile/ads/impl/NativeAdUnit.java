/*
 * Mutable model of a single ad unit in a response: its domain, click URL, two images, resolved ad
 * type, assets, extras and link. Most setters store the value as given, but setLink ignores null
 * and setAdType turns a string into an ad type constant by scanning the known values. findAsset
 * and getImageAssets search the asset list by name and by type, and both tolerate a list that was
 * never set. Equality and hashing use every field.
 */
package com.yandex.mobile.ads.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.mobile.ads.nativeads.NativeAdType;

import java.util.ArrayList;
import java.util.List;

public class NativeAdUnit {

    private String domain;
    @Nullable
    private String clickUrl;
    private AdImage primaryImage;
    private AdImage secondaryImage;
    private NativeAdType adType;
    private List<NativeAdAsset> assets;
    private AdExtra extras;
    private AdLink link;

    public final AdLink getLink() {
        return link;
    }

    public final NativeAdType getAdType() {
        return adType;
    }

    public final List<NativeAdAsset> getAssets() {
        return assets;
    }

    public final void setAssets(List<NativeAdAsset> assets) {
        this.assets = assets;
    }

    /**
     * A null link leaves any earlier link in place, so this method can set the link but never
     * clear it.
     */
    public final void setLink(@Nullable AdLink link) {
        if (link != null) {
            this.link = link;
        }
    }

    /**
     * Scans for the constant whose value string equals the input exactly, case included; an
     * unknown or null string leaves the type null.
     */
    public final void setAdType(final String adTypeString) {
        NativeAdType adType = null;
        for (NativeAdType candidate : NativeAdType.values()) {
            if (candidate.getValue().equals(adTypeString)) {
                adType = candidate;
                break;
            }
        }
        this.adType = adType;
    }

    /**
     * Returns the first asset whose name matches exactly, so when two assets share a name the
     * later one is never returned; returns null if nothing matches or no list was set.
     */
    @Nullable
    public final NativeAdAsset findAsset(@NonNull final String name) {
        if (assets != null) {
            for (NativeAdAsset asset : assets) {
                if (asset.getName().equals(name)) {
                    return asset;
                }
            }
        }

        return null;
    }

    /**
     * Always returns a new list, empty when no assets are set, holding the assets whose type is
     * exactly "image" in their original order; changing it does not affect this unit.
     */
    @NonNull
    public final List<NativeAdAsset> getImageAssets() {
        final List<NativeAdAsset> imageAssets = new ArrayList<>();
        if (this.assets != null) {
            for (final NativeAdAsset asset : this.assets) {
                // Calling equals on the literal means a null asset type gives false instead of
                // throwing.
                if ("image".equals(asset.getType())) {
                    imageAssets.add(asset);
                }
            }
        }

        return imageAssets;
    }

    public final void setExtras(final AdExtra extras) {
        this.extras = extras;
    }

    public final AdExtra getExtras() {
        return extras;
    }

    public final void setClickUrl(@Nullable final String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Nullable
    public final String getClickUrl() {
        return clickUrl;
    }

    public final void setDomain(final String domain) {
        this.domain = domain;
    }

    public final void setPrimaryImage(final AdImage image) {
        this.primaryImage = image;
    }

    public final void setSecondaryImage(final AdImage image) {
        this.secondaryImage = image;
    }

    public final String getDomain() {
        return this.domain;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NativeAdUnit that = (NativeAdUnit) o;

        // Every field takes part, and the ad type is compared with ==, which fits because
        // setAdType only ever stores constants taken from values().
        return (this.link != null ? link.equals(that.link) : that.link == null) &&
                adType == that.adType &&
                (this.assets != null ? assets.equals(that.assets)
                        : that.assets == null) &&
                (this.extras != null ? extras.equals(that.extras)
                        : that.extras == null) &&
                (this.clickUrl != null ? clickUrl.equals(that.clickUrl)
                        : that.clickUrl == null) &&
                (this.domain != null ? domain.equals(that.domain)
                        : that.domain == null) &&
                (this.primaryImage != null ? primaryImage.equals(that.primaryImage)
                        : that.primaryImage == null) &&
                (this.secondaryImage != null ? secondaryImage.equals(that.secondaryImage)
                        : that.secondaryImage == null);
    }
    @Override
    public int hashCode() {
        int result = link != null ? link.hashCode() : 0;
        result = 31 * result + (adType != null ? adType.hashCode() : 0);
        result = 31 * result + (assets != null ? assets.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        result = 31 * result + (clickUrl != null ? clickUrl.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (primaryImage != null ? primaryImage.hashCode() : 0);
        result = 31 * result + (secondaryImage != null ? secondaryImage.hashCode() : 0);
        return result;
    }
}

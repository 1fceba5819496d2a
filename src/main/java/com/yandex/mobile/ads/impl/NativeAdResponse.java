/*
 * Mutable container for a parsed native ad response: a type string, the response-level assets, the
 * ad units, the settings, optional extras and a URL list, plus a free-form property map. Setters
 * store the lists they receive and getters return the same objects, so callers share those lists
 * with this response. Equality and hashing cover all seven fields, and a null field equals only
 * another null.
 */
package com.yandex.mobile.ads.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdResponse {

    private String type;
    private List<NativeAdAsset> assets;
    private List<NativeAdUnit> adUnits;
    private AdSettings adSettings;
    @Nullable
    private List<AdExtra> extras;
    @Nullable
    private List<String> urls;
    /**
     * The property map is created when the object is built, so getProperties never returns null
     * and setProperty needs no setup; putting the same key again replaces the earlier value.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();

    public final void setAssets(final List<NativeAdAsset> assets) {
        this.assets = assets;
    }

    public final void setAdUnits(final List<NativeAdUnit> adUnits) {
        this.adUnits = adUnits;
    }

    public final void setAdSettings(final AdSettings adSettings) {
        this.adSettings = adSettings;
    }

    public final void setExtras(final List<AdExtra> extras) {
        this.extras = extras;
    }

    /**
     * The parameter is marked non-null, but the field stays nullable because it remains null until
     * this setter runs.
     */
    public final void setUrls(@NonNull final List<String> urls) {
        this.urls = urls;
    }

    public final void setType(final String type) {
        this.type = type;
    }

    public final void setProperty(final String key, final Object value) {
        this.properties.put(key, value);
    }

    @NonNull
    public final Map<String, Object> getProperties() {
        return properties;
    }

    public final List<NativeAdAsset> getAssets() {
        return assets;
    }

    public final List<NativeAdUnit> getAdUnits() {
        return adUnits;
    }

    public final AdSettings getAdSettings() {
        return adSettings;
    }

    @Nullable
    public final List<AdExtra> getExtras() {
        return extras;
    }

    @Nullable
    public final List<String> getUrls() {
        return urls;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NativeAdResponse that = (NativeAdResponse) o;

        // Settings are compared with AdSettings.equals, so two responses whose settings differ
        // only in the flag are not equal.
        return (type != null ? type.equals(that.type) : that.type == null) &&
                (this.assets != null ? assets.equals(that.assets)
                        : that.assets == null) &&
                (this.adUnits != null ? adUnits.equals(that.adUnits)
                        : that.adUnits == null) &&
                (this.adSettings != null ? adSettings.equals(that.adSettings)
                        : that.adSettings == null) &&
                (this.extras != null ? extras.equals(that.extras)
                        : that.extras == null) &&
                (this.urls != null ? urls.equals(that.urls)
                        : that.urls == null) &&
                (this.properties != null ? properties.equals(that.properties)
                        : that.properties == null);
    }

    @Override
    public int hashCode() {
        // Each null field contributes zero at its step; a response with nothing set but the empty
        // property map hashes to 0, because an empty HashMap hashes to 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (assets != null ? assets.hashCode() : 0);
        result = 31 * result + (adUnits != null ? adUnits.hashCode() : 0);
        result = 31 * result + (adSettings != null ? adSettings.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        result = 31 * result + (urls != null ? urls.hashCode() : 0);
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        return result;
    }
}

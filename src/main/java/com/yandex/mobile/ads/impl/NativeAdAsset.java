/*
 * Immutable description of one named asset of a native ad: its type string, a value of any type,
 * an optional link, and two flags marking it as required and clickable. In equals and hashCode
 * only the link is checked for null, because the name, type and value are dereferenced directly
 * and so must not be null.
 */
package com.yandex.mobile.ads.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class NativeAdAsset<T> {

    @NonNull
    private final String name;
    @NonNull
    private final String type;
    @NonNull
    private final T value;
    @Nullable
    private final AdLink link;
    private final boolean required;
    private final boolean clickable;

    public NativeAdAsset(
            @NonNull final String name,
            @NonNull final String type,
            @NonNull final T value,
            @Nullable final AdLink link,
            final boolean required,
            final boolean clickable) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.link = link;
        this.required = required;
        this.clickable = clickable;
    }

    @NonNull
    public final String getName() {
        return name;
    }

    @NonNull
    public final String getType() {
        return type;
    }

    @NonNull
    public final T getValue() {
        return value;
    }

    @Nullable
    public final AdLink getLink() {
        return link;
    }

    public final boolean isRequired() {
        return required;
    }

    public final boolean isClickable() { return clickable; }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NativeAdAsset that = (NativeAdAsset) o;

        // The two flags are compared before the value and the strings; the value's own equals
        // decides how values of each kind compare.
        return clickable == that.clickable &&
                required == that.required &&
                value.equals(that.value) &&
                name.equals(that.name) &&
                type.equals(that.type) &&
                (this.link != null ? link.equals(that.link) : that.link == null);
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields that equals compares, starting from the value; a null link
        // adds 0, and each true flag adds 1 at its step, so the value's hashCode must agree with
        // its equals.
        int result = value.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (clickable ? 1 : 0);
        result = 31 * result + (required ? 1 : 0);
        return result;
    }
}

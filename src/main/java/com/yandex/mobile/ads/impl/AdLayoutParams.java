/*
 * Mutable value holder for a title, a URL, a width and a height, compared and hashed on all four;
 * the strings start as null and the sizes as zero until the setters run.
 */
package com.yandex.mobile.ads.impl;

import android.support.annotation.Nullable;

public final class AdLayoutParams {

    @Nullable
    private String title;
    @Nullable
    private String url;

    private int height;
    private int width;

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
    @Nullable
    public final String getUrl() {
        return url;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    public final void setUrl(@Nullable final String url) {
        this.url = url;
    }

    public final void setTitle(@Nullable final String title) {
        this.title = title;
    }

    /**
     * Two instances are equal when both sizes match and each string is either equal or null on
     * both sides, so a null title never equals an empty one.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final AdLayoutParams that = (AdLayoutParams) o;

        return width == that.width &&
                height == that.height &&
                (url != null ? url.equals(that.url) : that.url == null) &&
                (title != null ? title.equals(that.title) : that.title == null);
    }

    /**
     * Combines the same fields that equals compares, using the multiplier 31; for example width 2,
     * height 3 and both strings null give (2*31+3)*31*31 = 62465.
     */
    @Override
    public final int hashCode() {
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}

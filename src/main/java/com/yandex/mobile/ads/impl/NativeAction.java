/*
 * Base class for native ad actions, each identified by a non-null type string that the handler
 * factory switches on. Equality and hashing use only that string and the exact runtime class, so
 * two different subclasses with the same type are not equal.
 */
package com.yandex.mobile.ads.impl;

import android.support.annotation.NonNull;

public abstract class NativeAction {

    @NonNull
    private final String type;

    protected NativeAction(@NonNull final String type) {
        this.type = type;
    }

    @NonNull
    public final String getType() {
        return this.type;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final NativeAction action = (NativeAction) o;

        return this.type.equals(action.type);
    }

    @Override
    public int hashCode() {
        return this.type.hashCode();
    }
}

package com.meldezo.sdk;

import android.support.annotation.NonNull;

/**
 * Native ad callbacks. Failures always carry a non-null AdError; expiry concerns an ad already
 * delivered.
 */
public interface NativeListener {

    /**
     * Called when the native ad was successfully loaded.
     *
     * @param nativeAd The native ad that has been loaded.
     */
    void onNativeLoaded(NativeAd nativeAd);

    /**
     * Called when the native ad failed to load.
     *
     * @param adError See AdError enum for possible values.
     */
    void onNativeFailedToLoad(@NonNull AdError adError);

    /**
     * Called when the loaded native ad has expired.
     */
    void onNativeExpired();

}

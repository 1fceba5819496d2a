/*
 * Validates that the clickable assets of a native ad are laid out properly in the views supplied
 * by a bound AdViewBinder. check() runs three tests in order, stopping at the first that fires,
 * and returns a result code together with the value of the asset that failed last. Every test goes
 * through checkAssets and checkAssetsList, which decide the outcome when no binder is bound or
 * when the logger reports checking as disabled, before the per-asset loop runs. Only clickable
 * assets are examined.
 */
package com.yandex.mobile.ads.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.yandex.mobile.ads.impl.AssetStatus;
import com.yandex.mobile.ads.impl.AssetValueMatcher;
import com.yandex.mobile.ads.impl.NativeAdAsset;
import com.yandex.mobile.ads.impl.ViewVisibility;

import java.util.List;

class AssetsValidator implements AssetsChecker {

    private AdViewBinder binder;
    /**
     * Set by a failing per-asset check to that asset's value; check() does not reset it, so it
     * keeps the last value written.
     */
    private String currentAssetName;
    private final List<NativeAdAsset> assets;
    final AssetValidationLogger eventLogger;

    /**
     * @param assets      list of native ad assets
     * @param eventLogger decides whether the checks are run
     */
    AssetsValidator(
            @Nullable final List<NativeAdAsset> assets,
            @NonNull final AssetValidationLogger eventLogger) {
        this.assets = assets;
        this.eventLogger = eventLogger;
    }

    @Override
    public void bind(final AdViewBinder binder) {
        // Must be called before the checks do real work; until then checkAssets short-circuits to
        // false.
        this.binder = binder;
    }

    @Override
    public ValidationResult check() {
        AssetStatus.Result result = AssetStatus.Result.SUCCESS;
        int clickableCount = 0;
        if (assets != null) {
            for (final NativeAdAsset asset : assets) {
                if (asset.isClickable()) {
                    clickableCount++;
                }
            }
        }

        // Visibility is only examined when at least two assets are clickable. For example, with
        // three clickable assets and none of their views fully visible, isAnyAssetVisible is true
        // and the result is NO_VISIBLE_REQUIRED_ASSETS.
        final boolean hasHackedVisibility = clickableCount >= 2 && isAnyAssetVisible();
        if (hasHackedVisibility) {
            result = AssetStatus.Result.NO_VISIBLE_REQUIRED_ASSETS;
        } else if (hasInvisibleRequiredAsset()) {
            result = AssetStatus.Result.REQUIRED_ASSET_CAN_NOT_BE_VISIBLE;
        } else if (hasInconsistentValue()) {
            result = AssetStatus.Result.INCONSISTENT_ASSET_VALUE;
        }

        return new AssetsValidationResult(result, currentAssetName);
    }

    @VisibleForTesting
    public boolean isAnyAssetVisible() {
        // Returns the negation of the loop result, so this is true when no clickable asset view is
        // fully visible at the 100 threshold, or when no binder is bound, and false when checking
        // is disabled.
        return !checkAssets(new AssetsCheck() {
            @Override
            public boolean check(@NonNull List<NativeAdAsset> assets) {

                for (final NativeAdAsset asset : assets) {
                    if (!asset.isClickable()) {
                        continue;
                    }

                    final View view = binder.getAssetView(asset);
                    if (view != null &&
                            ViewVisibility.isVisible(view, 100)) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    @VisibleForTesting
    public boolean hasInvisibleRequiredAsset() {
        // True when some clickable asset has no view or a hidden one, recording that asset's
        // value; also true with no binder, and false when checking is disabled.
        return !checkAssets(new AssetsCheck() {
            @Override
            public boolean check(@NonNull List<NativeAdAsset> assets) {
                for (final NativeAdAsset asset : assets) {
                    if (!asset.isClickable()) {
                        continue;
                    }

                    final View assetView = binder.getAssetView(asset);
                    if (assetView == null || ViewVisibility.isHidden(assetView)) {
                        currentAssetName = asset.getValue();

                        return false;
                    }
                }
                return true;
            }
        });
    }

    public boolean hasInconsistentValue() {
        // True when a clickable asset has no view or its value does not match the view, with the
        // same no-binder and disabled-checking outcomes as above.
        return !checkAssets(new AssetsCheck() {
            @Override
            public boolean check(@NonNull List<NativeAdAsset> assets) {
                for (final NativeAdAsset asset : assets) {
                    if (!asset.isClickable()) {
                        continue;
                    }

                    final View assetView = binder.getAssetView(asset);
                    if (assetView == null || !isValueMatching(asset, assetView)) {
                        currentAssetName = asset.getValue();
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @VisibleForTesting
    final boolean isValueMatching(@Nullable final NativeAdAsset adAsset, @NonNull final View view) {
        if (adAsset != null) {
            // The asset's type object is the value matched; a null asset, a null type or no
            // matcher from the binder all count as a mismatch.
            final Object value = adAsset.getType();
            if (value != null) {
                final AssetValueMatcher<View, Object> matcher = binder.getMatcher(adAsset);
                return matcher != null && matcher.matches(view, value);
            }
        }
        return false;
    }

    /**
     * Checks assets once a binder is bound.
     *
     * @param check Provides necessary API to check assets.
     * @return false if no binder is bound, otherwise the result of {@link #checkAssetsList}.
     */
    private boolean checkAssets(@NonNull final AssetsCheck check) {
        boolean result = false;

        if (binder != null) {
            result = checkAssetsList(check, assets);
        }

        return result;
    }

    /**
     * Checks native ad assets if checking is enabled.
     *
     * @param check  Provides necessary API to check native ad assets.
     * @param assets Asset set to check.
     * @return true if checking is disabled, otherwise whether the assets passed the check.
     */
    protected boolean checkAssetsList(
            @NonNull final AssetsCheck check,
            @Nullable final List<NativeAdAsset> assets) {
        boolean result = true;

        if (eventLogger.isEnabled()) {
            result = assets != null && check.check(assets);
        }

        return result;
    }

    @Override
    public boolean hasMissingAssetView() {
        // Not negated, unlike the checks above: true when every clickable asset has a view or
        // checking is disabled, false when a view is missing or no binder is bound.
        return checkAssets(new AssetsCheck() {
            @Override
            public boolean check(@NonNull List<NativeAdAsset> assets) {
                for (final NativeAdAsset asset : assets) {
                    if (!asset.isClickable()) {
                        continue;
                    }

                    final View view = binder.getAssetView(asset);
                    if (view == null) {
                        currentAssetName = asset.getValue();
                        return false;
                    }
                }
                return true;
            }
        });
    }
}

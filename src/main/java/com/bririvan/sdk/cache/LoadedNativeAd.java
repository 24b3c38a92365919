package com.bririvan.sdk.cache;

import com.bririvan.sdk.platform.interfaces.nativead.DMNativeAd;

/**
 * The SDK's own loaded native ad as handed to DMLoadNativeAdListener; all its members are
 * DMNativeAd's.
 */
public interface LoadedNativeAd extends DMNativeAd {
}

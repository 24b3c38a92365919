/*
 * Holder idiom: INSTANCE is created when Holder is first loaded, and instance is the same object
 * under a second name.
 */
package com.bririvan.sdk.provider;

/**
 * The SDK's provider singleton, fetched at the start of each load call.
 */
public class ProviderHolder {

    public static class Holder {
        public static final ProviderHolder INSTANCE = new ProviderHolder();
        public static final ProviderHolder instance = INSTANCE;
    }
}

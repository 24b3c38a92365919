// Stand-in for the second ad network's SDK (com.kwad.sdk.api): init / start result callback.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}

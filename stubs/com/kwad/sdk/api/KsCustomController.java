// Stand-in for the second ad network's SDK (com.kwad.sdk.api): the host app's answers to what the
// SDK may read from the device.
package com.kwad.sdk.api;

import android.location.Location;

public abstract class KsCustomController {
    public abstract boolean canReadLocation();

    public abstract boolean canUseOaid();

    public abstract boolean canUsePhoneState();

    public abstract Location getLocation();

    public abstract String getImei();

    public abstract String getOaid();

    public abstract String getAndroidId();

    public abstract boolean canReadInstalledPackages();

    public abstract boolean canUseStoragePermission();
}

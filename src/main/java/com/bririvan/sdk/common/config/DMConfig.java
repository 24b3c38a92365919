/*
 * Holds the PermissionConfig the SDK starts with. It is the all-permitting default until
 * setPermission replaces it; setPermission returns this for chaining and stores null as given.
 */
package com.bririvan.sdk.common.config;

/**
 * SDK init settings.
 */
public class DMConfig {
    public PermissionConfig permissionConfig = new PermissionConfig();

    public PermissionConfig getPermissionConfig() {
        return permissionConfig;
    }

    public DMConfig setPermission(PermissionConfig permissionConfig) {
        this.permissionConfig = permissionConfig;
        return this;
    }
}

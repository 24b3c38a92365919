/*
 * Runs one refresh round: it sends the union config request, then the common config request, and
 * then sets refreshTaskStarted so that UnionConfigManager.restartRefreshTask will reschedule
 * later.
 */
package com.bririvan.sdk.union;

import com.bririvan.sdk.helper.ConfigRequester;

public class RefreshTask implements Runnable {

    public final UnionConfigManager manager;

    public RefreshTask(UnionConfigManager unionConfigManager) {
        this.manager = unionConfigManager;
    }

    @Override
    public void run() {
        UnionConfigManager.sendConfigRequest(this.manager);
        ConfigRequester.Holder.instance.requestConfig();
        UnionConfigManager.setRefreshTaskStarted(true);
    }
}

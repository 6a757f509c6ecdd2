/*
 * A callback interface with a single no-argument method.
 */
package com.cyronor.openads.listener;

public interface OnAdsSdkListener {
    void onNetworkInitBefore22();
}

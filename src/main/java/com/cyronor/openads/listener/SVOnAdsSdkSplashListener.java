/*
 * Receives splash events from SVAdsSdkSplash. Failed loads and failed shows both arrive through
 * onSplashAdFailToLoad.
 */
package com.cyronor.openads.listener;

import com.cyronor.openads.domain.SVAdError;

public interface SVOnAdsSdkSplashListener {
    void onSplashAdSuccessPresent();

    void onSplashAdSuccessLoad(String placementId);

    void onSplashAdFailToLoad(SVAdError svAdError, String placementId);

    void onSplashAdClicked();

    void onSplashClosed();
}

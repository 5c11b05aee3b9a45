/*
 * Stand-in for the ad network's interstitial, a service that is not rebuilt here. It never has an
 * ad, so showWithCallback runs the caller's action at once.
 */
package com.mivorio.dev623845.app675508;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean showInterstitial(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.AFTER_SHOW;
    }

    @Override
    protected boolean canLoad() {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected void load() {
    }
}

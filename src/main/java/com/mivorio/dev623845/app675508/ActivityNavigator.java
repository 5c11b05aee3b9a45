package com.mivorio.dev623845.app675508;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens through the interstitial, which decides when the start runs.
 */
public final class ActivityNavigator {
    private static final InterstitialHelperBase interstitial = new InterstitialHelper();

    public static void startActivity(final Activity activity, final Intent intent) {
        interstitial.showWithCallback(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}

/*
 * Stand-in for the ad layer, whose ad network is a service that is not rebuilt here. No ad is
 * ever loaded: the ad slot stays empty and hidden, and no ad state is kept.
 */
package com.mivorio.dev623845.app675508;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.AdType adType) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    public static void onActivityCreated() {
    }

    public static void onInterstitialFinished() {
    }
}

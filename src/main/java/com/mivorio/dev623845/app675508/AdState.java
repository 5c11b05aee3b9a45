package com.mivorio.dev623845.app675508;

/**
 * When InterstitialHelperBase runs the caller's action: before the ad shows, after it, on dismiss,
 * or on dismiss or failure.
 */
public final class AdState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_FAIL = 3;
}

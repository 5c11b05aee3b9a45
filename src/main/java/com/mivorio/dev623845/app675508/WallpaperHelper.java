package com.mivorio.dev623845.app675508;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /**
     * Old devices too hand the photo to the system chooser.
     */
    public static boolean isChooserPreferred() {
        return true;
    }

    /**
     * True when an activity answers ACTION_SET_WALLPAPER.
     */
    public static boolean hasWallpaperFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void startWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

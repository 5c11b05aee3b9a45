package com.mivorio.dev623845.app675508;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppIdProvider {
    private static final Pattern APP_NUMBER = Pattern.compile("\\.app(\\d+)$");

    /**
     * The app's number as its package name carries it, such as 675508 for "….app675508"; -1 where
     * the name carries none.
     */
    public static int getId(Context context) {
        Matcher matcher = APP_NUMBER.matcher(context.getPackageName());
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }

    /**
     * Handles the items of R.menu.dashboard_options_menu, which holds none, so no item is consumed.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem menuItem) {
        return false;
    }
}

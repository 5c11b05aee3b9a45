package com.mivorio.dev623845.app675508;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate applies the theme and sets the content layout; subclasses call
 * setupLayout for the title and the Up arrow.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    protected boolean startupCheckDone;
    protected boolean useSharedElementTransitions = false;

    /**
     * Decides from an ad setting whether a screen shows ads; "none" turns them off.
     */
    public static class AdPolicy {
        public boolean allows(Context context, String adSetting) {
            return !"none".equals(adSetting);
        }
    }

    protected abstract boolean isDetailActivity();

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdAllowed();

    protected abstract void setContentLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    /**
     * Top screens take the app theme; detail screens the detail theme, without a background image.
     */
    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected void setupLayout() {
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
        }
    }

    public void reloadAds() {
    }

    /**
     * This app configures no startup check, so none is ever pending.
     */
    protected boolean isStartupCheckPending(Context context) {
        return false;
    }

    protected void onStartupCheckDone() {
        startupCheckDone = true;
        if (isAdAllowed()) {
            reloadAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

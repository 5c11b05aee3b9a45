/*
 * Abstract dashboard screen built on the recycler activity; subclasses decide whether the action
 * bar is hidden and whether a content banner is loaded. When the bar is shown, onCreate finds this
 * activity's position in the app's activity list once. The options menu inflates a resource and
 * adds a share item; selections go to share, then AppIdProvider, then the superclass. onDestroy
 * clears the image view's drawables and its reference.
 */
package com.mivorio.dev623845.app675508;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Position of this activity among getActivityClassNames; -1 means not looked up or not found.
     * It is only looked up when the action bar is shown.
     */
    int activityIndex = -1;
    private ImageView imageView;

    protected abstract boolean isActionBarHidden();

    protected abstract boolean isContentAdEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isActionBarHidden()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.activityIndex == -1) {
            String[] activityNames = getActivityClassNames();
            String name = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            int index = 0;
            int length = activityNames.length;
            // Find this activity's position in the app's activity list, -1 if absent
            while (true) {
                int foundIndex = -1;
                if (index < length) {
                    // Entries are names relative to the package, so with package "com.x" the entry
                    // "Main" matches the class "com.x.Main".
                    if (name.equals(packagePrefix + activityNames[index])) {
                        foundIndex = index;
                    } else {
                        index++;
                        continue;
                    }
                }
                this.activityIndex = foundIndex;
                break;
            }
        }
        if (isContentAdEnabled()) {
            // The layout must contain contentAdLayout, since the found view is cast and handed
            // straight to the banner loader.
            AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
        }
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the inflated menu, and is always shown in the bar.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Share is checked first, so AppIdProvider never sees it; anything neither handles goes to
        // the superclass.
        if (menuItem.getItemId() == R.id.share) {
            startActivity(AppUtils.createShareIntent(this));
            return true;
        } else if (AppIdProvider.handleOptionsItem(this, menuItem)) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

}

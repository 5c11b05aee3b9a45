/*
 * Fills in the dashboard settings through overrides and supplies the adapter for its list. Rows
 * come from R.array.activity_000_classes in order: each row is inflated from simple_list_item_1
 * and shows the manifest label of the activity formed from the package name and that class name. A
 * tap builds the same component and hands it to ActivityNavigator, so the interstitial decides
 * when the screen opens. Per the tests, layout type 1 with 2 spans and decoration type 1 give a
 * ColumnGridLayoutManager grid spaced by SpacingItemDecoration.
 */
package com.mivorio.dev623845.app675508;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher: a two-column grid of the app's screens, listed by their manifest labels.
 */
public class MainDashboardActivity extends DashboardActivity {
    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean isContentAdEnabled() {
        return true;
    }

    @Override
    protected int getLayoutType() {
        return 1;
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected float getDecorationSpacing() {
        return 8f;
    }

    // The adaptive grid (layout type 2) is not used here.
    @Override
    protected int getMinSpanCount() {
        return 1;
    }

    @Override
    protected int getMaxSpanCount() {
        return 4;
    }

    @Override
    protected int getMinItemWidth() {
        return 0;
    }

    @Override
    protected float getMinColumnWidth() {
        return 0f;
    }

    @Override
    protected float getMaxColumnWidth() {
        return Float.MAX_VALUE;
    }

    @Override
    protected boolean isStretchEnabled() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdAllowed() {
        return true;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new ScreenAdapter();
    }

    final class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.ScreenHolder> {
        /**
         * Read once when the adapter is built; positions index this array, so row order is the
         * resource's order and getItemCount is its length.
         */
        private final String[] classNames = getActivityClassNames();

        final class ScreenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ScreenHolder(View view) {
                super(view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION comes while the holder is leaving the list or its data awaits
                // layout; the tap is dropped then instead of indexing the array with -1.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ActivityNavigator.startActivity(MainDashboardActivity.this, new Intent().setComponent(screen(position)));
                }
            }
        }

        private ComponentName screen(int position) {
            // For example, the entry Gallery105584 becomes the package name plus .Gallery105584,
            // in this app's package.
            return new ComponentName(MainDashboardActivity.this, getPackageName() + "." + classNames[position]);
        }

        @Override
        public ScreenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The bind step casts itemView to TextView, which holds because this layout's root is
            // one.
            return new ScreenHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(ScreenHolder holder, int position) {
            PackageManager packageManager = getPackageManager();
            CharSequence label;
            try {
                // loadLabel falls back to the application's label when the activity sets none.
                label = packageManager.getActivityInfo(screen(position), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // An entry the manifest doesn't declare still gets a row, titled with its raw
                // class name.
                label = classNames[position];
            }
            ((TextView) holder.itemView).setText(label);
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}

/*
 * Abstract activity that builds its recycler list from subclass settings. onCreate looks up
 * R.id.recycler right after super.onCreate, so the recycler must be in the content view by then.
 * It picks a layout manager from getLayoutType (0 linear, 1 column grid, 2 adaptive grid), adds a
 * decoration, and sets the adapter from createAdapter. It calls onStartupCheckDone when no startup
 * check is pending or the check has already finished. When returning from another activity with
 * shared element transitions, the enter transition waits for the list's next pre-draw.
 */
package com.mivorio.dev623845.app675508;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * Type 1 adds spacing of the given size and type 2 adds list dividers; any other value adds
     * nothing.
     */
    private static void applyItemDecoration(RecyclerView recyclerView, int decorationType, float decorationSpacing) {
        if (decorationType == 1) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView.getContext(), decorationSpacing));
        } else if (decorationType == 2) {
            recyclerView.addItemDecoration(new ListDividerDecoration(recyclerView.getContext()));
        }
    }

    protected abstract float getMaxColumnWidth();

    protected abstract int getMaxSpanCount();

    protected abstract float getMinColumnWidth();

    protected abstract int getMinItemWidth();

    protected abstract int getMinSpanCount();

    protected abstract int getSpanCount();

    protected abstract int getLayoutType();

    protected abstract boolean isStretchEnabled();

    protected abstract int getDecorationType();

    protected abstract float getDecorationSpacing();

    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // A layout type other than 0, 1 or 2 leaves the recycler without a layout manager.
        if (getLayoutType() == 1) {
            layoutManager = new ColumnGridLayoutManager(this, getSpanCount());
            recyclerView.setLayoutManager(layoutManager);
            applyItemDecoration(recyclerView, getDecorationType(), getDecorationSpacing());
        } else if (getLayoutType() == 2) {
            layoutManager = new AdaptiveGridLayoutManager(this, getMinSpanCount(), getMaxSpanCount(), getMinItemWidth(), getMinColumnWidth(), getMaxColumnWidth(), isStretchEnabled());
            recyclerView.setLayoutManager(layoutManager);
            applyItemDecoration(recyclerView, getDecorationType(), getDecorationSpacing());
        } else if (getLayoutType() == 0){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            layoutManager = linearLayoutManager;
            recyclerView.setLayoutManager(layoutManager);
            // In linear mode only the divider type applies, drawn along the manager's orientation;
            // the spacing value is unused.
            if (getDecorationType() == 2) {
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
            }
        }

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // If a startup check is still pending, onStartupCheckDone is not called from here.
        if (!isStartupCheckPending(this) || startupCheckDone) {
            onStartupCheckDone();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (useSharedElementTransitions) {
            // The transition is postponed so that it does not start before the list has laid out
            // its items again.
            supportPostponeEnterTransition();
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    // The listener removes itself so it runs once, and returning true lets that
                    // frame draw.
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    supportStartPostponedEnterTransition();
                    return true;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(recyclerView != null) {
            // The scroll is stopped before the activity handles the back press.
            recyclerView.stopScroll();
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

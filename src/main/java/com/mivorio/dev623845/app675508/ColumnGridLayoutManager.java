/*
 * Grid layout manager that, while attached to a RecyclerView, may replace the requested span count
 * with one fitted to the view's width. The spanCount field holds the requested base count from
 * setSpanCount. Computed counts go straight to super.setSpanCount, so the base is never
 * overwritten. If the view has zero width on attach, a one-shot global layout listener repeats the
 * computation after layout.
 */
package com.mivorio.dev623845.app675508;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference(null);

    /**
     * Registered only while the view has zero width. It removes itself before doing anything, so
     * it runs once per registration, then applies a count computed from the current base.
     */
    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Before Jelly Bean the removal method exists only under this older name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns the base unchanged when no view is attached, the width is still zero, or ScreenUtils
     * rules out adapting. Otherwise it targets the column width deviceWidth / base and tries
     * counts from base to base + 8. With device width 1080 and base 2, the target is 540; on a
     * 2160-wide view, counts 2, 3, 4 and 5 give differences of 540, 180, 0 and 108, so 4 is
     * returned.
     */
    protected final int computeSpanCount(int spanCountLocal) {
        int resultSpanCount;
        RecyclerView rv = recyclerViewRef.get();
        if (rv == null) {
            resultSpanCount = spanCountLocal;
        } else if (rv.getWidth() == 0) {
            // Not laid out yet; recompute once the width is known
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(rv));
            resultSpanCount = spanCountLocal;
        } else {
            Context context = rv.getContext();
            if (ScreenUtils.shouldAdaptColumns(context)) {
                // Pick the span count whose column width is closest to the device-based column width
                int THRESHOLD = 9;
                int minimalDiff = Integer.MAX_VALUE;
                int rvWidth = rv.getWidth();
                int deviceWidth = ScreenUtils.getDeviceWidth(context);
                int spacedColumnWidth = deviceWidth / spanCountLocal;
                int sCountLocal = spanCountLocal;
                int diffCurLoop = Integer.MAX_VALUE;
                for (int i = 0; i < THRESHOLD; i++) {
                    int n = spanCountLocal + i;
                    int spacedColumnWidthLoop = rvWidth / n;
                    int widthSpaceDiff = spacedColumnWidthLoop - spacedColumnWidth;
                    int widthSpaceDiffLoop = Math.abs(widthSpaceDiff);
                    if (widthSpaceDiffLoop < minimalDiff) {
                        minimalDiff = widthSpaceDiffLoop;
                        sCountLocal = n;
                    } else if (widthSpaceDiffLoop > diffCurLoop) {
                        return sCountLocal;
                    }
                    diffCurLoop = widthSpaceDiffLoop;
                }
                return sCountLocal;
            } else {
                resultSpanCount = spanCountLocal;
            }
        }
        return resultSpanCount;
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count passed in becomes the base for the next recomputation; computed counts are set
        // through super and leave the base as it is.
        this.spanCount = spanCount;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Dropping the view means computeSpanCount falls back to the base until the next attach.
        this.recyclerViewRef = new WeakReference(null);
    }


    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference(recyclerView);
        // Computed through super so that the stored base stays the count the caller requested.
        super.setSpanCount(computeSpanCount(this.spanCount));
    }
}

package com.mivorio.dev623845.app675508;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid manager that picks its span count from its width once it is known. Widths are in pixels.
 */
public class AdaptiveGridLayoutManager extends GridLayoutManager {
    private final int minSpan;
    private final int maxSpan;
    private final int minItemWidth;
    private final float minColumnWidth;
    private final float maxColumnWidth;
    private final boolean stretch;
    private int lastWidth;

    public AdaptiveGridLayoutManager(Context context, int minSpan, int maxSpan, int minItemWidth, float minColumnWidth, float maxColumnWidth, boolean stretch) {
        super(context, minSpan);
        this.minSpan = minSpan;
        this.maxSpan = maxSpan;
        this.minItemWidth = minItemWidth;
        this.minColumnWidth = minColumnWidth;
        this.maxColumnWidth = maxColumnWidth;
        this.stretch = stretch;
    }

    /**
     * The span count within [minSpan, maxSpan] whose column width lies within [minColumnWidth,
     * maxColumnWidth] and is at least minItemWidth: the fewest such columns when stretch is set,
     * else the most. Where none fits, maxSpan when even its columns are too wide, else minSpan.
     */
    int computeSpanCount(int width) {
        for (int i = 0; i <= maxSpan - minSpan; i++) {
            int span = stretch ? minSpan + i : maxSpan - i;
            float columnWidth = (float) width / span;
            if (columnWidth >= minItemWidth && columnWidth >= minColumnWidth && columnWidth <= maxColumnWidth) {
                return span;
            }
        }
        return (float) width / maxSpan > maxColumnWidth ? maxSpan : minSpan;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && width != lastWidth) {
            lastWidth = width;
            setSpanCount(computeSpanCount(width));
        }
        super.onLayoutChildren(recycler, state);
    }
}

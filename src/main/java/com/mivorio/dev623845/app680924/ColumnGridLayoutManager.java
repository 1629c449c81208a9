/*
 * Replaces the grid's span count with one fitted to the RecyclerView's measured width once the
 * manager is attached. Starting from the configured minimum, computeSpanCount tries larger counts
 * and keeps the one whose column width is closest to a reference width split by that minimum. If
 * the view has no width yet, it returns the minimum and registers a one-shot global layout
 * listener, which reruns the computation after layout and applies the result. The view is held
 * weakly and cleared on detach, so without an attached view the minimum is used.
 */
package com.mivorio.dev623845.app680924;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Starts empty, so computeSpanCount returns the minimum until onAttachedToWindow stores the
     * view.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /**
     * The constructor's column count, which is always the starting point of the search and the
     * fallback result.
     */
    private final int minSpanCount;

    /**
     * Unregisters itself on its first callback, so it fires once per registration, then applies a
     * freshly computed span count; it assumes the view's layout manager is a GridLayoutManager.
     */
    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            View view = this.recyclerView;
            // Before API 16 only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.minSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int numColumns) {
        super(context, numColumns);
        this.minSpanCount = numColumns;
    }

    // Picks the span count (trying up to nine steps above the minimum) whose column width
    // comes closest to the reference width divided by the minimum span count.
    protected final int computeSpanCount(int minSpanCount) {
        RecyclerView view = this.recyclerViewRef.get();
        if (view == null) {
            return minSpanCount;
        }
        // A zero width means the view has not been laid out yet, so the real count is deferred to
        // the listener.
        if (view.getWidth() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(view));
            return minSpanCount;
        }
        Context context = view.getContext();
        if (!DeviceUtils.usesAdaptiveColumns(context)) {
            return minSpanCount;
        }
        int width = view.getWidth();
        int referenceWidth = DeviceUtils.getReferenceWidth(context);
        int targetWidth = referenceWidth / minSpanCount;
        int bestSpanCount = minSpanCount;
        int smallestError = Integer.MAX_VALUE;
        // Example: width 1080, reference 720, minimum 2 gives target 360; count 2 has error 180, 3
        // has error 0, and 4 has error 90, which rises, so 3 is returned. An equal error neither
        // updates nor stops, and the last candidate is the minimum plus eight.
        for (int i = 0; i < 9; i++) {
            int candidateSpanCount = minSpanCount + i;
            int error = Math.abs((width / candidateSpanCount) - targetWidth);
            if (error < smallestError) {
                smallestError = error;
                bestSpanCount = candidateSpanCount;
            } else if (error > smallestError) {
                return bestSpanCount;
            }
        }
        return bestSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        // The configured minimum, not the count set last, so re-attaching does not add columns.
        setSpanCount(computeSpanCount(this.minSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }
}

/*
 * Built through Builder, which resolves the color resource at once with its context.
 * getItemOffsets reserves mSize pixels below each row except the last unless showLast is set, and
 * above the first row when showFirst is set; onDraw paints those reserved gaps as rectangles
 * across the list's width inside its padding.
 */
package net.dravator.handshoot.app.base.smartrefresh.itemdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid horizontal dividers between rows of a vertical list, optionally above the first row and
 * below the last.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;
    private final boolean mShowFirst;
    private final boolean mShowLast;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.color);
        mSize = builder.size;
        mShowFirst = builder.showFirst;
        mShowLast = builder.showLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // For 3 items, size 2 and no flags, rows 0 and 1 get a bottom gap of 2 and row 2 gets
        // none; a view with no adapter position, -1, gets only a bottom gap.
        outRect.set(0, position == 0 && mShowFirst ? mSize : 0, 0, position < count - 1 || mShowLast ? mSize : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            // Offsets are recomputed per child rather than stored, so the painted area matches the
            // reserved gap.
            getItemOffsets(offsets, child, parent, state);
            // Translation is added so dividers follow rows during item animations.
            float top = child.getTop() + child.getTranslationY();
            float bottom = child.getBottom() + child.getTranslationY();
            // The top gap is painted above the row and the bottom gap below it; a zero offset
            // paints an empty rectangle.
            c.drawRect(parent.getPaddingLeft(), top - offsets.top, parent.getWidth() - parent.getPaddingRight(), top, mPaint);
            c.drawRect(parent.getPaddingLeft(), bottom, parent.getWidth() - parent.getPaddingRight(), bottom + offsets.bottom, mPaint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Size in pixels and color default to 0, a transparent, zero-height divider.
         */
        private int size;
        private int color;
        private boolean showFirst;
        private boolean showLast;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder colorResId(int colorResId) {
            this.color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder showFirstDivider() {
            showFirst = true;
            return this;
        }

        public Builder showLastDivider() {
            showLast = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}

/*
 * Draws a solid divider under every RecyclerView row except the last adapter item. getItemOffsets
 * reserves decorationHeight pixels below each such row, and onDraw paints a rectangle there. Both
 * decide through isLastItem, so the reserved gap and the painted strip apply to the same rows. The
 * setters return this for chaining and read resources through the constructor's Context.
 */
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：在每一行下方（最后一行除外）留出 decorationHeight 的间隔并用 decorationColor 填充。
 * 默认 1px 浅灰色细线。
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    /**
     * Measured in pixels, not dp, so the default is one physical pixel on any screen density.
     */
    private int decorationHeight = 1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListItemDecoration(Context context) {
        this.context = context;
        paint.setColor(0xffeeeeee);
        paint.setStyle(Paint.Style.FILL);
    }

    public ListItemDecoration setDecorationHeightRes(int dimenRes) {
        // getDimensionPixelSize rounds the dimension to whole pixels, with a minimum of one for a
        // non-zero value.
        decorationHeight = context.getResources().getDimensionPixelSize(dimenRes);
        return this;
    }

    public ListItemDecoration setDecorationColorRes(int colorRes) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A missing adapter, or a view with no adapter position, counts as last and gets no gap.
        // Example: with 5 items, positions 0 to 3 get a divider and position 4 does not.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLastItem(view, parent) ? 0 : decorationHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the parent's width between its paddings and ignores each child's
        // horizontal margins.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + decorationHeight, paint);
        }
    }
}

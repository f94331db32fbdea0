// Stand-in for PageIndicatorView (com.rd): a row of dots, the selected one filled, following a ViewPager.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int count = 3, selection, radiusDp = 6, paddingDp = 8, strokeDp = 1;

    public PageIndicatorView(Context context) { this(context, null); }

    /**
     * XML attributes are ignored here, whereas the library reads its settings from them.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    public void setRadius(int radiusDp) {
        this.radiusDp = radiusDp;
        requestLayout();
    }

    public void setPadding(int paddingDp) {
        this.paddingDp = paddingDp;
        requestLayout();
    }

    public void setStrokeWidth(int strokeDp) {
        this.strokeDp = strokeDp;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { setSelection(position); }
        });
        // The count is not taken from the pager's adapter here, as the library does, so setCount
        // must be called as well.
        setSelection(pager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = 2 * radiusDp + strokeDp;
        int w = (int) Math.ceil((count * d + Math.max(count - 1, 0) * paddingDp) * density);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(d * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radiusDp * density, step = (2 * radiusDp + strokeDp + paddingDp) * density;
        float cx = getPaddingLeft() + r + strokeDp * density / 2, cy = getHeight() / 2f;
        paint.setStrokeWidth(strokeDp * density);
        for (int i = 0; i < count; i++, cx += step) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.GRAY);
            paint.setStyle(i == selection ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}

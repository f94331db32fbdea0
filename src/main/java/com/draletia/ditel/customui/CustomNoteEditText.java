package com.draletia.ditel.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText drawn like note paper: a ruled line under every text line, down to its bottom.
 */
public class CustomNoteEditText extends AppCompatEditText {
    private final Paint linePaint = new Paint();

    public CustomNoteEditText(Context context) {
        this(context, null);
    }

    public CustomNoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFB0B0B0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        int lines = Math.max(getLineCount(), lineHeight > 0 ? getHeight() / lineHeight : 0);
        int baseline = getLineCount() > 0 ? getLineBounds(0, null) : getPaddingTop() + lineHeight;
        int right = getWidth() - getPaddingRight() + getScrollX();
        for (int i = 0; i < lines; i++) {
            canvas.drawLine(getPaddingLeft() + getScrollX(), baseline + 2, right, baseline + 2, linePaint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}

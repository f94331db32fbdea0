package com.draletia.ditel.customui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The gift letter's message field, inflated from its layout.
 */
public class CustomNoteEditText extends AppCompatEditText {
    public CustomNoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

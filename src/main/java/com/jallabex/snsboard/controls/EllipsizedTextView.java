/*
 * Truncates the text at its end with an ellipsis so it fits the view width times the line limit,
 * while keeping the untruncated text. setText stores the full text and truncates it, onSizeChanged
 * sets it again whenever the width changes, and setMaxLines keeps the stored line count in step.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizedTextView extends TextView {

    private static final int MAX_ELLIPSIZE_LINES = 100;
    private int mMaxLines;
    private CharSequence mFullText;

    public EllipsizedTextView(final Context context) {
        this(context, null, 0);
    }

    public EllipsizedTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array;

        array = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLines }, defStyle, 0);
        // Falls back to one line when maxLines is not set.
        mMaxLines = array.getInteger(0, 1);
        array.recycle();
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        CharSequence ellipsized;

        mFullText = text;
        // Before layout the width is 0, so the text is set as is; onSizeChanged truncates it
        // later.
        if (text == null || getWidth() == 0 || mMaxLines > MAX_ELLIPSIZE_LINES) {
            super.setText(text, type);
            return;
        }

        // The budget is width times lines in pixels, e.g. 300 px wide with 2 lines allows 600 px.
        ellipsized = TextUtils.ellipsize(text, getPaint(), getWidth() * mMaxLines, TextUtils.TruncateAt.END,
                false, null);

        super.setText(ellipsized, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && oldw != w) {
            // Re-applies the full text once a new non-zero width is known.
            setText(mFullText);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Stored so the next setText uses the new limit.
        mMaxLines = maxLines;
    }
}

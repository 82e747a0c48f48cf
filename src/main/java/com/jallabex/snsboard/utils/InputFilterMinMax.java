/*
 * Filters edits to an Android text field so that its text, parsed as an int, stays within a range
 * or can still reach it as more digits are typed. filter builds the text as it would be after the
 * edit, then accepts or drops the whole edit.
 */
package com.jallabex.snsboard.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Integer.parseInt throws NumberFormatException for strings that are not numbers.
     */
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // For example, with dest "12", the cursor at the end (dstart=dend=2) and source "3",
            // the result is "123".
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (isInRange(min, max, input) || canReachRange(input)) {
                return null; // ok
            }
        } catch (NumberFormatException nfe) { }
        // An empty return drops the edit. This also happens when the result does not parse, such
        // as deleting all text, which leaves "".
        return ""; // filter
    }

    private boolean isInRange(int a, int b, int c) {
        // Works in either order, so a filter built with (99, 10) still accepts 50.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    // Digits typed so far that more digits can still bring into the range, such as 1 on the way
    // to 15 when the range is 10 to 99.
    private boolean canReachRange(int input) {
        long low = input, high = input;
        // Each pass appends one digit: low gets a 0 and high gets a 9, so input 1 covers 10 to 19
        // after one pass. Long values keep the multiplication from overflowing, and zero or
        // negative input never enters the loop.
        while (input > 0 && low <= Math.max(min, max)) {
            low = low * 10;
            high = high * 10 + 9;
            if (high >= Math.min(min, max) && low <= Math.max(min, max))
                return true;
        }
        return false;
    }
}

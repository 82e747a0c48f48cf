/*
 * Stand-in for the ImageLoader of the Google I/O schedule app (iosched), which no registry serves.
 * It keeps only what the app calls: the placeholder drawables, the largest image size and the
 * fade-in duration. No caller here loads an image through it.
 */
package com.google.android.apps.iosched.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import java.util.ArrayList;

public class ImageLoader {
    private static int sAnimationDuration = 0;

    private final Context mContext;
    private final ArrayList<Drawable> mPlaceHolders;
    private int mMaxImageSize = 0;

    public ImageLoader(Context context, ArrayList<Drawable> placeHolders) {
        mContext = context;
        mPlaceHolders = placeHolders;
    }

    public ImageLoader setMaxImageSize(int maxImageSize) {
        mMaxImageSize = maxImageSize;
        return this;
    }

    public static void setAnimationDuration(int duration) {
        sAnimationDuration = duration;
    }
}

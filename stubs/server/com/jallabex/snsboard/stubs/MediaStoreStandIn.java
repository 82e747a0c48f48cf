/*
 * Stand-in for the phone's media store (the system's media provider, authority "media"), which
 * the host does not have: the images a gallery hands back as content://media/external/images/media/<id>
 * and their file paths (column _data). It keeps the images added to it; a query for one id
 * answers that image, a query for the whole table answers every image, the last added first.
 */
package com.jallabex.snsboard.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

public class MediaStoreStandIn extends ContentProvider {
    private static final List<File> IMAGES = new ArrayList<>();

    public static void start() {
        IMAGES.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file, as the camera or a download would; returns its content Uri. */
    public static synchronized Uri add(File image) {
        IMAGES.add(image);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGES.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
        String id = uri.getLastPathSegment();
        for (int i = IMAGES.size(); i >= 1; i--) {
            if (id.equals("media") || id.equals(String.valueOf(i))) {
                cursor.addRow(new Object[] {IMAGES.get(i - 1).getPath()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

/*
 * Answers media queries with a single _data column of file paths, taken from the public videos
 * list when the query URI has a path segment equal to video and from the images list otherwise.
 * Projection, selection, arguments and sort order are ignored, and insert, delete and update
 * change nothing.
 */
package com.brabefen.zhiancloud;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media index as the picker reads it: the _data column of the image and video tables. */
public class FakeMediaStore extends ContentProvider {
    public final List<String> images = new ArrayList<>();
    public final List<String> videos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        // The segment must match whole: a path such as external/video/media reads videos, while
        // external/images/media reads images.
        for (String path : uri.getPathSegments().contains("video") ? videos : images) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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

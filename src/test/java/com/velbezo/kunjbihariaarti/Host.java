/*
 * Gives Robolectric the device services the app needs. It registers a fixed length for sound URIs
 * so that ShadowMediaPlayer can prepare and play them. It installs an in-memory MediaStore
 * provider whose rows tests read back directly. It shadows WallpaperManager with a settable
 * desired size and keeps the last bitmap the app set. Tests must set the static size fields before
 * the app asks the wallpaper service for them.
 */
package com.velbezo.kunjbihariaarti;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/** The device's part that Robolectric lacks: media info, a wallpaper service and a MediaStore. */
class Host {
    /**
     * Length in milliseconds given to every registered sound. Tests idle just past it to reach the
     * end of a track, and 5000 ms shows as "0:05".
     */
    static final int LENGTH = 5000;

    /** Gives a sound a length, so that MediaPlayer can play it. */
    static void media(String uri) {
        // MediaInfo takes the duration and then the preparation delay, so a delay of 0 lets
        // prepare finish at once. ShadowMediaPlayer needs an entry for each data source before it
        // can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
    }

    static void media(int resId) {
        // Registers the same info under the android.resource URI of a raw resource in this
        // package, built from the resource's numeric id.
        media("android.resource://com.velbezo.kunjbihariaarti/" + resId);
    }

    /** A MediaStore that keeps its rows, _data included. */
    static MediaStoreProvider mediaStore() {
        // Creates the provider and registers it under MediaStore.AUTHORITY, so the app's resolver
        // calls to MediaStore URIs reach it. The instance is returned so that tests can inspect
        // its rows.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Ignores which table a URI names, so all MediaStore URIs share one row map keyed by id.
     */
    public static class MediaStoreProvider extends ContentProvider {
        final Map<Long, ContentValues> rows = new TreeMap<>();
        /**
         * Starts at 0 and only grows, so ids are never reused after a delete.
         */
        private long lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The pre-increment makes the first id 1. With an insert, a delete and another insert,
            // the ids are 1 and then 2.
            long id = ++lastId;
            // Stores a copy, so later changes the caller makes to its values do not reach the
            // stored row.
            rows.put(id, new ContentValues(values));
            // The result is the given URI with the id appended; SettingActivityTest expects
            // settings equal to its audio URI plus "/2" and the like.
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Ignores the selection and removes every row whose _data equals args[0], so callers
            // must pass at least one argument.
            rows.values().removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the projection exactly as given.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Looks up only the id at the end of the URI; the selection, arguments and sort order
            // are ignored.
            ContentValues row = rows.get(ContentUris.parseId(uri));
            // An unknown id yields a cursor with the columns but no rows.
            if (row != null) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // _id is never stored in a row, so it is taken from the URI. Any other column
                    // the row lacks comes out null.
                    values[i] = projection[i].equals("_id") ? ContentUris.parseId(uri) : row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            // Null both for an unknown id and for a row stored without a MIME type.
            return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing and reports that no rows were updated.
            return 0;
        }
    }

    /** The wallpaper service of a device whose wallpaper is width x height. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static because getInstance hands out a new manager on every call. Tests set width and
         * height, and read bitmap back after the app sets it.
         */
        static Bitmap bitmap;
        static int width;
        static int height;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // A fresh instance with this shadow attached, so no state lives on the manager itself.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected int getDesiredMinimumWidth() {
            return width;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return height;
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // Encodes to PNG and discards the bytes, so a bitmap that cannot be encoded fails
            // here, for example a recycled one. PNG is lossless, so the quality argument has no
            // effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, new ByteArrayOutputStream());
            // Keeps the very bitmap passed in, which tests then check for size and pixel colour.
            ShadowWallpaper.bitmap = bitmap;
        }
    }
}

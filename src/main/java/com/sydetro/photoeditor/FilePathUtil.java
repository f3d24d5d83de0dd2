/*
 * Resolves an Android Uri to a filesystem path string, or null when no branch applies. On API 19
 * and later, document Uris are routed by authority. Media documents are looked up by row id in the
 * matching MediaStore collection. Numeric download ids are appended to the public downloads Uri.
 * Primary external-storage documents map onto the external storage directory. Other content Uris
 * either take their last path segment or go through getDataColumn, and file Uris return their
 * path. getDataColumn is the one place that queries a ContentResolver, reading the "_data" column
 * of the first matching row.
 */
package com.sydetro.photoeditor;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Provides a way to get a file path from a given Uri.
 * Handles document, media, downloads, external storage, content and file Uris.
 */
public class FilePathUtil {
    /**
     * Each authority below is matched with exact, case-sensitive equals against uri.getAuthority()
     * to pick a resolution branch.
     */
    private static final String GOOGLE_PHOTOS = "com.google.android.apps.photos.content";
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";
    private static final String MEDIA = "com.android.providers.media.documents";
    private static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";

    public static String getFilePath(final Context context, final Uri uri) {
        String filePath = null;
        String selection = null;
        String[] selectionArgs = null;
        // The SDK check comes first because DocumentsContract.isDocumentUri exists only from API
        // 19. Older devices fall through to the scheme checks below.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if (uri.getAuthority().equals(MEDIA)) {
                // A media document id has the form "type:rowId". For example, "image:42" splits
                // into ["image", "42"]. The type selects the collection and "42" fills the "_id=?"
                // placeholder.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                final String type = split[0];
                Uri mediaUri = null;
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
                // Any type other than image, video or audio leaves mediaUri and filePath null, so
                // the method returns null.
                if (type.equals("image")) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    filePath = getDataColumn(context, mediaUri, selection, selectionArgs);
                } else if (type.equals("video")) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    filePath = getDataColumn(context, mediaUri, selection, selectionArgs);
                } else if (type.equals("audio")) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    filePath = getDataColumn(context, mediaUri, selection, selectionArgs);
                }
            } else if (uri.getAuthority().equals(DOWNLOADS)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // A numeric downloads document id is a row id. It is parsed as a long and appended
                // to the public downloads Uri, so no selection is needed.
                try {
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                } catch (NumberFormatException e) {
                    // Other ids, such as "msf:31", are not handled and leave the result null.
                }

            } else if (uri.getAuthority().equals(EXTERNAL_STORAGE)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // Only the "primary" volume is mapped. For example, "primary:DCIM/a.jpg" becomes
                // the external storage directory plus "/DCIM/a.jpg". Ids for any other volume
                // return null.
                if (split[0].equalsIgnoreCase("primary")) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }

        } else if (uri.getScheme().equalsIgnoreCase("content")) {
            // For this authority, the last path segment of the Uri is returned as the path,
            // without querying any provider.
            if (uri.getAuthority().equals(GOOGLE_PHOTOS))
                filePath = uri.getLastPathSegment();
            else
                filePath = getDataColumn(context, uri, selection, selectionArgs);
        } else if (uri.getScheme().equalsIgnoreCase("file")) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Projects only "_data" and returns its value from the first row. It returns null when the
     * resolver gives no cursor or the cursor is empty. getColumnIndexOrThrow throws
     * IllegalArgumentException if the provider lacks that column.
     */
    public static String getDataColumn(final Context context, final Uri uri, final String selection, final String[] selection_args) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selection_args, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

};

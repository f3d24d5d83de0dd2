package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FilePathUtilTest {

    private static final String MEDIA = "com.android.providers.media.documents";
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";
    private static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";

    /** Answers a "_data" query with the path of the queried Uri and the selection's argument. */
    public static class DataProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/data" + uri.getPath() + (args == null ? "" : "?" + args[0])});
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

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (String authority : new String[]{"media", "downloads", "com.example.files"}) {
            Robolectric.setupContentProvider(DataProvider.class, authority);
        }
        // DocumentsContract knows a document Uri by a documents provider for its authority.
        for (String authority : new String[]{MEDIA, DOWNLOADS, EXTERNAL_STORAGE}) {
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = new ProviderInfo();
            info.providerInfo.authority = authority;
            Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        }
    }

    private String path(String authority, String documentId) {
        return FilePathUtil.getFilePath(context, DocumentsContract.buildDocumentUri(authority, documentId));
    }

    @Test
    public void findsThePathOfEachUriKind() {
        assertEquals("/sdcard/DCIM/a.jpg", FilePathUtil.getFilePath(context, Uri.fromFile(new File("/sdcard/DCIM/a.jpg"))));
        assertEquals("/data/photos/9", FilePathUtil.getFilePath(context, Uri.parse("content://com.example.files/photos/9")));
        assertEquals("/data/external/images/media?42", path(MEDIA, "image:42"));
        assertEquals("/data/external/video/media?8", path(MEDIA, "video:8"));
        assertEquals("/data/public_downloads/7", path(DOWNLOADS, "7"));
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/b.jpg", path(EXTERNAL_STORAGE, "primary:DCIM/b.jpg"));
    }

    @Test
    public void unhandledUriKindsGiveNull() {
        assertNull(path(EXTERNAL_STORAGE, "1234-ABCD:DCIM/b.jpg"));
        assertNull(FilePathUtil.getFilePath(context, Uri.parse("https://photos.example/b.jpg")));
    }
}

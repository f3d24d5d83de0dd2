/*
 * Checks that FilePathUtil.getFilePath finds a path for file Uris, plain content Uris, media,
 * downloads and external-storage document Uris, and returns null for the kinds it does not handle.
 * Each content query is answered by the same one-row cursor, so an answer equal to ROW_PATH shows
 * that a query was made, and rows.uri shows which Uri it was made on. Documents providers are
 * registered for the three authorities so their Uris count as document Uris.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class FilePathUtilTest {

    private static final String MEDIA = "com.android.providers.media.documents";
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";
    private static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";
    private static final String ROW_PATH = "/sdcard/DCIM/c.jpg";

    private Context context;
    // Every content query gets this one row and records what it asked for.
    private final RoboCursor rows = new RoboCursor();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        rows.setColumnNames(Collections.singletonList("_data"));
        rows.setResults(new Object[][]{{ROW_PATH}});
        // Installs rows as the answer to queries on this resolver.
        shadowOf(context.getContentResolver()).setCursor(rows);
        // DocumentsContract knows a document Uri by a documents provider for its authority.
        for (String authority : new String[]{MEDIA, DOWNLOADS, EXTERNAL_STORAGE}) {
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = new ProviderInfo();
            info.providerInfo.authority = authority;
            // All three registrations go under the same provider intent, one ResolveInfo for each
            // authority.
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        }
    }

    private String path(String authority, String documentId) {
        return FilePathUtil.getFilePath(context, DocumentsContract.buildDocumentUri(authority, documentId));
    }

    @Test
    public void findsThePathOfEachUriKind() {
        // A file Uri gives back its own path without any query.
        assertEquals("/sdcard/DCIM/a.jpg", FilePathUtil.getFilePath(context, Uri.fromFile(new File("/sdcard/DCIM/a.jpg"))));

        Uri content = Uri.parse("content://com.example.files/photos/9");
        assertEquals(ROW_PATH, FilePathUtil.getFilePath(context, content));
        // A plain content Uri is queried exactly as given.
        assertEquals(content, rows.uri);

        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DISPLAY_NAME, "d.jpg");
        // Robolectric's insert returns a row Uri ending in a numeric id, and that id feeds the
        // "image:<id>" document id below.
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // The image document "image:<id>" is looked up by id in the images table, so it gives the
        // path of the row itself.
        String rowPath = FilePathUtil.getFilePath(context, row);
        assertTrue(rowPath, rowPath.endsWith(".jpg"));
        assertEquals(rowPath, path(MEDIA, "image:" + ContentUris.parseId(row)));

        assertEquals(ROW_PATH, path(DOWNLOADS, "7"));
        assertEquals(Uri.parse("content://downloads/public_downloads/7"), rows.uri);

        // The "primary" volume maps to the external storage directory with the rest of the id
        // appended, so "primary:DCIM/b.jpg" gives <external>/DCIM/b.jpg.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/b.jpg", path(EXTERNAL_STORAGE, "primary:DCIM/b.jpg"));
    }

    @Test
    public void unhandledUriKindsAndMissingRowsGiveNull() {
        // These give null: an image id with no row, a volume other than primary, a downloads id
        // that is not a number, and an https Uri.
        assertNull(path(MEDIA, "image:999"));
        assertNull(path(EXTERNAL_STORAGE, "1234-ABCD:DCIM/b.jpg"));
        assertNull(path(DOWNLOADS, "msf:31"));
        assertNull(FilePathUtil.getFilePath(context, Uri.parse("https://photos.example/b.jpg")));
    }
}

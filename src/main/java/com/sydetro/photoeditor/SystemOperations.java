package com.sydetro.photoeditor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;

/**
 * Logging, device and app facts, and the cache paths the editor works in.
 */
public class SystemOperations {

    private static final String TAG = "PhotoEditor";
    private static final String LOG_FILE_NAME = "log.txt";
    // The newest lines are kept for sendLogsToDevelopers; older ones are dropped past this count.
    private static final int MAX_LOG_LINES = 1000;
    private static final int THUMBNAIL_SIZE = 256;

    private static final LinkedList<String> m_log = new LinkedList<String>();

    public static void d(String msg) {
        Log.d(TAG, msg);
        keep("D " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        keep("E " + msg);
    }

    private static synchronized void keep(String line) {
        m_log.add(line);
        if (m_log.size() > MAX_LOG_LINES)
            m_log.removeFirst();
    }

    /**
     * Writes the lines logged so far to a file in the cache directory. Null when nothing was
     * logged or the file cannot be written.
     */
    public static synchronized File getLogFile(Context context) {
        if (m_log.isEmpty())
            return null;

        File file = new File(getCacheDirectoryPath(context), LOG_FILE_NAME);
        try (Writer writer = new FileWriter(file)) {
            for (String line : m_log) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException ex) {
            Log.e(TAG, "getLogFile " + ex);
            return null;
        }
        return file;
    }

    public static String getCacheDirectoryPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            e("getAppVersion " + ex);
            return "";
        }
    }

    /**
     * A small copy of the last active session's image, or null when no session is recorded or its
     * image does not decode.
     */
    public static Bitmap getThumbnail(Context context) {
        int session_id = UndoDataManager.getLastActiveSession(context);
        if (session_id < 0)
            return null;

        String path = Settings.getSessionImageItem(context, session_id).image_path;
        if (path == null)
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (2 * options.inSampleSize) >= THUMBNAIL_SIZE)
            options.inSampleSize *= 2;

        return BitmapFactory.decodeFile(path, options);
    }
}

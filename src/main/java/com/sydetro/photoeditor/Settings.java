/*
 * Static wrapper around the private "InAppPrefs" SharedPreferences file, cached on first use.
 * Every setter opens or reuses one shared editor through edit() and queues a value. Nothing is
 * stored until commit() writes the whole batch, so a caller must commit after setting, and getters
 * read only committed data. On top of this sit named accessors, a per-session image record stored
 * under a "Session<id>_" key prefix, and a resolution ceiling derived from total RAM read from
 * /proc/meminfo.
 */
package com.sydetro.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.RandomAccessFile;

@SuppressLint("DefaultLocale")
public class Settings {
    /**
     * Set once by ensureSettings from whichever Context first reaches it. Later Contexts do not
     * replace it.
     */
    private static SharedPreferences mSettings;
    /**
     * The single pending batch shared by all setters, which stays non-null from edit() until
     * commit() discards it.
     */
    private static SharedPreferences.Editor mEditor;
    private static boolean mIsEditing = false;
    private static final String PREFS_NAME = "InAppPrefs";

    public static final int RESOLUTION_5MP = 5;
    public static final int RESOLUTION_8MP = 8;
    public static final int RESOLUTION_12MP = 12;
    public static final int RESOLUTION_16MP = 16;
    public static final int RESOLUTION_24MP = 24;

    private static final String PREF_MAX_RESOLUTION = "MaxResolution";
    private static final String PREF_SEND_STATISTICS = "SendStatistics";
    private static final String PREF_LAST_SESSION_ID = "LastSessionId";

    /**
     * For sessionId 3, the prefix is "Session3_", giving keys such as "Session3_name" and
     * "Session3_XMP".
     */
    private static final String SESSION_IMAGE_KEY_FORMAT = "Session%d_"; // {name, image_path, scale, extension, imageType, rotation, outWidth, outHeight, inSampleSize, EXIF, XMP}

    private static void ensureSettings(Context context) {
        if (mSettings == null) {
            mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Reusing an existing editor lets consecutive setters accumulate into one batch that a single
     * commit() writes.
     */
    public static void edit(Context context) {
        ensureSettings(context);

        if (mEditor == null) {
            mEditor = mSettings.edit();
        }

        mIsEditing = true;
    }

    /**
     * Returns false when no edit is open. On a failed write it logs, then still drops the editor,
     * so the queued values are discarded rather than retried.
     */
    public static boolean commit() {
        boolean ok = false;

        if (mEditor != null && mIsEditing) {
            mIsEditing = false;

            ok = mEditor.commit();
            if (!ok)
                SystemOperations.d(String.format("Preferences %s aren't saved.",
                        mEditor.toString()));
            mEditor = null;

        }

        return ok;
    }

    public static void setIntPreference(Context context, String key, int value) {
        edit(context);
        mEditor.putInt(key, value);
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        ensureSettings(context);
        return mSettings.getInt(key, defValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        edit(context);
        mEditor.putBoolean(key, value);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        ensureSettings(context);
        return mSettings.getBoolean(key, defValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        edit(context);
        mEditor.putString(key, value);
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        ensureSettings(context);
        return mSettings.getString(key, defValue);
    }

    public static void setFloatPreference(Context context, String key, float value) {
        edit(context);
        mEditor.putFloat(key, value);
    }

    public static float getFloatPreference(Context context, String key, float defValue) {
        ensureSettings(context);

        return mSettings.getFloat(key, defValue);
    }

    public static void setMaxResolution(Context context, int resolution_mp) {
        setIntPreference(context, PREF_MAX_RESOLUTION, resolution_mp);
    }

    public static void setSendStatistics(Context context, boolean send) {
        setBooleanPreference(context, PREF_SEND_STATISTICS, send);
    }

    public static void setLastSessionId(Context context, int sessionId) {
        setIntPreference(context, PREF_LAST_SESSION_ID, sessionId);
    }

    public static int getMaxResolution(Context context, int defValue) {
        return getIntPreference(context, PREF_MAX_RESOLUTION, defValue);
    }

    public static boolean getSendStatistics(Context context) {
        return getBooleanPreference(context, PREF_SEND_STATISTICS, false);
    }

    public static boolean getSendStatistics(Context context, boolean defValue) {
        return getBooleanPreference(context, PREF_SEND_STATISTICS, defValue);
    }

    public static int getLastSessionId(Context context, int defValue) {
        return getIntPreference(context, PREF_LAST_SESSION_ID, defValue);
    }

    /**
     * Queues eleven keys under the session prefix but does not commit them. The caller must call
     * commit() for the record to persist.
     */
    public static void setSessionImageItem(Context context, int sessionId, ImageFileInfo item) {
        String prefix = String.format(SESSION_IMAGE_KEY_FORMAT, sessionId);

        String key = prefix + "name";
        setStringPreference(context, key, item.name);

        key = prefix + "image_path";
        setStringPreference(context, key, item.image_path);

        key = prefix + "scale";
        setFloatPreference(context, key, item.scale);

        key = prefix + "extension";
        setStringPreference(context, key, item.options.extension);

        key = prefix + "imageType";
        setIntPreference(context, key, item.options.getImageType());

        key = prefix + "rotation";
        setIntPreference(context, key, item.options.rotation);

        key = prefix + "outWidth";
        setIntPreference(context, key, item.options.outWidth);

        key = prefix + "outHeight";
        setIntPreference(context, key, item.options.outHeight);

        key = prefix + "inSampleSize";
        setIntPreference(context, key, item.options.inSampleSize);

        key = prefix + "EXIF";
        setIntPreference(context, key, item.getEXIF());

        key = prefix + "XMP";
        setIntPreference(context, key, item.getXMP());
    }

    /**
     * When a key is absent, each field takes the default given here: null for name, path and
     * extension, 1.0 for scale, 405 for imageType, 0 for rotation, -1 for both sizes, 1 for
     * inSampleSize, and 0 for EXIF and XMP. A session never written therefore yields an
     * ImageFileInfo with null name and path.
     */
    public static ImageFileInfo getSessionImageItem(Context context, int sessionId) {
        String prefix = String.format(SESSION_IMAGE_KEY_FORMAT, sessionId);
        String key = prefix + "name";
        String name = getStringPreference(context, key, null);

        key = prefix + "image_path";
        String imagePath = getStringPreference(context, key, null);

        key = prefix + "scale";
        float scale = getFloatPreference(context, key, 1.0f);

        ImageOptions options = new ImageOptions();

        key = prefix + "extension";
        options.extension = getStringPreference(context, key, null);

        key = prefix + "imageType";
        options.setImageType(getIntPreference(context, key, 405));

        key = prefix + "rotation";
        options.rotation = getIntPreference(context, key, 0);

        key = prefix + "outWidth";
        options.outWidth = getIntPreference(context, key, -1);

        key = prefix + "outHeight";
        options.outHeight = getIntPreference(context, key, -1);

        key = prefix + "inSampleSize";
        options.inSampleSize = getIntPreference(context, key, 1);

        key = prefix + "EXIF";
        int savedEXIF = getIntPreference(context, key, 0);

        key = prefix + "XMP";
        int savedXMP = getIntPreference(context, key, 0);

        return new ImageFileInfo(name, imagePath, options, scale, savedEXIF, savedXMP);
    }

    /**
     * Total RAM in megabytes, cached after the first successful read. It stays null while reads
     * fail.
     */
    private static Integer m_ram_size = null;

    /**
     * Synchronized so that concurrent first callers do not read /proc/meminfo twice. Only
     * IOException is caught. On that path, the fallback of 1000 MB is returned but not cached, so
     * the next call tries again.
     */
    private synchronized static int getTotalRam() {
        if (m_ram_size != null) {
            return m_ram_size;
        }

        int res = 1000;

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");

            String load = reader.readLine();
            // Get the Number value from the string
            String[] trm = load.split(" kB");

            // Given a first line such as "MemTotal:        3891520 kB", the " kB" split leaves
            // "MemTotal:        3891520". Its last space-separated token is "3891520".
            trm = trm[0].split(" ");

            res = Integer.parseInt(trm[trm.length - 1]);

            // Integer division converts kB to MB. For example, 3891520 / 1024 yields 3800.
            res = Math.round(res / 1024);

            reader.close();

            m_ram_size = res;

        } catch (IOException ex) {
            ex.printStackTrace();

            SystemOperations.e("getTotalRam " + ex);
        }

        return res;
    }

    /**
     * Maps RAM in megabytes to a megapixel ceiling using the thresholds below. For example, 3800
     * MB gives 24 MP, 800 MB gives 12 MP, and the 1000 MB fallback gives 16 MP.
     */
    public static int getMaxSupportedResolution() {
        int ram_limit = getTotalRam();

        return ram_limit < 500 ? Settings.RESOLUTION_5MP :
               ram_limit < 750 ? Settings.RESOLUTION_8MP :
               ram_limit < 900 ? Settings.RESOLUTION_12MP :
               ram_limit < 1800 ? Settings.RESOLUTION_16MP :
                                  Settings.RESOLUTION_24MP;
    }
}

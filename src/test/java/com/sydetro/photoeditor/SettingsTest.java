/*
 * Checks that Settings holds preference writes until commit, that a session's image record is
 * stored field by field and read back, that a session never stored reads back with fixed defaults,
 * and that the maximum supported resolution follows the device's RAM. TestState.reset clears
 * Settings' static fields before each test, so staged edits or cached preferences from one test
 * cannot leak into the next.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;

    @Before
    public void setUp() {
        TestState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void stagedPreferencesAreStoredOnlyOnCommit() {
        Settings.setIntPreference(context, "count", 3);
        Settings.setBooleanPreference(context, "flag", true);
        Settings.setStringPreference(context, "name", "beach");
        Settings.setFloatPreference(context, "zoom", 1.5f);
        Settings.setMaxResolution(context, Settings.RESOLUTION_12MP);
        Settings.setSendStatistics(context, true);
        Settings.setLastSessionId(context, 7);
        // The value is staged but not committed, so the read still returns the passed default of
        // -1.
        assertEquals(-1, Settings.getIntPreference(context, "count", -1));

        // True here because seven values were staged.
        assertTrue(Settings.commit());
        assertEquals(3, Settings.getIntPreference(context, "count", -1));
        assertTrue(Settings.getBooleanPreference(context, "flag", false));
        assertEquals("beach", Settings.getStringPreference(context, "name", null));
        assertEquals(1.5f, Settings.getFloatPreference(context, "zoom", 0f), 0f);
        assertEquals(Settings.RESOLUTION_12MP, Settings.getMaxResolution(context, 0));
        assertTrue(Settings.getSendStatistics(context));
        assertEquals(7, Settings.getLastSessionId(context, -1));

        // Nothing staged since the last commit.
        assertFalse(Settings.commit());
    }

    @Test
    public void sessionImageItemReadsBackAndFallsBackToDefaults() {
        ImageOptions options = new ImageOptions();
        options.extension = "jpg";
        // Each option is set away from its default (image type 405, sample size 1, sizes -1) so
        // that a matching read-back proves the value was stored.
        options.setImageType(2);
        options.rotation = 90;
        options.outWidth = 4000;
        options.outHeight = 3000;
        options.inSampleSize = 4;
        // Stored under session 2, with scale 0.5, EXIF 1 and XMP 3, all of them non-default.
        Settings.setSessionImageItem(context, 2, new ImageFileInfo("IMG_1", "/sdcard/IMG_1.jpg", options, 0.5f, 1, 3));
        // Without this commit the read below would see only defaults, as the first test shows for
        // staged values.
        Settings.commit();

        ImageFileInfo saved = Settings.getSessionImageItem(context, 2);
        assertEquals("IMG_1", saved.name);
        assertEquals("/sdcard/IMG_1.jpg", saved.image_path);
        assertEquals(0.5f, saved.scale, 0f);
        assertEquals("jpg", saved.options.extension);
        assertEquals(2, saved.options.getImageType());
        assertEquals(90, saved.options.rotation);
        assertEquals(4000, saved.options.outWidth);
        assertEquals(3000, saved.options.outHeight);
        assertEquals(4, saved.options.inSampleSize);
        assertEquals(1, saved.getEXIF());
        assertEquals(3, saved.getXMP());

        // Session 3 was never stored, so each field comes back at its default: null name and path,
        // scale 1.0, image type 405, width and height -1, sample size 1, EXIF and XMP 0.
        ImageFileInfo absent = Settings.getSessionImageItem(context, 3);
        assertNull(absent.name);
        assertNull(absent.image_path);
        assertEquals(1.0f, absent.scale, 0f);
        assertNull(absent.options.extension);
        assertEquals(405, absent.options.getImageType());
        assertEquals(0, absent.options.rotation);
        assertEquals(-1, absent.options.outWidth);
        assertEquals(-1, absent.options.outHeight);
        assertEquals(1, absent.options.inSampleSize);
        assertEquals(0, absent.getEXIF());
        assertEquals(0, absent.getXMP());
    }

    @Test
    public void maxSupportedResolutionComesFromTotalRam() {
        // Every machine that runs these tests has far more than 1800 MB; a misread /proc/meminfo
        // falls back to 1000 MB, which gives 16 MP.
        assertEquals(Settings.RESOLUTION_24MP, Settings.getMaxSupportedResolution());
    }
}

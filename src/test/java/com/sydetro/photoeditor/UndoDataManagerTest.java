/*
 * Checks the session folders UndoDataManager keeps under cache/sessions. Activating a session
 * creates its sessionN folder and records it as the last active one. Listing returns the ids
 * present, and removing a session deletes its folder. The cleanup calls delete undodata folders,
 * sessions without main.xml, and sessions whose layers are not of the PhotoEditorLayer vector
 * type. Each test starts from cleared statics through TestState.reset.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UndoDataManagerTest {

    private Context context;

    @Before
    public void setUp() {
        TestState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        // Parent folders are made first because Files.write creates only the file itself,
        // replacing any earlier content.
        return Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8")).toFile();
    }

    /** A session folder with active.xml, main.xml and one data file. */
    private File session(int id, String layers) throws IOException {
        // setActiveSession returns the session folder's path, which the data files are written
        // into.
        File dir = new File(UndoDataManager.setActiveSession(context, id));
        write(dir, "active.xml", "<active/>");
        write(dir, "main.xml", "<main>" + layers + "</main>");
        write(dir, "layer0.dat", "data");
        return dir;
    }

    @Test
    public void sessionsAreActivatedListedAndRemoved() {
        // With no session activated yet, -1 stands for none.
        assertEquals(-1, UndoDataManager.getLastActiveSession(context));
        String sessions = UndoDataManager.getSessionsDirectory(context);
        assertEquals(context.getCacheDir().getAbsolutePath() + "/sessions", sessions);
        // Asking for the directory also creates it.
        assertTrue(new File(sessions).isDirectory());

        File five = new File(UndoDataManager.setActiveSession(context, 5));
        UndoDataManager.setActiveSession(context, 12);
        assertEquals(new File(sessions, "session5"), five);
        assertTrue(five.isDirectory());
        assertEquals(12, UndoDataManager.getLastActiveSession(context));
        int[] ids = UndoDataManager.getAvailableSessionsIds(context);
        // Sorted because the order of the listing is not fixed by the test.
        Arrays.sort(ids);
        assertArrayEquals(new int[]{5, 12}, ids);

        assertTrue(UndoDataManager.removeSessionDirectory(context, 5));
        assertFalse(five.exists());
        assertArrayEquals(new int[]{12}, UndoDataManager.getAvailableSessionsIds(context));
        // Removing a session that is already gone still returns true.
        assertTrue(UndoDataManager.removeSessionDirectory(context, 5));
    }

    @Test
    public void cleaningRemovesOldDataAndEmptyOrCorruptSessions() throws IOException {
        File cache = context.getCacheDir();
        // getParentFile gives the undodata1 folder itself, so the assertion below checks that the
        // whole folder went.
        File oldData = write(new File(cache, "undodata1"), "step0", "data").getParentFile();
        // A plain file in the same cache must survive, showing that only undodata entries are
        // removed.
        File photo = write(cache, "photo.jpg", "jpeg");
        UndoDataManager.removeOldDataFiles(context);
        assertFalse(oldData.exists());
        assertTrue(photo.exists());

        File empty = new File(UndoDataManager.setActiveSession(context, 1));
        // This session has only active.xml, with no main.xml and no data file.
        write(empty, "active.xml", "<active/>");
        File corrupt = session(2, "<layers type=\"raster\"><size value=\"1\"/></layers>");
        File valid = session(3, "<layers type=\"vector(PhotoEditorLayer)\"><size value=\"1\"/></layers>");
        UndoDataManager.removeEmptySessions(context);
        assertFalse(empty.exists());
        assertFalse(corrupt.exists());
        assertTrue(valid.exists());

        // Once the sessions directory exists, old data files are left alone.
        write(cache, "undodata2", "data");
        UndoDataManager.removeOldDataFiles(context);
        assertTrue(new File(cache, "undodata2").exists());
    }
}

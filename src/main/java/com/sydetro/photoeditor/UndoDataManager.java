/*
 * Manages undo-data session directories named "session<id>" inside a "sessions" folder under the
 * cache directory. setActiveSession creates a session's directory and records its id in Settings,
 * which getLastActiveSession reads back. getAvailableSessionsIds recovers ids from directory
 * names. Cleanup happens in two places. removeEmptySessions drops directories with two or fewer
 * entries, and directories whose active.xml or main.xml fails to parse or whose main.xml fails
 * isSessionValid. removeOldDataFiles clears "undodata" entries from the cache root, but only while
 * no sessions folder exists.
 */
package com.sydetro.photoeditor;

import android.content.Context;

import com.sydetro.photoeditor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manages the session directories that hold undo data.
 */
public class UndoDataManager {
    /**
     * These names are public, non-final statics. Paths built elsewhere with them depend on their
     * current values.
     */
    public static String TEMP_FILE_NAME = "undodata";
    public static String SESSION_DIR = "session";
    public static String SESSIONS_DIR = "sessions";

    /**
     * Creates the folder when needed. It returns null only when the path did not exist beforehand
     * and mkdirs failed. If a non-directory file already occupies the path, the path is still
     * returned.
     */
    public static String getSessionsDirectory(Context context) {
        String cache_dir_path = SystemOperations.getCacheDirectoryPath(context);
        String sessions_dir_path = cache_dir_path + "/" + SESSIONS_DIR;
        File session_dir = new File(sessions_dir_path);
        boolean dir_exists = session_dir.exists();

        if ((!dir_exists || !session_dir.isDirectory()) && !session_dir.mkdirs() && !dir_exists) {
            SystemOperations.d("Cannot create sessions directory.");
            sessions_dir_path = null;
        }

        return sessions_dir_path;
    }

    public static File getSessionsDirectoryFile(Context context) {
        String sessions_dir_path = getSessionsDirectory(context);

        return sessions_dir_path == null ? null : new File(sessions_dir_path);
    }

    /**
     * Returns null if the sessions folder or its listing is unavailable, and an empty array if no
     * subdirectory matches. The id is the text after the first "session" in the name, so
     * "session12" yields 12. A non-numeric remainder makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int[] getAvailableSessionsIds(Context context) {
        int[] res = null;

        File sessions_dir = getSessionsDirectoryFile(context);
        if (sessions_dir != null) {
            File[] sub_dirs = sessions_dir.listFiles();
            if (sub_dirs != null) {
                List<Integer> ids = new ArrayList<Integer>();
                for (int i = 0; i < sub_dirs.length; i++) {
                    File sub_dir = sub_dirs[i];
                    if (sub_dir.exists() && sub_dir.isDirectory()) {
                        String name = sub_dirs[i].getName();
                        int index = name.indexOf(SESSION_DIR);
                        if (index > -1) {
                            ids.add(Integer.valueOf(name.substring(index + SESSION_DIR.length())));
                        }
                    }
                }

                res = new int[ids.size()];
                int i = 0;
                // The order of ids follows listFiles, which guarantees no particular order.
                for (int id : ids) {
                    res[i++] = id;
                }
            }
        }

        return res;
    }

    /**
     * Parses without namespaces or validation. Any failure is logged and yields null, which
     * callers treat as a broken file.
     */
    public static Document parseXML(File file) {

        Document document = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(false);
            dbf.setValidating(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(file);
        } catch (Exception ex) {
            SystemOperations.e("parseXML " + ex);
            ex.printStackTrace();
        }

        return document;
    }

    public static String setActiveSession(Context context, int session_id) {
        String sessions_dir = getSessionsDirectory(context);
        String session_dir = String.format("%s/%s", sessions_dir, SESSION_DIR + session_id);

        File dir = new File(session_dir);
        boolean already_exists = dir.exists();

        // A failed mkdirs is only logged. The id is still recorded and the path still returned.
        if ((!already_exists || !dir.isDirectory()) && !dir.mkdirs()) {
            SystemOperations.d("Cannot create session directory (" + session_dir + ")");
        }

        Settings.setLastSessionId(context, session_id);
        // This commit writes the shared Settings batch, so it also persists any other values
        // queued since the last commit.
        Settings.commit();

        return session_dir;
    }

    /**
     * Returns -1 when no session id has ever been committed.
     */
    public static int getLastActiveSession(Context context) {
        return Settings.getLastSessionId(context, -1);
    }

    public static void removeOldDataFiles(Context context) {

        File sessions_dir = new File(SystemOperations.getCacheDirectoryPath(context) + "/" + SESSIONS_DIR);
        // The cleanup runs only while the sessions folder is absent. It deletes every cache-root
        // entry whose name contains TEMP_FILE_NAME.
        if (!sessions_dir.exists()) {
            File cache_dir = new File(SystemOperations.getCacheDirectoryPath(context));
            File[] sub_dirs = cache_dir.listFiles();

            for (int i = 0; i < sub_dirs.length; i++) {
                String file_path = cache_dir.getAbsolutePath() + "/" + sub_dirs[i].getName();
                if (file_path.indexOf(UndoDataManager.TEMP_FILE_NAME) > -1) {
                    if (!FileUtil.deleteDirectory(new File(file_path))) {
                        SystemOperations.d("Failed to remove old data file in " +
                                "removeOldDataFiles (" + file_path + ")");
                    }
                }
            }
        }

    }

    /**
     * Returns true when the directory is already absent; otherwise returns whether
     * FileUtil.deleteDirectory succeeded.
     */
    public static boolean removeSessionDirectory(Context context, int session_id) {

        String session_dir = String.format("%s/%s", getSessionsDirectory(context), SESSION_DIR + session_id);

        File dir = new File(session_dir);
        if (dir.exists() && dir.isDirectory()) {
            return FileUtil.deleteDirectory(dir);
        }

        return true;
    }

    public static boolean removeSessionDirIfNeeded(String session_dir) {
        return true;
    }

    public static void removeEmptySessions(Context context) {

        File sessions_dir = new File(UndoDataManager.getSessionsDirectory(context));

        File[] sub_folders = sessions_dir.listFiles();

        for (File dir : sub_folders) {
            if (dir.isDirectory()) {
                String path = dir.getAbsolutePath();
                // The match is on the absolute path, which already contains "session" through the
                // parent folder name "sessions". As a result, every subdirectory listed here
                // passes this check.
                if (path.indexOf(UndoDataManager.SESSION_DIR) > -1) {
                    File[] files = dir.listFiles();

                    if (files.length <= 2) // empty session
                    {
                        if (!FileUtil.deleteDirectory(dir)) {
                            SystemOperations.d("Error while cleaning empty session directories.");
                        }
                    } else {

                        // Both files are parsed before deciding. Either one failing to parse, or
                        // main.xml lacking a qualifying layer, marks the whole directory for
                        // removal.
                        Document active = UndoDataManager.parseXML(new File(path + "/active.xml"));
                        Document main = UndoDataManager.parseXML(new File(path + "/main.xml"));
                        boolean session_ok = isSessionValid(main);

                        if (active == null || main == null || !session_ok) {
                            String name = dir.getName();
                            // The id is the directory name after the "session" prefix. For
                            // example, "session7" gives 7, and removeSessionDirectory rebuilds the
                            // same path from it.
                            removeSessionDirectory(context, Integer.valueOf(name.substring(UndoDataManager.SESSION_DIR.length())));
                            SystemOperations.d("Removed corrupted session folder: " + dir.getPath());
                        }
                    }
                }
            }
        }
    }

    private static boolean isSessionValid(Document doc) {
        // Session can be restored only if main.xml contains at least one vector layer (non empty main data file)

        boolean have_layer = false;

        if (doc == null) {
            return have_layer;
        }

        // Scans every "layers" element whose type attribute equals "vector(PhotoEditorLayer)". Any
        // child carrying a "value" attribute greater than 0 makes the session valid. For example,
        // a child with value="3" returns true, and one with value="0" does not. A non-numeric
        // value throws NumberFormatException.
        NodeList layers = doc.getElementsByTagName("layers");
        if (layers != null) {
            for (int i = 0; i < layers.getLength(); i++) {
                NamedNodeMap map = layers.item(i).getAttributes();
                if (map != null) {
                    Node type = map.getNamedItem("type");
                    if (type != null && type.getNodeValue().equals("vector(PhotoEditorLayer)")) {
                        NodeList childs = layers.item(i).getChildNodes();
                        for (int j = 0; j < childs.getLength(); j++) {
                            // Text and whitespace children are not elements, so getAttributes
                            // returns null for them and they are skipped.
                            NamedNodeMap c_map = childs.item(j).getAttributes();
                            if (c_map != null) {
                                Node c_value = c_map.getNamedItem("value");

                                if (c_value != null) {
                                    int value = Integer.parseInt(c_value.getNodeValue());

                                    if (value > 0) {
                                        have_layer = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return have_layer;
    }

    /**
     * Implemented natively through JNI, with flush_data passed through unchanged. Calling it
     * before its native library is loaded throws UnsatisfiedLinkError.
     */
    public static native boolean isWorking(boolean flush_data);
}

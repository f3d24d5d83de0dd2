package com.sydetro.photoeditor.utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a file, or a folder with everything beneath it. True when nothing is left at the
     * path.
     */
    public static boolean deleteDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return file.delete() || !file.exists();
    }
}

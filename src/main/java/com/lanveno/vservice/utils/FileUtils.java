package com.lanveno.vservice.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    /** Creates the file and its folders if missing; the File is returned either way. */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil2.logException("FileUtils", e);
        }
        return file;
    }
}

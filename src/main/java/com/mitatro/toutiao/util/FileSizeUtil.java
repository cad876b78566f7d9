/*
 * Adds up the bytes of a file, or of every file under a folder at any depth, and renders the sum
 * with a unit chosen in steps of 1024 and two decimals.
 */
package com.mitatro.toutiao.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {

    /**
     * 文件或文件夹（含子目录）的大小，自动选单位，如 "0B"、"1.50MB"
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        // A plain file, or a path that does not exist, gives its own length; File.length returns 0
        // for a missing path, so a bad path reads "0B".
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when a folder can't be listed, and such a folder then adds
        // nothing to the sum.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Sizes under 1024 print as whole bytes with no decimals, for example 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}

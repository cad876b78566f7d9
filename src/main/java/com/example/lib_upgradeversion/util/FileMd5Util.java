/*
 * Reads a file through an MD5 digest in fixed-size chunks and formats the 16-byte result as
 * hexadecimal text.
 */
package com.example.lib_upgradeversion.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Util {

    /**
     * MD5 of the file contents as 32 lower-case hex digits (leading zeros kept).
     */
    public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            // 8 KB chunks keep memory use flat even for large files.
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only len bytes are used, because the last read usually fills just part of the
                // buffer.
                digest.update(buffer, 0, len);
            }
        } finally {
            // The finally block closes the stream even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte gives two digits, high nibble first. The & 0xf mask removes
            // sign-extension: byte -1 shifted right is -1, masked to 15, giving 'f'; byte 0x0A
            // gives '0' then 'a'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

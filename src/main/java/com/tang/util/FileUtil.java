/*
 * Loads a whole file into a byte array by copying 8 KB reads into a growing in-memory stream, and
 * closes the file even when a read throws.
 */
package com.tang.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Reads the whole file at path into memory.
     */
    public static byte[] toByteArray(String path) throws IOException {
        // The file is opened before the try block, so a missing file throws FileNotFoundException
        // with nothing to close.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

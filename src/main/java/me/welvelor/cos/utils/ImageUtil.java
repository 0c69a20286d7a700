/*
 * Reads a whole file into memory and returns it base64-encoded on one line, closing the file even
 * when reading fails.
 */
package me.welvelor.cos.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers.
 */
public class ImageUtil {

    /**
     * The image file's bytes in base64, without line breaks.
     */
    public static String getBitmapBase64(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.copy(in, out);
            // NO_WRAP drops the line breaks that the default flags would add every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}

/*
 * Computes SHA-256 digests of a string (as UTF-8) or of a file's contents, and returns each as 64
 * lower-case hex characters.
 */
package mobi.oneway.sdk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256, hex in lower case
 */
public class HashUtils {

    public static String hash(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return toHex(digest.digest(text.getBytes("UTF-8")));
    }

    public static String hash(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream in = new FileInputStream(file);
        try {
            // The file is read in 8 KB blocks, so large files are never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte non-negative, so byte -1 prints as "ff". %02x pads
            // small values, so 0x0a prints as "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

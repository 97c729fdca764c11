/*
 * Static helpers for the offline module: summing the uncompressed sizes of a zip archive's
 * entries, hashing a string to a 32-character lowercase MD5 hex string, and ordering dotted
 * version strings.
 */
package com.melsania.offlinemanager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class Utils {
    public static long getZipTrueSize(String zipPath) {
        long totalSize = 0L;

        // try-with-resources closes the archive even when reading fails; on IOException the sum
        // gathered so far is returned, which is 0 if the file cannot be opened.
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            // sum of the uncompressed sizes of all entries
            for(Enumeration entries = zipFile.entries(); entries.hasMoreElements(); totalSize = totalSize + ((ZipEntry)entries.nextElement()).getSize()) {
                ;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return totalSize;
    }

    public static String computeMD5(@NonNull String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the bytes of the string itself, encoded with the platform default charset;
            // any failure yields an empty string.
            byte[] hash = digest.digest(path.getBytes());
            return byteToHexString(hash);
        } catch (Throwable e) {
            return "";
        }
    }

    private static String byteToHexString(byte[] bytes) {
        // Sized for the 16-byte MD5 digest, two hex characters per byte; only the first 16 bytes
        // are read.
        char[] chars = new char[32];
        int index = 0;

        for(int i = 0; i < 16; ++i) {
            byte b = bytes[i];
            // The byte is sign-extended to int before the shift, so the mask keeps only the high
            // nibble: 0xAB is -85, (0xFFFFFFAB >>> 4) & 15 = 10 gives 'a', and 0xAB & 15 = 11
            // gives 'b'.
            chars[index++] = HEX_DIGITS[b >>> 4 & 15];
            chars[index++] = HEX_DIGITS[b & 15];
        }

        return new String(chars);
    }

    /**
     * Returns a signed difference, not just -1, 0 or 1: "1.10" vs "1.9" gives 1 from the segment
     * lengths, and "1.2" vs "1.2.0" ties on the shared segments, then gives 2 - 3 = -1; a null
     * argument throws.
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        if(version1!= null && version2!= null) {
            String[] parts1 = version1.split("\\.");
            String[] parts2 = version2.split("\\.");
            int result = 0;
            int count = Math.min(parts1.length, parts2.length);

            int i;
            for(i = 0; i < count; ++i) {
                // a longer segment is the larger number
                result = parts1[i].length() - parts2[i].length();
                if(result != 0) {
                    break;
                }

                // Equal-length digit strings order the same lexicographically as numerically, for
                // example "19" before "21".
                result = parts1[i].compareTo(parts2[i]);
                if(result != 0) {
                    break;
                }
            }

            return result != 0?result:parts1.length - parts2.length;
        } else {
            throw new Exception("compareVersion error:illegal params.");
        }
    }

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}

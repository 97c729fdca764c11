/*
 * Produces MD5 hashes as lowercase 32-character hex, for a whole file or for a string key.
 * computeFileMD5 streams the file through one reused 100 KB buffer, and isMd5Same compares its
 * result with an expected hash; the hashing methods report any failure as "".
 */
package com.melsania.filedownloader;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

class Md5Util {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e','f'};

    @Deprecated
    public static boolean isMd5Same(@NonNull String md5, @NonNull String filePath) {
        // An empty expected hash counts as a match without reading the file.
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        final String computedMd5 = computeFileMD5(new File(filePath));
        return md5.equals(computedMd5);
    } 

    public static String computeFileMD5(@Nullable File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        MessageDigest messageDigest = null;
        FileInputStream in = null;
        FileChannel ch = null;
        String md5 = "";
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            ch = in.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(100 * 1024);
            int bytes;
            // read fills from position up to the limit, which stays at capacity, so resetting
            // position to 0 is enough to reuse the buffer. The 1 ms sleep per chunk adds roughly
            // 10 ms for a 1 MB file (about 10 chunks); an interrupt there is caught and gives "".
            while ((bytes = ch.read(byteBuffer)) != -1) {
                messageDigest.update(byteBuffer.array(), 0, bytes);
                ((Buffer) byteBuffer).position(0);
                Thread.sleep(1);
            }
            md5 = byteToHexString(messageDigest.digest());
        } catch (Exception ignore) {
            return "";
        } finally {
            LoaderUtil.close(in);
            LoaderUtil.close(ch);
        }
        return md5;
    }

    public static String computeMD5(@NonNull String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same key gives the same hash only
            // where that charset matches.
            return byteToHexString(messageDigest.digest(key.getBytes()));
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Reads exactly 16 bytes, the MD5 digest length, and writes each byte as two hex characters,
     * high nibble first, so 0x3f becomes "3f".
     */
    private static String byteToHexString(byte[] tmp) {
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }
}

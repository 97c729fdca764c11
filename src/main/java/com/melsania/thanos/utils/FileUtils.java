/*
 * Small file helpers over java.io: whole-file reads and writes as byte arrays, stream and path
 * copies, recursive deletion, asset reading as UTF-8 text, and size lookup. The path-based helpers
 * mostly swallow I/O errors and signal failure by null, false or nothing at all. The stream
 * helpers and getFileSize let exceptions reach the caller. Stream-taking helpers leave closing to
 * the caller, while path-taking helpers open and close their own streams.
 */
package com.melsania.thanos.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Returns null for a null path or a missing file. It also returns null on any exception while
     * reading, because data then stays null.
     */
    public static byte[] readFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }

        byte[] data = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            data = toByteArray(in);
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return data;
    }

    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads in 100-byte chunks until read returns -1 at end of stream. The stream is not
        // closed here.
        byte[] buffer = new byte[100];
        int count = 0;
        while ((count = input.read(buffer, 0, buffer.length)) > 0)
            output.write(buffer, 0, count);
        return output.toByteArray();
    }

    public static boolean writeFile(String filePath, byte[] data) {
        if (filePath == null || data == null) {
            return false;
        }

        File f = new File(filePath);
        FileOutputStream out = null;
        try {
            // Opening without append truncates an existing file, so the data replaces its old
            // contents. A missing parent directory makes the open throw, and the method then
            // returns false.
            out = new FileOutputStream(f);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    public static void copyFile(String sourceFilePath, String destFilePath) {
        InputStream source = null;
        OutputStream dest = null;
        try {
            source = new FileInputStream(sourceFilePath);
            dest = new FileOutputStream(destFilePath);
            copyFile(source, dest);
            // Streams are closed here on success and again in finally. The finally block covers an
            // exception partway through. Every error, including a missing source, ends silently
            // with no result.
            source.close();
            dest.flush();
            dest.close();
        } catch (Exception e) {

        } finally {
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
            }
            try {
                if (dest != null) {
                    dest.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static void copyFile(InputStream inStream, OutputStream outStream) throws IOException {

        // Copies in 1 KB chunks until end of stream. Neither stream is flushed or closed here.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inStream.read(buffer);
            if (read == -1)
                break;
            outStream.write(buffer, 0, read);
        }
    }

    /**
     * @param path 文件路径
     *             根据文件路径删除指定文件
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // A missing file is a no-op, and the result of delete is ignored.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * @param path 文件路径
     *             递归删除指定路径下的所有文件
     */
    public static void deleteAllFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            // A plain file (for which listFiles gives null) or an empty directory is deleted here.
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            // The loop removes only the contents, so a directory that started non-empty is itself
            // left in place.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // The recursive call empties the subdirectory, so the delete after it can
                    // remove the subdirectory itself.
                    deleteAllFile(files[i].getAbsolutePath());
                    files[i].delete();
                } else {
                    files[i].delete();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param context  上下文
     * @param fileName 文件名
     * @return 文件内容字符串
     * <p>
     * 读取assets目录的文件内容
     */
    public static String getDataFromAssets(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            inputStream = assetManager.open(fileName);
            byte[] bytes = new byte[2048];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            // Bytes are decoded as UTF-8. Any IOException, such as a missing asset, leads to the
            // null return below.
            return new String(outputStream.toByteArray(), "UTF-8");
        } catch (IOException e) {

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                outputStream.close();
            } catch (IOException e) {

            }
        }
        return null;
    }

    /**
     * @param file 文件
     * @return 文件大小
     * @throws Exception 异常
     * 取得指定文件大小
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // available() on a freshly opened stream counts the bytes from the start and is
                // used as the size. A missing file gives 0, and errors opening the file propagate.
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * @param path 文件路径
     * @return 文件大小
     * @throws Exception 异常
     */
    public static long getFileSize(String path) throws Exception {
        File file = new File(path);
        return getFileSize(file);
    }

}

/*
 * Compresses and extracts data with java.util.zip. ZipCompress and ZipDecompress turn one file
 * into a raw zlib stream and back, and compressData and decompressData do the same for byte arrays
 * in memory. The doDecompression and extract methods walk a zip archive entry by entry with
 * ZipInputStream, writing matching entries to disk or returning one as bytes, and each skips names
 * containing ../. Those archive methods catch every Exception and return quietly, so a failure
 * partway leaves files already written and shows up only as null, false or no effect.
 */
package com.melsania.thanos.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 进行压缩
     *
     * @param source 源文件
     * @param target 目标文件
     * @throws Exception
     */
    public static void ZipCompress(String source, String target) throws Exception {
        // The output is a zlib deflate stream, not a zip archive with entries; ZipDecompress reads
        // it back.
        FileInputStream fileIn = new FileInputStream(source);
        FileOutputStream fileOut = new FileOutputStream(target);
        DeflaterOutputStream out = new DeflaterOutputStream(fileOut);

        // Copies 1 KB at a time until read returns -1 at end of file.
        byte[] buffer = new byte[1024];
        int count = 0;
        while ((count = fileIn.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        fileIn.close();
        // Closing the DeflaterOutputStream writes the remaining compressed data and trailer and
        // also closes fileOut, so the next close has no further effect.
        out.close();
        fileOut.close();
    }

    /**
     * 进行解压缩
     *
     * @param source 源文件
     * @param target 目标文件
     * @throws Exception
     */
    public static void ZipDecompress(String source, String target) throws Exception {
        FileInputStream fileIn = new FileInputStream(source);
        // Inflates the zlib stream that ZipCompress writes and copies the result to target.
        InflaterInputStream inf = new InflaterInputStream(fileIn);
        FileOutputStream fileOut = new FileOutputStream(target);
        byte[] buffer = new byte[1024];
        int count = 0;
        while ((count = inf.read(buffer)) != -1) {
            fileOut.write(buffer, 0, count);
        }

        inf.close();
        fileIn.close();
        fileOut.close();
    }

    /**
     * Extracts only entries whose full name equals entryName to extraPath + name. extraPath is
     * joined without a separator, so /out/ and a/b.txt give /out/a/b.txt, while /out gives
     * /outa/b.txt.
     */
    public static void doDecompression(String zipPath, String extraPath, String entryName) {
        try {
            //读取要解压的文件流
            FileInputStream fis = new FileInputStream(zipPath);

            //new ZipInputStream 类
            ZipInputStream zipis = new ZipInputStream(fis);

            //new 一个 zipentry 类
            ZipEntry zipEntry = null;

            // Entry data is copied 256 bytes at a time; getNextEntry moves the stream to the next
            // entry's data and returns null after the last one.
            byte[] c = new byte[256];

            //循环读取要解压文件里的目录详细文件
            while ((zipEntry = zipis.getNextEntry()) != null) {
                if (!zipEntry.getName().equals(entryName))
                    continue;
                // Names containing ../ are skipped before any path is built, so they are never
                // written.
                if (zipEntry.getName().contains("../"))
                    continue;
                File extractionFile = new File(extraPath + zipEntry.getName());
                // If the joined path has no parent part, getParentFile is null, this line throws,
                // and the catch ends the whole extraction.
                File parentF = new File(extractionFile.getParentFile().getPath());
                //判断文件或目录是否存在，不存在就创建
                if (zipEntry.isDirectory()) {
                    if (!extractionFile.exists()) {
                        extractionFile.mkdirs();
                    }
                    //一定要关闭输入流，要不他会读取不到下一个 zipentry
                    zipis.closeEntry();
                } else {
                    if (!parentF.exists()) {
                        parentF.mkdirs();
                    }
                    // Creates or overwrites the file; the copy loop below stops at the end of this
                    // entry, not of the archive.
                    FileOutputStream fos = new FileOutputStream(extractionFile);

                    int num = 0;

                    while ((num = zipis.read(c)) != -1) {
                        fos.write(c, 0, num);
                    }

                    zipis.closeEntry();
                    //输出流要关闭，要不会报文件被占用异常。
                    fos.close();
                }
            }

            //关闭
            fis.close();
            // Closing the ZipInputStream also closes fis, which is already closed.
            zipis.close();
        } catch (Exception e) {

        }
    }

    /**
     * Same walk as the overload above but without a name filter, so every entry is extracted and
     * the archive's folders are recreated under extraPath.
     */
    public static void doDecompression(String zipPath, String extraPath) {
        try {
            //读取要解压的文件流
            FileInputStream fis = new FileInputStream(zipPath);

            //new ZipInputStream 类
            ZipInputStream zipis = new ZipInputStream(fis);

            //new 一个 zipentry 类
            ZipEntry zipEntry = null;

            byte[] c = new byte[256];

            //循环读取要解压文件里的目录详细文件
            while ((zipEntry = zipis.getNextEntry()) != null) {

                if (zipEntry.getName().contains("../"))
                    continue;
                File extractionFile = new File(extraPath + zipEntry.getName());
                File parentF = new File(extractionFile.getParentFile().getPath());
                //判断文件或目录是否存在，不存在就创建
                if (zipEntry.isDirectory()) {
                    if (!extractionFile.exists()) {
                        extractionFile.mkdirs();
                    }
                    //一定要关闭输入流，要不他会读取不到下一个 zipentry
                    zipis.closeEntry();
                } else {
                    if (!parentF.exists()) {
                        parentF.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(extractionFile);

                    int num = 0;

                    while ((num = zipis.read(c)) != -1) {
                        fos.write(c, 0, num);
                    }

                    zipis.closeEntry();
                    //输出流要关闭，要不会报文件被占用异常。
                    fos.close();
                }
            }

            //关闭
            fis.close();
            zipis.close();
        } catch (Exception e) {

        }
    }

    /**
     * Same as the path version but reads from the caller's stream, which zipis.close closes on
     * success and leaves open when an exception is caught.
     */
    public static void doDecompression(InputStream inputStream, String extraPath) {
        try {
            //new ZipInputStream 类
            ZipInputStream zipis = new ZipInputStream(inputStream);

            //new 一个 zipentry 类
            ZipEntry zipEntry = null;

            byte[] c = new byte[256];

            //循环读取要解压文件里的目录详细文件
            while ((zipEntry = zipis.getNextEntry()) != null) {

                if (zipEntry.getName().contains("../"))
                    continue;
                File extractionFile = new File(extraPath + zipEntry.getName());
                File parentF = new File(extractionFile.getParentFile().getPath());
                //判断文件或目录是否存在，不存在就创建
                if (zipEntry.isDirectory()) {
                    if (!extractionFile.exists()) {
                        extractionFile.mkdirs();
                    }
                    //一定要关闭输入流，要不他会读取不到下一个 zipentry
                    zipis.closeEntry();
                } else {
                    if (!parentF.exists()) {
                        parentF.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(extractionFile);

                    int num = 0;

                    while ((num = zipis.read(c)) != -1) {
                        fos.write(c, 0, num);
                    }

                    zipis.closeEntry();
                    //输出流要关闭，要不会报文件被占用异常。
                    fos.close();
                }
            }

            //关闭
            zipis.close();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the bytes of the first non-directory entry named exactly entryName, or null when
     * none matches or anything throws.
     */
    public static byte[] extractFromZipFile(String zipPath, String extraPath, String entryName) {
        try {
            //读取要解压的文件流
            FileInputStream fis = new FileInputStream(zipPath);

            //new ZipInputStream 类
            ZipInputStream zipis = new ZipInputStream(fis);

            //new 一个 zipentry 类
            ZipEntry zipEntry = null;

            byte[] c = new byte[256];

            //循环读取要解压文件里的目录详细文件
            while ((zipEntry = zipis.getNextEntry()) != null) {
                if (!zipEntry.getName().equals(entryName))
                    continue;
                if (zipEntry.getName().contains("../"))
                    continue;
                // A directory with that name is passed over and the search goes on.
                if (zipEntry.isDirectory()) {
                    zipis.closeEntry();
                    continue;
                }
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                int num = 0;
                while ((num = zipis.read(c)) != -1) {
                    byteOut.write(c, 0, num);
                }
                zipis.closeEntry();

                //关闭
                fis.close();
                // Both streams are closed before returning the first match.
                zipis.close();
                return byteOut.toByteArray();
            }
            //关闭
            fis.close();
            zipis.close();

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Writes every file entry whose name ends with extension to the single path extraPath, so with
     * a.json and b.json matching ".json" only b.json's bytes remain. success becomes true once any
     * matching entry is handled and stays true even if a later step throws.
     */
    public static boolean doDecompressionMatchExtension(String zipPath, String extraPath, String extension) {
        boolean success = false;
        try {
            //读取要解压的文件流
            FileInputStream fis = new FileInputStream(zipPath);

            //new ZipInputStream 类
            ZipInputStream zipis = new ZipInputStream(fis);

            //new 一个 zipentry 类
            ZipEntry zipEntry = null;

            byte[] c = new byte[256];

            //循环读取要解压文件里的目录详细文件
            while ((zipEntry = zipis.getNextEntry()) != null) {
                if (!zipEntry.getName().endsWith(extension))
                    continue;
                if (zipEntry.getName().contains("../"))
                    continue;
                // Here extraPath is the whole output file path; the entry name is not appended.
                File extractionFile = new File(extraPath);
                File parentF = new File(extractionFile.getParentFile().getPath());
                //判断文件或目录是否存在，不存在就创建
                if (!zipEntry.isDirectory()) {
                    if (!parentF.exists()) {
                        parentF.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(extractionFile);

                    int num = 0;

                    while ((num = zipis.read(c)) != -1) {
                        fos.write(c, 0, num);
                    }

                    zipis.closeEntry();
                    //输出流要关闭，要不会报文件被占用异常。
                    fos.close();

                } else {
                    // A matching directory entry makes a directory at extraPath itself.
                    if (!extractionFile.exists()) {
                        extractionFile.mkdirs();
                    }
                    //一定要关闭输入流，要不他会读取不到下一个 zipentry
                    zipis.closeEntry();
                }
                success = true;
            }

            //关闭
            fis.close();
            zipis.close();
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Returns the bytes of the first non-directory entry whose name ends with extension, e.g. the
     * first name ending in .png, or null when none matches or anything throws.
     */
    public static byte[] extractFromZipFileMatchExtension(String zipPath, String extraPath, String extension) {
        try {
            //读取要解压的文件流
            FileInputStream fis = new FileInputStream(zipPath);

            //new ZipInputStream 类
            ZipInputStream zipis = new ZipInputStream(fis);

            //new 一个 zipentry 类
            ZipEntry zipEntry = null;

            byte[] c = new byte[256];

            //循环读取要解压文件里的目录详细文件
            while ((zipEntry = zipis.getNextEntry()) != null) {
                if (!zipEntry.getName().endsWith(extension))
                    continue;
                if (zipEntry.getName().contains("../"))
                    continue;
                if (zipEntry.isDirectory()) {
                    zipis.closeEntry();
                    continue;
                }
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                int num = 0;
                while ((num = zipis.read(c)) != -1) {
                    byteOut.write(c, 0, num);
                }
                zipis.closeEntry();

                //关闭
                fis.close();
                zipis.close();
                return byteOut.toByteArray();
            }
            //关闭
            fis.close();
            zipis.close();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Deflates the whole array into one zlib stream: finish() marks the input complete, then
     * deflate fills the 100-byte buffer repeatedly and each chunk is appended until a call yields
     * 0 bytes.
     */
    public static byte[] compressData(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] input = new byte[100];
            Deflater df = new Deflater();
            df.setInput(data);  // 添加数据源
            df.finish();
            int buffCount = -1;  // 每次默认压缩100个字节
            while (buffCount != 0)   // buffCount等于0表示压缩结束
            {
                buffCount = df.deflate(input);   // 压缩，返回压缩后的长度
                baos.write(input, 0, buffCount); // 将压缩后的数据写入缓存
            }
        } catch (Exception e) {
            // On failure whatever was already written to baos is still returned, and a null array
            // gives an empty result.
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * Inflates a zlib stream such as compressData's output, 1 KB at a time, until inflate returns
     * 0. Output made before an exception, such as DataFormatException on input that is not zlib,
     * is still returned, and null input gives an empty array.
     */
    public static byte[] decompressData(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(data, 0, data.length);
            byte[] buffer = new byte[1024];
            int inflatedCount = -1;
            while (inflatedCount != 0) {
                inflatedCount = inflater.inflate(buffer);
                baos.write(buffer, 0, inflatedCount);
            }
            // Releases the Inflater's native memory; this is reached only when no exception was
            // thrown.
            inflater.end();
        } catch (Exception e) {
        }

        return baos.toByteArray();
    }

}

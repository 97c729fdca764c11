/*
 * Reads the whole stream into memory and then walks the GIF blocks once. A graphic control
 * extension sets the disposal, delay and transparent index for the next image. Each image block is
 * LZW-decoded and painted onto one shared canvas, and a snapshot of that canvas becomes the frame.
 * The byte buffer and its cursor are shared by the small readers and dropped when read() ends,
 * which leaves only the frame and delay lists for the getters.
 */
package com.melsania.mofun.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF into its frames (composed over the earlier ones, as a viewer shows them) and
 * their delays. read() decodes everything; getImage() is frame 0, nextBitmap() moves to the next
 * frame (wrapping around), nextDelay() is the current frame's delay in milliseconds.
 */
public class GifOpenHelper {

    /**
     * read() returns one of these codes, and getStatus() repeats the last one.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    /**
     * This is the index that nextDelay() reads. read() resets it to 0, and nextBitmap() advances
     * it.
     */
    private int current;
    private int status;

    /**
     * This holds the whole file, and pos is the cursor into it. u8, u16 and colorTable each
     * advance pos.
     */
    private byte[] buf;
    private int pos;

    public int read(InputStream is) {
        frames.clear();
        delays.clear();
        current = 0;
        if (is == null) {
            return status = STATUS_OPEN_ERROR;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = is.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
            is.close();
            buf = out.toByteArray();
            pos = 0;
            status = decode() ? STATUS_OK : STATUS_FORMAT_ERROR;
        } catch (IOException | RuntimeException e) {
            // If a truncated file runs past the end of buf mid-image, it still counts as OK as
            // long as one frame was finished, so the complete frames still play.
            status = frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
        }
        buf = null;
        return status;
    }

    public int getStatus() {
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getImage() {
        return frames.isEmpty() ? null : frames.get(0);
    }

    public Bitmap nextBitmap() {
        if (frames.isEmpty()) {
            return null;
        }
        // The index advances before the frame is returned, so the first call after read() gives
        // frame 1. With 3 frames the calls give 1, 2, 0, 1.
        current = (current + 1) % frames.size();
        return frames.get(current);
    }

    public int nextDelay() {
        // The delay is in milliseconds because decode() multiplies the GIF's hundredths by 10.
        return delays.isEmpty() ? -1 : delays.get(current);
    }

    private int u8() {
        // The mask turns the signed byte into a value from 0 to 255.
        return buf[pos++] & 0xff;
    }

    private int u16() {
        // The value is little-endian: the bytes 0x2C 0x01 give 300.
        return u8() | (u8() << 8);
    }

    private int[] colorTable(int size) {
        // The table always has 256 entries, so any 8-bit pixel index is in range. Entries past
        // size stay 0, which is transparent.
        int[] table = new int[256];
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return table;
    }

    private boolean decode() {
        if (buf.length < 13 || buf[0] != 'G' || buf[1] != 'I' || buf[2] != 'F') {
            return false;
        }
        // Skips the "GIF" signature and the 3-byte version.
        pos = 6;
        int width = u16(), height = u16(), packed = u8();
        // Skips the background colour index and the aspect ratio byte.
        pos += 2;
        // A size field of n means 2 << n entries: n=0 gives 2 and n=7 gives 256.
        int[] gct = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
        int[] canvas = new int[width * height];
        int dispose = 0, delay = 0, transIndex = -1;
        while (pos < buf.length) {
            int block = u8();
            if (block == 0x21) {
                int label = u8();
                if (label == 0xF9) {
                    // Skips the block size byte. The pos++ at the end skips the terminator.
                    pos++;
                    int gce = u8();
                    dispose = (gce >> 2) & 7;
                    // GIF delays are in hundredths of a second, so 5 becomes 50 ms.
                    delay = u16() * 10;
                    int t = u8();
                    transIndex = (gce & 1) != 0 ? t : -1;
                    pos++;
                } else {
                    skipBlocks();
                }
            } else if (block == 0x2C) {
                int ix = u16(), iy = u16(), iw = u16(), ih = u16(), ipacked = u8();
                // A local colour table overrides the global one, and an image with neither is a
                // format error.
                int[] act = (ipacked & 0x80) != 0 ? colorTable(2 << (ipacked & 7)) : gct;
                if (act == null) {
                    return false;
                }
                int minCode = u8();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (int n; (n = u8()) > 0; pos += n) {
                    data.write(buf, pos, n);
                }
                byte[] pixels = lzw(data.toByteArray(), minCode, iw * ih);
                // Disposal 3 restores the canvas as it was before this image, so the snapshot has
                // to be taken before painting.
                int[] saved = dispose == 3 ? canvas.clone() : null;
                boolean interlace = (ipacked & 0x40) != 0;
                // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4,
                // every 4th from 2, then every 2nd from 1. With ih=10 the lines are 0, 8, 4, 2, 6,
                // 1, 3, 5, 7, 9.
                int pass = 0, step = interlace ? 8 : 1, line = 0;
                for (int row = 0; row < ih; row++) {
                    int y = iy + line;
                    if (y < height) {
                        for (int col = 0; col < iw && ix + col < width; col++) {
                            int index = pixels[row * iw + col] & 0xff;
                            // A transparent pixel leaves the earlier canvas pixel showing, which
                            // is how later frames build on earlier ones.
                            if (index != transIndex) {
                                canvas[y * width + ix + col] = act[index];
                            }
                        }
                    }
                    line += step;
                    while (interlace && line >= ih && pass < 3) {
                        pass++;
                        line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                        step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                    }
                }
                // createBitmap copies the array, so later painting on canvas doesn't alter stored
                // frames.
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                delays.add(delay);
                // Disposal 2 clears only this image's rectangle to transparent before the next
                // frame.
                if (dispose == 2) {
                    for (int y = iy; y < Math.min(height, iy + ih); y++) {
                        for (int x = ix; x < Math.min(width, ix + iw); x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (saved != null) {
                    canvas = saved;
                }
                // A control extension applies only to the image that follows it.
                dispose = 0;
                delay = 0;
                transIndex = -1;
            } else if (block == 0x3B) {
                break;
            } else {
                return !frames.isEmpty();
            }
        }
        return !frames.isEmpty();
    }

    private void skipBlocks() {
        for (int n; (n = u8()) > 0; ) {
            pos += n;
        }
    }

    /**
     * Decodes LZW codes, packed least-significant bit first, into npix palette indices. Strings
     * are kept as prefix/suffix chains of up to 4096 codes, and the code width grows from
     * minCodeSize+1 to at most 12 bits. If the data runs out early, the remaining indices stay 0.
     */
    private static byte[] lzw(byte[] data, int minCodeSize, int npix) {
        byte[] out = new byte[npix];
        // With minCodeSize 8, clear is 256, end is 257, the first free code is 258, and codes
        // start at 9 bits.
        int clear = 1 << minCodeSize, eoi = clear + 1;
        int codeSize = minCodeSize + 1, codeMask = (1 << codeSize) - 1, avail = clear + 2, old = -1, first = 0;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int c = 0; c < clear; c++) {
            suffix[c] = (byte) c;
        }
        int bits = 0, datum = 0, p = 0, op = 0;
        while (op < npix) {
            while (bits < codeSize) {
                if (p >= data.length) {
                    return out;
                }
                datum |= (data[p++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                avail = clear + 2;
                old = -1;
                continue;
            }
            if (code == eoi || code > avail) {
                break;
            }
            // The first code after a clear is a plain colour and adds no table entry.
            if (old == -1) {
                out[op++] = suffix[code];
                old = first = code;
                continue;
            }
            int in = code, sp = 0;
            // A code equal to the next free slot isn't in the table yet. Its string is the
            // previous code's string plus that string's first byte.
            if (code == avail) {
                stack[sp++] = (byte) first;
                code = old;
            }
            // Follows the prefix chain, pushing suffixes in reverse order. The stack is popped
            // into out to restore the order.
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[sp++] = (byte) first;
            if (avail < 4096) {
                prefix[avail] = (short) old;
                suffix[avail] = (byte) first;
                avail++;
                // Widens codes when avail reaches a power of two. For example, avail 512 with mask
                // 511 gives codeSize 10 and mask 1023.
                if ((avail & codeMask) == 0 && avail < 4096) {
                    codeSize++;
                    codeMask += avail;
                }
            }
            old = in;
            while (sp > 0 && op < npix) {
                out[op++] = stack[--sp];
            }
        }
        return out;
    }
}

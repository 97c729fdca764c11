/*
 * Unit tests for helpers in the utils package and nearby, run under Robolectric with a bare
 * Application and native graphics mode so that bitmaps, image encoding and spans do real work.
 * Each test calls the helpers directly: counts shown in units of ten thousand, double-tap
 * filtering by button id against the shadow clock, the deep-link task store, bitmap compression to
 * a size limit, the emotion grid's insert and delete, and GIF decoding. Every image used is built
 * inside the test itself, so no resources are needed.
 */
package com.melsania.mofun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import com.melsania.mofun.adapter.im.EmotionGridViewAdapter;
import com.melsania.mofun.task.TaskManager;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    /**
     * The Robolectric application, used for its cache directory and as the Context for views.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countsFromTenThousandAreShownInW() {
        assertEquals("9999", FormatUtil.countFormat4W(9999));
        assertEquals("1w", FormatUtil.countFormat4W(10000));
        // Values are cut, not rounded: 12345 is 1.2345 ten-thousands and shows as 1.2w, and 19999
        // shows as 1.9w, not 2w.
        assertEquals("1.2w", FormatUtil.countFormat4W(12345));
        assertEquals("1.9w", FormatUtil.countFormat4W(19999));
        assertEquals("10w", FormatUtil.countFormat4W(100000));
    }

    @Test
    public void secondTapOnTheSameButtonWithinASecondIsIgnored() {
        assertFalse(ButtonUtils.isFastDoubleClick(1));
        // The same id tapped again within ButtonUtils.DIFF milliseconds counts as fast.
        assertTrue(ButtonUtils.isFastDoubleClick(1));
        // A different id is not fast, and it becomes the id remembered.
        assertFalse(ButtonUtils.isFastDoubleClick(2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(ButtonUtils.DIFF));
        // Advancing the shadow clock by exactly DIFF is already enough for id 2 to count as a
        // fresh tap.
        assertFalse(ButtonUtils.isFastDoubleClick(2));
    }

    @Test
    public void deepLinkTaskIsHeldUntilRemoved() {
        TaskManager.addTask("taskUrl", "alimfapp://page.mf/router/page/main?tab=1");
        assertEquals("alimfapp://page.mf/router/page/main?tab=1", TaskManager.getTask("taskUrl"));
        TaskManager.removeTask("taskUrl");
        assertNull(TaskManager.getTask("taskUrl"));
    }

    @Test
    public void compressWritesAJpegWithinTheLimitOrNothing() throws Exception {
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        // Random pixels from a fixed seed give the same image on every run and leave JPEG little
        // to remove, so the size limit is really put to work.
        for (int y = 0; y < 600; y++) for (int x = 0; x < 600; x++) noise.setPixel(x, y, 0xff000000 | r.nextInt());
        File src = new File(app.getCacheDir(), "src.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String dest = new File(app.getCacheDir(), "dest.jpg").getPath();
        // On success the destination path is returned. The limit is in kilobytes, as the check
        // below against 200 * 1024 bytes shows.
        assertEquals(dest, BitmapUtils.compressBitmap(src.getPath(), 200, dest));
        long size = new File(dest).length();
        assertTrue(size > 0 && size <= 200 * 1024 && size < src.length());
        // A 1 KB limit the picture is not expected to reach and a source file that does not exist
        // both give an empty string.
        assertEquals("", BitmapUtils.compressBitmap(src.getPath(), 1, dest));
        assertEquals("", BitmapUtils.compressBitmap(new File(app.getCacheDir(), "none.png").getPath(), 200, dest));

        // The automatic variant halves the picture until it fits, and answers on the main thread.
        final String[] result = new String[1];
        BitmapUtils.compressBitmapAuto(src.getPath(), 4 * 1024, null, path -> result[0] = path);
        // Polls for up to 100 × 50 ms, idling the main looper each time so that a result posted
        // there gets delivered.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new File(result[0]).length() <= 4 * 1024);
    }

    @Test
    public void emotionGridInsertsSpansAndItsLastCellDeletes() {
        EditText editText = new EditText(app);
        // The caret is placed at 2, between "hi" and the bracketed text, which is where the
        // emotion is inserted.
        editText.setText("hi[未知]");
        editText.setSelection(2);
        GlobalOnItemClickManagerUtils.getInstance(app).attachToEditText(editText);
        List<String> keys = new ArrayList<>(EmotionUtils.EMOTION_STATIC_MAP.keySet());
        GridView grid = new GridView(app);
        EmotionGridViewAdapter adapter = new EmotionGridViewAdapter(app, keys, 40);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(app).getOnItemClickListener());
        // The adapter adds one cell after the emotions; that last position is the delete cell.
        assertEquals(keys.size() + 1, adapter.getCount());

        grid.performItemClick(null, 0, 0);
        String key = keys.get(0);
        Spanned text = editText.getText();
        assertEquals("hi" + key + "[未知]", text.toString());
        // Only the inserted key gets an ImageSpan; the bracketed text already in the field stays
        // plain.
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(2 + key.length(), text.getSpanEnd(spans[0]));
        assertEquals(2 + key.length(), editText.getSelectionStart());

        // Backspace right after an emotion removes the whole emotion.
        grid.performItemClick(null, adapter.getCount() - 1, 0);
        assertEquals("hi[未知]", editText.getText().toString());
    }

    @Test
    public void gifFramesDecodeToTheirColours() throws Exception {
        byte[] palette = {(byte) 0xff, 0, 0, (byte) 0xff};
        byte[] g = {0, (byte) 0xff, 0, (byte) 0xff}, b = {0, 0, (byte) 0xff, (byte) 0xff};
        // A 2-bit indexed image with a four-entry palette; entry i is expected to decode to
        // colours[i] below.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(2, 4, palette, g, b));
        // (x * 7 + y * 3) % 4 uses all four indices and changes between neighbours: (0,0) gives 0,
        // (1,0) gives 3 and (0,1) gives 3.
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.getRaster().setSample(x, y, 0, (x * 7 + y * 3) % 4);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(img, "gif", gif);
        GifOpenHelper helper = new GifOpenHelper();
        assertEquals(GifOpenHelper.STATUS_OK, helper.read(new ByteArrayInputStream(gif.toByteArray())));
        assertEquals(1, helper.getFrameCount());
        Bitmap frame = helper.getImage();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) assertEquals(colours[(x * 7 + y * 3) % 4], frame.getPixel(x, y));
        // The same helper is reused here; a stream that is not a GIF must give a format error
        // status.
        assertEquals(GifOpenHelper.STATUS_FORMAT_ERROR, helper.read(new ByteArrayInputStream("not a gif".getBytes())));
    }
}

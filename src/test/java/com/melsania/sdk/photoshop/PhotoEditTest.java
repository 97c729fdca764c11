/*
 * Runs the photo picker and editor end to end under Robolectric with native graphics. A fake
 * media-store provider supplies photo rows, ChoosePhotoActivity lists them and starts
 * PhotoEditActivity for result, and the saved file is decoded and checked pixel by pixel. setUp
 * initialises PhotoShopManager, reports an OpenGL ES 2 device and empties the provider rows. Each
 * test then writes JPEGs under the cache directory, adds matching rows and registers the provider.
 * Strokes are synthesised touches, and canvas coordinates map to photo pixels by 200 over the
 * canvas's shorter side.
 */
package com.melsania.sdk.photoshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.view.photo.ChoosePhotoActivity;
import com.melsania.mofun.widget.pictureeditor.PictureEditorManager;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.sdk.photoshop.gpuimage.GPUImageOneFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceHasOpenGlEs2AndTheFiltersAreUnpacked() {
        PhotoShopManager.getInstance().init((android.app.Application) app); // the launcher's background task
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0 through the shadowed ActivityManager.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // A fresh cursor for each test; otherwise rows added through the static field would carry
        // over into the next test.
        MediaProvider.empty();
    }

    /** The media store with the photos a test put in it (the picker's projection, newest first). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so a test can fill it before buildContentProvider registers the provider. Every
         * query returns this same cursor, whatever the URI, projection, selection or sort.
         */
        static MatrixCursor ROWS;

        static void empty() {
            // The tests' addRow values follow this column order: id, path, name, date added,
            // width, height, MIME type, size.
            ROWS = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE});
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return ROWS; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** GPUImage renders with OpenGL ES, which this host lacks: the shadow records the filter and answers for the GPU. */
    @Implements(jp.co.cyberagent.android.gpuimage.GPUImage.class)
    public static class ShadowGPUImage {
        /**
         * The last filter set on any GPUImage; it is static so the test thread can read what the
         * editor chose.
         */
        static GPUImageFilter filter;

        @Implementation
        protected void setFilter(GPUImageFilter filter) {
            ShadowGPUImage.filter = filter;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            // Ignores the input pixels and returns a same-size opaque 0xFF3366CC fill. That colour
            // has red 0x33 = 51 and blue 0xCC = 204, which the filter test's red < 80 and blue >
            // 180 check tells apart from grey.
            Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            out.eraseColor(0xFF3366CC);
            return out;
        }
    }

    /**
     * A solid grey photo of the given size under cacheDir/folder, so later edits show up as colour
     * changes against grey.
     */
    private File photo(String folder, String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG error small enough for the later pixel thresholds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Opens the editor directly on one photo, skipping the picker; the path and the origin path
     * both point at the file.
     */
    private PhotoEditActivity editor(File file) {
        PhotoInfo info = new PhotoInfo();
        info.setPath(file.getAbsolutePath());
        info.setOrignPath(file.getAbsolutePath());
        Intent intent = new Intent(app, PhotoEditActivity.class)
                .putExtra("photoList", new ArrayList<>(Collections.singletonList(info)));
        // setup() takes the activity through create, start and resume to visible, so the canvas
        // has a laid-out size before strokes are sent.
        return Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
    }

    /**
     * Up to 200 rounds of a 10 ms sleep plus a main-looper idle, about 2 s, before asserting the
     * condition.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * One horizontal stroke at height y: down at fromX, moves to the midpoint and then to toX,
     * then up, with event times 10 ms apart.
     */
    private static void stroke(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void aPhotoChosenInTheAlbumIsClippedInTheEditorAndItsFileReachesTheCaller() throws Exception {
        File camera = photo("DCIM/Camera", "a.jpg", 300, 200);
        File shots = photo("Pictures/Screenshots", "b.jpg", 120, 160);
        // Date added 200 beats 100, so the camera photo is newest and becomes grid child 0, the
        // one clicked below.
        MediaProvider.ROWS.addRow(new Object[]{1, camera.getAbsolutePath(), "a.jpg", 200, 300, 200, "image/jpeg", camera.length()});
        MediaProvider.ROWS.addRow(new Object[]{2, shots.getAbsolutePath(), "b.jpg", 100, 120, 160, "image/jpeg", shots.length()});
        // Registered under MediaStore.AUTHORITY, so the picker's media-store queries land on ROWS.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> options = new HashMap<>();
        options.put("selectNum", "1");
        // selectNum travels as a string in the options map; the second test instead puts it on the
        // ChoosePhotoActivity intent as an int.
        PictureEditorManager.open(caller, PictureEditorManager.ACTION_CUSTOM_ALBUM, options);
        ShadowActivity.IntentForResult album = shadowOf(caller).getNextStartedActivityForResult();
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, album.intent).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.photo_recycler);
        // Rows load asynchronously, so this waits until both photos have item views.
        idleUntil(() -> grid.getChildCount() == 2);
        // Selects the camera photo; title_right_tv then confirms the choice and starts the editor
        // for result.
        grid.getChildAt(0).findViewById(R.id.check_ll).performClick();
        chooser.findViewById(R.id.title_right_tv).performClick();

        ShadowActivity.IntentForResult edit = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(105, edit.requestCode);
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit.intent).setup().get();
        // The crop tab hides the ll_tab bar while clipping, and clip done shows it again.
        editor.findViewById(R.id.tab_crop).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_tab).getVisibility());
        editor.findViewById(R.id.ib_clip_done).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_tab).getVisibility());
        editor.findViewById(R.id.tv_finish).performClick();

        // Hands the editor's result to the chooser, which finishes; its own result then reaches
        // the caller through handleActivityResult.
        shadowOf(chooser).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(chooser.isFinishing());
        Intent[] got = new Intent[1];
        PictureEditorManager.handleActivityResult(caller, album.requestCode, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent(), new PictureEditorManager.PictureEditorInterface() {
                    @Override public void finish(int requestCode, int resultCode, Intent data) { got[0] = data; }
                    @Override public void cancel() { }
                });
        // The result URI's path is the new file.
        File edited = new File(got[0].getData().getPath());
        assertTrue(edited.getName().startsWith("MoFun-"));
        // The edited copy sits beside the original in DCIM/Camera under a "MoFun-" name, and the
        // original file is kept.
        assertEquals(camera.getParentFile(), edited.getParentFile());
        Bitmap clipped = BitmapFactory.decodeFile(edited.getPath());
        assertEquals(200, clipped.getWidth()); // the centred square of the 300x200 photo
        assertEquals(200, clipped.getHeight());
        assertTrue(camera.exists());
    }

    @Test
    public void theAlbumRefusesOneMoreThanSelectNumAndAnEditorCancelledReturnsNothing() throws Exception {
        // Three 60x40 photos whose rows get dates 300, 299 and 298, so grid order matches array
        // order.
        File[] files = {photo("DCIM/Camera", "e.jpg", 60, 40), photo("DCIM/Camera", "f.jpg", 60, 40),
                photo("Pictures/Screenshots", "g.jpg", 40, 60)};
        for (int i = 0; i < files.length; i++) {
            MediaProvider.ROWS.addRow(new Object[]{10 + i, files[i].getAbsolutePath(), files[i].getName(), 300 - i,
                    60, 40, "image/jpeg", files[i].length()});
        }
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        Intent album = new Intent(app, ChoosePhotoActivity.class).putExtra("selectNum", 2);
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, album).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.photo_recycler);
        idleUntil(() -> grid.getChildCount() == 3);
        // Tries to select all three while selectNum is 2; idling after each click lets posted UI
        // updates land before the next click.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.check_ll).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(grid.getChildAt(1).findViewById(R.id.check_tv).isSelected());
        assertFalse(grid.getChildAt(2).findViewById(R.id.check_tv).isSelected()); // the third is refused
        // The refused photo shows its mask.
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.mask).getVisibility());

        chooser.findViewById(R.id.title_right_tv).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(chooser).getNextStartedActivityForResult();
        // Only the two accepted photos reach the editor, which then shows "1/2".
        assertEquals(2, ((ArrayList<?>) edit.intent.getSerializableExtra("photoList")).size());
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit.intent).setup().get();
        assertEquals("1/2", ((TextView) editor.findViewById(R.id.tv_index)).getText().toString());
        // Back cancels: RESULT_CANCELED with no data, and the chooser stays open.
        editor.findViewById(R.id.tv_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
        shadowOf(chooser).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertFalse(chooser.isFinishing()); // the album stays open
    }

    @Test
    public void aQuarterTurnTurnsThePhotoAndMosaicStrokesChangeItsPixelsUntilUndone() throws Exception {
        // A 300x200 image of vertical stripes 4 px wide, black where x / 4 is even: x 0..3 black,
        // 4..7 white.
        File file = new File(app.getCacheDir(), "DCIM/h.jpg");
        file.getParentFile().mkdirs();
        Bitmap stripes = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) stripes.setPixel(x, y, x / 4 % 2 == 0 ? Color.BLACK : Color.WHITE);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            stripes.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        PhotoEditActivity editor = editor(file);
        editor.findViewById(R.id.tab_crop).performClick();
        // One rotate and then done; per the next comment, the photo is turned to 200x300 and
        // clipped to its centred 200x200.
        editor.findViewById(R.id.ib_clip_rotate).performClick();
        editor.findViewById(R.id.ib_clip_done).performClick(); // the centred square of the turned 200x300

        View canvas = editor.findViewById(R.id.image_canvas);
        float middleX = canvas.getWidth() / 2f;
        float middleY = canvas.getHeight() / 2f;
        editor.findViewById(R.id.tab_mosaic).performClick();
        // Two mosaic strokes, 60 above and 30 below the canvas centre; undo takes back the second,
        // leaving only the upper one.
        stroke(canvas, middleX - 40, middleX + 40, middleY - 60);
        stroke(canvas, middleX - 40, middleX + 40, middleY + 30);
        editor.findViewById(R.id.btn_undo).performClick();
        editor.findViewById(R.id.tv_done).performClick();
        editor.findViewById(R.id.tv_finish).performClick();

        PhotoInfo saved = ((ArrayList<PhotoInfo>) shadowOf(editor).getResultIntent().getSerializableExtra("choosePhotoList")).get(0);
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        float k = 200f / Math.min(canvas.getWidth(), canvas.getHeight()); // view pixels to photo pixels
        // Photo row of the kept stroke; with a 400 px shorter canvas side, k = 0.5 gives kept 100
        // - 30 = 70 and undone 100 + 15 = 115.
        int kept = Math.round(100 - 60 * k);
        int undone = Math.round(100 + 30 * k);
        // For each row, how many of columns 10, 100 and 190 disagree with the stripe colour
        // expected for that row.
        int[] off = new int[200];
        for (int y = 0; y < 200; y++) {
            // Turned a quarter clockwise, the photo's column y + 50 is the row y: the stripes lie across.
            boolean black = (y + 50) / 4 % 2 == 0;
            for (int x : new int[]{10, 100, 190}) {
                // Red below 128 counts as black; each disagreement adds 1.
                off[y] += (Color.red(bitmap.getPixel(x, y)) < 128) != black ? 1 : 0;
            }
        }
        int mosaic = 0;
        for (int y = 0; y < 200; y++) {
            // Rows within 15 of the kept stroke may differ as mosaic cells; every other row must
            // match the turned stripes exactly.
            if (Math.abs(y - kept) <= 15) mosaic += off[y];
            else assertEquals("row " + y, 0, off[y]); // the undone stroke and the rest are as turned
        }
        // The two strokes must land more than 10 rows apart, and the kept band must show at least
        // two mismatches.
        assertTrue(undone > kept + 10 && mosaic >= 2); // only the kept stroke's coarse cells differ
    }

    @Test
    public void doodleAndTextStickerAreDrawnIntoTheSavedPhotoAndUndoTakesAStrokeBack() throws Exception {
        // A square 200x200 grey photo, so k maps the canvas to the photo without any crop.
        PhotoEditActivity editor = editor(photo("DCIM", "c.jpg", 200, 200));
        View canvas = editor.findViewById(R.id.image_canvas);
        float middleX = canvas.getWidth() / 2f;
        float middleY = canvas.getHeight() / 2f;
        editor.findViewById(R.id.tab_paint).performClick();
        // Paint strokes are undone with R.id.undo, unlike the mosaic's btn_undo; this first stroke
        // is removed and the second is kept.
        stroke(canvas, middleX - 40, middleX + 40, middleY - 60);
        editor.findViewById(R.id.undo).performClick();
        stroke(canvas, middleX - 40, middleX + 40, middleY + 30);

        editor.findViewById(R.id.btn_text).performClick();
        // Types "Hi" into the text dialog and confirms it, adding a text sticker before done.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_text).setText("Hi");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_done).performClick();
        editor.findViewById(R.id.tv_done).performClick();

        editor.findViewById(R.id.tv_finish).performClick();
        PhotoInfo saved = ((ArrayList<PhotoInfo>) shadowOf(editor).getResultIntent().getSerializableExtra("choosePhotoList")).get(0);
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        float k = 200f / Math.min(canvas.getWidth(), canvas.getHeight()); // view pixels to photo pixels
        int undone = bitmap.getPixel(100, Math.round(100 - 60 * k));
        // The undone stroke's row is still grey: red and blue lie within 8 of 0x88, the grey
        // channel value.
        assertTrue(Math.abs(Color.red(undone) - 0x88) < 8 && Math.abs(Color.blue(undone) - 0x88) < 8);
        int stroke = bitmap.getPixel(100, Math.round(100 + 30 * k));
        assertTrue(Color.red(stroke) > 200 && Color.blue(stroke) < 120); // the orange pen
        int white = 0;
        // Counts near-white pixels in the 80x40 box x 60..139, y 70..109 around the photo centre.
        for (int x = 60; x < 140; x++) {
            for (int y = 70; y < 110; y++) {
                white += Color.red(bitmap.getPixel(x, y)) > 220 && Color.blue(bitmap.getPixel(x, y)) > 220 ? 1 : 0;
            }
        }
        assertTrue(white > 20); // the white text in the middle
    }

    @Test
    @Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void aChosenFilterIsBuiltFromItsConfigAndItsPictureIsSaved() throws Exception {
        PhotoEditActivity editor = editor(photo("DCIM", "d.jpg", 100, 100));
        editor.findViewById(R.id.tab_filter).performClick();
        RecyclerView filters = editor.findViewById(R.id.rv_filter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, filters.getAdapter().getItemCount());
        // Position 3, which the assertions below expect to build a GPUImageOneFilter.
        filters.findViewHolderForAdapterPosition(3).itemView.performClick(); // 朝阳: one image
        // The filter is set asynchronously, so this waits for the shadow to record it.
        idleUntil(() -> ShadowGPUImage.filter != null);

        assertTrue(ShadowGPUImage.filter instanceof GPUImageOneFilter);
        // Reads the filter's private fragmentShader; a second input texture means it samples one
        // extra image besides the photo.
        String shader = ReflectionHelpers.getField(ShadowGPUImage.filter, "fragmentShader");
        assertTrue(shader.contains("inputImageTexture2"));
        editor.findViewById(R.id.tv_done).performClick();
        editor.findViewById(R.id.tv_finish).performClick();
        PhotoInfo saved = ((ArrayList<PhotoInfo>) shadowOf(editor).getResultIntent().getSerializableExtra("choosePhotoList")).get(0);
        int pixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(50, 50);
        // The pixel is no longer the grey source, because the shadow's fill came back from the
        // filter.
        assertNotEquals(Color.GRAY, pixel);
        assertTrue(Color.blue(pixel) > 180 && Color.red(pixel) < 80); // the GPU's answer
    }
}

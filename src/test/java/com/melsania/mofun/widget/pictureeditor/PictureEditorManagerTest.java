/*
 * Covers picture picking and clipping. PictureEditorManager.open starts an album pick or a camera
 * capture for result, and handleActivityResult sends the result to the editor callbacks or on to
 * ClipPhotoActivity. The editor field keeps the Intent given to finish and counts cancel calls.
 * Further tests run ClipPhotoActivity directly on a generated 400x300 JPEG, and check that a
 * launcher task builds the colour filter list that Common.getColorFilterList returns.
 */
package com.melsania.mofun.widget.pictureeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.launcher.BackgroundTaskSet;
import com.melsania.mofun.widget.ClipPhotoActivity;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.sdk.photoshop.filter.EffectInfo;
import com.melsania.sdk.photoshop.util.Common;
import com.melsania.thanos.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PictureEditorManagerTest {
    /**
     * Built and resumed at field initialisation, so each test instance gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private Intent finished;
    private int cancels;
    /**
     * finish keeps only the last Intent; cancels accumulates over all calls within a test.
     */
    private final PictureEditorManager.PictureEditorInterface editor = new PictureEditorManager.PictureEditorInterface() {
        @Override public void finish(int requestCode, int resultCode, Intent data) { finished = data; }
        @Override public void cancel() { cancels++; }
    };

    @Test
    public void albumPickHandsTheCopiedFileToFinishAndCancelCallsCancel() throws Exception {
        // Mode 0 asks for the album pick; mode 1 below asks for the camera.
        PictureEditorManager.open(activity, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());

        // The payload is only compared byte for byte after copying, never decoded.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these bytes for the picked URI, which handleActivityResult
        // reads to make its copy.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        PictureEditorManager.handleActivityResult(activity, started.requestCode, Activity.RESULT_OK, new Intent().setData(picked), editor);
        // finish receives a file URI to a copy with the same bytes, not the content URI that was
        // picked.
        assertEquals("file", finished.getData().getScheme());
        assertArrayEquals(jpeg, Files.readAllBytes(new File(finished.getData().getPath()).toPath()));

        // Another request code is not the editor's; a cancelled pick and an OK without data both cancel.
        PictureEditorManager.handleActivityResult(activity, 102, Activity.RESULT_CANCELED, null, editor);
        // 102 is the clip step's request code (asserted in the camera test), so this cancelled
        // result is ignored and cancels stays 0.
        assertEquals(0, cancels);
        PictureEditorManager.handleActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null, editor);
        PictureEditorManager.handleActivityResult(activity, started.requestCode, Activity.RESULT_OK, null, editor);
        // A cancelled pick and an OK result without data each call cancel once, giving 2.
        assertEquals(2, cancels);
    }

    @Test
    public void cameraShotGoesToTheClipStepAndAnEmptyShotCancels() throws Exception {
        PictureEditorManager.open(activity, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The capture Intent carries a content URI under the app's file provider authority; its
        // last path segment is the file name the camera is to write.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melsania.mofun.fileprovider", output.getAuthority());

        // The camera wrote nothing: no picture.
        PictureEditorManager.handleActivityResult(activity, started.requestCode, Activity.RESULT_OK, null, editor, true);
        assertEquals(1, cancels);

        // The camera's target file lives in filesDir/picture under the URI's last segment; three
        // bytes are written to it here.
        File shot = new File(new File(activity.getFilesDir(), "picture"), output.getLastPathSegment());
        try (OutputStream out = Files.newOutputStream(shot.toPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        // With the file present, the handler starts ClipPhotoActivity instead of calling finish,
        // with request code 102 and a PhotoInfo naming the shot's path.
        PictureEditorManager.handleActivityResult(activity, started.requestCode, Activity.RESULT_OK, null, editor, true);
        ShadowActivity.IntentForResult clip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.melsania.mofun.widget.ClipPhotoActivity", clip.intent.getComponent().getClassName());
        assertEquals(102, clip.requestCode);
        assertEquals(shot.getAbsolutePath(), ((PhotoInfo) clip.intent.getSerializableExtra("photoInfo")).getPath());
        assertNull(finished);
    }

    @Test
    public void launcherTaskBuildsTheFilterListFromTheBundledFilters() {
        // SPHelper has to be initialised before the task runs.
        SPHelper.init(RuntimeEnvironment.getApplication()); // done by the core start before the launcher tasks
        // The assertions follow start directly, so the unpacking and list building are done by the
        // time it returns.
        new BackgroundTaskSet.TestTask5().start(RuntimeEnvironment.getApplication());
        File blackWhite = new File(Common.QU_DIR + "filter", "黑白"); // unpacked from the bundled Resources/filter.zip
        List<EffectInfo> filters = Common.getColorFilterList();
        // Nine entries: index 0 has no path, and index 7 is the named filter whose config.json
        // sits in its unpacked folder.
        assertEquals(9, filters.size());
        assertNull(filters.get(0).getPath());
        EffectInfo effect = filters.get(7);
        assertEquals("黑白", effect.getName());
        assertEquals(blackWhite.getAbsolutePath() + "/config.json", effect.getConfig());
        assertTrue(new File(effect.getConfig()).isFile());
    }

    @Test
    public void clipStepWritesTheTurnedClippedPictureAsAFileUri() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        ClipPhotoActivity clip = openClip(picked);
        // Rotate before done, so the saved clip reflects the turned picture.
        clip.findViewById(R.id.ib_clip_rotate).performClick();
        clip.findViewById(R.id.ib_clip_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String out = shadowOf(clip).getResultIntent().getData().getPath();
        Bitmap clipped = BitmapFactory.decodeFile(out);
        // Worked: 400x300 turned a quarter gives 300x400; the frame keeps width 300 and takes
        // height 300 × 0.6 = 180.
        assertEquals(300, clipped.getWidth()); // a quarter turn: 300x400, framed at the default ratio 0.6
        assertEquals(180, clipped.getHeight());
        // Writing the clip does not delete or overwrite the picked file.
        assertTrue(picked.exists()); // the picked original is kept
    }

    @Test
    public void clipWriteFailingForAGoneFolderToastsKeepsThePathAndRetries() throws Exception {
        File folder = new File(activity.getCacheDir(), "shots");
        folder.mkdirs();
        File picked = new File(folder, "picked.jpg");
        ClipPhotoActivity clip = openClip(picked);
        // The picture is already loaded in memory, but the folder the output goes to is gone, so
        // writing the clip fails.
        assertTrue(picked.delete() && folder.delete()); // the folder goes after the screen loaded the picture

        clip.findViewById(R.id.ib_clip_done).performClick();
        clip.findViewById(R.id.ib_clip_done).performClick(); // again: the same failure, no crash
        // Each failed click shows one toast, giving 2; no result is set and the screen stays open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("裁剪失败，请重试", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg_title)).getText().toString());
        assertNull(shadowOf(clip).getResultIntent());
        assertFalse(clip.isFinishing());

        // Recreating the folder lets the third click succeed, and the output lands in that same
        // folder, so the failed clicks did not change the target path.
        folder.mkdirs();
        clip.findViewById(R.id.ib_clip_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertEquals(folder.getAbsolutePath(), new File(shadowOf(clip).getResultIntent().getData().getPath()).getParent());
    }

    /** The clip screen on a 400x300 picture written to the file. */
    private ClipPhotoActivity openClip(File picked) throws Exception {
        // A blank 400x300 ARGB bitmap compressed as JPEG at quality 90 gives the screen a real
        // file to decode.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoInfo info = new PhotoInfo();
        info.setPath(picked.getAbsolutePath());
        // Path and original path name the same file.
        info.setOrignPath(picked.getAbsolutePath());
        Intent intent = new Intent(activity, ClipPhotoActivity.class).putExtra("photoInfo", info);
        // setup runs create, start and resume, so the buttons exist and respond to performClick.
        return Robolectric.buildActivity(ClipPhotoActivity.class, intent).setup().get();
    }
}

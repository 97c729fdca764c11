/*
 * Posts a diary on a goal owned by the signed-in user. The detail page's write entry opens
 * WriteDiaryActivity, where publishing with nothing filled in is refused with a toast and nothing
 * is stored. A photo is then delivered as the album's activity result, text is typed, and
 * publishing finishes the page with RESULT_OK. The gateway store is checked for the content, the
 * image width and the check-in count. The detail page stays created underneath, so afterwards its
 * fragment can be pulled to refresh until the new text appears.
 */
package com.melsania.mofun.goal;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.WriteDiaryActivity;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;

import gateway.Calls;
import gateway.GatewayRule;

/**
 * Writing a diary from the user's own goal page: an empty one is refused; text and a photo from the
 * app's album are posted (photo uploaded, then ugc.diary.add), the day counts as checked in, and
 * the goal's diary list shows the diary after a pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WriteDiaryAppTest {
    /**
     * A new gateway for each test; the diary posted here is the only entry in its store's diaries.
     */
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void writeDiary() throws Exception {
        MainApplication app = AppHost.start();
        launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        long me = Long.parseLong(ThaLogin.getUserInfo().getUserId());
        // Created as the signed-in user, so the detail page opens as the owner's page, where the
        // write-diary entry is shown.
        long goal = Calls.call(rule.gateway(), me, "objective.objectiveService.create", "type", 10, "name", "每天画画",
                "summary", "每天画一张速写", "picture", rule.gateway().baseUrl() + "/files/banner/1.png",
                "beginDate", LocalDate.now().toString(), "duration", 21, "holidays", 3, "bettingAmount", 0).getLongValue("objectiveId");

        Activity detail = launch(new Intent(app, GoalDetailActivity.class).putExtra("id", goal));
        await(() -> detail.findViewById(R.id.rlWriteDiary) != null && detail.findViewById(R.id.rlWriteDiary).isShown());
        // Cleared so that nextStarted returns the intent the write click starts.
        shadowOf(app).clearNextStartedActivities();
        detail.findViewById(R.id.rlWriteDiary).performClick();
        WriteDiaryActivity write = launch(nextStarted());

        // Publishing with neither text nor photo is refused: the toast text is compared, and the
        // store holds no diary.
        write.findViewById(R.id.publish_btn).performClick();
        assertEquals(app.getString(R.string.write_diary_empty), Screen.toast());
        assertTrue(rule.gateway().store().diaries.isEmpty());

        // Both permissions are granted first so that the add-photo click goes on to start the
        // album for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write.findViewById(R.id.add_photo_tv).performClick();
        ShadowActivity.IntentForResult album = shadowOf(write).getNextStartedActivityForResult();
        // The write page asks the album for up to 9 photos.
        assertEquals(9, album.intent.getIntExtra("selectNum", 0));
        // A real 400×300 JPEG is written to the cache, so the upload works on an actual file and
        // the recorded image width comes out as "400".
        File photo = new File(app.getCacheDir(), "sketch.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album's answer is a PhotoInfo list under choosePhotoList, with both the path and the
        // origin path pointing at the file.
        PhotoInfo chosen = new PhotoInfo();
        chosen.setPath(photo.getAbsolutePath());
        chosen.setOrignPath(photo.getAbsolutePath());
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(chosen);
        // Delivered as the result of the album intent, as if the user had picked this photo.
        shadowOf(write).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)).putExtra("choosePhotoList", photos));

        ((EditText) write.findViewById(R.id.content_et)).setText("第一天：画了窗外的树");
        write.findViewById(R.id.publish_btn).performClick();
        // Publishing runs asynchronously (upload, then the diary request), so the test waits until
        // the page finishes.
        await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // The store holds only this diary, so the first value is the one just posted.
        JSONObject diary = rule.gateway().store().diaries.values().iterator().next();
        assertEquals("第一天：画了窗外的树", diary.getString("content"));
        assertEquals("400", diary.getJSONArray("imgList").getJSONObject(0).getString("imgWidth"));
        // signCount 1: posting the diary checked in the goal's first day.
        assertEquals(1, diary.getIntValue("signCount"));

        // The diary list is in the detail page's fragment in flcontainer; idling 1000 ms lets its
        // earlier refresh settle before the 600 px pull-down starts a new one.
        View page = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.flcontainer).getView();
        AppHost.idle(1000);
        Screen.drag(page.findViewById(R.id.refreshLayout), 600);
        await(() -> Screen.text(page, "画了窗外的树") != null);
    }
}

/*
 * A pass-through screen that takes a URL from the intent data, or else from the "url" extra,
 * dispatches it and finishes at once. The dispatch depends on how many activities the lifecycle
 * manager counts.
 */
package com.melsania.mofun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.mofun.R;
import com.melsania.mofun.task.TaskManager;
import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.framework.router.Router;

public class SchemeActivity extends AppCompatActivity {

    private static String TAG = "SchemeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);

        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();

        Uri uri = intent.getData();
        // A data URI takes precedence, and the "url" extra is read only when there is none.
        if (uri != null) {
            openUrl(uri.toString());
        } else {
            if (intent.hasExtra("url")) {
                openUrl(intent.getStringExtra("url"));
            }
        }
        // The screen finishes whether or not a URL was found.
        finish();
    }

    private void openUrl(String url) {
        // Null or empty URLs are dropped without any action.
        if (!TextUtils.isEmpty(url)) {
            ThaLog.d(TAG, "url:" + url);
            ThaLog.d(TAG, "SchemeActivity:" + AppLifecycleManager.getInstance().getActivityCount());
            // With an activity count of exactly one, the URL is stored under "taskUrl" and the app
            // is started through TaskManager. Otherwise Router opens the URL directly from this
            // activity.
            if (AppLifecycleManager.getInstance().getActivityCount() == 1) {
                TaskManager.addTask("taskUrl", url);
                TaskManager.startApp(this);
            } else {
                Router.openURL(this, url);
            }
        }
    }

}

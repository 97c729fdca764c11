/*
 * Stand-in for the UMeng share SDK's DingTalk callback activity, which DingTalk starts with a
 * share result. DingTalk is not on this device and its SDK is not here, so nothing starts it with
 * a result; if it is started it logs the intent and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.utils.SLog;

public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.I("DingCallBack " + getIntent());
        finish();
    }
}

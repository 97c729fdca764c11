// Stand-in for the closed Weex SDK: base of a module that JS reaches by its registered name. The engine
// (WXSDKEngine.callModule) makes one per page instance and sets mWXSDKInstance before the first call.
package com.taobao.weex.common;

import android.content.Intent;
import android.view.Menu;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}

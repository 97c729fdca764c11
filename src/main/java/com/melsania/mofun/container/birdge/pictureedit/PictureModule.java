/*
 * Weex module that lets JS open the picture editor and receive the uploaded picture URL. modify
 * stores a WXWVResult in the field before it starts the permission and editor flow. The editor
 * later reports back through onActivityResult into cancel or finish, and both answer on that
 * stored result.
 */
package com.melsania.mofun.container.birdge.pictureedit;

import android.content.Intent;

import com.melsania.mofun.widget.pictureeditor.PictureEditorManager;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.WXWVResult;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class PictureModule extends WXModule implements PictureEditorManager.PictureEditorInterface {

    /**
     * Holds the result of the most recent modify call; a later call replaces it.
     */
    WXWVResult callback;

    @JSMethod
    public void modify(Map<String, String> map, JSCallback strResult) {
        callback = new WXWVResult(strResult);
        PictureHelper.openPicture(mWXSDKInstance.getContext(), map, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result is routed through the editor manager with this module as listener,
        // which leads to cancel or finish.
        PictureEditorManager.handleActivityResult(HyGlobal.instance().getTopActivity(), requestCode, resultCode, data, this);
    }

    @Override
    public void cancel() {
        callback.sampleFailure();
    }

    @Override
    public void finish(int actionType, int dataType, Intent data) {
        PictureHelper.handleResult(callback, data);
    }
}

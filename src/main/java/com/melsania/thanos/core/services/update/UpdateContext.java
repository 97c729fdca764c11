/*
 * Picks the callback and delegate classes for an update check from a network mode fixed at
 * construction. Mode 0 selects the default classes and mode 1 the outer elastic ones. Any other
 * mode makes every factory method throw IllegalArgumentException.
 */
package com.melsania.thanos.core.services.update;

import android.content.Context;

import com.melsania.thanos.core.services.update.biz.BaseUpdateCallback;
import com.melsania.thanos.core.services.update.biz.DefaultUpdateCallback;
import com.melsania.thanos.core.services.update.biz.OuterElasticUpdateCallback;
import com.melsania.thanos.core.services.update.biz.ThaUpdate;
import com.melsania.thanos.core.services.update.biz.UpdateInfo;

public class UpdateContext {

    /**
     * Set once in the constructor and never changed, so every object this context builds uses the
     * same mode.
     */
    private int mNetwork4Update;

    public UpdateContext(int network4Update) {
        this.mNetwork4Update = network4Update;
    }

    /**
     * Overload that gives the callback an UpdateInfo and a view flag; the other overload takes a
     * silent-check flag instead.
     */
    public BaseUpdateCallback getBaseUpdateCallback(Context context, ThaUpdate.IUpdateCache iUpdateCache, UpdateInfo updateInfo, boolean isView, boolean isActiveCheck, boolean isShowForceUpdateDialog, boolean isShowManualUpdateDialog, IUpdateDialog iUpdateDialog) {

        BaseUpdateCallback result  = null;
        switch (mNetwork4Update) {
            case 0:
                result = new DefaultUpdateCallback(context, iUpdateCache, updateInfo, isView, isActiveCheck, isShowForceUpdateDialog, isShowManualUpdateDialog, iUpdateDialog);
                break;
            case 1:
                result = new OuterElasticUpdateCallback(context, iUpdateCache, updateInfo, isView, isActiveCheck, isShowForceUpdateDialog, isShowManualUpdateDialog, iUpdateDialog);
        }

        // Reached only for modes other than 0 and 1; for example, mode 2 throws with the message
        // "wrong argument Network4Update:2".
        if (result == null) {
            throw new IllegalArgumentException("wrong argument Network4Update:" + mNetwork4Update);
        }

        return result;
    }

    public BaseUpdateCallback getBaseUpdateCallback(Context context, ThaUpdate.IUpdateCache iUpdateCache, boolean isActiveCheck, boolean isSilentCheck, boolean isShowForceUpdateDialog, boolean isShowManualCheckDialog, IUpdateDialog iUpdateDialog) {

        BaseUpdateCallback result  = null;
        switch (mNetwork4Update) {
            case 0:
                result = new DefaultUpdateCallback(context, iUpdateCache, isActiveCheck, isSilentCheck, isShowForceUpdateDialog, isShowManualCheckDialog, iUpdateDialog);
                break;
            case 1:
                result = new OuterElasticUpdateCallback(context, iUpdateCache, isActiveCheck, isSilentCheck, isShowForceUpdateDialog, isShowManualCheckDialog, iUpdateDialog);
        }

        if (result == null) {
            throw new IllegalArgumentException("wrong argument Network4Update:" + mNetwork4Update);
        }

        return result;
    }

    /**
     * Returns a new delegate on every call. For example, mode 1 with group "app" gives an
     * OuterElasticUpdateDelegate whose request product is "app".
     */
    public BaseUpdateDelegate getBaseUpdateDelegate(String mAppGroup, UpdateRequestParams params) {
        BaseUpdateDelegate result = null;

        switch (mNetwork4Update) {
            case 0:
                result = new DefaultUpdateDelegate(mAppGroup, params);
                break;
            case 1:
                result = new OuterElasticUpdateDelegate(mAppGroup, params);
        }

        if (result == null) {
            throw new IllegalArgumentException("wrong argument Network4Update:" + mNetwork4Update);
        }

        return result;
    }
}

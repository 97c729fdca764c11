// Stand-in for the closed file-uploader SDK: global settings (context, app key per environment slot, dependency).
// It keeps what the app sets; nothing in the app uploads through it.
package com.uploader.export;

import android.content.Context;
import android.util.SparseArray;

public class UploaderGlobal {
    private static Context sContext;
    private static final SparseArray<String> sElements = new SparseArray<>();
    private static IUploaderDependency sDependency;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context retrieveContext() {
        return sContext;
    }

    public static void putElement(int environment, String appKey) {
        sElements.put(environment, appKey);
    }

    public static String retrieveElement(int environment) {
        return sElements.get(environment);
    }

    public static void putDependency(IUploaderDependency dependency) {
        sDependency = dependency;
    }

    public static IUploaderDependency retrieveDependency() {
        return sDependency;
    }
}

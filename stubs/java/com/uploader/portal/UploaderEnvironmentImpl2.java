// Stand-in for the closed file-uploader SDK: an environment whose index the app sets.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;

public class UploaderEnvironmentImpl2 implements IUploaderEnvironment {
    private final Context context;
    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    @Override
    public int getEnvironment() {
        return environment;
    }
}

// Stand-in for the closed file-uploader SDK: ties a context to the environment the uploader uses.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderDependency;
import com.uploader.export.IUploaderEnvironment;

public class UploaderDependencyImpl implements IUploaderDependency {
    private final Context context;
    private final IUploaderEnvironment environment;

    public UploaderDependencyImpl(Context context, IUploaderEnvironment environment) {
        this.context = context;
        this.environment = environment;
    }

    @Override
    public IUploaderEnvironment getEnvironment() {
        return environment;
    }
}

// Stand-in for the closed file-uploader SDK: what the uploader depends on (its environment).
package com.uploader.export;

public interface IUploaderDependency {
    IUploaderEnvironment getEnvironment();
}

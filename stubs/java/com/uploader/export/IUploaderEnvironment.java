// Stand-in for the closed file-uploader SDK: the environment the uploader runs in (0 online, 1 pre, 2 daily).
package com.uploader.export;

public interface IUploaderEnvironment {
    int getEnvironment();
}

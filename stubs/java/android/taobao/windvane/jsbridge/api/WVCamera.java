// Stand-in for the closed WindVane SDK: the camera plugin. Taking and uploading pictures is not rebuilt, so the
// upload service the app names is not used.
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    public static void registerUploadService(Class<?> uploadService) {
    }
}

// Stand-in for the WindVane SDK's upload service for pictures taken by the camera plugin (not had); the camera is
// not rebuilt, so nothing is uploaded through it.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}

/*
 * Uploads a list of local files to OSS one at a time. upload stores the caller's list and
 * listener, then requests a set of temporary credentials through ThaNetwork. On success,
 * uploadFile hands the head of the list to a single-thread executor, where uploadOSS builds an OSS
 * client from those credentials, names the object and starts an asynchronous put. Each successful
 * put reports the object's URL, removes that file from the head of the list and starts the next; a
 * failure is reported and ends the chain. The list, listener, credentials and current task are
 * shared fields, so a new upload call redirects the callbacks of any upload still running.
 */
package com.melsania.sdk.uploadfile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melsania.thanos.core.services.network.ThaNetwork;
import com.melsania.thanos.utils.MD5Util;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadFileManager {
    private static final String API_NAME = "mtop.alicp.mofun.objective.user.getOssToken";
    private static final String API_VERSION = "1.0";
    private static final boolean ECODE = false;
    /**
     * volatile, together with the repeated null check in getInstance, lets concurrent first
     * callers share one instance.
     */
    private static volatile UploadFileManager sInstance;
    private OSS oss;
    private GetAccessTokenEntity accessTokenEntity;
    /**
     * This is the caller's own list, not a copy; finished items are removed from it, so it must
     * support remove.
     */
    private List<UploadFileInfo> mList;
    /**
     * Must be set by init before the first upload, because uploadOSS builds the OSS client with
     * it.
     */
    private Context mContext;
    private IUploadFileListener mListener;
    /**
     * One worker thread runs each uploadOSS call; files still go one at a time because the next
     * one is queued only from the previous put's success callback.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();
    /**
     * Handle of the most recent put, the only one cancel can stop.
     */
    private OSSAsyncTask task;
    private boolean isDebug = false;


    public static UploadFileManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadFileManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadFileManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * An empty list does nothing and fires no callback; otherwise new credentials are fetched on
     * every call.
     */
    public void upload(@NonNull List<UploadFileInfo> list, IUploadFileListener listener) {
        mList = list;
        mListener = listener;
        if (mList.size() > 0) {
            getAccessToken();
        }
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Clears the listener only if it is the one currently set, so an older caller cannot remove a
     * newer caller's listener; while it is null, progress, success and failure callbacks are
     * skipped.
     */
    public void removeListener(IUploadFileListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    private void getAccessToken() {
        HashMap params = new HashMap<>();
        ThaNetwork.getInstance().sendRequest(API_NAME, API_VERSION, ECODE, params, new AbsCallback<GetAccessTokenEntity>() {
            @Override
            public void Failure(ApiResponse apiResponse) {
                Log.d("Mofun", "getAccessToken Failure:" + apiResponse.errInfo);
                // A credentials failure is reported once, under the first file's task id, and no
                // file is uploaded.
                failure(mList.get(0).getTaskId(), "1002", ErrorCode.ERROR_1002);
            }

            @Override
            public void NetError() {
                Log.d("Mofun", "getAccessToken NetError");
                failure(mList.get(0).getTaskId(), "50003", ErrorCode.ERROR_50003);
            }

            @Override
            public void onSuccess(GetAccessTokenEntity accessTokenEntity) {
                Log.d("Mofun", "getAccessToken onSuccess:" + accessTokenEntity.toString());
                UploadFileManager.this.accessTokenEntity = accessTokenEntity;
                // The credentials are kept in a field and reused for every file in the list.
                uploadFile();
            }
        });
    }

    private void failure(String taskId, String errorCode, String errorMessage) {
        if (mListener != null) {
            ErrorInfo info = new ErrorInfo();
            info.setErrorCode(errorCode);
            info.setErrorMessage(errorMessage);
            mListener.onFailure(taskId, info);
        }
    }

    private void uploadFile() {
        if (mList.size() > 0) {
            // Only the head is taken; the rest wait until this file's put succeeds and removes it.
            final UploadFileInfo uploadVideoInfo = mList.get(0);
            service.execute(new Runnable() {
                @Override
                public void run() {
                    uploadOSS(uploadVideoInfo);
                }
            });
        }
    }

    private void uploadOSS(final UploadFileInfo uploadFileInfo) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessTokenEntity.getAccessKeyId(), accessTokenEntity.getAccessKeySecret(), accessTokenEntity.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 15 seconds (15 * 1000 ms), and a failed request is retried at most
        // once.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(1);
        if (isDebug) {
            OSSLog.enableLog();
        }
        // A new client is built for each file from the stored credentials.
        oss = new OSSClient(mContext, accessTokenEntity.getEndpoint(), credentialProvider, conf);

        // The name is a UUID without dashes followed by the current epoch milliseconds; MD5Util's
        // hash replaces it when that hash is non-empty, and the raw name is kept otherwise.
        String fileName = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis();
        String md5Str = MD5Util.md5(fileName);
        if (!TextUtils.isEmpty(md5Str)) {
            fileName = md5Str;
        }
        String path = uploadFileInfo.getFilePath();

        if (!TextUtils.isEmpty(path)) {
            String extension = getExtensionName(path);
            // Only these image extensions, matched case-insensitively, get dimensions and an
            // extension appended; any other file is uploaded under the bare name with no
            // extension.
            if ("gif".equalsIgnoreCase(extension)
                    || "jpg".equalsIgnoreCase(extension)
                    || "png".equalsIgnoreCase(extension)
                    || "bmp".equalsIgnoreCase(extension)
                    || "jpeg".equalsIgnoreCase(extension)) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, only the size is read and no bitmap is
                    // allocated; for example, a 640x480 "a.png" becomes "<name>-640-480.png".
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    fileName = fileName + "-" + options.outWidth + "-" + options.outHeight + "." + extension;
                } catch (Exception e) {
                    Log.e("Upload", "get pic width and height exception");
                }

            }
        }


        // The final name is written back into the caller's UploadFileInfo, and the success URL is
        // built from it.
        uploadFileInfo.setFileName(fileName);
        PutObjectRequest put = new PutObjectRequest(accessTokenEntity.getBucketName(), uploadFileInfo.getFileName(), uploadFileInfo.getFilePath());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("upload onProgress", "" + (totalSize > 0 ? currentSize / totalSize : 0));
                if (mListener != null) {

                    // Progress is a 0 to 100 percentage, e.g. 512 of 2048 bytes gives (512f /
                    // 2048) * 100 = 25.
                    mListener.onProgressUpdate(uploadFileInfo.getTaskId(), (int) (((float) currentSize / totalSize) * 100));
                }
            }
        });
        task = oss.asyncPutObject(put, new
                OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("upload onProgress", "UploadSuccess");
                        // The object name is appended directly to the root URL, so the root must
                        // supply any separating slash.
                        String url = accessTokenEntity.getRootUrl() + uploadFileInfo.getFileName();
                        ResultInfo info = new ResultInfo();
                        info.setUrl(url);
                        if (mListener != null) {
                            mListener.onSuccess(uploadFileInfo.getTaskId(), info);
                        }
                        // The check compares by identity. If upload was called again in the
                        // meantime, mList is the new batch, and this check keeps the finished file
                        // from removing or restarting that batch's head item.
                        if (mList.isEmpty() || mList.get(0) != uploadFileInfo) {
                            return;
                        }
                        mList.remove(0);
                        uploadFile();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        String errorCode = "";
                        String errorMessage = "";

                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                            // Client errors map to "1003" and service errors to "1004"; if both
                            // are present the service values win because they are assigned last,
                            // and if neither is present both strings stay empty.
                            errorCode = "1003";
                            errorMessage = clientExcepion.getMessage();

                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            errorCode = "1004";
                            errorMessage = serviceException.getMessage();

                        }
                        // No uploadFile call follows, so files after a failed one in the list are
                        // not attempted.
                        failure(uploadFileInfo.getTaskId(), errorCode, errorMessage);
                    }
                });
    }

    /**
     * Returns the text after the last dot, e.g. "/sd/a.JPG" gives "JPG"; with no dot or a trailing
     * dot the whole path comes back, which matches no image extension. The search covers the whole
     * path, so "/dir.v2/file" gives "v2/file".
     */
    private String getExtensionName(String path) {
        if ((path != null) && (path.length() > 0)) {
            int dot = path.lastIndexOf('.');
            if ((dot > -1) && (dot < (path.length() - 1))) {
                return path.substring(dot + 1);
            }
        }
        return path;
    }
}

/*
 * Serves Weex network requests with HttpURLConnection on a shared cached thread pool. sendRequest
 * reports the start on the calling thread. The worker then sets timeouts, method and headers,
 * writes any body, and reads the whole response body into memory. It hands the filled WXResponse
 * to onHttpFinish from the worker thread. Any exception becomes status and error code -1 with the
 * exception message.
 */
package com.melsania.mofun.container.adapter;

import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Weex network adapter: runs each request with HttpURLConnection on a background thread.
 */
public class MofunWXHttpAdapter implements IWXHttpAdapter {
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so requests
     * running at the same time are not queued behind one another.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) listener.onHttpStart();
        sExecutor.execute(() -> {
            WXResponse response = new WXResponse();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setConnectTimeout(request.timeoutMs);
                connection.setReadTimeout(request.timeoutMs);
                // A null or empty method falls back to GET.
                connection.setRequestMethod(TextUtils.isEmpty(request.method) ? "GET" : request.method);
                if (request.paramMap != null) {
                    for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                        connection.addRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // A body is sent only for methods other than GET; with GET it is not written.
                if (request.body != null && !"GET".equalsIgnoreCase(connection.getRequestMethod())) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body.getBytes("UTF-8"));
                    }
                }
                int code = connection.getResponseCode();
                response.statusCode = String.valueOf(code);
                // Statuses of 400 and above read the error stream, which can be null; the loop
                // checks for that and leaves originalData as an empty array.
                try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
                    response.originalData = buffer.toByteArray();
                }
                if (code >= 400) response.errorMsg = connection.getResponseMessage();
            } catch (Exception e) {
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
            }
            if (listener != null) listener.onHttpFinish(response);
        });
    }
}

/*
 * Serves every request that has a server URL, whatever its base type, by POSTing its JSON data
 * through one OkHttpClient. newCall builds the call. The two toResponse overloads turn either an
 * answer or an IOException into an ANResponse, so the sync and async paths give the same shapes.
 * The async id wraps the Call itself, so cancelRequest cancels the real network call rather than
 * only the callback. Context and config are ignored.
 */
package com.alibaba.android.anynetwork.plugin.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANService;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP: posts a request's JSON data to its server URL and answers with the body.
 */
public class OkHttpPlugin implements IANService {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by all requests, so its connection pool and dispatcher are reused.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public OkHttpPlugin(Context context) {
    }

    @Override
    public void init(ANConfig config) {
    }

    @Override
    public void updateConfig(ANConfig config) {
    }

    @Override
    public boolean isSupportRequest(ANRequest request) {
        // Chosen by the URL alone; the base type plays no part.
        return !TextUtils.isEmpty(request.getNetworkMtopServerUrl());
    }

    private Call newCall(ANRequest request) {
        String data = request.getNetworkMtopDataJsonString();
        return mClient.newCall(new Request.Builder().url(request.getNetworkMtopServerUrl())
                .post(RequestBody.create(JSON, data == null ? "" : data)).build());
    }

    private static ANResponse toResponse(Response response) throws IOException {
        // bytes() reads the whole body into memory and consumes it, so it must run before the
        // response is closed.
        byte[] body = response.body().bytes();
        // The network code is the HTTP status as text, for example "404"; success means a 2xx
        // status.
        return new ANResponse().setNetworkIsSuccess(response.isSuccessful()).setNetworkResponseCode(String.valueOf(response.code()))
                .setNetworkResponseByteBody(body).setNetworkResponseStringBody(new String(body, "UTF-8"));
    }

    private static ANResponse toResponse(IOException e) {
        // InterruptedIOException covers socket timeouts, so a timeout gives -2009 and any other
        // I/O failure gives -2008.
        return new ANResponse().setBaseResponseCode(e instanceof InterruptedIOException ? -2009 : -2008).setBaseResponseMsg(e.getMessage());
    }

    @Override
    public ANRequestId asyncRequest(final ANRequest request) {
        Call call = newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure caused by cancelRequest is swallowed, so cancelled calls get no
                // callback.
                if (!call.isCanceled() && request.getNetworkAsyncCallback() != null) {
                    request.getNetworkAsyncCallback().onCallback(toResponse(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (request.getNetworkAsyncCallback() != null) {
                    ANResponse anResponse;
                    // try-with-resources closes the response once the body is read, which frees
                    // the connection.
                    try (Response r = response) {
                        anResponse = toResponse(r);
                    } catch (IOException e) {
                        // A failure while the body is being read still reaches the callback, as an
                        // error response.
                        anResponse = toResponse(e);
                    }
                    request.getNetworkAsyncCallback().onCallback(anResponse);
                }
            }
        });
        return new ANRequestId("OkHttpPlugin", call);
    }

    @Override
    public ANResponse syncRequest(ANRequest request) {
        // Blocks the calling thread until the answer or the failure.
        try (Response response = newCall(request).execute()) {
            return toResponse(response);
        } catch (IOException e) {
            return toResponse(e);
        }
    }

    @Override
    public boolean cancelRequest(ANRequestId requestId) {
        // Returns false for ids from other services or for a call that is already cancelled; true
        // only means the cancel was issued now.
        if (!(requestId.idObj instanceof Call) || ((Call) requestId.idObj).isCanceled()) {
            return false;
        }
        ((Call) requestId.idObj).cancel();
        return true;
    }
}

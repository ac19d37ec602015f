// Stand-in for the video platform SDK's AsyncHttpExecute (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.asynchttp;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the video platform SDK's HTTP client: a GET with OkHttp off the main thread, the
 * answer delivered on the main looper.
 */
public class AsyncHttpExecute {

    private static final AsyncHttpExecute INSTANCE = new AsyncHttpExecute();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private AsyncHttpExecute() {
    }

    public static AsyncHttpExecute getIns() {
        return INSTANCE;
    }

    /**
     * GETs url; a 2xx answer goes to onSuccess, anything else (other status, bad url, I/O error)
     * to onFailure, with status 0 when there was no answer.
     */
    public void execute(String url, final NetCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            main.post(() -> callBack.onFailure(0, new Header[0], null, e));
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFailure(0, new Header[0], null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final Header[] headers = toHeaders(response.headers());
                final String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        callBack.onSuccess(code, headers, body);
                    } else {
                        callBack.onFailure(code, headers, body, new IOException("HTTP " + code));
                    }
                });
            }
        });
    }

    private static Header[] toHeaders(Headers headers) {
        Header[] result = new Header[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            result[i] = new BasicHeader(headers.name(i), headers.value(i));
        }
        return result;
    }
}

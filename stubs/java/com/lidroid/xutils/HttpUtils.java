// Stand-in for xUtils 2's HTTP client (com.lidroid.xutils.HttpUtils): sends the params as a
// multipart/form-data request through okhttp3 on a background thread and calls back on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        // The body is built now, so later changes to params do not affect this request.
        final RequestBody body = params.toMultipartBody();
        Request request = new Request.Builder().url(url).method(method.name(), body).build();
        callBack.onStart();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String reason = response.code() + " " + response.message();
                final String text = response.body().string();
                final long length = body.contentLength();
                mHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // The whole body has been sent once an answer is in.
                        callBack.onLoading(length, length, true);
                        if (ok) {
                            callBack.onSuccess(new ResponseInfo<T>((T) text));
                        } else {
                            callBack.onFailure(new HttpException(reason), reason);
                        }
                    }
                });
            }
        });
    }
}

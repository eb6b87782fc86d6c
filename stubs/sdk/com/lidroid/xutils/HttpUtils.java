// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): sends the request with HttpURLConnection
// on a background thread and answers the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectTimeout;
    private int readTimeout;
    private int retryCount = 3;

    /** Sets both the connect and the read timeout, in ms. */
    public HttpUtils(int connTimeout) {
        connectTimeout = connTimeout;
        readTimeout = connTimeout;
    }

    /** Sets the connect timeout, in ms. */
    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    /** xUtils caches answers to GET only; every request here is a POST, so nothing is cached. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    /** Extra attempts after a failed connection. */
    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /**
     * Both overloads return nothing, so a request cannot be cancelled once sent; xUtils 2's send
     * returns an HttpHandler whose cancel() stops it.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        callBack.onStart();
        final RequestParams request = params == null ? new RequestParams() : params;
        EXECUTOR.execute(() -> {
            IOException failure = null;
            for (int attempt = 0; attempt <= retryCount; attempt++) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.appendQueryString(url)).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    conn.setRequestMethod(method.name());
                    request.writeEntity(conn);
                    int code = conn.getResponseCode();
                    if (code < 300) {
                        final String body = read(conn.getInputStream());
                        mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
                    } else {
                        final String message = code + " " + conn.getResponseMessage();
                        // xUtils 2 builds this HttpException with the status code as its exception
                        // code; here the code reaches the callback only as part of the message
                        // text.
                        mainHandler.post(() -> callBack.onFailure(new HttpException(message), message));
                    }
                    conn.disconnect();
                    return;
                } catch (IOException e) {
                    failure = e;
                }
            }
            final IOException error = failure;
            mainHandler.post(() -> callBack.onFailure(new HttpException(error), String.valueOf(error.getMessage())));
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}

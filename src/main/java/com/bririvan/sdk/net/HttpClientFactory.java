/*
 * Builds one shared OkHttp client lazily through a holder class, so the first getClient call
 * creates it and later calls reuse it. The client takes connections from a static pool and uses
 * 3000 ms connect, read and write timeouts. It passes every call through an interceptor that
 * resends a request whose response is not a 2xx success.
 */
package com.bririvan.sdk.net;

import android.util.Log;

import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.misc.PlatformUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientFactory {

    public static OkHttpClient getClient() {
        return ClientHolder.client;
    }

    /**
     * Nested holder class, so the client is built only when getClient first touches it, and JVM
     * class initialization makes that happen once.
     */
    public static class ClientHolder {
        public static final OkHttpClient client = HttpClientFactory.createClient();
    }

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ConnectionPool pool = connectionPool;
        // The pool is a static field of this class; the check throws rather than hand the builder
        // a null pool.
        if (pool == null) {
            throw new NullPointerException("connectionPool == null");
        }
        builder.connectionPool(pool);
        long timeoutMs = 3000;
        builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.addInterceptor(
                new RetryInterceptor()
        );
        return builder.build();
    }

    public static class RetryInterceptor implements Interceptor {
        /**
         * Counts retries after the first attempt, so a request is sent at most three times; an
         * IOException from proceed is not caught here and ends the loop.
         */
        public int maxRetries = 2;

        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();
            Response response = chain.proceed(request);
            // Only the first response is logged under this flag; each retry is logged through
            // PlatformUtils below instead.
            if (SdkConfig.getInstance().showLog) {
                String msg = "请求url= " + request.url() + ", 是否成功 : " + response.isSuccessful() + " ,User-Agent : " + request.header("User-Agent");
                Log.i("DM_SDK_HTTP", msg);
            }
            // 每个请求单独计算重试次数
            int retryCount = 0;
            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                // Each retry resends the same request over the same chain, and only the last
                // response is returned.
                // The failed response is closed first: OkHttp refuses a new request on the chain
                // while the previous response is still open.
                response.close();
                response = chain.proceed(request);
                PlatformUtils.logWithTag("DM_SDK_HTTP", "请求失败,url= " + request.url() + " ,重试第 " + retryCount + " 次");
            }
            return response;
        }
    }

    /**
     * Keeps up to 10 idle connections, each evicted after 5 idle minutes.
     */
    public static final ConnectionPool connectionPool = new ConnectionPool(
            10,
            5L,
            TimeUnit.MINUTES);
}

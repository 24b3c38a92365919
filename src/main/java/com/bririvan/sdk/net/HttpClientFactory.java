package com.bririvan.sdk.net;

import android.util.Log;

import com.bririvan.sdk.a0.f;
import com.bririvan.sdk.config.SdkConfig2;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.w.a0;
import com.bririvan.sdk.w.i;
import com.bririvan.sdk.w.s;
import com.bririvan.sdk.w.u;
import com.bririvan.sdk.w.x;
import com.bririvan.sdk.x.c;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    public static u getClient() {
        return ClientHolder.client;
    }

    /**
     * Holder class: the client is built once, on the first getClient call, and every request
     * shares it and connectionPool.
     */
    public static class ClientHolder {
        public static final u client = HttpClientFactory.createClient();
    }

    /**
     * The null check runs before the pool is used, because createClient can be called directly.
     */
    public static u createClient() {
        u.b builder = new u.b();
        i pool = connectionPool;
        if (pool == null) {
            throw new NullPointerException("connectionPool == null");
        }
        builder.r = pool;
        // The same 3000 ms value is applied to three timeout settings.
        long timeoutMs = 3000;
        builder.w = c.a("timeout", timeoutMs, TimeUnit.MILLISECONDS);
        builder.x = c.a("timeout", timeoutMs, TimeUnit.MILLISECONDS);
        builder.y = c.a("timeout", timeoutMs, TimeUnit.MILLISECONDS);
        builder.e.add(
                new RetryInterceptor()
        );
        return new u(builder);
    }

    /**
     * Retries a request whose response is not successful up to maxRetries more times, so there are
     * at most 3 attempts. One instance serves all requests through the shared client.
     */
    public static class RetryInterceptor implements s {
        public int maxRetries = 2;

        public int retryCount = 0;

        @Override
        public a0 a(final s.a chain) {
            final f mChain = (f) chain;
            final x request = mChain.f;
            a0 mResponse = mChain.a(request);
            if (SdkConfig2.getInstance().showLog) {
                String msg = "请求url= " + request.a_4 + ", 是否成功 : " + mResponse.b() + " ,User-Agent : " + request.c_3.a("User-Agent");
                Log.i("DM_SDK_HTTP", msg);
            }
            // 每个请求单独计算重试次数
            retryCount = 0;
            while (!mResponse.b() && retryCount < maxRetries) {
                retryCount++;
                // Each retry resends the same request over the same chain, and only the last
                // response is returned.
                mResponse = mChain.a(request, mChain.b, mChain.c, mChain.d);
                PlatformUtils.logWithTag("DM_SDK_HTTP", "请求失败,url= " + request.a_4 + " ,重试第 " + retryCount + " 次");
            }
            return mResponse;
        }
    }

    public static final i connectionPool = new i(
            10,
            5L,
            TimeUnit.MINUTES);
}

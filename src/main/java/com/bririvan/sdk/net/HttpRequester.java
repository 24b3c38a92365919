/*
 * Sends GET and POST requests asynchronously through the shared OkHttp client and delivers each
 * outcome to a ResponseCallback on the main-thread handler from SdkHelper. get and post check
 * connectivity, build the request with the WebView default User-Agent and hand it to
 * executeRequest. executeRequest can redirect the request to an override server, reads a
 * successful body fully into a byte array and posts it through SuccessNotifier. Every other
 * outcome goes through notifyFailure. The static context must be set through setContext before get
 * or post, since both use it for the network check and the User-Agent.
 */
package com.bririvan.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class HttpRequester {

    /**
     * Shared by every instance; setContext on any instance replaces it for all.
     */
    public static Context context;

    public static class InstanceHolder {
        public final static HttpRequester instance = new HttpRequester();
    }

    public void setContext(Context context) {
        HttpRequester.context = context;
    }

    /**
     * Logs, then posts onFailed to the main handler; with a null callback or a null handler the
     * failure is only logged.
     */
    public final void notifyFailure(String url, int code, String msg, final ResponseCallback callback) {
        PlatformUtils.logWithTag("DM_SDK_HTTP", "请求失败,url= " + url + " ,code: " + code + ", msg: " + msg);
        if (callback != null) {
            Handler handler = SdkHelper.MainHandler.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(code, msg);
                    }
                });
            }
        }
    }

    public final void executeRequest(final String url, Request request, final ResponseCallback callback) {
        // With system property dmsdk.server set (a base URL such as "http://127.0.0.1:8080"), the
        // request goes to that server: scheme, host and port are replaced, path and query kept.
        String server = System.getProperty("dmsdk.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
        }
        OkHttpClient client = HttpClientFactory.getClient();
        Call call = client.newCall(request);
        // Runs on an OkHttp worker thread; the url passed in, not the rewritten one, is what logs
        // and failures report.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PlatformUtils.logError("okhttp请求失败->onFailure()->" + e.toString() + " ,url= " + url);
                notifyFailure(url, ErrorResult.failed(), e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response != null) {
                        // A 2xx response with a null body falls through to notifyFailure with its
                        // own code, such as 200.
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                InputStream inputStream = body.byteStream();
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                // 读取数据到缓冲区
                                int bytesRead;
                                byte[] bufferTemp = new byte[4096];
                                while ((bytesRead = inputStream.read(bufferTemp, 0, 4096)) != -1) {
                                    buffer.write(bufferTemp, 0, bytesRead);
                                }
                                byte[] dataResult = buffer.toByteArray();
                                buffer.close();
                                inputStream.close();
                                // 通过 Handler 回调成功结果
                                if (callback != null) {
                                    Handler handler = SdkHelper.MainHandler.handler;
                                    if (handler != null) {
                                        handler.post(new SuccessNotifier(HttpRequester.this, callback, dataResult));
                                    }
                                }
                                // Returning inside try still runs the finally block, so the
                                // response is closed on this path too.
                                return;
                            }
                        }
                        notifyFailure(url, response.code(), response.message(), callback);
                    } else {
                        notifyFailure(url, ErrorResult.failed(), "response对象为空", callback);
                    }
                } catch (Throwable e) {
                    notifyFailure(url, ErrorResult.failed(), "数据解析异常 : " + e.toString(), callback);
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    public void get(String url, HashMap<String, String> params, ResponseCallback callback) {
        if (!AdActionUtils.isNetworkAvailable(context)) {
            notifyFailure(url, ErrorResult.netError(), ErrorResult.netErrorMsg(), callback);
            return;
        }
        String newUrl = url;
        try {
            if (params != null && !params.isEmpty()) {
                //有参数
                StringBuilder builder = new StringBuilder(url);
                // Example: url "u?a=1" with params {k: "v w"} gives "u?a=1&k=v+w&", and the
                // substring below drops the final '&'. HashMap gives no fixed parameter order, and
                // a null key or value makes encode throw, which ends in the reqFail branch.
                builder.append(url.contains("?") ? "&" : "?");
                for (HashMap.Entry<String, String> entry : params.entrySet()) {
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                }
                newUrl = builder.substring(0, builder.length() - 1);
            }
            Request.Builder builder = new Request.Builder();
            builder.url(newUrl);
            // addHeader appends rather than replaces, so removing first leaves a single User-Agent
            // value.
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", WebSettings.getDefaultUserAgent(context));
            builder.method("GET", null);
            Request request = builder.build();
            // The bare url is passed for reporting, so failure messages show it without the query
            // string built above.
            executeRequest(url, request, callback);
        } catch (Throwable e) {
            if (!TextUtils.isEmpty(newUrl)) {
                PlatformUtils.logWithTag("DM_SDK_HTTP", "请求异常,Url:" + newUrl + ",Exception:" + e.toString());
            } else {
                PlatformUtils.logWithTag("DM_SDK_HTTP", "请求异常:" + e.toString());
            }
            notifyFailure(url, ErrorResult.reqFail(), ErrorResult.reqFailMsg(), callback);
        }
    }

    public void post(String url, byte[] dataByte, ResponseCallback callback) {
        if (!AdActionUtils.isNetworkAvailable(context)) {
            notifyFailure(url, ErrorResult.netError(), ErrorResult.netErrorMsg(), callback);
            return;
        }
        try {
            MediaType mediaType = MediaType.parse("application/x-protobuf;charset=UTF-8");
            // Offset 0 and the full length always pass this check; a null array throws at .length
            // and is reported as reqFail.
            int length = dataByte.length;
            Util.checkOffsetAndCount(dataByte.length, 0, length);
            RequestBody body = RequestBody.create(mediaType, dataByte, 0, length);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", WebSettings.getDefaultUserAgent(context));
            // Asks the server to close the connection after this response instead of leaving it
            // for reuse in the pool.
            builder.addHeader("Connection", "close");
            builder.method("POST", body);
            Request request = builder.build();
            executeRequest(url, request, callback);
        } catch (Throwable e) {
            if (!TextUtils.isEmpty(url)) {
                PlatformUtils.logWithTag("DM_SDK_HTTP", "请求异常,Url:" + url + ",Exception:" + e.toString());
            } else {
                PlatformUtils.logWithTag("DM_SDK_HTTP", "请求异常:" + e.toString());
            }
            notifyFailure(url, ErrorResult.reqFail(), ErrorResult.reqFailMsg(), callback);
        }
    }
}

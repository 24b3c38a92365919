/*
 * Builds a real-time-bidding protobuf request from one impression plus device, app, language and
 * SDK details, posts it to an endpoint picked by the environment mode, and parses the protobuf
 * reply. requestAd stores the callback on the loader and hands a RequestTask to the shared
 * executor. The HTTP reply comes back through ResponseCallback, which schedules a
 * ResponseParseTask on the same executor. Parsing collects the first ad of each seat and delivers
 * the list on the main-thread handler through BidSuccessTask. The adListener field is read by all
 * of these, so a second requestAd replaces the callback that a pending reply will use.
 */
package com.bririvan.sdk.ad;

import android.content.Context;
import android.os.Handler;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.click.ImpressionProvider;
import com.bririvan.sdk.callback.AdLoadCallback;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.env.EnvironmentMode;
import com.bririvan.sdk.net.HttpCallback;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.visionai.compat.ConfigurationHelper;
import com.bririvan.visionai.locale.LocaleStore;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader {
    /**
     * Set by requestAd and read later from executor and main-thread tasks; it stays null until the
     * first request and is not cleared after a reply.
     */
    public AdLoadCallback adListener;

    /**
     * The context argument is used only to seed the SDK core and HTTP client while the global
     * context is still null; once one is set, later loaders leave it unchanged.
     */
    public BaseAdLoader(Context context) {
        Context globalContext = SdkHelper.getSdkCore().getContext();
        if(globalContext == null) {
            PlatformUtils.logError("=========全局上下文为空,重新设定上下文========");
            SdkHelper.getSdkCore().setContext(context);
            SdkHelper.getHttpClient().setContext(context);
        }
    }

    /**
     * Returns at once; the request is built and sent on the SDK executor, and requestId is sent as
     * the request's rid.
     */
    public void requestAd(Context context, DMAdsApi.RTBAdsRequest.Impression imp, String requestId, AdLoadCallback adListener) {
        this.adListener = adListener;
        SdkHelper.getExecutorService().submit(new RequestTask(this, context, imp, requestId));
    }

    /**
     * Logs the error prefixed with the ad type and forwards it with the generic code from
     * ErrorResult.failed(); with no listener set, only the log remains.
     */
    public final void onRequestFailed(String error) {
        AdActionUtils.logError(this.getAdType() + error);
        if(this.adListener != null) {
            this.adListener.onFailed(ErrorResult.failed(), error);
        }
    }

    /**
     * Subclass label used as a prefix in log lines and failure messages.
     */
    public abstract String getAdType();

    /**
     * The four report helpers differ only in their message prefix and in which PlatformUtils
     * report they call; adName is concatenated as given, so callers pass it with its own
     * separator, as in "插屏->".
     */
    public static void reportClick(Context context, ChannelAdTracker tracker, String adName) {
        String msg = "多盟->" + adName + "点击事件->";
        PlatformUtils.reportClick(context, tracker, msg);
    }

    public static void reportExposure(Context context, ChannelAdTracker tracker, String adName) {
        String msg = "多盟->" + adName + "曝光事件->";
        PlatformUtils.reportImpression(context, tracker, msg);
    }

    /**
     * Unlike the click and exposure helpers this one is an instance method, though it uses no
     * instance state.
     */
    public void reportAppBidSuccess(Context context, ChannelAdTracker tracker, String adName) {
        String msg = "多盟->" + adName + "应用层竞价成功->";
        PlatformUtils.reportWin(context, tracker, msg);
    }

    public void reportAppBidFailed(Context context, ChannelAdTracker tracker, String adName) {
        String msg = "多盟->" + adName + "应用层竞价失败->";
        PlatformUtils.reportLose(context, tracker, msg);
    }

    /**
     * Carries one request's inputs from requestAd onto the executor thread; label holds the
     * requestId and becomes the rid.
     */
    public class RequestTask implements Runnable {
        public final BaseAdLoader loader;
        public final Context context;
        public final DMAdsApi.RTBAdsRequest.Impression impression;
        public final String label;

        public RequestTask(BaseAdLoader loader, Context context, DMAdsApi.RTBAdsRequest.Impression impression, String label) {
            this.loader = loader;
            this.context = context;
            this.impression = impression;
            this.label = label;
        }

        @Override
        public void run() {
            // The request counter rises before anything is built, so it counts attempts even when
            // the post or parse fails later.
            AdActionUtils.incrementRequestAdCount(this.context);
            ImpressionProvider provider = ImpressionProvider.Holder.instance;
            DMAdsApi.RTBAdsRequest.Builder builder = DMAdsApi.RTBAdsRequest.newBuilder();
            builder.setRid(this.label);
            // reqId is a fresh random int for each request, so it can be negative and has no link
            // to the rid.
            builder.setReqId(new SecureRandom().nextInt());
            builder.setReqTms(System.currentTimeMillis());
            // A fixed 3000 is sent for every request regardless of ad type.
            builder.setSearchLimitTms(3000);
            builder.addImp(this.impression);
            builder.setDevice(DeviceUtils.getInstance().getDeviceInfo());
            builder.setApp(SdkHelper.getAppInfo(this.context));
            // Language defaults to "zh"; the helper's return value is ignored and the language is
            // read from LocaleStore.locales afterwards, so any throwable there, such as get(0) on
            // an empty list, keeps the default.
            String displayLanguage = "zh";
            try {
                ConfigurationHelper.getLocales(this.context.getResources().getConfiguration());
                displayLanguage = LocaleStore.locales.get(0).getLanguage();
            } catch (Throwable e) {
                // keeps the default language
            }
            builder.setDetectedLanguage(displayLanguage);
            builder.setIsDeeplink(true);
            builder.setSdkVersion(SdkConfig.sdkVersion);
            // wxLinkSupport is set only when the named class can be loaded; otherwise the field
            // stays unset and the lookup error is logged, with the logging itself guarded so it
            // cannot abort the request.
            try {
                Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                builder.setWxLinkSupport(true);
            } catch (Throwable e) {
                try {
                    PlatformUtils.logError("检查微信资源是否存在,出现异常: " + e);
                } catch (Throwable ignored) {
                }
            }
            DMAdsApi.RTBAdsRequest request = builder.build();
            PlatformUtils.logDebug(loader.getAdType() + "请求数据 : " + request.toString());

            // DEBUG selects the sandbox endpoint, PRE_RELEASE the dev endpoint, and any other mode
            // code the production endpoint.
            int modeCode = SdkConfig.modeCode;
            String requestUrl;
            if(modeCode == EnvironmentMode.DEBUG.code) {
                requestUrl = "https://ssp-sandbox-sdk-api.adexchange.example/sdk";
            } else {
                if(modeCode == EnvironmentMode.PRE_RELEASE.code) {
                    requestUrl = "https://ssp-dev-api.adexchange.example/sdk";
                } else {
                    requestUrl = "https://ssp-api.adexchange.example/sdk";
                }
            }
            // The body is the serialized protobuf; the reply or failure arrives through
            // ResponseCallback on whatever thread HttpRequester uses.
            HttpRequester.InstanceHolder.instance.post(requestUrl, request.toByteArray(), new ResponseCallback(this));
        }

        /**
         * Success hands the raw bytes to a parse task, while failure passes the transport code and
         * message straight to the listener, skipping onRequestFailed and its ad-type log line.
         */
        public class ResponseCallback implements HttpCallback {
            public final RequestTask task;

            public ResponseCallback(RequestTask task){
                this.task = task;
            }

            @Override
            public void onResponse(byte[] data) {
                // Parsing and callback dispatch run on the SDK executor, not on the HTTP callback
                // thread.
                SdkHelper.getExecutorService().submit(new ResponseParseTask(this, data));
            }

            @Override
            public void onFailed(int code, String message) {
                if (this.task.loader.adListener != null) {
                    this.task.loader.adListener.onFailed(code, message);
                }
            }

            public class ResponseParseTask implements Runnable {
                public final ResponseCallback callback;
                public final byte[] data;

                public ResponseParseTask(ResponseCallback callback, byte[] data) {
                    this.callback = callback;
                    this.data = data;
                }

                @Override
                public void run() {
                    BaseAdLoader loader = this.callback.task.loader;
                    Context ctx = this.callback.task.context;
                    byte[] data = this.data;
                    String reason;
                    // A null body is reported as a failed request rather than parsed.
                    if(data == null) {
                        reason = "请求失败，未请求到广告数据";
                        loader.onRequestFailed(reason);
                    } else {
                        try {
                            ArrayList<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> adData = new ArrayList<>();
                            // parseFrom throws on malformed bytes; that and any other throwable in
                            // this block end in the catch as a "数据解析异常" failure.
                            DMAdsApi.RTBAdsResponse response = DMAdsApi.RTBAdsResponse.parseFrom(data);
                            PlatformUtils.logInfo(loader.getAdType() + "请求完成：" + response.toString());
                            // Only status 0 goes on; any other status is reported as no bid.
                            if(response.getStatus() == 0) {
                                List<DMAdsApi.RTBAdsResponseInfo> responseInfoList = response.getInfoList();
                                if(responseInfoList != null && !responseInfoList.isEmpty()) {
                                    // The success counter rises as soon as the info list is
                                    // non-empty, even if later checks find no usable ad.
                                    AdActionUtils.incrementRequestAdSuccessCount(ctx);
                                    // Only the first info entry is used, and its DSP id is what
                                    // BidSuccessTask hands to the listener.
                                    DMAdsApi.RTBAdsResponseInfo responseInfo = responseInfoList.get(0);
                                    if(responseInfo != null) {
                                        List<DMAdsApi.RTBAdsResponseInfo.Seat> seatInfoList = responseInfo.getSeatList();
                                        if(seatInfoList != null && !seatInfoList.isEmpty()) {
                                            int i = 0;

                                            DMAdsApi.RTBAdsResponseInfo.Seat.Ad adInfo;
                                            // Takes the first ad of each seat and logs and skips
                                            // empty seats or null first ads. Example: seats [A1,
                                            // A2], [], [B1] give [A1, B1] plus a log naming seat
                                            // 2.
                                            for(int size = seatInfoList.size(); i < size; ++i) {
                                                List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> adInfoList = seatInfoList.get(i).getAdList();
                                                if(adInfoList != null && !adInfoList.isEmpty()) {
                                                    adInfo = adInfoList.get(0);
                                                    if(adInfo != null) {
                                                        adData.add(adInfo);
                                                        // In PRE_RELEASE mode each collected ad's material
                                                        // id is also shown as a toast.
                                                        if(SdkConfig.modeCode == EnvironmentMode.PRE_RELEASE.code) {
                                                            PlatformUtils.showToast(ctx, "素材ID = " + adInfo.getMaterialId());
                                                        }
                                                    } else {
                                                        PlatformUtils.logError("Ad广告列表中,第 1 条广告为空");
                                                    }
                                                } else {
                                                    PlatformUtils.logError("Seat集合中,第 " + (i + 1) + " 条Ad广告集合为空");
                                                }
                                            }

                                            // With no listener the result is only logged, since
                                            // onRequestFailed would also find nothing to call.
                                            if(loader.adListener == null) {
                                                PlatformUtils.logError("广告请求回调Callback为null,无法回调请求结果");
                                            } else if(!adData.isEmpty()) {
                                                // Ads are delivered on the main thread through the
                                                // shared handler; if that handler is null the
                                                // request is reported as failed.
                                                Handler handler = SdkHelper.MainHandler.handler;
                                                if(handler != null) {
                                                    handler.post(new BidSuccessTask(loader, adData, responseInfo));
                                                } else {
                                                    reason = "Handler获取失败,广告回调失败";
                                                    loader.onRequestFailed(reason);
                                                }
                                            } else {
                                                reason = "未请求到有效的广告信息，请稍后再试";
                                                loader.onRequestFailed(reason);
                                            }
                                        } else {
                                            reason = "未请求到有效的广告资源位，请稍后再试";
                                            loader.onRequestFailed(reason);
                                        }
                                    } else {
                                        reason = "请求到的广告数据为空";
                                        loader.onRequestFailed(reason);
                                    }
                                } else {
                                    reason = "未请求到有效的广告，请稍后再试";
                                    loader.onRequestFailed(reason);
                                }
                            } else {
                                reason = "当前不出价，不展示数据";
                                loader.onRequestFailed(reason);
                            }

                        } catch (Throwable e) {
                            reason = "数据解析异常：" + e;
                            loader.onRequestFailed(reason);
                        }
                    }
                }
            }
        }
    }
}

/*
 * Builds the protobuf requests for login, token refresh, chat history, chat sending and media
 * upload, each stamped with a request header. Every request method gets its header from
 * buildDefaultHeader, which combines the access token and user id from AppUtils, the cached app
 * description from getApp and a fresh device snapshot from buildDevice; buildHeader does the same
 * with a caller-supplied token and user id. Each method wraps its setters in a catch-all that logs
 * the failure and then builds from whatever fields were set before it. Instances come only from
 * InstanceHolder.INSTANCE.
 */
package com.bririvan.visionai.m0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bririvan.sdk.common.proto.DMDevice;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.g0.StoreChannel;
import com.bririvan.visionai.proto.VAApp;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VADevice;
import com.bririvan.visionai.proto.VAMedia;
import com.bririvan.visionai.proto.VAUserInfo;
import com.bririvan.visionai.chat2.FileInfo;
import com.google.protobuf.ByteString;

/**
 * 请求内容构造工厂
 *
 */
public class RequestFactory {

    /**
     * Cached app description shared by all headers; filled by getApp on its first call and reused
     * afterwards, even when a different Context is passed.
     */
    public static VAApp.App app;

    //规范化单例样式。
    public static class InstanceHolder {
        /**
         * Created when the JVM initializes InstanceHolder, which happens once, on first access of
         * INSTANCE.
         */
        public static final RequestFactory INSTANCE = new RequestFactory();
    }

    /**
     * 登录接口属性值
     *
     * @param context 上下文
     * @param phone   电话号码
     * @param code    验证码
     * @return 返回一个登录请求对象
     */
    public VAUserInfo.LoginRequest buildLoginRequest(Context context, String phone, String code) {
        VAUserInfo.LoginRequest.Builder request = VAUserInfo.LoginRequest.newBuilder();
        // Protobuf string setters reject null, so a null phone throws here; the catch logs it and
        // the request is built with the header set but phone and code left at defaults. The same
        // fall-through holds in every builder below.
        try {
            request.setRequestHeader(buildDefaultHeader(context));
            request.setPhoneNumber(phone);
            request.setVerifyCode(code);
        } catch (Throwable e) {
            // Logging failures are swallowed as well, so nothing escapes the method and build()
            // still runs.
            try {
                AppUtils.logError("创建登录请求参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }

    /**
     * 刷新 token函数
     *
     * @param context 上下文
     * @return 刷新toekn请求对象
     */
    public VAUserInfo.RefreshTokenRequest buildRefreshRequest(Context context) {
        VAUserInfo.RefreshTokenRequest.Builder request = VAUserInfo.RefreshTokenRequest.newBuilder();
        try {
            request.setRequestHeader(buildDefaultHeader(context));
            // Reads the stored refresh token with an empty default; a non-String stored value
            // fails the cast and leaves the refresh token unset.
            String refresh = (String) AppUtils.getPreference(context, "DOMOB_REFRESH_TOKEN", "");
            request.setRefreshToken(refresh);
        } catch (Throwable e) {
            try {
                AppUtils.logError("创建刷新token请求参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }

    /**
     * 历史聊天记录接口参数。
     *
     * @param context 上下文
     * @param chatId  聊天 ID
     * @param offset  偏移量
     * @return 获取历史聊天记录请求对象
     */
    public VAChat.ChatMessageListRequest buildChatListRequest(Context context, String chatId, int offset) {
        VAChat.ChatMessageListRequest.Builder request = VAChat.ChatMessageListRequest.newBuilder();
        try {
            request.setRequestHeader(buildDefaultHeader(context));
            request.setChatId(chatId);
            request.setOffset(offset);
            // 每次拉取20条数据
            request.setCount(20);
        } catch (Throwable e) {
            try {
                AppUtils.logError("获取详细聊天列表请求参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }

    /**
     * 聊天接口
     *
     * @param context    上下文
     * @param chatId     聊天号
     * @param msgId      信息号
     * @param content    内容
     * @param imgUrl     图片 url
     * @param voiceUrl   语音 url
     * @param voiceMd5   语音 md5
     * @param voiceDur   语音持续时间
     * @return 返回带有聊天的请求对象
     */
    public VAChat.ChatMessageSendRequest buildChatSendRequest(Context context, String chatId, String msgId, String content, String imgUrl, String voiceUrl, String voiceMd5, int voiceDur) {
        VAChat.ChatMessageSendRequest.Builder request = VAChat.ChatMessageSendRequest.newBuilder();
        try {
            request.setRequestHeader(buildDefaultHeader(context));

            // The message is assembled on its own builder and attached only after all its fields
            // succeed, so a failure inside, e.g. a null content, leaves the request with no
            // message at all.
            VAChat.Message.Builder msg = VAChat.Message.newBuilder();
            msg.setChatId(chatId);
            msg.setMessageId(msgId);
            msg.setContent(content);
            msg.setSender(VAChat.MessageSender.USER);
            // A non-empty image URL makes the message an image carrying that URL; a null or empty
            // imgUrl gives MT_TEXT with no URL.
            if (!TextUtils.isEmpty(imgUrl)) {
                msg.setMessageType(VAChat.MessageType.MT_IMAGE);
                msg.setUrl(imgUrl);
            } else {
                msg.setMessageType(VAChat.MessageType.MT_TEXT);
            }
            // Voice info is attached independently of the type chosen above, e.g. an empty imgUrl
            // with a set voiceUrl yields MT_TEXT plus VoiceInfo; a null voiceMd5 throws here and
            // drops the whole message.
            if (!TextUtils.isEmpty(voiceUrl)) {
                VAChat.VoiceInfo.Builder voice = VAChat.VoiceInfo.newBuilder();
                voice.setMd5(voiceMd5);
                voice.setDuration(voiceDur);
                voice.setUrl(voiceUrl);
                msg.setVoiceInfo(voice.build());
            }
            request.setMessage(msg.build());
        } catch (Throwable e) {
            try {
                AppUtils.logError("创建聊天请求参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }

    /**
     * Private, so the holder's INSTANCE is the only instance created.
     */
    private RequestFactory() {
    }

    /**
     * 获取 app 对象
     *
     * @param context 上下文
     * @return 返回 app
     */
    public final VAApp.App getApp(Context context) {
        // Built only while the cache is empty; later calls return the cached value without reading
        // the context.
        if (app == null) {
            VAApp.App.Builder appBuilder = VAApp.App.newBuilder();
            try {
                appBuilder.setPackageName(context.getPackageName());
                String name = "";
                // The label lookup has its own catch, so a failed lookup keeps the name as an
                // empty string and still goes on to set the version.
                try {
                    PackageManager packageManager = context.getPackageManager();
                    name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(),
                            0)).toString();
                } catch (Exception ignored) {
                }
                appBuilder.setAppName(name);
                appBuilder.setAppVersion(AppUtils.getAppVersion(context));
            } catch (Throwable t) {
                try {
                    AppUtils.logError("创建App对象异常 : " + t);
                } catch (Throwable ignored) {
                }
            }
            // Assigned even after a failure in the outer try, so a partially filled App is cached
            // and reused by all later headers.
            app = appBuilder.build();
        }
        return app;
    }

    /**
     * 获取 devic对象
     *
     * @return 设备
     */
    public final VADevice.Device buildDevice() {
        // A new builder per call gives a fresh device snapshot; when DeviceUtils returns null, an
        // empty Device is returned.
        VADevice.Device.Builder device = VADevice.Device.newBuilder();
        try {
            DMDevice.Device dmDevice = DeviceUtils.getInstance().getDeviceInfo();
            if (dmDevice != null) {
                device.setIp(dmDevice.getIp());
                device.setUserAgent(dmDevice.getUserAgent());
                device.setImei(dmDevice.getImei());
                device.setImeiMd5(dmDevice.getImeiMd5());
                device.setOaid(dmDevice.getOaid());
                device.setOaidMd5(dmDevice.getOaidMd5());
                device.setAndroidId(dmDevice.getAndroidId());
                device.setAndroidIdMd5(dmDevice.getAndroidIdMd5());
                device.setDeviceType(dmDevice.getDeviceType());
                device.setBrand(dmDevice.getBrand());
                device.setModel(dmDevice.getModel());
                // The os field is fixed at 1 rather than copied from the device info.
                device.setOs(1);
                device.setOsv(dmDevice.getOsv());
                device.setNetwork(dmDevice.getNetwork());
                device.setOperator(dmDevice.getOperator());
                device.setWidth(dmDevice.getWidth());
                device.setHeight(dmDevice.getHeight());
                device.setOrientation(dmDevice.getOrientation());
                device.addAllInstalledApp(dmDevice.getInstalledAppList());
                device.setBootMark(dmDevice.getBootMark());
                device.setUpdateMark(dmDevice.getUpdateMark());
                device.setMac(dmDevice.getMac());
                device.setIpv6(dmDevice.getIpv6());
                // Geo is copied only when present; a null geo leaves the Geo field unset while the
                // fields above are kept.
                DMDevice.Device.Geo dmGeo = dmDevice.getGeo();
                if (dmGeo != null) {
                    VADevice.Device.Geo.Builder geo = VADevice.Device.Geo.newBuilder();
                    geo.setLat(dmGeo.getLat());
                    geo.setLon(dmGeo.getLon());
                    device.setGeo(geo.build());
                }
            }
        } catch (Throwable e) {
            try {
                AppUtils.logError("创建DeviceInfo异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return device.build();
    }

    /**
     * 使用指定的 token 和用户 ID 创建请求头参数。
     *
     * @param context     上下文
     * @param accessToken 访问 token
     * @param userId      用户 ID
     * @return 返回请求头
     */
    public final VACommon.RequestHeader buildHeader(Context context, String accessToken, String userId) {
        VACommon.RequestHeader.Builder request = VACommon.RequestHeader.newBuilder();
        try {
            // A new request id per header, so each built request carries its own id.
            request.setReqId(AppUtils.generateRequestId());
            request.setAccessToken(accessToken);
            request.setApp(getApp(context));
            request.setDevice(buildDevice());
            request.setUserId(userId);
            // App store and user type come from process-wide state, not from the arguments.
            request.setAppStore(StoreChannel.appStore);
            request.setUserType(AccountManager.getUserType());
        } catch (Throwable e) {
            try {
                AppUtils.logError("创建请求头参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }

    /**
     * 创建默认的请求头参数。
     *
     * @param context 上下文
     * @return 返回一个默认的请求
     */
    public final VACommon.RequestHeader buildDefaultHeader(Context context) {
        // Mirrors buildHeader except that the token and user id are looked up through AppUtils for
        // the given context on each call; header fields added to one method are not added to the
        // other.
        VACommon.RequestHeader.Builder request = VACommon.RequestHeader.newBuilder();
        try {
            request.setReqId(AppUtils.generateRequestId());
            request.setAccessToken(AppUtils.getAccessToken(context));
            request.setApp(getApp(context));
            request.setDevice(buildDevice());
            request.setUserId(AppUtils.getUserId(context));
            request.setAppStore(StoreChannel.appStore);
            request.setUserType(AccountManager.getUserType());
        } catch (Throwable e) {
            try {
                AppUtils.logError("创建请求头参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }

    /**
     * 上传文件的相关构造实现。
     *
     * @param context     上下文
     * @param fileInfo    文件信息
     * @param dataArr     数据
     * @return  返回上传图片请求
     */
    public VAMedia.UploadRequest buildImageUploadRequest(Context context, FileInfo fileInfo, byte[] dataArr) {
        VAMedia.UploadRequest.Builder request = VAMedia.UploadRequest.newBuilder();
        try {
            request.setRequestHeader(buildDefaultHeader(context));
            request.setFileType(VAMedia.FileType.FT_IMAGE);
            // Data is copied before file info is set, so a null dataArr throws here and leaves
            // file name and size unset too.
            request.setData(ByteString.copyFrom(dataArr));

            // Without fileInfo the request carries no file name and a default size.
            if (fileInfo != null) {
                request.setFileName(fileInfo.displayName);
                request.setFileSize(fileInfo.size);
            }
        } catch (Throwable e) {
            try {
                AppUtils.logError("创建上传本地图片请求参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }

    /**
     * 上传语音文件的数据操作实现。
     *
     * @param context     上下文
     * @param fileInfo    文件信息
     * @param dataArr     语音数据
     * @param duration    持续时间
     * @return 返回上传语音文件的请求
     */
    public VAMedia.UploadRequest buildAudioUploadRequest(Context context, FileInfo fileInfo, byte[] dataArr, int duration) {
        VAMedia.UploadRequest.Builder request = VAMedia.UploadRequest.newBuilder();
        try {
            request.setRequestHeader(buildDefaultHeader(context));
            request.setFileType(VAMedia.FileType.FT_AUDIO);

            // A null dataArr fails this copy, which skips the file info and the duration below as
            // well.
            request.setData(ByteString.copyFrom(dataArr));

            if (fileInfo != null) {
                request.setFileName(fileInfo.displayName);
                request.setFileSize(fileInfo.size);
            }

            // Set last, so any failure in the file info step above also leaves the duration unset.
            request.setDuration(duration);
        } catch (Throwable e) {
            try {
                AppUtils.logError("创建上传语音文件请求参数异常 : " + e);
            } catch (Throwable ignored) {
            }
        }
        return request.build();
    }
}

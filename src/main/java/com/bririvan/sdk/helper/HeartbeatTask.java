/*
 * Builds and posts heartbeat requests carrying device and app info, optional log entries, queued
 * adapter ids and the latest computed ad stats. reportAdStats turns preference counters into
 * per-ten-thousand rates, stores them in eventStats and resets the counters. sendHeartbeat reads
 * that field and gives it to HeartbeatCallback, which clears it after an OK response. addAdapter
 * queues ids that sendHeartbeat drains under the same lock. restartTask schedules sendHeartbeat at
 * a fixed interval on the shared scheduler when setForeground last recorded the foreground.
 */
package com.bririvan.sdk.helper;

import android.content.Context;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.Heartbeat;
import com.bririvan.sdk.common.proto.Stats;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.device.Constants;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.ReportCallback;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.visionai.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/*********************************************************************************
 * @Description: 心跳定时任务
 *********************************************************************************/
public class HeartbeatTask {

    /**
     * Static and shared with every instance. sendHeartbeat fills it from SdkConfig when it is
     * unset.
     */
    public static Context context;             //全局Context
    /**
     * Written by setForeground and read by restartTask; shared by all instances.
     */
    public static boolean foreground;          //是否在前台
    /**
     * Guarded by the instance lock; null until the first addAdapter call.
     */
    public List<Integer> adapters;             //广告适配器列表
    public Stats.EventStats eventStats = null;  //待上报的广告统计指标, 上报成功后置为null

    /**
     * Lazy holder; the JVM creates the instance thread-safely on first access to Holder.
     */
    public static class Holder {
        public static final HeartbeatTask instance = new HeartbeatTask();
    }

    /**
     * 发送心跳请求
     */
    public static void sendHeartbeat(HeartbeatTask task, List list, ReportCallback callback) {
        // One attempt to recover the Context from SdkConfig; the log line reports whether it is
        // still null.
        if (context == null) {
            HeartbeatTask.context = SdkConfig.getInstance().getContext();
            PlatformUtils.logError("发送心跳失败,Context为空: " + (context == null));
        }

        // Without a Context no request is built or sent, and pending stats and adapters stay
        // queued.
        if (context == null) {
            PlatformUtils.logError("发送心跳失败,Context为空");
            return;
        }
        try {
            //构建心跳请求数据
            Long requestTimeTs = System.currentTimeMillis();
            String requestTime = PlatformUtils.formatTime(requestTimeTs);
            String requestId = UUID.randomUUID().toString();
            Heartbeat.HeartbeatRequest.Builder requestBuilder = Heartbeat.HeartbeatRequest.newBuilder();
            requestBuilder.setSdkVersion(SdkConfig.getInstance().getSdkVersion());      //SDK版本号
            requestBuilder.setIsDebug(SdkConfig.getInstance().isDebug());               //是否是debug版本
            requestBuilder.setBootUid(PlatformUtils.getStartId(context));                //启动ID
            requestBuilder.setRequestId(requestId);                                      //请求ID
            requestBuilder.setDevice(DeviceUtils.getInstance().getDeviceInfo());         //设备基础信息
            requestBuilder.setApp(SdkHelper.getAppInfo(context));                        //应用基础信息
            requestBuilder.setConfigEffectiveInfo(SdkHelper.getCommonConfigInfo(context));   //配置信息
            // Passed as is to the builder; null means no log entries, which is what the scheduled
            // run passes.
            if (list != null) {
                requestBuilder.addAllLogInfo(list);
            }
            // eventStats is only read here. HeartbeatCallback clears it after an OK response, unless
            // newer stats replaced it meanwhile, so a failed heartbeat resends the same stats next time.
            Stats.EventStats sentStats = task.eventStats;
            if (sentStats != null) {
                requestBuilder.setEventStats(sentStats);
            }
            requestBuilder.setRequestTime(requestTime);              //请求时间(时间字符串)
            requestBuilder.setRequestTimeTs(requestTimeTs);          //请求时间(时间戳)
            // Uses the same lock as synchronized addAdapter, so an id added concurrently cannot
            // slip in between the copy and the clear. The ids are cleared as soon as they are
            // copied into the request.
            synchronized (task) {
                if (task.adapters != null && !task.adapters.isEmpty()) {
                    requestBuilder.addAllAdapters(task.adapters);
                    task.adapters.clear();
                }
            }
            PlatformUtils.logDebug("心跳请求数据 : " + requestBuilder);
            //Http客户端发送请求
            byte[] content = requestBuilder.build().toByteArray();
            String url = "https://sdk-api.example/heartbeat";

            // sentStats is passed on so the callback can tell whether eventStats was replaced
            // while the request was in flight.
            ResponseCallback responseCallback = new HeartbeatCallback(task, callback, sentStats);
            //发送HTTP请求
            HttpRequester.InstanceHolder.instance.post(url, content, responseCallback);
        } catch (Throwable ex) {
            PlatformUtils.logError("心跳上报异常 : " + ex);
        }
    }

    /**
     * Returns its argument so a caller can use the new state inline.
     */
    public static boolean setForeground(boolean fg) {
        HeartbeatTask.foreground = fg;
        return fg;
    }

    /**
     * 重启心跳定时任务
     */
    public void restartTask() {
        try {
            // Does nothing in the background. Each foreground call adds a new repeating schedule
            // on the shared executor.
            if (HeartbeatTask.foreground) {
                // The shared pool is not shut down again here: that happened on going to the
                // background, and restartRefreshTask, run just before, would lose its task.
                PlatformUtils.logInfo("===应用切到前台,重启示例心跳定时任务===");
                //重新启动定时器
                SdkHelper.getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // Scheduled runs carry no log entries and no error-log callback, so they
                        // never delete a log file.
                        sendHeartbeat(HeartbeatTask.this, null, null);
                    }
                }, Constants.HEARTBEAT_INTERVAL, Constants.HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable ex) {
            LogUtils.logException("心跳定时任务重启异常 : ", ex);
        }
    }

    /**
     * Synchronized on the instance to pair with the lock in sendHeartbeat; it creates the list
     * lazily.
     */
    public synchronized void addAdapter(int ad) {
        if (adapters == null) {
            adapters = new ArrayList<>();
        }
        adapters.add(ad);
    }

    /**
     * 统计上周期广告指标并重置计数
     */
    public final void reportAdStats(Context context) {
        // Counters are read as int and widened to double so the rate divisions below are floating
        // point. The fill delay is a long total in milliseconds.
        double requestCount = (int) AdActionUtils.getAdsPref(context, "DM_SDK_ADS_REQUEST_AD_COUNT", 0);
        if (requestCount > 0) {
            double requestSuccessCount = (int) AdActionUtils.getAdsPref(context, "DM_SDK_ADS_REQUEST_AD_SUCCESS_COUNT", 0);
            double adClickCount = (int) AdActionUtils.getAdsPref(context, "DM_SDK_ADS_AD_CLICK_COUNT", 0);
            double adShowCount = (int) AdActionUtils.getAdsPref(context, "DM_SDK_ADS_AD_SHOW_COUNT", 0);
            long adFillDelayTime = (long) AdActionUtils.getAdsPref(context, "DM_SDK_ADS_FILL_DELAY_TIME", 0L);


            int bidding_rate = 0;
            int imp_rate = 0;
            int click_rate = 0;
            int imp_lag_avg = 0;

            // All four metrics stay 0 unless there was at least one show; bidding_rate is also 0
            // when there are successes but no shows.
            if (adShowCount > 0) {
                if (requestSuccessCount > 0) {
                    // Per ten thousand, truncated. With 50 shows, 200 successes and 400 requests,
                    // imp_rate = 50/200*10000 = 2500 and bidding_rate = 200/400*10000 = 5000.
                    imp_rate = (int) (adShowCount / requestSuccessCount * 10000.0);
                    bidding_rate = (int) (requestSuccessCount / requestCount * 10000.0);
                }

                if (adClickCount > 0) {
                    // With 5 clicks over 50 shows: 5/50*10000 = 1000.
                    click_rate = (int) (adClickCount / adShowCount * 10000.0);
                }

                if (adFillDelayTime > 0) {
                    // Total milliseconds per show, divided by 1000 and truncated to whole seconds.
                    // For example, 120000 ms over 50 shows is 2400 ms, which gives 2.
                    imp_lag_avg = (int) (adFillDelayTime / adShowCount * 1.0 / 1000.0);
                }
            }

            Stats.EventStats.Builder builder = Stats.EventStats.newBuilder();
            builder.setRequestTimes((int) requestCount);
            builder.setBiddingRate(bidding_rate);
            builder.setImpRate(imp_rate);
            builder.setClickRate(click_rate);
            builder.setImpLagAvg(imp_lag_avg);
            // Replaces any unsent stats. A HeartbeatCallback still in flight holds the old
            // reference, so it will not clear this new object.
            eventStats = builder.build();
            PlatformUtils.logInfo("上周期广告指标情况: " + new StringBuffer().append("\n广告请求总次数: " + requestCount).
                    append("\n请求成功次数: " + requestSuccessCount).
                    append("\n点击次数: " + adClickCount).
                    append("\n曝光次数: " + adShowCount).
                    append("\n曝光总延迟时间: " + adFillDelayTime + " ms").
                    append("\n\n万次请求成功率: " + bidding_rate).
                    append("\n万次曝光率: " + imp_rate).
                    append("\n万次点击率: " + click_rate).
                    append("\n曝光平均延迟时间: " + imp_lag_avg + " m"));
            PlatformUtils.logError("开始重置统计数据");
        } else {
            PlatformUtils.logError("广告请求总数为0,不进行数据统计");
            // With zero requests, the counters are not reset and eventStats keeps its previous
            // value.
            return;
        }
        //这里对统计数据进行重置操作,以准备下个时间段数据统计
        AdActionUtils.putAdsPref(context, "DM_SDK_ADS_FILL_DELAY_TIME", 0L);
        AdActionUtils.putAdsPref(context, "DM_SDK_ADS_AD_SHOW_COUNT", 0);
        AdActionUtils.putAdsPref(context, "DM_SDK_ADS_AD_CLICK_COUNT", 0);
        AdActionUtils.putAdsPref(context, "DM_SDK_ADS_REQUEST_AD_SUCCESS_COUNT", 0);
        AdActionUtils.putAdsPref(context, "DM_SDK_ADS_REQUEST_AD_COUNT", 0);
    }
}

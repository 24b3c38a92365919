/*
 * Handles the heartbeat server response. On an OK code it deletes the error log file that was
 * uploaded with this heartbeat and clears the task's pending stats, but only if they are still the
 * exact object this heartbeat carried. Other codes, parse errors and network failures are only
 * logged, so the stats and the log file stay for the next heartbeat.
 */
package com.bririvan.sdk.helper;

import com.bririvan.sdk.common.proto.Heartbeat;
import com.bririvan.sdk.common.proto.Stats;
import com.bririvan.sdk.common.proto.Status;
import com.bririvan.sdk.misc.ErrorLogReporter;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.ReportCallback;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;

/**
 * 心跳请求结果回调
 */
public class HeartbeatCallback implements ResponseCallback {

    public final HeartbeatTask task;
    /**
     * Must be null or an ErrorLogReporter.UploadCallback, since onSuccess casts it to reach the
     * reporter's log file.
     */
    public final ReportCallback uploadCallback;
    /**
     * The stats this heartbeat carries; an OK answer clears only these, not newer ones.
     */
    public final Stats.EventStats sentStats;

    public HeartbeatCallback(HeartbeatTask task, ReportCallback uploadCallback, Stats.EventStats sentStats) {
        this.task = task;
        this.uploadCallback = uploadCallback;
        this.sentStats = sentStats;
    }

    @Override
    public void onSuccess(byte[] body) {
        try {
            Heartbeat.HeartbeatResponse responseBody =
                    Heartbeat.HeartbeatResponse.parseFrom(body);
            PlatformUtils.logDebug("心跳请求成功 : " + responseBody);
            if (responseBody.getCode() == Status.StatusCode.OK) {
                //如果有错误日志,并且日志上报成功,则直接删除该日志文件
                if (uploadCallback != null) {
                    ErrorLogReporter.UploadCallback logCallback = (ErrorLogReporter.UploadCallback) uploadCallback;
                    PlatformUtils.logError("错误日志上传成功,开始删除");
                    File logFile = logCallback.reporter.logFile;
                    if (logFile != null && logFile.exists()) {
                        logCallback.reporter.logFile.delete();
                    }
                }
                // Reference comparison: if reportAdStats built a new object after this request was
                // sent, the new object is not identical to sentStats and survives. For example,
                // stats A are sent, then B replaces them, then OK arrives; B stays pending.
                if (task.eventStats != null && task.eventStats == sentStats) {
                    //当前心跳统计指标数据已经上报成功,清空数据
                    task.eventStats = null;
                }
            } else {
                PlatformUtils.logError("心跳请求失败,msg : " + responseBody.getMsg());
            }
        } catch (Throwable ex) {
            // A parse failure leaves both the log file and the pending stats untouched.
            LogUtils.logException("心跳数据解析异常 : ", ex);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        PlatformUtils.logError("心跳请求失败:" + code + ", msg : " + msg);
    }
}

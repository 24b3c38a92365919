/*
 * Plays a rewarded video ad full screen. The caller sets the static fields (ad, video file or URL,
 * listener, config, tracker, timing) before the activity starts. onCreate binds the views, fills
 * in the ad texts and reads the media option that matches this slot and template, which sets the
 * mute state and the reward callback type; it also wires the click and shake listeners. When the
 * TextureView surface becomes available, a MediaPlayer is prepared from the local file or else
 * from the online URL. setupPlayerListeners then drives start, countdown, reporting, completion
 * with reward, and error handling, and the shared playState (11 started, 12 completed, 13 error)
 * gates pause and resume in the lifecycle methods.
 */
package com.bririvan.sdk.ads.ui;

import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririvan.sdk.ad.BaseAdLoader;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.click.IncentiveRequestHelper;
import com.bririvan.sdk.click.IncentiveRequestTask;
import com.bririvan.sdk.common.base.BaseActivity;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.ui.CustomDialog;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.CountdownHandler;
import com.bririvan.sdk.misc.CoverLoadListener;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.sdk.ui.CloseClickListener;
import com.bririvan.sdk.ui.DownloadProgressListener;
import com.bririvan.sdk.ui.LogoLoadListener;
import com.bririvan.sdk.ui.MuteCheckListener;
import com.bririvan.sdk.ui.RewardCallback;
import com.bririvan.sdk.ui.SkipCountdownTask;
import com.bririvan.sdk.ui.SkipCountdownTimer;
import com.bririvan.sdk.ui.SkipTextTask;
import com.bririvan.sdk.ui.VideoClickTouchListener;
import com.bririvan.sdk.ui.VideoCloseCallback;
import com.bririvan.sdk.ui.VideoShakeListener;
import com.bririvan.sdk.ui.VideoTouchListener;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Implements SurfaceTextureListener because the player needs a Surface from the TextureView, so
 * playback can only begin in onSurfaceTextureAvailable. Static fields are inputs set from outside
 * before launch; releaseAndFinish and onDestroy clear several of them.
 */
public class RewardVideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * 控件
     */
    public CheckBox soundSwitch;
    public TextView skipView;
    public TextureView textureView;
    public ImageView coverView;
    public ImageView pauseView;
    public FrameLayout adLayout;
    public LinearLayout loadingLayout;
    public CountdownHandler countdownHandler;
    /**
     * Created with the activity; releaseCountdown sets it to null, and onPrepared creates a new
     * one when it finds it null.
     */
    public Handler handler = new Handler();
    /**
     * Online-video countdown task posted on handler; removed on pause or release, reposted on
     * resume.
     */
    public Runnable countdownRunnable;
    /**
     * 视频播放相关
     */
    public int playState = 10;
    public MediaPlayer mediaPlayer;
    /**
     * Set to true only after the local file was prepared; onPrepared uses it to choose between the
     * timer countdown and the posted task countdown.
     */
    public boolean localVideo = false;
    /**
     * Preferred source: used only if the file exists and a Uri can be built for it; otherwise
     * playback falls back to onlineVideoUrl.
     */
    public static File localVideoFile;
    public static String onlineVideoUrl;
    /**
     * Taken from the material's video cover; preloaded when playback starts and shown in place of
     * the video after completion.
     */
    public String coverUrl = "";
    /**
     * Counts retries in the error listener; once it reaches 3, the next retryable error ends
     * playback.
     */
    public int retryCount = 0;
    /**
     * Read in onResume: while true, the shake detector stays paused after onPause instead of
     * resuming.
     */
    public boolean shakeClosed = false;
    /**
     * 0 means the reward is reported to the listener directly; any other value sends an incentive
     * request on the executor instead. Read from the matching media option in onCreate.
     */
    public int awardCbType = 0;
    /**
     * 广告相关
     */
    public static DMAdsApi.RTBAdsResponseInfo.Seat.Ad rtbAd;
    public ImageView logoView;
    public TextView titleView;
    public TextView messageView;
    /**
     * Passed to applyRandomRatioOption and shouldReduceClick together with templateId.
     */
    public static int dspId;
    /**
     * Sent with the impression report; reset to 0 in onDestroy.
     */
    public static long requestTime;
    public static ChannelAdTracker channelAdTracker;
    /**
     * Keeps the reward to one grant: onCompletion sets it before calling grantReward, and
     * releaseAndFinish resets it.
     */
    public boolean rewardGranted = false;
    public ImageView shakeView;
    public TextView checkTextView;
    /**
     * Its code id selects the media option in onCreate, and it is handed to the incentive request
     * task.
     */
    public static DMAdConfig adConfig;
    public static DMTemplateAd.RewardAdListener rewardAdListener;
    /**
     * Shake sensitivity for portrait; onCreate chooses this one or the landscape value by screen
     * orientation.
     */
    public static int portraitShakeSensitivity = 50;
    public static int landscapeShakeSensitivity = 50;
    /**
     * 10002 in portrait, replaced by 70001 when the screen is not vertical; it must equal a media
     * option's template id for that option's sound and reward settings to apply.
     */
    public int templateId = 10002;
    public ShakeDetector shakeDetector;
    /**
     * Tracks the lifecycle so that a prepare that completes while the activity is in the
     * background pauses the video at once.
     */
    public boolean paused = false;

    /**
     * 进度条相关
     */
    public FrameLayout progressBarLayout;
    public ProgressBar progressBar;
    public TextView progressText;

    /**
     * 尺寸信息
     */
    public AdClickInfo clickInfo;
    /**
     * 弹窗相关
     */
    public CustomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 参数为空判断
        if (rtbAd == null || (localVideoFile == null && TextUtils.isEmpty(onlineVideoUrl))) {
            // The message ends with three booleans for ad, file and URL being null, e.g.
            // "falsetruetrue" when only the ad is present.
            onPlayError("视频播放失败,资源为空 : " + (rtbAd == null) + (localVideoFile == null) + (onlineVideoUrl == null));
            finish();
            return;
        }

        // 根据横竖屏判断模板id
        if (!OpenUtils.isVertical(this)) {
            // Not vertical means landscape, so the media option lookup below matches against the
            // landscape template id.
            templateId = 70001;
        }
        // Layout and view ids are resolved by resource name at runtime, not through generated R
        // constants.
        setContentView(PlatformUtils.getLayoutId(mContext, "dm_ads_reward_video"));
        // 静音
        soundSwitch = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_sound_switch"));
        // 关闭
        skipView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_skip"));
        // 视频播放视图
        textureView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_view"));
        // Registering this listener is what starts playback later, since the player is created in
        // onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(this);
        // 视频暂停状态提示
        pauseView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_pause"));
        // 视频缩略图
        coverView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_cover"));
        // 广告内容布局
        adLayout = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_ad_layout"));

        // 广告内容信息

        // logo
        logoView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_logo_img"));
        // 广告主名称
        titleView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_title"));
        // 广告文案
        messageView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_msg"));
        // 点击操作视图跳动提示
        shakeView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_check_shake"));
        // 点击操作提示,下载安装点击文字
        checkTextView = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_check_text"));
        // 进度条布局
        progressBarLayout = findViewById(PlatformUtils.getIdId("dm_ads_download_progress_bar_layout"));
        // 进度条
        progressBar = findViewById(PlatformUtils.getIdId("dm_ads_download_progress_bar"));
        // 进度条文字,其实是按钮
        progressText = findViewById(PlatformUtils.getIdId("dm_ads_download_progress_text"));

        // A missing material leaves the default texts and an empty coverUrl; the message prefers
        // the title and uses the description only when the title is empty.
        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material = rtbAd.getMaterial();
        if (material != null) {
            coverUrl = material.getVideoCover();
            if (!TextUtils.isEmpty(rtbAd.getAppName())) {
                titleView.setText(rtbAd.getAppName());
            }
            if (!TextUtils.isEmpty(material.getTitle())) {
                messageView.setText(material.getTitle());
            } else if (!TextUtils.isEmpty(material.getDescription())) {
                messageView.setText(material.getDescription());
            }
            //内容交互按钮
            if (!TextUtils.isEmpty(material.getAdWords())) {
                // The button text is a fixed prefix meaning "shake or click" followed by the ad
                // words.
                checkTextView.setText("摇动或点击" + material.getAdWords());
            }
            // logo
            PlatformUtils.loadRoundedImage(mContext, material.getIconUrl(), logoView, 6, new LogoLoadListener(this));
        }

        // 1. 获取屏幕像素宽度
        int pxWidth = OpenUtils.getScreenWidth(this);
        // 2. 获取屏幕像素高度
        int pxHeight = OpenUtils.getScreenHeight(this);
        // 3. 转为dp值
        int dpWidth = OpenUtils.px2dip(this, pxWidth);
        int dpHeight = OpenUtils.px2dip(this, pxHeight);

        // Screen size in dp; both click handlers pass this object to reportAdClick.
        clickInfo = new AdClickInfo();
        clickInfo.width = dpWidth;
        clickInfo.height = dpHeight;
        ConfigRequester requester = ConfigRequester.Holder.instance;
        // Looks for the first option whose adp id equals this slot's code id and whose template id
        // equals templateId; without a match the mute switch keeps its layout default and
        // awardCbType stays 0.
        if (ConfigRequester.adConfig != null) {
            List<Config.MediaOption> list = AdConfig.mediaOptionList;
            if (list != null && !list.isEmpty()) {
                String adId = adConfig.getCodeId();
                for (int i = 0; i < list.size(); i++) {
                    Config.MediaOption option = list.get(i);
                    if (option != null && option.getAdpId().equals(adId) && option.getTemplateId() == templateId) {
                        PlatformUtils.logDebug("视频播放器->屏幕展示的模板id = " + templateId);
                        // A checked switch means muted, so it is the inverse of playSounds.
                        soundSwitch.setChecked(!option.getPlaySounds());
                        awardCbType = option.getAwardCbTypeValue();
                        break;
                    }
                }
            } else {
                PlatformUtils.logError("视频播放器->广告位配置获取失败");
            }
        } else {
            PlatformUtils.logError("视频播放器->配置获取失败");
        }
        // Listener setup is wrapped so that a failure here is only logged and the activity still
        // plays the video.
        try {
            // 注册静音变化监听
            soundSwitch.setOnCheckedChangeListener(new MuteCheckListener(this));
            // 注册点击跳过监听
            skipView.setOnClickListener(new CloseClickListener(this));
            // 注册视频区域点击监听
            if (textureView != null) {
                textureView.setOnTouchListener(new VideoClickTouchListener(this));
            }
            // 注册广告区域点击监听
            adLayout.setOnTouchListener(new VideoTouchListener(this));
            // 陀螺仪提示
            int sensitivity = OpenUtils.isVertical(this) ? portraitShakeSensitivity : landscapeShakeSensitivity;
            // The detector gets the sensitivity for the current orientation and reports shakes to
            // VideoShakeListener.
            shakeDetector = new ShakeDetector(mContext, sensitivity, "视频播放器->", new VideoShakeListener(this));
            requester = ConfigRequester.Holder.instance;
            AdConfig adConfig = ConfigRequester.adConfig;
            if (adConfig != null) {
                // Applied only when a config has been loaded; it receives the detector, the
                // template id and a close callback bound to this activity.
                AdActionUtils.applyRandomRatioOption(dspId, adConfig, shakeDetector, templateId, "视频播放器->", new VideoCloseCallback(this));
            }
        } catch (Throwable e) {
            LogUtils.logException("视频播放器->点击事件出现异常 : ", e);
        }
    }

    /**
     * SurfaceTexture可用时调用
     *
     * @param surface SurfaceTexture
     * @param width   宽度
     * @param height  高度
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Local playback is prepared synchronously; online playback is prepared asynchronously
        // behind a loading view. In both cases the listeners are attached after the data source is
        // set, and any exception ends in onPlayError.
        final String prefix = "视频播放器->";
        PlatformUtils.logInfo(prefix + "TextureView 可用,可以开始播放视频,width= " + width + ", height= " + height);
        try {
            if (mContext == null || textureView == null) {
                onPlayError("未发现有效资源,播放失败");
            } else {
                // 创建MediaPlayer实例
                mediaPlayer = new MediaPlayer();
                // The Surface wraps the TextureView's texture, so decoded frames are drawn into
                // that view.
                mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
                boolean localPrepared = false;
                if (localVideoFile != null && localVideoFile.exists()) {
                    Uri uri = AdActionUtils.getFileUri(mContext, localVideoFile);
                    if (uri != null) {
                        PlatformUtils.logInfo(prefix + "准备播放 本地 视频");
                        localVideo = true;
                        // 设置视频源
                        mediaPlayer.setDataSource(mContext, uri);
                        // 准备视频播放器
                        mediaPlayer.prepare();
                        // 设置视频相关监听
                        setupPlayerListeners();
                        // Stays false when the file is missing or no Uri could be built, which
                        // sends control to the online branch below.
                        localPrepared = true;
                    } else {
                        PlatformUtils.logError(prefix + "本地视频资源uri为空,即将在线播放");
                    }
                }
                if (!localPrepared) {
                    if (TextUtils.isEmpty(onlineVideoUrl)) {
                        onPlayError("未发现有效资源,播放失败");
                    } else {
                        PlatformUtils.logInfo(prefix + "准备播放 在线 视频");
                        loadingLayout = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_loading_layout"));
                        PlatformUtils.setVisible(loadingLayout);
                        ImageView loadingImg = findViewById(PlatformUtils.getIdId("dm_ads_reward_video_loading_img"));
                        PlatformUtils.loadImageRes(this, PlatformUtils.getDrawableId("dm_sdk_common_webview_loading"), loadingImg);
                        // 设置视频源
                        mediaPlayer.setDataSource(onlineVideoUrl);
                        // prepareAsync returns at once; onPrepared later starts playback and hides
                        // the loading layout.
                        mediaPlayer.prepareAsync();
                        setupPlayerListeners();
                    }
                }
            }
        } catch (Throwable e) {
            // Catches failures from setDataSource and prepare, so a bad file or URL also finishes
            // the activity.
            onPlayError("视频准备异常 : " + e);
        }
        // The cover is sized to the texture so that it can take the video's place after
        // completion; this runs even when an error occurred above.
        if (coverView != null && width > 0 && height > 0) {
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            // 设置新的宽度
            params.width = width;
            // 设置新的高度
            params.height = height;
            // 应用新的布局参数
            coverView.setLayoutParams(params);
        }
    }

    /**
     * 播放错误
     *
     * @param msg 原因
     */
    public final void onPlayError(String msg) {
        playState = 13;
        LogUtils.logMessage("视频播放器->", msg);
        DMTemplateAd.RewardAdListener rewardListener = rewardAdListener;
        if (rewardListener != null) {
            rewardListener.onVideoError();
        }
        releaseAndFinish();
    }

    /**
     * 释放资源并结束activity
     */
    public final void releaseAndFinish() {
        // Any exception during release is ignored, so finish() always runs. Only a started player
        // is stopped: stop() throws while it is still preparing or after an error.
        try {
            rewardGranted = false;
            localVideo = false;
            if (mediaPlayer != null) {
                if (playState == 11) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            releaseCountdown();
            // Only the static file and tracker are cleared here; rtbAd, adConfig and the listener
            // are cleared in onDestroy.
            if (localVideoFile != null) {
                localVideoFile = null;
            }
            if (channelAdTracker != null) {
                channelAdTracker = null;
            }
        } catch (Throwable ignored) {
        }
        finish();
    }

    /**
     * 设置播放相关监听
     */
    public final void setupPlayerListeners() {
        // onPrepared starts the countdown (a timer for local files, a posted task for online
        // streams), starts playback, and reports the show, exposure and impression.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AdActionUtils.logInfo("视频播放器->视频准备完成,即将播放");
                if (mp != null) {
                    long duration;
                    if (localVideo) {
                        // 本地视频倒计时
                        duration = mp.getDuration();
                        // Local countdown: a CountdownHandler started with the full duration in
                        // milliseconds; pause and resume use its running flag.
                        countdownHandler = new SkipCountdownTimer(RewardVideoPlayActivity.this, duration);
                        countdownHandler.start();
                    } else {
                        // 在线视频倒计时
                        duration = mp.getDuration();
                        try {
                            // MediaPlayer reports an unknown duration as -1 or 0, so no countdown
                            // is posted in that case.
                            if (duration > 0) {
                                if (handler == null) {
                                    handler = new Handler();
                                }
                                countdownRunnable = new SkipCountdownTask(RewardVideoPlayActivity.this, mp, duration);
                                handler.post(countdownRunnable);
                            } else {
                                PlatformUtils.logError("视频播放器->视频总时长获取失败,无法显示倒计时进度");
                            }
                        } catch (Throwable e) {
                            LogUtils.logException("倒计时功能异常 : ", e);
                            if (skipView != null) {
                                // If the countdown cannot be set up, the skip view gets its text
                                // from SkipTextTask on the UI thread.
                                runOnUiThread(new SkipTextTask(RewardVideoPlayActivity.this));
                            }
                        }
                    }
                    mp.start();
                    // Set right after start, so onPause and onResume treat the player as active
                    // from here on.
                    playState = 11;
                    // Prepared while the activity is paused: it waits for onResume.
                    if (paused) {
                        pausePlayback();
                    }
                    PlatformUtils.setGone(loadingLayout);
                    PlatformUtils.setVisible(soundSwitch);
                    DMTemplateAd.RewardAdListener adListener = rewardAdListener;
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                    // Exposure and impression reports are sent from here, each time a prepare
                    // finishes.
                    BaseAdLoader.reportExposure(mContext, channelAdTracker, "激励视频->");
                    AdActionUtils.reportAdImpression(mContext, requestTime, rtbAd, "视频播放器->");
                    if (!TextUtils.isEmpty(coverUrl)) {
                        PlatformUtils.preloadImage(mContext, coverUrl);
                    }
                    try {
                        // Applies the switch state: a checked switch means volume 0, otherwise
                        // full volume; if setting the volume throws, the switch is hidden.
                        if (soundSwitch.isChecked()) {
                            mp.setVolume(0f, 0f);
                        } else {
                            mp.setVolume(1f, 1f);
                        }
                    } catch (Throwable e) {
                        PlatformUtils.setGone(soundSwitch);
                    }
                }
            }
        });
        // onCompletion marks state 12, stops the countdown, hides the mute switch, changes the
        // skip text to the close word, grants the reward once, releases the player and loads the
        // cover image.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AdActionUtils.logInfo("视频播放器->视频播放完成");
                playState = 12;
                // 释放倒计时资源
                releaseCountdown();
                if (soundSwitch != null) {
                    soundSwitch.setClickable(false);
                    PlatformUtils.setGone(soundSwitch);
                }
                if (skipView != null) {
                    skipView.setText("关闭");
                }
                if (rewardAdListener != null) {
                    // The reward and onVideoComplete depend on a listener being present; without
                    // one, rewardGranted stays false.
                    if (!rewardGranted) {
                        rewardGranted = true;
                        grantReward(RewardVideoPlayActivity.this);
                    }
                    rewardAdListener.onVideoComplete();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // On success the cover replaces the TextureView and gets the same video click
                // handling; on failure only a log line is written.
                PlatformUtils.loadImage(mContext, coverUrl, coverView, new CoverLoadListener() {
                    @Override
                    public boolean onSuccess() {
                        PlatformUtils.logInfo("视频播放器-> 视频缩略图加载成功");
                        PlatformUtils.setVisible(coverView);
                        PlatformUtils.setGone(textureView);
                        if (coverView != null) {
                            // 注册视频区域点击监听
                            coverView.setOnTouchListener(new VideoClickTouchListener(RewardVideoPlayActivity.this));
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(String error) {
                        PlatformUtils.logInfo("视频播放器-> 视频缩略图加载失败");
                        return true;
                    }
                });
            }
        });
        // 设置播放错误监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Only this error code is retried: with retryCount at 0, 1 and 2 the listeners are
                // registered again, and the fourth such error goes to onPlayError.
                if (what == -38 && retryCount < 3) {
                    PlatformUtils.logError("视频播放器->播放失败,重试第" + retryCount + "次, what = " + what + " ,extra = " + extra);
                    retryCount++;
                    // Registers all three listeners again on the current mediaPlayer.
                    setupPlayerListeners();
                } else {
                    onPlayError("视频播放失败, what = " + what + " ,extra = " + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards.
                return true;
            }
        });
    }

    /**
     * 释放倒计时资源
     */
    public final void releaseCountdown() {
        // Stops both kinds of countdown. The handler is set to null only when a runnable was
        // posted, and onPrepared creates a new handler when it finds null.
        if (countdownHandler != null) {
            countdownHandler.cancel();
            countdownHandler = null;
        }
        if (handler != null && countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
            countdownRunnable = null;
        }
    }

    /**
     * 发放奖励
     *
     * @param activity 广告activity
     */
    public static void grantReward(RewardVideoPlayActivity activity) {
        // Type 0 calls onRewardArrived(true, null) right away; any other type submits an
        // IncentiveRequestTask to the shared executor, and RewardCallback receives the outcome
        // with this activity.
        if (activity.awardCbType == 0) {
            DMTemplateAd.RewardAdListener rewardListener = rewardAdListener;
            if (rewardListener != null) {
                rewardListener.onRewardArrived(true, null);
            }
        } else {
            // 创建请求参数
            IncentiveRequestHelper params = new IncentiveRequestHelper();
            DMAdConfig conf = adConfig;
            RewardCallback callback = new RewardCallback(activity);
            // 获取线程池
            ExecutorService service = SdkHelper.getExecutorService();
            // 提交请求任务
            service.submit(new IncentiveRequestTask(params, activity, conf, callback));
        }
    }

    /**
     * 广告区域被点击,上报点击并打开广告
     *
     * @param activity  广告activity
     * @param needCheck 是否需要先校验才回调点击
     */
    public static void handleAdClick(RewardVideoPlayActivity activity, boolean needCheck) {
        // The click report is sent only when clickInfo exists; the tracker report and
        // handleClickAction always run.
        AdClickInfo clickInfo = activity.clickInfo;
        if (clickInfo != null) {
            AdActionUtils.reportAdClick(activity.mContext, rtbAd, clickInfo, "视频播放器->");
        }
        DMTemplateAd.RewardAdListener adListener;
        // With needCheck, only the onAdClick callback depends on shouldReduceClick. The click
        // report, the tracker report and opening the ad always happen.
        if (needCheck) {
            if (AdActionUtils.shouldReduceClick(dspId, activity.templateId, "视频播放器->")) {
                adListener = rewardAdListener;
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }
        } else {
            adListener = rewardAdListener;
            if (adListener != null) {
                adListener.onAdClick();
            }
        }
        BaseAdLoader.reportClick(activity.mContext, channelAdTracker, "激励视频->");
        // handleClickAction performs the ad's click action; the DownloadProgressListener is bound
        // to this activity.
        AdActionUtils.handleClickAction(activity, rtbAd, null, new DownloadProgressListener(activity));
    }

    /**
     * 设置下载按钮文字
     *
     * @param activity         广告activity
     * @param downloadFinished 是否下载完成
     */
    public static void updateProgressText(RewardVideoPlayActivity activity, boolean downloadFinished) {
        // After a finished download the text is the install string. Otherwise it is the ad words,
        // or the default button string when the ad, its material or its ad words are missing.
        if (activity.progressText != null) {
            Resources resources;
            String text;
            if (downloadFinished) {
                resources = activity.mContext.getResources();
                text = resources.getString(PlatformUtils.getStringId("dm_ads_download_finish_click_install"));
            } else {
                DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad = rtbAd;
                DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material;
                if (ad != null && (material = ad.getMaterial()) != null && !TextUtils.isEmpty(material.getAdWords())) {
                    text = material.getAdWords();
                } else {
                    PlatformUtils.logError("下载失败 , ad为空,设置按钮默认文字");
                    resources = activity.mContext.getResources();
                    text = resources.getString(PlatformUtils.getStringId("dm_ads_check_btn_text"));
                }
            }
            activity.progressText.setText(text);
        }
    }

    /**
     * 视频区域被点击,上报点击并打开H5页面
     *
     * @param activity 广告activity
     */
    public static void onVideoClick(RewardVideoPlayActivity activity) {
        // Differs from handleAdClick: onAdClick is never checked against shouldReduceClick, and an
        // H5 page is opened instead of the ad's click action.
        PlatformUtils.logDebug("视频播放器->视频被点击,即将打开H5页面");
        AdClickInfo clickInfo = activity.clickInfo;
        if (clickInfo != null) {
            AdActionUtils.reportAdClick(activity.mContext, rtbAd, clickInfo, "视频播放器->");
        }
        DMTemplateAd.RewardAdListener adListener = rewardAdListener;
        if (adListener != null) {
            adListener.onAdClick();
        }
        BaseAdLoader.reportClick(activity.mContext, channelAdTracker, "激励视频->");
        AdActionUtils.openH5Page(activity, rtbAd, null);
    }

    /**
     * 当surface的尺寸改变时调用的方法
     *
     * @param surface 表面纹理
     * @param width   宽度
     * @param height  高度
     */
    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, int width, int height) {

    }

    /**
     * 当一个surface将要被销毁时调用的方法
     *
     * @param surface 表面纹理
     * @return true表示销毁由调用者管理。
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself, so no rendering
        // may happen on it after this call.
        return true;
    }

    /**
     * 当surface的纹理内容被更新时调用的方法
     *
     * @param surface 表面纹理
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onDestroy() {
        // Clears the static inputs and resets requestTime, so the next launch must set them again;
        // onCreate finishes at once if rtbAd is still null.
        super.onDestroy();
        if (shakeDetector != null) {
            shakeDetector.release();
            shakeDetector = null;
        }
        if (adConfig != null) {
            adConfig = null;
        }
        if (rtbAd != null) {
            rtbAd = null;
        }
        if (rewardAdListener != null) {
            rewardAdListener = null;
        }
        requestTime = 0L;
        // 清除缓存
        PlatformUtils.clearGlideCache(this);
    }

    /**
     * A back key press is consumed, so the back button never closes the ad; all other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 检查按键编码是否为返回键，并且按键动作是按下
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回 true 表示你处理了这个按键事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 在onPause时暂停视频播放
     */
    @Override
    public void onPause() {
        super.onPause();
        // Set before the state check, so a prepare that completes later sees it and pauses right
        // away.
        paused = true;
        PlatformUtils.logError("=====onPause(),播放状态 = " + playState + " ,陀螺仪是否关闭= " + shakeClosed);
        if (shakeDetector != null) {
            shakeDetector.pause();
        }
        // Only a started player is paused; after completion or an error the player has been
        // released.
        if (playState == 11) {
            pausePlayback();
        }
    }

    /**
     * 在onResume时恢复视频播放
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        PlatformUtils.logError("=====onResume(),播放状态= " + playState + " ,陀螺仪是否关闭= " + shakeClosed);
        // The shake detector is always paused in onPause, but it resumes only while shakeClosed
        // is false.
        if (!shakeClosed && shakeDetector != null) {
            shakeDetector.resume();
        }
        // Resumes only a started player; the paused flag was already cleared above.
        if (playState == 11) {
            resumePlayback();
        }
    }

    /**
     * 暂停播放
     */
    public final void pausePlayback() {
        // The isPlaying check makes repeated calls do nothing. Both countdown forms stop here: the
        // timer's pending messages are removed and its running flag is cleared, and the posted
        // task is removed.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            final String tip = "视频播放器->";
            mediaPlayer.pause();
            if (countdownHandler != null && countdownHandler.running) {
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.running = false;
                PlatformUtils.logDebug("定时器已暂停");
            }
            if (handler != null && countdownRunnable != null) {
                handler.removeCallbacks(countdownRunnable);
            }
            PlatformUtils.setVisible(pauseView);
            AdActionUtils.logDebug(tip + "视频暂停播放");
        }
    }

    /**
     * 恢复播放
     */
    public final void resumePlayback() {
        // Starts only a player that is not playing. The timer is restarted with one delayed
        // message of its own delay, and the online countdown task is posted again to run at once.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            final String tip = "视频播放器->";
            mediaPlayer.start();
            if (countdownHandler != null && !countdownHandler.running) {
                countdownHandler.sendEmptyMessageDelayed(0, countdownHandler.delayMillis);
                countdownHandler.running = true;
                PlatformUtils.logDebug("定时器已恢复");
            }
            if (handler != null && countdownRunnable != null) {
                handler.post(countdownRunnable);
            }
            PlatformUtils.setGone(pauseView);
            AdActionUtils.logDebug(tip + "视频继续播放");
        }
    }
}

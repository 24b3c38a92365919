/*
 * Feeds the chat RecyclerView. Position 0 is always a header row with album and camera buttons,
 * and position p > 0 shows messages[p - 1]. A message's type picks its layout: 2 is sent text, 3
 * is a sent image, 4 is sent audio, and any other value is a received reply rendered as Markdown.
 * The constructor derives a left margin and a maximum bubble width from the screen width; text
 * holders use the margin and audio bubbles scale against the width. appContext and imageSize are
 * static, so every adapter instance shares them. Image loads go through Glide with listeners that
 * hide the view when a load fails.
 */
package com.bririvan.visionai.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.R;
import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.chat2.DebouncedClickListener;
import com.bririvan.visionai.chat2.ImageLoadListener;
import com.bririvan.visionai.chat2.PlainLinkSpan;
import com.bririvan.visionai.chat2.PreviewLoadListener;
import com.bririvan.visionai.dialog.ImagePreviewDialog;
import com.bririvan.visionai.util.AppUtils;

import io.noties.markwon.Markwon;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * appContext is static, so each new adapter overwrites it for every instance. AudioClickListener
     * also reads it.
     */
    public Activity activity;
    public static Context appContext;
    public AlbumCallback albumCallback;
    public CameraCallback cameraCallback;
    public List<ChatMessage> messages;
    /**
     * Left inset for sent text bubbles. maxBubbleWidth is the screen width minus this value.
     */
    public int leftMargin;
    public int maxBubbleWidth;
    /**
     * Zero until the first image bind reads it from resources. After that, every adapter and
     * adjustImageHeight reuse it.
     */
    public static int imageSize;

    public interface AlbumCallback {
        void onClick(View v);
    }

    public interface CameraCallback {
        void onClick(View v);
    }

    public ChatAdapter(Activity activity, List<ChatMessage> msg, AlbumCallback albumCallback, CameraCallback cameraCallback) {
        this.activity = activity;
        Context applicationContext = activity.getApplicationContext();
        appContext = applicationContext;
        this.albumCallback = albumCallback;
        this.cameraCallback = cameraCallback;
        this.messages = msg;
        int screenWidth = OpenUtils.getScreenWidth(applicationContext);
        // Example: screen 1080px and 30dp = 90px gives (1080 - 90) * 0.2 = 198, so maxBubbleWidth
        // = 882. A non-positive screen width falls back to 50dp.
        this.leftMargin = screenWidth > 0 ? (int) (((double) (screenWidth - OpenUtils.dp2px(appContext, 30.0f))) * 0.2d) : OpenUtils.dp2px(activity, 50.0f);
        this.maxBubbleWidth = screenWidth - this.leftMargin;
    }

    @Override
    public int getItemCount() {
        if (this.messages != null) {
            // The extra slot is the header, so a null list still shows the header alone.
            return this.messages.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // When messages is null the count is 1, so only position 0 is ever asked for and the list
        // is never read.
        if (position == 0) {
            return 0;
        }
        return this.messages.get(position - 1).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new FirstItemViewHolder(LayoutInflater.from(appContext).inflate(R.layout.chat_item_first, parent, false));
        }
        if (viewType == 2) {
            return new TextViewHolder(LayoutInflater.from(appContext).inflate(R.layout.chat_item_send_text, parent, false));
        }
        if (viewType == 3) {
            return new ImageViewHolder(LayoutInflater.from(appContext).inflate(R.layout.chat_item_send_img, parent, false));
        }
        if (viewType == 4) {
            return new AudioViewHolder(LayoutInflater.from(appContext).inflate(R.layout.chat_item_send_audio, parent, false));
        }
        // Any type other than 0, 2, 3 or 4 falls through to the received Markdown layout.
        return new MarkdownViewHolder(LayoutInflater.from(appContext).inflate(R.layout.chat_item_received_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MarkdownViewHolder) {
            MarkdownViewHolder markdownViewHolder = (MarkdownViewHolder) holder;
            final ChatMessage chatMessage = this.messages.get(position - 1);
            TextView textView = markdownViewHolder.textView;
            if (textView != null) {
                if (chatMessage != null) {
                    AppUtils.showView(textView);
                    final String content = chatMessage.content;
                    if (content != null) {
                        // Rendering is posted to the TextView's queue, so it runs on the UI thread
                        // after this bind returns.
                        textView.post(() -> markdownViewHolder.showMarkdown(content));
                        return;
                    }
                    return;
                }
                AppUtils.logError("显示服务器返回数据时,绑定的bean对象为空,TextView直接隐藏");
                AppUtils.hideView(markdownViewHolder.textView);
            }
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder tvh = (TextViewHolder) holder;
            ChatMessage cm = this.messages.get(position - 1);
            if (tvh.text != null) {
                // A null message or empty content hides the bubble instead of showing an empty
                // one.
                if (cm == null || TextUtils.isEmpty(cm.content)) {
                    AppUtils.hideView(tvh.text);
                } else {
                    AppUtils.showView(tvh.text);
                    tvh.text.setText(cm.content);
                }
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder ivh = (ImageViewHolder) holder;
            final ChatMessage cm = this.messages.get(position - 1);
            if (ivh.image != null) {
                if (cm != null) {
                    if (imageSize <= 0) {
                        imageSize = appContext.getResources().getDimensionPixelSize(R.dimen.chat_img_wh);
                        AppUtils.logInfo("初始化 160dp = " + imageSize + " px");
                    }
                    // Clearing cancels any earlier request on this recycled view, so an old image
                    // cannot arrive after the new bind.
                    Glide.with(appContext).clear(ivh.image);
                    AppUtils.showView(ivh.image);
                    final String url = cm.url;
                    Uri path = cm.uri;
                    // The network url wins over the local uri. If neither is set, the image is
                    // hidden.
                    if (!TextUtils.isEmpty(url)) {
                        // Height is fixed before the load starts, so the row has its final size
                        // while the image is still loading.
                        ivh.adjustImageHeight(position, cm, "网络图片->");
                        NetworkImageLoadListener callback = new NetworkImageLoadListener(ivh, position, cm);
                        try {
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.HIGH)
                                    .transform(new Transformation[]{new FitCenter(),
                                    new RoundedCorners(appContext.getResources()
                                    .getDimensionPixelSize(R.dimen.corners_radius_02))}).dontAnimate();
                            Glide.with(appContext).load(url).apply(options).listener(new PreviewLoadListener(callback)).into(ivh.image);
                        } catch (Exception e) {
                            // Building or starting the request threw, so the same failure path
                            // runs directly: log the error and hide the image.
                            callback.onFailed("加载圆角图片异常 : " + e + " , ImagePath : " + url);
                        }
                    } else if (path != null) {
                        ivh.adjustImageHeight(position, cm, "本地图片->");
                        LocalImageLoadListener callback = new LocalImageLoadListener(ivh, position, cm);
                        try {
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.HIGH)
                                    .transform(new Transformation[]{new FitCenter(),
                                    new RoundedCorners(appContext.getResources()
                                    .getDimensionPixelSize(R.dimen.corners_radius_02))}).dontAnimate();
                            Glide.with(appContext).load(path).apply(options).listener(new ImageLoadListener(callback)).into(ivh.image);
                        } catch (Exception e) {
                            callback.onFailed("加载圆角图片异常 : " + e + " , ImagePath : " + path);
                        }
                    } else {
                        AppUtils.hideView(ivh.image);
                    }
                } else {
                    AppUtils.hideView(ivh.image);
                }
            }
        } else if (holder instanceof AudioViewHolder) {
            AudioViewHolder avh = (AudioViewHolder) holder;
            final ChatMessage cm = this.messages.get(position - 1);
            if (avh != null && cm != null) {
                int voiceTime = cm.duration;
                // A negative duration skips the label and sizing, but the click listener is still
                // attached below.
                if (voiceTime >= 0) {
                    if (avh.timeText != null) {
                        // For example, 12 shows 12" and 0 shows nothing.
                        avh.timeText.setText(voiceTime > 0 ? voiceTime + "\"" : "");
                    }
                    if (avh.parent != null) {
                        // Integer division happens first: 882 / 60 = 14 px per second, so 12 s
                        // gives 168 px. Results at or below the minimum width are raised to it.
                        int width = (this.maxBubbleWidth / 60) * voiceTime;
                        int minWidth = (int) appContext.getResources().getDimension(R.dimen.audio_item_mix_width);
                        AppUtils.logDebug("语音应该占用的宽度= " + width + " ,可用最大宽度= " + this.maxBubbleWidth + " ,语音最小宽度= " + minWidth);
                        if (width <= minWidth) {
                            width = minWidth;
                        }
                        // Guards the case where both the computed width and the minimum are zero,
                        // so the layout width is left untouched.
                        if (width > 0) {
                            ViewGroup.LayoutParams viewParams = avh.parent.getLayoutParams();
                            if (viewParams != null) {
                                viewParams.width = width;
                                avh.parent.setLayoutParams(viewParams);
                            }
                        }
                    }
                }
                // Rebinding replaces the listener, so the click always targets the message
                // currently bound.
                avh.parent.setOnClickListener(new AudioClickListener(avh, cm));
            }
        }
    }

    /**
     * The header's buttons read the callback fields at click time, so callbacks assigned after
     * creation are still used.
     */
    public class FirstItemViewHolder extends RecyclerView.ViewHolder {
        public FirstItemViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.chat_first_item_open_photo).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (ChatAdapter.this.albumCallback != null) {
                        ChatAdapter.this.albumCallback.onClick(v);
                    } else {
                        AppUtils.logError("适配器中点击-打开相册,callback为空,无法回调");
                    }
                }
            });
            itemView.findViewById(R.id.chat_first_item_open_camera).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (ChatAdapter.this.cameraCallback != null) {
                        ChatAdapter.this.cameraCallback.onClick(v);
                    } else {
                        AppUtils.logError("适配器中点击-打开相机,callback为空,无法回调");
                    }
                }
            });
        }
    }

    /**
     * The animator and span live on the holder, so they carry over between binds of this recycled
     * row.
     */
    public class MarkdownViewHolder extends RecyclerView.ViewHolder {
        public ObjectAnimator animator;
        public TextView textView;
        public PlainLinkSpan transparentSpan;

        public MarkdownViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.chat_msg_received_text);
        }

        /**
         * Renders the text with a fresh Markwon instance. When the rendered text ends in "/", that
         * last character gets colour, bold and a PlainLinkSpan, and the animator is started or
         * restarted. Otherwise the text is set plainly and any animator is cancelled and dropped.
         */
        public void showMarkdown(String markdown) {
            try {
                Markwon markwon = Markwon.create(ChatAdapter.appContext);
                Spanned spanned = markwon.toMarkdown(markdown);
                // The test runs on the rendered text, not the raw Markdown.
                if (!TextUtils.isEmpty(spanned) && spanned.toString().endsWith("/")) {
                    final SpannableStringBuilder span = new SpannableStringBuilder(spanned);
                    int end = span.length();
                    int start = span.length() - 1;
                    // All three spans cover only the final character.
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#528DF1")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.transparentSpan = new PlainLinkSpan();
                    span.setSpan(this.transparentSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The animator is reused across calls. Its one update listener is replaced on
                    // each call, so it always shows and toggles the newest span.
                    if (this.animator == null) {
                        // The property target stays the first span created. Later spans are
                        // reached only through the update listener below.
                        this.animator = ObjectAnimator.ofFloat(this.transparentSpan, "transparent", 0.0f, 1.0f);
                        this.animator.setDuration(400L);
                        // Repeats forever and reverses direction, so each sweep takes 400ms,
                        // 0 to 1 and back.
                        this.animator.setRepeatCount(ValueAnimator.INFINITE);
                        this.animator.setRepeatMode(ValueAnimator.REVERSE);
                    }
                    // Blinks the trailing "/" while the reply is still streaming
                    this.animator.removeAllUpdateListeners();
                    this.animator.addUpdateListener(animation -> {
                        float animatedValue = (Float) animation.getAnimatedValue();
                        PlainLinkSpan plainLinkSpan = transparentSpan;
                        if (plainLinkSpan != null) {
                            // plain is true while the value is below 0.5, which is the first half
                            // of each 0-to-1 sweep.
                            plainLinkSpan.plain = ((double) animatedValue) < 0.5d;
                        }
                        // The span is set again on every frame so the flag change is redrawn.
                        textView.setText(span);
                    });
                    // start() on a running animator restarts it from the beginning.
                    this.animator.start();
                    return;
                }
                this.textView.setText(spanned);
                if (this.animator != null) {
                    this.animator.cancel();
                    // Nulling the animator means the next trailing-slash reply builds a new one
                    // whose target is that reply's span.
                    this.animator = null;
                }
            } catch (Throwable e) {
                new StringBuilder("MarkdownError,显示原始数据 : ").append(e);
                // If rendering fails, the raw Markdown is shown as plain text.
                this.textView.setText(markdown);
                if (this.animator != null) {
                    this.animator.cancel();
                    this.animator = null;
                }
            }
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.chat_msg_send_text);
            // The margin is applied once per holder. The cast assumes the text sits in a
            // RelativeLayout.
            if (ChatAdapter.this.leftMargin > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.text.getLayoutParams();
                if (params != null) {
                    params.leftMargin = ChatAdapter.this.leftMargin;
                    this.text.setLayoutParams(params);
                }
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.chat_msg_send_img);
            this.image.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Because of the header, pos - 1 is the message index.
                    int pos = getAdapterPosition();
                    if (ChatAdapter.this.messages != null && pos != RecyclerView.NO_POSITION) {
                        ChatMessage msg = ChatAdapter.this.messages.get(pos - 1);
                        if (msg != null) {
                            String imgUrl = msg.url;
                            Uri imgPath = msg.uri;
                            // The preview opens if either a url or a uri is present, and both are
                            // passed on to the dialog.
                            if (TextUtils.isEmpty(imgUrl)) {
                                if (imgPath == null) {
                                    AppUtils.logError("第 " + pos + " 张图片点击后无法获取链接,加载大图取消");
                                    return;
                                }
                            }
                            ImagePreviewDialog previewDialog = new ImagePreviewDialog(ChatAdapter.this.activity);
                            previewDialog.imageUri = imgPath;
                            previewDialog.imageUrl = imgUrl;
                            previewDialog.show();
                        }
                    }
                }
            });
        }

        /**
         * Sets only the height; the width comes from the layout. Wide images are scaled to fit
         * imageSize across. For example, with imageSize 480, a 1200x600 image gives 600 / (1200 /
         * 480) = 240. Tall or square images get the full imageSize. If either dimension is
         * missing, the method returns and the recycled view keeps its earlier height.
         */
        public final void adjustImageHeight(int pos, ChatMessage cm, String logFlag) {
            float w = (float) cm.width;
            float h = (float) cm.height;
            if (!(w > 0.0f && h > 0.0f)) {
                AppUtils.logError(new StringBuilder().append(logFlag).append("第 ").append(pos).append(" 张没有具体宽高,无法计算").toString());
                return;
            }
            ViewGroup.LayoutParams params = this.image.getLayoutParams();
            if (params != null) {
                if (w > h) {
                    params.height = (int) (h / (w / ((float) ChatAdapter.imageSize)));
                    AppUtils.logInfo(logFlag + "第 " + pos + " 张横向高度= " + params.height + " ,图片原始宽= " + w + " ,原始高= " + h);
                } else {
                    params.height = ChatAdapter.imageSize;
                }
                this.image.setLayoutParams(params);
                return;
            }
            AppUtils.logError(new StringBuilder().append(logFlag).append("第 ").append(pos).append(" 张获取ImgView的params为空,无法设置图片尺寸").toString());
        }
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public RelativeLayout parent;
        public TextView timeText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            this.parent = itemView.findViewById(R.id.chat_msg_send_audio_parent);
            this.icon = itemView.findViewById(R.id.chat_msg_send_audio_img);
            this.timeText = itemView.findViewById(R.id.chat_msg_send_audio_time);
        }
    }
}

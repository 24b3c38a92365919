/*
 * Gathers static helpers that the screens share, and runs every VisionAI server call as a task on
 * AccountManager's executor, using a blocking gRPC stub from getService. getService keeps one
 * plaintext channel shared by all calls. Each call builds its request through RequestFactory and
 * checks the response header. On SUCCESS it posts the payload with postSuccess; on any other code
 * it goes through handleResponseError, which on TOKEN_EXPIRED starts refreshAccessToken and hands
 * the refresh result to the callback it was given. Exceptions reach the caller as an error with a
 * null code. Preference helpers all use one SharedPreferences file and refresh contextHolder on
 * each access.
 */
package com.bririvan.visionai.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvan.sdk.ads.ui.WebViewActivity;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.chat2.AgreementLinkSpan;
import com.bririvan.visionai.chat2.PrefsEditorHelper;
import com.bririvan.visionai.l3.ContextHolder;
import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.m0.ChatLoadTask;
import com.bririvan.visionai.m0.ClearHistoryTask;
import com.bririvan.visionai.m0.DeleteChatTask;
import com.bririvan.visionai.m0.MainThread;
import com.bririvan.visionai.m0.RequestFactory;
import com.bririvan.visionai.m0.TokenLoginTask;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VAUserInfo;
import com.bririvan.visionai.proto.VisionAiServiceGrpc;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

/**
 * App-wide helpers: logging, toasts, view visibility, keyboard, window, preferences, ids and
 * time, web pages, and the calls to the VisionAI server.
 *
 * Server calls run on AccountManager's executor. Their callbacks come on the main thread, except
 * refreshAccessToken's, which come on the executor thread so that a retry may block. An expired
 * access token is refreshed and the call made again through the m0 task that wraps it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AppUtils {

    // Every preference helper reads and writes this one file, so values stored under another name
    // are not seen.
    public static final String PREFERENCES_NAME = "DOMOB_VISION_AI";

    /**
     * The application context, set by initialize and by every preference access.
     */
    public static final ContextHolder contextHolder = new ContextHolder();

    public static Vibrator vibrator;

    /**
     * The channel to the VisionAI server and the "host:port" it was made for.
     */
    public static ManagedChannel channel;

    // Compared with the property on each getService call. This field and channel are written only
    // while holding the AppUtils.class lock.
    public static String channelTarget;

    public static void initialize(Context context) {
        // Keeps the application context rather than the caller's, so holding it statically does
        // not keep a screen alive.
        contextHolder.context = context.getApplicationContext();
    }

    // ---------------------------------------------------------------- logging

    public static void logError(String msg) {
        // All four levels log under LogUtils.TAG, so one logcat filter shows every line from these
        // helpers.
        Log.e(LogUtils.TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(LogUtils.TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(LogUtils.TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(LogUtils.TAG, msg);
    }

    // ---------------------------------------------------------------- toasts

    /**
     * Shows a short toast on the main thread; any thread may call it. An empty message shows
     * nothing.
     */
    public static void showToast(Context context, String msg) {
        // TextUtils.isEmpty also treats null as empty, so a null message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is taken before posting so the toast does not depend on the
        // calling activity staying alive.
        Context appContext = context.getApplicationContext();
        // The toast is posted even when the caller is already on the main thread, so it appears
        // after the current work finishes.
        MainThread.mainHandler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String msg) {
        // Uses the context from initialize or from the last preference access; before either has
        // run, the context is null and nothing is shown.
        showToast(contextHolder.context, msg);
    }

    // ---------------------------------------------------------------- views

    public static void showView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    /**
     * Hides the view but keeps its space.
     */
    public static void hideView(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    /**
     * Hides the view and gives up its space.
     */
    public static void collapseView(View view) {
        setVisibility(view, View.GONE);
    }

    /**
     * Callers on other threads (the end of a streamed reply) have the change made on the main
     * thread.
     */
    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        // On the main thread the change is immediate. Otherwise view.post queues it on the view's
        // thread, so it lands after the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.setVisibility(visibility);
        } else {
            view.post(() -> view.setVisibility(visibility));
        }
    }

    /**
     * The checked tab is bold, the others regular.
     */
    public static void styleTab(RadioButton tab) {
        // Reads the checked state at call time, so it must run again whenever the check changes.
        tab.setTypeface(tab.isChecked() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static void scrollToBottom(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // The count check matters because an empty adapter would give position -1.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Redraws every row and shows the last one.
     */
    public static void refreshList(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (adapter != null) {
            // Rebinds every row first, so the scroll uses the new item count.
            adapter.notifyDataSetChanged();
            scrollToBottom(recyclerView, adapter);
        }
    }

    public static void dismissDialog(Dialog dialog) {
        // The isShowing check keeps a dialog that was never shown or was already closed from being
        // dismissed again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Makes each 《...》 in text a link: the 1st and 3rd open the user agreement, the 2nd and 4th
     * the privacy policy (see AgreementLinkSpan), drawn in the given color.
     */
    public static void setAgreementText(Activity activity, TextView textView, String text, String color, boolean underline) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int index = 0;
        // Example: in "同意《用户协议》和《隐私政策》" the first span covers indexes 2 to 7 with link index 0,
        // and the second covers 9 to 14 with link index 1. Both brackets are part of the link.
        int start = text.indexOf('《');
        while (start != -1) {
            int end = text.indexOf('》', start);
            // An opening bracket without a closing one stops the scan, leaving the rest of the
            // text plain.
            if (end == -1) {
                break;
            }
            spannable.setSpan(new AgreementLinkSpan(underline, index, activity), start, end + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            // The search restarts at the closing bracket just used, so brackets are paired in
            // order.
            start = text.indexOf('《', end);
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "#12".
        textView.setLinkTextColor(Color.parseColor(color));
        // A transparent highlight keeps a tapped link from getting a tinted background.
        textView.setHighlightColor(Color.TRANSPARENT);
        // Routes taps on the text to its clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }

    // ---------------------------------------------------------------- keyboard and window

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view attached to the window will do, since only its window token is used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focus is requested first because the soft keyboard is shown for the focused editor.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * White status bar with dark icons.
     */
    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        window.setStatusBarColor(Color.WHITE);
        // setSystemUiVisibility replaces the decor view's other system UI flags with this single
        // flag.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Cross-fade between the screen just left and the one opened.
     */
    public static void applyActivityTransition(Activity activity) {
        if (activity != null) {
            // Takes effect only when called right after startActivity or finish.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Called right after a system page (the gallery) has been opened.
     */
    public static void onExternalPageOpened(Activity activity) {
        applyActivityTransition(activity);
    }

    /**
     * Opens the page in the app's web view screen.
     */
    public static void openWebPage(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The web screen receives the address under this extra key.
        intent.putExtra("web_url", url);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- preferences

    public static SharedPreferences preferences(Context context) {
        // Every read or write also refreshes contextHolder, so showToast without a context works
        // after any preference access.
        contextHolder.context = context.getApplicationContext();
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads key as the type of defaultValue (String, Long, Integer, Boolean or Float).
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        // The type of the default picks the getter. Example: 0 autoboxes to Integer and reads with
        // getInt, while 0L reads with getLong; the caller casts the result. A stored value of
        // another type makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default or an unsupported type is returned as-is, without reading the file.
        return defaultValue;
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null or unsupported value deletes the key. Example: savePreference(ctx, key, null)
            // removes it.
            editor.remove(key);
        }
        PrefsEditorHelper.applyOrCommit(editor);
    }

    /**
     * Consent to the privacy policy, given once in the dialog on first start.
     */
    public static boolean isPrivacyAccepted(Context context) {
        // The Boolean default ensures a Boolean comes back unless the key holds another type.
        return (Boolean) getPreference(context, "DOMOB_PRIVACY_ACCEPTED", false);
    }

    public static void setPrivacyAccepted(Context context, boolean accepted) {
        savePreference(context, "DOMOB_PRIVACY_ACCEPTED", accepted);
    }

    /**
     * The agreement checkbox of the one-click login page.
     */
    public static boolean isPrivacyAgreed(Context context) {
        return (Boolean) getPreference(context, "DOMOB_LOGIN_PRIVACY_AGREED", false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        savePreference(context, "DOMOB_LOGIN_PRIVACY_AGREED", agreed);
    }

    public static String getAccessToken(Context context) {
        // Gives "" when no token is stored.
        return (String) getPreference(context, "DOMOB_ACCESS_TOKEN", "");
    }

    public static String getUserId(Context context) {
        return (String) getPreference(context, "DOMOB_USER_ID", "");
    }

    // ---------------------------------------------------------------- ids, time, device, files

    public static String generateId() {
        // The 36-character UUID string without its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateRequestId() {
        // Keeps the hyphens, giving 36 characters.
        return UUID.randomUUID().toString();
    }

    public static String formatTime(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the default
        // locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * A chat's create_time is in epoch seconds.
     */
    public static long toMillis(long seconds) {
        // Example: 1700000000 seconds become 1700000000000 ms; the 1000L literal keeps the
        // multiplication in long.
        return seconds * 1000L;
    }

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, and the null is turned into "".
            return name != null ? name : "";
        } catch (Exception e) {
            logError("获取版本号异常 : " + e);
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // On Android 8 and later this value differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network.
        return info != null && info.isConnected();
    }

    /**
     * Decodes the image behind uri, or returns null.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        // The stream is closed after decoding. decodeStream returns null for data it cannot
        // decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            logError("读取图片异常 : " + e);
            return null;
        }
    }

    /**
     * A new empty file for a camera picture, in the app's external pictures folder.
     */
    public static File createImageFile(Context context) throws Exception {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random digits before ".jpg", so two pictures in the same second
        // still get different names. If external storage is unavailable and dir is null, the file
        // goes to the default temp directory.
        return File.createTempFile("IMG_" + time + "_", ".jpg", dir);
    }

    /**
     * A Uri another app may write to (through the file provider on Android 7 and later).
     */
    public static Uri getUriForFile(Context context, File file) {
        return AdActionUtils.getFileUri(context, file);
    }

    // ---------------------------------------------------------------- server

    /**
     * A blocking stub on a plaintext channel to the server named by the "visionai.server" system
     * property ("host:port"). The channel is made again when the property changes.
     */
    public static VisionAiServiceGrpc.VisionAiServiceBlockingStub getService() {
        // The property is read on every call. When it is missing, the IllegalStateException
        // surfaces inside each server task's catch block as a failed call.
        String target = System.getProperty("visionai.server");
        if (TextUtils.isEmpty(target)) {
            throw new IllegalStateException("system property visionai.server is not set");
        }
        // The lock keeps two executor threads from building two channels or closing one while the
        // other is swapping.
        synchronized (AppUtils.class) {
            if (channel == null || !target.equals(channelTarget)) {
                if (channel != null) {
                    // shutdown lets calls already running on the old channel finish while refusing
                    // new ones.
                    channel.shutdown();
                }
                channel = OkHttpChannelBuilder.forTarget(target).usePlaintext().build();
                channelTarget = target;
            }
            // A fresh stub per call is cheap; all stubs share the cached channel.
            return VisionAiServiceGrpc.newBlockingStub(channel);
        }
    }

    public static void postSuccess(Callback callback, Object data) {
        if (callback != null) {
            // A null callback is ignored. Posts keep their order, so one call's results arrive in
            // sequence on the main thread.
            MainThread.mainHandler.post(() -> callback.onSuccess(data));
        }
    }

    public static void postError(Callback callback, VACommon.StatusCode code, String msg) {
        if (callback != null) {
            MainThread.mainHandler.post(() -> callback.onError(code, msg));
        }
    }

    /**
     * callback, with both results handed over on the main thread.
     */
    public static Callback onMainThread(Callback callback) {
        // handleResponseError calls its callback on the executor thread, so plain UI callbacks are
        // wrapped with this before being passed in.
        return new Callback() {
            @Override
            public void onError(VACommon.StatusCode results, String errMsg) {
                postError(callback, results, errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                postSuccess(callback, data);
            }
        };
    }

    /**
     * A failed response. An expired access token is refreshed and callback's onSuccess then makes
     * the request again; any other failure shows the server's message (or tip) and goes to
     * callback's onError.
     */
    public static void handleResponseError(Activity activity, VACommon.StatusCode code, String msg, String tip, Callback callback) {
        logError(tip + " : code = " + code + " , msg = " + msg);
        // On TOKEN_EXPIRED no toast is shown and callback gets no error here. It is handed to the
        // refresh, which later calls its onSuccess with the RefreshTokenResponse or its onError.
        if (code == VACommon.StatusCode.TOKEN_EXPIRED) {
            refreshAccessToken(activity, callback);
            return;
        }
        // Example: an empty server message with tip "登录失败" shows "登录失败".
        showToast(activity, TextUtils.isEmpty(msg) ? tip : msg);
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    /**
     * Gets new tokens with the stored refresh token and stores them. The callback runs on the
     * executor thread. If no new token is given, the user is sent to the login screen.
     */
    public static void refreshAccessToken(Activity activity, Callback callback) {
        // The application context builds the request, while the activity is kept for
        // handleFailure.
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                VAUserInfo.RefreshTokenRequest request = RequestFactory.InstanceHolder.INSTANCE.buildRefreshRequest(context);
                logDebug("刷新token请求参数 : " + request);
                VAUserInfo.RefreshTokenResponse response = getService().refreshToken(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    logInfo("刷新token成功");
                    // Tokens are stored before callback is told, so a request it repeats is built
                    // after the new tokens are saved.
                    AccountManager.saveTokens(context, response.getAccessToken(), response.getAccessTokenExpire(),
                            response.getRefreshToken(), response.getRefreshTokenExpire());
                    if (callback != null) {
                        // Called directly on the executor thread, not posted; a callback that
                        // touches views must post that work itself.
                        callback.onSuccess(response);
                    }
                } else {
                    logError("刷新token失败 : code = " + header.getCode() + " , msg = " + header.getMsg());
                    AccountManager.handleFailure(activity);
                    if (callback != null) {
                        callback.onError(header.getCode(), header.getMsg());
                    }
                }
            } catch (Throwable e) {
                logError("刷新token异常 : " + e);
                AccountManager.handleFailure(activity);
                if (callback != null) {
                    // A null code marks an exception rather than a server status, the same
                    // convention every call here uses.
                    callback.onError(null, e.toString());
                }
            }
        });
    }

    /**
     * Asks the server to send a verify code to phone; the callback gets the VerifyResponse.
     */
    public static void sendVerifyCode(Activity activity, String phone, String tip, Callback callback) {
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                VAUserInfo.VerifyRequest request = VAUserInfo.VerifyRequest.newBuilder()
                        .setRequestHeader(RequestFactory.InstanceHolder.INSTANCE.buildDefaultHeader(context))
                        .setPhoneNumber(phone)
                        .build();
                logDebug(tip + "发送验证码请求参数 : " + request);
                VAUserInfo.VerifyResponse response = getService().sendVerifyCode(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    logInfo(tip + "验证码已发送");
                    postSuccess(callback, response);
                } else {
                    // Wrapped so the caller's onError arrives on the main thread.
                    handleResponseError(activity, header.getCode(), header.getMsg(), tip + "验证码发送失败", onMainThread(callback));
                }
            } catch (Throwable e) {
                logError(tip + "发送验证码异常 : " + e);
                // An exception shows a generic network message instead of the server's text.
                showToast(context, "验证码发送失败，请检查网络后重试");
                postError(callback, null, e.toString());
            }
        });
    }

    /**
     * Logs in with phone and verify code; the callback gets the LoginResponse.
     */
    public static void loginWithCode(Activity activity, String phone, String code, String tip, Callback callback) {
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                VAUserInfo.LoginRequest request = RequestFactory.InstanceHolder.INSTANCE.buildLoginRequest(context, phone, code);
                logDebug(tip + "登录请求参数 : " + request);
                VAUserInfo.LoginResponse response = getService().login(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    logInfo(tip + "登录成功");
                    postSuccess(callback, response);
                } else {
                    handleResponseError(activity, header.getCode(), header.getMsg(), tip + "登录失败", onMainThread(callback));
                }
            } catch (Throwable e) {
                logError(tip + "登录请求异常 : " + e);
                showToast(context, "登录失败，请检查网络后重试");
                postError(callback, null, e.toString());
            }
        });
    }

    /**
     * Guest login: the same login call, sent with an empty phone and code as a USER_TYPE_TEMP user.
     */
    public static void loginGuest(Activity activity, String phone, String code, String tip, Callback callback) {
        // Passes straight through, so whatever phone and code the caller gives are sent.
        loginWithCode(activity, phone, code, tip, callback);
    }

    /**
     * Logs in with the stored access token by fetching the user's info, which is then stored.
     * An expired token is refreshed and the login tried again (TokenLoginTask); any other failure
     * sends the user to the login screen.
     */
    public static void loginByToken(Activity activity, String tip, Callback callback) {
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                VAUserInfo.UserInfoRequest request = VAUserInfo.UserInfoRequest.newBuilder()
                        .setRequestHeader(RequestFactory.InstanceHolder.INSTANCE.buildDefaultHeader(context))
                        .build();
                logDebug(tip + "token登录请求参数 : " + request);
                VAUserInfo.UserInfoResponse response = getService().getUserInfo(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    logInfo(tip + "token登录成功");
                    // User info is stored before the callback runs.
                    AccountManager.saveUserInfo(context, response);
                    postSuccess(callback, response);
                } else {
                    // The task replaces the caller's callback, so a non-success code reaches the
                    // task rather than callback.
                    handleResponseError(activity, header.getCode(), header.getMsg(), tip + "token登录失败",
                            new TokenLoginTask(activity, tip, callback));
                }
            } catch (Throwable e) {
                logError(tip + "token登录异常 : " + e);
                // On an exception only handleFailure runs; callback hears nothing.
                AccountManager.handleFailure(activity);
            }
        });
    }

    /**
     * The user's chats; the callback gets the List of VAChat.Chat.
     */
    public static void fetchChatList(Activity activity, String tip, Callback callback) {
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                VAChat.ChatListRequest request = VAChat.ChatListRequest.newBuilder()
                        .setRequestHeader(RequestFactory.InstanceHolder.INSTANCE.buildDefaultHeader(context))
                        .build();
                logDebug(tip + "对话列表请求参数 : " + request);
                VAChat.ChatListResponse response = getService().getChatList(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    logInfo(tip + "对话列表个数 : " + response.getChatsCount());
                    // The callback gets the list of chats, not the whole response.
                    postSuccess(callback, response.getChatsList());
                } else {
                    handleResponseError(activity, header.getCode(), header.getMsg(), tip + "对话列表请求失败",
                            header.getCode() == VACommon.StatusCode.TOKEN_EXPIRED
                                    ? new ChatLoadTask(activity, tip, callback) : onMainThread(callback));
                }
            } catch (Throwable e) {
                logError(tip + "对话列表请求异常 : " + e);
                postError(callback, null, e.toString());
            }
        });
    }

    /**
     * One page (20 messages) of a chat; the callback gets the List of VAChat.Message.
     */
    public static void requestChatMessages(Activity activity, String chatId, int page, String tip, Callback callback) {
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                // The page number goes to RequestFactory as given.
                VAChat.ChatMessageListRequest request = RequestFactory.InstanceHolder.INSTANCE.buildChatListRequest(context, chatId, page);
                logDebug(tip + "详细对话列表请求参数 : " + request);
                VAChat.ChatMessageListResponse response = getService().getChatMessage(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    postSuccess(callback, response.getMessagesList());
                } else if (header.getCode() == VACommon.StatusCode.TOKEN_EXPIRED) {
                    // Only an expired token takes this path. Because the refresh calls onSuccess
                    // on the executor thread, the same page is then requested again as a new task
                    // with the same arguments.
                    handleResponseError(activity, header.getCode(), header.getMsg(), tip + "详细对话列表请求失败", new Callback() {
                        @Override
                        public void onError(VACommon.StatusCode results, String errMsg) {
                        }

                        @Override
                        public void onSuccess(Object data) {
                            requestChatMessages(activity, chatId, page, tip, callback);
                        }
                    });
                } else {
                    handleResponseError(activity, header.getCode(), header.getMsg(), tip + "详细对话列表请求失败",
                            onMainThread(callback));
                }
            } catch (Throwable e) {
                logError(tip + "详细对话列表请求异常 : " + e);
                postError(callback, null, e.toString());
            }
        });
    }

    /**
     * Archives (deletes) one chat; the callback gets the response.
     */
    public static void deleteChat(Activity activity, VAChat.Chat chat, String tip, Callback callback) {
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                VAChat.ChatArchiveRequest request = VAChat.ChatArchiveRequest.newBuilder()
                        .setRequestHeader(RequestFactory.InstanceHolder.INSTANCE.buildDefaultHeader(context))
                        .setChatId(chat.getChatId())
                        .build();
                logDebug(tip + "删除对话请求参数 : " + request);
                VAChat.ChatArchiveResponse response = getService().chatArchive(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    logInfo(tip + "删除对话成功 : " + chat.getChatId());
                    postSuccess(callback, response);
                } else {
                    handleResponseError(activity, header.getCode(), header.getMsg(), tip + "删除对话失败",
                            header.getCode() == VACommon.StatusCode.TOKEN_EXPIRED
                                    ? new DeleteChatTask(activity, chat, tip, callback) : onMainThread(callback));
                }
            } catch (Throwable e) {
                logError(tip + "删除对话异常 : " + e);
                // A toast is shown for an exception; a server failure shows its own message
                // through handleResponseError.
                showToast(context, "删除失败");
                postError(callback, null, e.toString());
            }
        });
    }

    /**
     * Clears all of the user's chats; the callback gets the response.
     */
    public static void deleteChatHistory(Activity activity, Callback callback) {
        Context context = activity.getApplicationContext();
        AccountManager.getExecutor().submit(() -> {
            try {
                VAChat.ClearChatHistoryRequest request = VAChat.ClearChatHistoryRequest.newBuilder()
                        .setRequestHeader(RequestFactory.InstanceHolder.INSTANCE.buildDefaultHeader(context))
                        .build();
                logDebug("清空聊天记录请求参数 : " + request);
                VAChat.ClearChatHistoryResponse response = getService().clearChatHistory(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    logInfo("清空聊天记录成功");
                    postSuccess(callback, response);
                } else {
                    handleResponseError(activity, header.getCode(), header.getMsg(), "清空聊天记录失败",
                            header.getCode() == VACommon.StatusCode.TOKEN_EXPIRED
                                    ? new ClearHistoryTask(activity, callback) : onMainThread(callback));
                }
            } catch (Throwable e) {
                logError("清空聊天记录异常 : " + e);
                // The exception path shows a fixed message and posts the error with a null code.
                showToast(context, "清空聊天记录失败");
                postError(callback, null, e.toString());
            }
        });
    }
}

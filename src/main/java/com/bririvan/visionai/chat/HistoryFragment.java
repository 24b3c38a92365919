/*
 * Shows the user's chat history as an expandable list grouped by creation day, newest day first,
 * with every group expanded. loadHistory shows a loading view and fetches the chat list on the
 * account executor. Its callback sorts the chats into date groups, builds the adapter, and
 * switches between the list and the empty placeholder. Tapping a chat that has an id opens
 * HistoryChatActivity for it. onViewCreated must run before loadHistory, because the callback uses
 * the views it binds.
 */
package com.bririvan.visionai.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.R;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.adapter.ChatHistoryAdapter;
import com.bririvan.visionai.base.BaseFragment;
import com.bririvan.visionai.model.ChatGroup;
import com.bririvan.visionai.listener.HistoryView;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.ui.activity.HistoryChatActivity;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.m0.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HistoryFragment extends BaseFragment implements HistoryView {
    /**
     * 历史记录列表
     */
    public ExpandableListView historyList;

    /**
     * 空的列表占位图
     */
    public ImageView emptyView;

    /**
     * 请求历史对话数据并刷新列表
     */
    @Override
    public void loadHistory() {
        AppUtils.logError("对话历史页面->被点击,开始请求历史数据");
        try {
            // The loading view is dismissed in both callbacks, or at the end of this method when
            // no fetch is started.
            AccountManager.showLoading(getActivity());
            Activity activity = getActivity();
            Callback callback = new Callback() {
                @Override
                public void onSuccess(Object obj) {
                    AccountManager.dismissLoading();
                    // The callback's value is taken to be the chat list; if it is null or empty,
                    // the placeholder is shown instead.
                    List<VAChat.Chat> chatList = (List<VAChat.Chat>) obj;
                    // 初始化分组数据源
                    if (chatList != null && chatList.size() > 0) {
                        // 初始化分组数据
                        List<ChatGroup> groups = new ArrayList<>();
                        try {
                            // A TreeMap keeps its keys sorted. Because month and day are
                            // zero-padded, string order matches date order: a key with month 09
                            // sorts before one with month 10, which would not hold for an unpadded
                            // 9. The later reverse therefore puts the newest day first.
                            TreeMap<String, List<VAChat.Chat>> groupMap = new TreeMap<>();
                            for (VAChat.Chat chat : chatList) {
                                long time = AppUtils.toMillis(chat.getCreateTime());
                                // Formatting uses the device's default time zone and locale, so
                                // each chat falls under its local calendar day.
                                String groupName = new SimpleDateFormat("yyyy/MM/dd").format(time);
                                if (TextUtils.isEmpty(groupName)) {
                                    groupName = "";
                                }
                                // Chats are appended in their fetched order, so the order within a
                                // day follows the fetched list.
                                List<VAChat.Chat> data = groupMap.get(groupName);
                                if (data == null) {
                                    data = new ArrayList<>();
                                    groupMap.put(groupName, data);
                                }
                                data.add(chat);
                            }
                            for (Map.Entry<String, List<VAChat.Chat>> entry : groupMap.entrySet()) {
                                groups.add(new ChatGroup(entry.getKey(), entry.getValue()));
                            }
                        } catch (Throwable throwable) {
                            // If grouping throws, the error is only logged, and the adapter below
                            // is built from whatever groups were already added.
                            try {
                                AppUtils.logError("聊天历史数据分组异常 : " + throwable);
                            } catch (Throwable ignored) {
                            }
                        }
                        // 给列表设置数据源
                        Collections.reverse(groups);
                        // The callback passed to the adapter switches the view from the list to
                        // the empty placeholder.
                        ChatHistoryAdapter adapter = new ChatHistoryAdapter(getActivity(), groups, () -> {
                            AppUtils.showView(emptyView);
                            AppUtils.hideView(historyList);
                        });
                        historyList.setAdapter(adapter);
                        // Every group is expanded; the group click listener set in onViewCreated
                        // stops taps from collapsing them.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            historyList.expandGroup(i);
                        }
                        AppUtils.showView(historyList);
                        AppUtils.hideView(emptyView);
                        // Of the listener's arguments, only chatId is used, to choose between
                        // opening the chat and showing a failure toast.
                        adapter.chatClickListener = (view, groupPosition, childPosition, chatId) -> {
                            if (!TextUtils.isEmpty(chatId)) {
                                Intent intent = new Intent(getActivity(), HistoryChatActivity.class);
                                intent.putExtra("CHAT_ID", chatId);
                                // 9991 is the request code that returns with HistoryChatActivity's
                                // result.
                                startActivityForResult(intent, 9991);
                                getActivity().overridePendingTransition(R.anim.app_translate_in, 0);
                            } else {
                                AppUtils.showToast(getContext(), "对话列表查询失败");
                            }
                        };
                    } else {
                        AppUtils.showView(emptyView);
                        AppUtils.hideView(historyList);
                    }
                }

                @Override
                public void onError(VACommon.StatusCode vaCode, String vaMess) {
                    // A failed fetch only hides the loading view and leaves the list and
                    // placeholder as they were.
                    AccountManager.dismissLoading();
                }
            };
            // The fetch starts only if the activity passes OpenUtils.checkActivity; otherwise
            // control falls through to the dismiss at the end.
            if (OpenUtils.checkActivity(activity)) {
                // The fetch runs on AccountManager's executor rather than on the calling thread.
                AccountManager.executor().submit(() -> {
                    // 获取聊天列表
                    AppUtils.fetchChatList(activity, "对话历史页面->", callback);
                });
                // The callback hides the loading view once the list has come.
                return;
            }

        } catch (Throwable throwable) {
            // If even logging fails, the loading view is dismissed before the error is rethrown,
            // because the dismiss at the end would otherwise be skipped.
            try {
                AppUtils.logError("对话历史页面->刷新历史数据异常 : " + throwable);
            } catch (Throwable inner) {
                AccountManager.dismissLoading();
                throw inner;
            }
        }
        // Reached when the activity check fails or an exception has been logged, so the loading
        // view does not stay up with no callback pending.
        AccountManager.dismissLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.history_empty);
        historyList = view.findViewById(R.id.history_listview);
        // The shared listener returns true for every group click, so tapping a header never
        // collapses or expands it.
        historyList.setOnGroupClickListener(NoOpGroupClickListener.instance);
    }

    /**
     * Returns true for every click, which consumes it so the list's default expand/collapse toggle
     * never runs.
     */
    public static boolean handleGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // 返回true表示事件是否被该方法处理,false表示事件会继续传播
        return true;
    }
}

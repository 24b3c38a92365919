/*
 * Backs an expandable list of chat history in which each group is one day holding its chats: group
 * rows show a day label, and child rows show a chat title with a swipe-to-reveal delete button.
 * Lookups bounds-check the shared groups list and fall back to zero or null. Child binding
 * registers each swipe layout in selectionState under its chat id, so the open or closed state
 * follows the chat rather than the recycled row. A delete tap submits the removal to the account
 * executor with a DeleteCallback that later edits groups and refreshes this adapter. A tap on the
 * content passes the chat id to chatClickListener.
 */
package com.bririvan.visionai.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.visionai.R;
import com.bririvan.visionai.chat2.DebouncedClickListener;
import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.model.ChatGroup;
import com.bririvan.visionai.listener.OnHistoryEmptyListener;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.swipe.SwipeStateListener;
import com.bririvan.visionai.swipe.SwipeStateManager;
import com.bririvan.visionai.ui.swipereveallayout.SwipeRevealLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends BaseExpandableListAdapter {
    public Activity activity;
    public Context context;
    public List<ChatGroup> groups;
    /**
     * Outlives view recycling: holds the chat-id-to-layout map (layouts), the recorded drag state
     * per chat (states) and the chat ids whose drag is locked (lockedIds).
     */
    public final SwipeStateManager selectionState = new SwipeStateManager();
    /**
     * Called by DeleteCallback once the last day group has been removed.
     */
    public OnHistoryEmptyListener emptyListener;
    /**
     * Set by the caller after construction; while it is null, every content tap ends in the
     * failure toast.
     */
    public OnChatClickListener chatClickListener;

    public ChatHistoryAdapter(Activity activity, List<ChatGroup> groups, OnHistoryEmptyListener empty) {
        this.activity = activity;
        // The application context is used for inflating and toasts, while the activity itself is
        // kept for the loading indicator and the delete call.
        this.context = activity.getApplicationContext();
        this.groups = groups;
        this.emptyListener = empty;
    }

    @Override
    public int getGroupCount() {
        return groups!=null?groups.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups!=null&&groups.size()>groupPosition) {
            ChatGroup chatGroup = groups.get(groupPosition);
            List<VAChat.Chat> chats = chatGroup.chats;
            return chats!=null?chats.size():0;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups!=null&&groups.size()>groupPosition) {
            // Returns the raw yyyy/MM/dd group name, not the Today or Yesterday label built in
            // getGroupView.
            return groups.get(groupPosition).groupName;
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups!=null&&groups.size()>groupPosition) {
            ChatGroup chatGroup = groups.get(groupPosition);
            if (chatGroup !=null) {
                List<VAChat.Chat> chats = chatGroup.chats;
                if (chats!=null&&chats.size()>childPosition) {
                    return chats.get(childPosition);
                }
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which change when a chat or a day is deleted.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // 组视图
        GroupViewHolder groupHolder;
        if (convertView == null) {
            // 1，加载布局
            convertView = View.inflate(context, R.layout.history_chat_item_group, null);
            groupHolder = new GroupViewHolder();
            groupHolder.dateText = convertView.findViewById(R.id.history_chat_item_group_time);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        ChatGroup chatGroup = groups.get(groupPosition);
        if (chatGroup !=null&&!TextUtils.isEmpty(chatGroup.groupName)) {
            String groupName = chatGroup.groupName;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                // Group names must parse as yyyy/MM/dd; anything else goes to the catch block.
                Date date = simpleDateFormat.parse(groupName);
                Calendar groupCalendar = Calendar.getInstance();
                groupCalendar.setTime(date);

                Calendar todayCalendar = Calendar.getInstance();
                todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                todayCalendar.set(Calendar.MINUTE, 0);
                todayCalendar.set(Calendar.SECOND, 0);
                todayCalendar.set(Calendar.MILLISECOND, 0);

                Calendar yesterdayCalendar = Calendar.getInstance();
                yesterdayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                yesterdayCalendar.set(Calendar.MINUTE, 0);
                yesterdayCalendar.set(Calendar.SECOND, 0);
                yesterdayCalendar.set(Calendar.MILLISECOND, 0);
                // Both calendars are set to midnight and then yesterday is moved back one day; add
                // rolls the year over, so on the first day of a year yesterday carries the
                // previous year and day 365 or 366, which is why the year is compared as well as
                // the day of year.
                yesterdayCalendar.add(Calendar.DATE, -1);

                if (groupCalendar.get(Calendar.YEAR)==todayCalendar.get(Calendar.YEAR)&&
                        groupCalendar.get(Calendar.DAY_OF_YEAR)==todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                    groupName = "今天";
                } else if (groupCalendar.get(Calendar.YEAR)==yesterdayCalendar.get(Calendar.YEAR)&&
                        groupCalendar.get(Calendar.DAY_OF_YEAR)==yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
                    groupName = "昨天";
                } else {
                    // Drops the first five characters, the four year digits and the slash, so
                    // yyyy/MM/dd is shown as MM/dd.
                    groupName = groupName.substring(5);
                }
            }catch (Throwable e){
                AppUtils.logError("聊天历史格式化时间戳异常 : "+e);
                // A failed parse falls back to the same MM/dd trimming of the raw name.
                groupName = chatGroup.groupName.substring(5);
            }
            groupHolder.dateText.setText(groupName);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 孩子视图
        ChildViewHolder childHolder;
        if (convertView==null) {
            //1.加载布局
            convertView = View.inflate(context, R.layout.history_chat_item_child, null);
            childHolder = new ChildViewHolder();
            childHolder.swipeLayout = convertView.findViewById(R.id.history_chat_item_parent);
            childHolder.contentLayout = convertView.findViewById(R.id.history_chat_item_show_layout);
            childHolder.dateText = convertView.findViewById(R.id.history_chat_item_child_date);
            childHolder.titleText = convertView.findViewById(R.id.history_chat_item_child_text);
            childHolder.deleteButton = convertView.findViewById(R.id.history_chat_item_delete);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        //2.绑定数据
        if (groups!=null&&groups.size()>groupPosition) {
            ChatGroup chatGroup = groups.get(groupPosition);
            if (chatGroup !=null) {
                List<VAChat.Chat> chats = chatGroup.chats;
                if (chats!=null&&chats.size()>childPosition) {
                    VAChat.Chat chat = chats.get(childPosition);
                    if (chat !=null) {
                        if (selectionState != null) {
                            // 将滑动布局绑定到聊天ID,并按记录的状态恢复展开或关闭
                            SwipeRevealLayout swipeLayout = childHolder.swipeLayout;
                            String chatId = chat.getChatId();
                            if (swipeLayout.layoutCount < 2) {
                                swipeLayout.requestLayout();
                            }
                            // Removing by value unbinds this recycled layout from whichever chat
                            // it showed before, so one layout never maps to two chats; the put
                            // then binds it to the current chat, replacing any older layout for
                            // that id.
                            selectionState.layouts.values().remove(swipeLayout);
                            selectionState.layouts.put(chatId, swipeLayout);
                            // Stops any drag carried over from the row's previous chat before the
                            // recorded state is restored.
                            swipeLayout.dragAborted = true;
                            swipeLayout.dragControl.abort();
                            // A new listener per bind captures the current chat id, so drag state
                            // changes are recorded under the chat now shown.
                            swipeLayout.setDragStateChangeListener(new SwipeStateListener(selectionState, chatId, swipeLayout));
                            // A chat seen for the first time is recorded as closed.
                            if (!selectionState.states.containsKey(chatId)) {
                                // 首次绑定时默认关闭
                                selectionState.states.put(chatId, SwipeRevealLayout.STATE_CLOSE);
                                swipeLayout.close(false);
                            } else {
                                int state = selectionState.states.get(chatId);
                                // Closed, closing and dragging all restore as closed; any other
                                // recorded state reopens the row, so a row left mid-drag comes
                                // back closed.
                                if (state != SwipeRevealLayout.STATE_CLOSE && state != SwipeRevealLayout.STATE_CLOSING && state != SwipeRevealLayout.STATE_DRAGGING) {
                                    swipeLayout.open(false);
                                } else {
                                    swipeLayout.close(false);
                                }
                            }
                            // Chats listed in lockedIds cannot be swiped.
                            swipeLayout.setLockDrag(selectionState.lockedIds.contains(chatId));
                        }
                        // The child shows the raw group name, not the Today or Yesterday label.
                        childHolder.dateText.setText(chatGroup.groupName);
                        childHolder.titleText.setText(chat.getTitle());
                    }
                }
            }
        }
        // 左滑删除聊天记录
        childHolder.deleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                try {
                    if (!AppUtils.isNetworkAvailable(context)){
                        AppUtils.showToast(context, ErrorResult.netErrorMsg());
                        return;
                    }
                    boolean handleSuccess = false;
                    if (groups!=null&&groups.size()>groupPosition) {
                        ChatGroup chatGroup = groups.get(groupPosition);
                        if (chatGroup !=null) {
                            List<VAChat.Chat> chats = chatGroup.chats;
                            if (chats!=null&&chats.size()>childPosition) {
                                VAChat.Chat chat = chats.get(childPosition);
                                if (chat !=null) {
                                    // Loading is shown from the executor thread as well; the
                                    // result comes back through DeleteCallback, which receives
                                    // this group's own chat list and the positions captured at
                                    // bind time.
                                    AccountManager.getExecutor().submit(()->{
                                        AccountManager.showLoading(activity);
                                        AppUtils.deleteChat(activity, chat, "聊天历史适配器->",
                                                new DeleteCallback(ChatHistoryAdapter.this, v, chats, childPosition, groupPosition));

                                    });
                                    // Marks only that the delete was submitted, not that it
                                    // succeeded.
                                    handleSuccess = true;
                                }
                            }
                        }
                    }
                    // Reached when the captured positions no longer resolve to a chat.
                    if (!handleSuccess){
                        AppUtils.showToast(context, "删除失败");
                    }
                } catch (Throwable e) {
                    // Any throwable is logged and no toast is shown.
                    LogUtils.logException( "聊天历史适配器->左滑删除聊天记录异常: ", e);
                }
            }
        });
        // 添加点击事件监听器，把点击的聊天ID回调给监听器
        childHolder.contentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!AppUtils.isNetworkAvailable(context)){
                    AppUtils.showToast(context, ErrorResult.netErrorMsg());
                    return;
                }
                boolean handleSuccess = false;
                // The chat is looked up again at tap time, because the positions captured at bind
                // time may now point elsewhere.
                if (chatClickListener !=null&&groups!=null&&groups.size()>groupPosition) {
                    ChatGroup chatGroup = groups.get(groupPosition);
                    if (chatGroup !=null) {
                        List<VAChat.Chat> chats = chatGroup.chats;
                        if (chats!=null&&chats.size()>childPosition) {
                            VAChat.Chat chat = chats.get(childPosition);
                            if (chat !=null) {
                                chatClickListener.onChatClick(v,groupPosition,childPosition,chat.getChatId());
                                handleSuccess = true;
                            }
                        }
                    }
                }
                if (!handleSuccess){
                    AppUtils.showToast(context, "聊天记录获取失败");
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children stay selectable; taps are actually handled by the content layout's listener.
        return true;
    }

    /**
     * Cached in the group view's tag so recycled rows skip findViewById.
     */
    public class GroupViewHolder{
        public TextView dateText;
    }

    /**
     * Cached in the child view's tag; swipeLayout is the row root that slides to expose
     * deleteButton.
     */
    public class ChildViewHolder{
        public SwipeRevealLayout swipeLayout;
        public FrameLayout contentLayout;
        public TextView dateText;
        public TextView titleText;
        public TextView deleteButton;
    }

    // 聊天记录点击回调
    public interface OnChatClickListener {
        void onChatClick(View view,int groupPosition, int childPosition, String chatId);
    }
}

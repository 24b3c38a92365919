/*
 * Robolectric tests of text chat against the local VisionAi server, which answers a message with
 * "Your message has N words and M characters:" followed by the words, streamed part by part. Each
 * test starts as a guest in setUp, sends through the input's send action and runs the main looper
 * through StandIns until the reply's text shows. The stop test instead steps the looper one task
 * at a time so it can act mid-stream. The paging test posts messages straight through the app's
 * service and loads the earlier ones by pull to refresh, and the last test checks that a new chat
 * gets a new id kept in preferences.
 */
package com.bririvan.visionai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.bririvan.visionai.adapter.ChatAdapter;
import com.bririvan.visionai.chat.ChatFragment;
import com.bririvan.visionai.m0.RequestFactory;
import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.ui.activity.MainActivity;
import com.bririvan.visionai.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Text chat with a streamed Markdown reply, stop, older messages, new chat. */
@RunWith(RobolectricTestRunner.class)
public class TextChatTest {
    Context context;
    MainActivity main;
    ChatFragment chat;

    /** A guest start; the chat page is the pager's current page. */
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
        main = StandIns.guestStart();
        chat = (ChatFragment) main.adapter.getPage(main.viewPager.getCurrentItem());
        StandIns.settle(300);
    }

    /**
     * Does not wait; callers run the looper until the reply arrives.
     */
    void send(String text) {
        chat.messageInput.setText(text);
        chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * The last row's text if it is a reply row (type 1), or "" while the last row is still the
     * sent message, so callers can poll before any reply exists.
     */
    String reply() {
        ChatMessage last = chat.chatList.get(chat.chatList.size() - 1);
        return last.type == 1 ? last.content : "";
    }

    /**
     * Requiring the end as well means the check passes only once the last word has streamed in,
     * not on the first part.
     */
    boolean shows(String start, String end) {
        return StandIns.texts().stream().anyMatch(t -> t.startsWith(start) && t.endsWith(end));
    }

    /** w1 w2 ... wN: its reply lists the words, one part each, so it streams for a while. */
    static String words(int n) {
        StringBuilder text = new StringBuilder("w1");
        for (int i = 2; i <= n; i++) {
            text.append(" w").append(i);
        }
        return text.toString();
    }

    @Test
    public void messagesInTurnGetStreamedMarkdownRepliesAndEmptyIsRefused() throws Exception {
        send("");
        StandIns.settle(100);
        // An empty text is refused with a toast and adds no row.
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.chatList.size());

        send("hello big world");
        assertTrue(StandIns.texts().toString(), StandIns.idleUntil(
                () -> shows("Your message has 3 words and 15 characters:", "world"), 5000));
        send("good night");
        assertTrue(StandIns.texts().toString(), StandIns.idleUntil(
                () -> shows("Your message has 2 words and 10 characters:", "night"), 5000));
        assertEquals("hello big world", chat.chatList.get(0).content);
        // Two messages and their two replies; the first message is still row 0, so the second send
        // appended after it.
        assertEquals(4, chat.chatList.size());
        // The stop button shows while a reply streams and must hide after the second reply
        // finishes.
        assertTrue(StandIns.idleUntil(() -> chat.stopReceiveButton.getVisibility() != View.VISIBLE, 2000));
    }

    @Test
    public void stopEndsTheStreamWithTheReplyCut() throws Exception {
        // The reply grows part by part, ending in the " /" marker, while the stop button shows. The
        // main looper runs a task at a time here, so the stop comes before the stream's end.
        send(words(100));
        // Five seconds of real time. The loop runs a task only when one is due, so streamed parts
        // arrive one per step and the check sees each intermediate reply.
        long end = System.currentTimeMillis() + 5000;
        // "2. w2" means at least two list items have arrived, and the " /" ending means the stream
        // is still in progress.
        while (!(reply().endsWith(" /") && reply().contains("2. w2")) && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(5);
        }
        assertTrue(reply(), reply().endsWith(" /") && reply().contains("2. w2"));
        assertEquals(View.VISIBLE, chat.stopReceiveButton.getVisibility());
        chat.stopReceiveButton.performClick();
        StandIns.settle(1000);
        String cut = reply();
        // The cut reply has neither the last word nor the trailing marker, so stopping dropped the
        // marker and kept only what had arrived.
        assertFalse(cut, cut.contains("w100") || cut.endsWith("/"));
        assertTrue(cut, StandIns.texts().stream().anyMatch(t -> t.startsWith("Your message has 100 words")
                && t.contains("w2") && !t.contains("w100") && !t.endsWith("/")));
        assertNotEquals(View.VISIBLE, chat.stopReceiveButton.getVisibility());
        // sendHandle is cleared once the stream has ended.
        assertNull(chat.sendHandle);
    }

    @Test
    public void aReplyRenderedAgainWhileStreamingBlinksOnlyItsNewestText() throws Exception {
        // A holder built directly with view type 1, the reply row type, outside any list, so only
        // showMarkdown drives it.
        ChatAdapter.MarkdownViewHolder row = (ChatAdapter.MarkdownViewHolder) chat.adapter.onCreateViewHolder(chat.recyclerView, 1);
        row.showMarkdown("Hi /");
        row.showMarkdown("Hi there /");
        List<String> shown = new ArrayList<>();
        // The listener is added after both calls, so it sees only text set later by deferred
        // rendering.
        row.textView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        StandIns.settle(200);
        assertFalse(shown.isEmpty());
        // Every text set after the two calls is the second one, so the first call's pending render
        // never lands over it.
        assertTrue(shown.toString(), shown.stream().allMatch(t -> t.equals("Hi there /")));
    }

    @Test
    public void pullToRefreshLoadsTheEarlierPage() throws Exception {
        // The first message is a photo with text: two rows of one message id.
        for (int i = 1; i <= 12; i++) {
            // Twelve messages posted through the service. The first carries an image URL whose
            // query gives a size, so it is stored as a photo row plus a text row.
            AppUtils.getService().sendChatMessage(RequestFactory.InstanceHolder.INSTANCE.buildChatSendRequest(
                    context, chat.chatId, "om-t" + i, "m" + i, i == 1 ? "http://127.0.0.1:9/p.jpg?size=4x3" : "", "", "", 0));
        }
        // Switching to the second tab makes the chat page load the stored chat.
        main.tabGroup.getChildAt(1).performClick();
        // 12 messages give 13 sent rows (the first has two) plus 12 replies, 25 in all. The first
        // page holds the last 20 rows: m3 to m12, each with its reply.
        assertTrue(StandIns.idleUntil(() -> chat.chatList.size() == 20, 5000));
        assertEquals("m3", chat.chatList.get(0).content);
        assertEquals(2, chat.offset);

        StandIns.settle(1200); // the load's refresh timer scrolls to the bottom for 1 s
        // The pull refreshes only while the list is at its top.
        chat.recyclerView.scrollToPosition(0);
        StandIns.settle(200);
        pullDown(chat.refreshLayout);
        // The five earlier rows, m1's photo, text and reply plus m2 and its reply, bring the list
        // to 25.
        assertTrue(StandIns.idleUntil(() -> chat.chatList.size() == 25, 5000));
        assertEquals(3, chat.chatList.get(0).type);
        assertEquals("m1", chat.chatList.get(1).content);
        assertFalse(chat.refreshLayout.isRefreshing());
        // The first item stays above the earlier page.
        assertTrue(StandIns.texts().toString(), StandIns.texts().containsAll(
                List.of(context.getString(R.string.chat_welcome), "m1")));
    }

    @Test
    public void newChatStartsAFreshChatId() throws Exception {
        send("hi");
        assertTrue(StandIns.idleUntil(() -> shows("Your message has 1 word", "hi"), 5000));
        String old = chat.chatId;
        main.newChatButton.performClick();
        StandIns.settle(200);
        // A new id replaces the old one and is stored as the chat id preference.
        assertNotEquals(old, chat.chatId);
        assertEquals(chat.chatId, AppUtils.getPreference(context, "DOMOB_CHAT_ID", ""));
        assertEquals(0, chat.chatList.size());
        assertFalse(StandIns.texts().contains("hi"));
    }

    /**
     * A finger drawn down the view, as a user pulls to refresh. Robolectric draws no frames, so the
     * spinner's move-in animation (whose end calls onRefresh) is ended here as drawing would.
     */
    static void pullDown(ViewGroup view) throws Exception {
        // A down at y 5, then twenty moves from 25 to 405 in steps of 20 with event times growing
        // by the same number of milliseconds, and the release at 405: a 400 pixel drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 405; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 405, 0));
        // getDeclaredMethod on View finds the protected method, and invoke dispatches to the
        // spinner's override, as a normal call would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(view.getChildAt(i));
            }
        }
        // Lets the load started by onRefresh begin.
        StandIns.settle(300);
    }
}

/*
 * Starts as a guest, then uses the app's own service client to create two chats, the first
 * backdated a day on the server, so History has two day groups. The helpers reopen the tab with
 * its adapter cleared, find a chat's row from its title, and run the looper while drawing the
 * window so scroll and swipe animations move on. The tests cover the grouped list, opening and
 * continuing a chat, swipe-to-delete, and clearing everything from the Mine tab.
 */
package com.bririvan.visionai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;

import com.bririvan.sdk.ads.ui.WebViewActivity;
import com.bririvan.visionai.chat.HistoryFragment;
import com.bririvan.visionai.m0.RequestFactory;
import com.bririvan.visionai.ui.activity.HistoryChatActivity;
import com.bririvan.visionai.ui.activity.MainActivity;
import com.bririvan.visionai.ui.swipereveallayout.SwipeRevealLayout;
import com.bririvan.visionai.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The history tab, the history chat screen, the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMineTest {
    Context context;
    MainActivity main;
    HistoryFragment history;
    String today;
    String yesterday;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
        main = StandIns.guestStart();
        // Page 0 is taken as the history fragment; the cast fails if the page order changes.
        history = (HistoryFragment) main.adapter.getPage(0);
        // The guest's two chats, the first made a day earlier.
        StandIns.visionAi.backdate(chat("first chat"), 24 * 3600);
        chat("second chat");
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        today = day.format(System.currentTimeMillis());
        // Both dates use the JVM's default time zone, and yesterday is exactly 24 h back, matching
        // the first chat's one-day backdate.
        yesterday = day.format(System.currentTimeMillis() - 24 * 3600_000L);
    }

    /** A new chat of the guest, made through the server's API with the guest's token. */
    String chat(String text) {
        String chatId = AppUtils.generateId();
        // Draining the reply stream with an empty consumer makes the call return only once the
        // server has sent its whole reply.
        AppUtils.getService().sendChatMessageStream(RequestFactory.InstanceHolder.INSTANCE
                .buildChatSendRequest(context, chatId, "", text, "", "", "", 0)).forEachRemaining(part -> { });
        return chatId;
    }

    /** Taps the History tab and returns what the list shows once it is there. */
    List<String> showHistory() throws Exception {
        // Clearing first means the wait below ends only on a list built after this tap, not on one
        // left by an earlier call.
        history.historyList.setAdapter((ExpandableListAdapter) null);
        main.tabGroup.getChildAt(0).performClick();
        // An empty history ends the wait through the empty view; a timeout is not asserted, and
        // the texts are read anyway.
        StandIns.idleUntil(() -> history.historyList.getExpandableListAdapter() != null || history.emptyView.isShown(), 5000);
        return StandIns.texts(history.historyList);
    }

    /** The row (swipe layout) that shows this chat title. */
    SwipeRevealLayout row(String title) {
        // The third parent of the title's text view is taken as the row; the cast fails if the row
        // nests differently.
        return (SwipeRevealLayout) StandIns.viewWithText(title).getParent().getParent().getParent();
    }

    /** Runs the looper and draws the main window (which runs scroll animations) until the condition holds. */
    boolean animateUntil(BooleanSupplier condition) throws Exception {
        // The 320x470 bitmap only gives draw passes somewhere to draw; its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        return StandIns.idleUntil(() -> {
            main.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        }, 3000);
    }

    @Test
    public void twoChatsShowGroupedByDayNewestFirst() throws Exception {
        assertEquals(Arrays.asList("今天", "删除", "second chat", today, "昨天", "删除", "first chat", yesterday),
                showHistory());
    }

    @Test
    public void openedChatShowsItsMessagesAndAnswersANewOne() throws Exception {
        showHistory();
        row("second chat").contentView().performClick();
        HistoryChatActivity chat = StandIns.follow(main, HistoryChatActivity.class, 5000);
        assertNotNull(chat);
        // Two entries: the stored message and the reply that counts its two words.
        assertTrue(StandIns.idleUntil(() -> chat.chatList.size() == 2, 5000));
        List<String> shown = StandIns.texts(chat.chatRecyclerView);
        assertTrue(shown.toString(), shown.contains("second chat") && shown.get(shown.size() - 1).startsWith("Your message has 2 words"));

        chat.messageInput.setText("three more words");
        chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits for the new message and its reply, and for the reply's text to stop ending with "
        // /", before the list redraws for 1200 ms.
        assertTrue(StandIns.idleUntil(() -> chat.chatList.size() == 4 && !chat.chatList.get(3).content.endsWith(" /"), 10000));
        StandIns.settle(1200);
        shown = StandIns.texts(chat.chatRecyclerView);
        assertTrue(shown.toString(), shown.contains("three more words")
                && shown.get(shown.size() - 1).startsWith("Your message has 3 words"));
        // The reply's end gives the input back (stop button hidden, pull to refresh on again),
        // without an error toast.
        assertTrue(!chat.stopReceiveButton.isShown() && chat.refreshLayout.isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingARowRevealsDeleteAndDeletingRemovesTheChat() throws Exception {
        showHistory();
        SwipeRevealLayout row = row("first chat");
        // The pager scrolls to the History page, then the row is dragged to the left.
        animateUntil(() -> main.viewPager.getScrollX() == 0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        // Starts at x 280 on the row's vertical centre, then six moves of 30 px, 20 ms apart,
        // reach 100 where the up is sent.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, y, 0));
        for (int i = 1; i <= 6; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 280 - i * 30, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 100, y, 0));
        assertTrue(animateUntil(() -> row.state == SwipeRevealLayout.STATE_OPEN));
        // Open means the content slid left by exactly the button's width; a 60 px button gives
        // left -60.
        assertEquals(-row.buttonView().getWidth(), row.contentView().getLeft());

        row.buttonView().performClick();
        assertTrue(StandIns.idleUntil(() -> !StandIns.texts(history.historyList).contains("first chat"), 5000));
        // Checked in the list the delete updated and again after a fresh load, so the chat is gone
        // from the server too.
        assertEquals(Arrays.asList("今天", "删除", "second chat", today), StandIns.texts(history.historyList));
        assertEquals(Arrays.asList("今天", "删除", "second chat", today), showHistory());
    }

    @Test
    public void clearingAllOnMineEmptiesTheHistoryTab() throws Exception {
        main.tabGroup.getChildAt(2).performClick();
        // Read after the tab tap, so the Mine page's view exists when its buttons are looked up.
        View mine = main.adapter.getPage(2).getView();
        mine.findViewById(R.id.mine_delete_chat_history).performClick();
        StandIns.settle(500);
        // A clear history shows no texts, and the empty view is shown instead.
        assertEquals(Arrays.asList(), showHistory());
        assertTrue(history.emptyView.isShown());
        // The privacy page opens in the web view screen.
        mine.findViewById(R.id.mine_privacy).performClick();
        assertNotNull(StandIns.follow(main, WebViewActivity.class, 3000));
    }
}

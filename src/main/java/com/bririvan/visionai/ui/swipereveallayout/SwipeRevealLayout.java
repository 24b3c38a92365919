/*
 * Lays out two children on top of each other, with the button pinned to the right edge and the
 * content above it, and moves only the content sideways with a ViewDragHelper so that the button
 * shows through. Touches go through the intercept and touch handlers to the helper, which asks
 * DragCallback where the content may go. On release the content settles open or closed, and
 * computeScroll keeps that settle running frame by frame. open and close drive the same helper
 * from code, and state follows both paths. Each state change reaches the SwipeStateListener unless
 * dragAborted is set.
 */
package com.bririvan.visionai.ui.swipereveallayout;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.visionai.swipe.SwipeStateListener;

/**
 * A row that reveals a button when swiped to the left. The first child is the button, laid out
 * at the right edge under the second child, the row's content; dragging the content left by up
 * to the button's width uncovers it.
 */
public class SwipeRevealLayout extends ViewGroup {
    /**
     * These are the values handed to the listener: CLOSE and OPEN mean the content is at rest,
     * CLOSING and OPENING mean it is settling, and DRAGGING means a finger holds it.
     */
    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    /**
     * 已完成的布局次数。少于 2 次时子View的位置还不可靠, 绑定数据时需要重新布局。
     */
    public int layoutCount;
    /**
     * 滑动被中止(重新绑定数据时)。为 true 时状态变化不再通知监听器, 直到用户再次按下。
     */
    public boolean dragAborted;
    /**
     * 拖动控制
     */
    public final DragControl dragControl;

    public int state = STATE_CLOSE;
    /**
     * While true, touches are neither intercepted nor fed to the helper, and the content cannot be
     * captured; open and close still move it.
     */
    public boolean lockDrag;
    public SwipeStateListener dragStateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0f keeps the helper's default touch slop. The callback is an inner
        // class, so it reads this row's children and padding.
        dragControl = new DragControl(ViewDragHelper.create(this, 1.0f, new DragCallback()));
    }

    /**
     * 拖动控制: 包装 ViewDragHelper
     */
    public static class DragControl {
        public final ViewDragHelper helper;

        public DragControl(ViewDragHelper helper) {
            this.helper = helper;
        }

        /**
         * 中止正在进行的滑动, 内容直接停在滑动的终点
         */
        public void abort() {
            helper.abort();
        }
    }

    /**
     * Child order is fixed: index 0 is the button and index 1 is the content. The row needs both
     * children, because getChildAt gives null for a missing index.
     */
    public View buttonView() {
        return getChildAt(0);
    }

    public View contentView() {
        return getChildAt(1);
    }

    /**
     * Left edge of the content when the row is open: the button's width to the left.
     */
    public int openLeft() {
        // Reads the laid-out width, so the result is meaningful only after layout. Example:
        // padding 0 and a 200 px button give -200.
        return getPaddingLeft() - buttonView().getWidth();
    }

    /**
     * 关闭(盖住按钮)
     */
    public void close(boolean animation) {
        move(getPaddingLeft(), animation, STATE_CLOSING, STATE_CLOSE);
    }

    /**
     * 打开(露出按钮)
     */
    public void open(boolean animation) {
        move(openLeft(), animation, STATE_OPENING, STATE_OPEN);
    }

    public void move(int left, boolean animation, int movingState, int endState) {
        View content = contentView();
        // When animated, the state shows the move and the helper starts the slide. The
        // invalidation brings computeScroll, which keeps calling continueSettling. When the slide
        // ends, onViewDragStateChanged sets OPEN or CLOSE from where the content stopped.
        if (animation) {
            setState(movingState);
            dragControl.helper.smoothSlideViewTo(content, left, content.getTop());
            postInvalidateOnAnimation();
        } else {
            // Without animation, a running slide is stopped first so it cannot keep moving the
            // content after the jump. The state is set before requestLayout because onLayout, with
            // the helper idle, places the content from state.
            dragControl.helper.abort();
            setState(endState);
            // Shifts the content by the difference between target and current edge. Example:
            // content at -200 going to 0 is offset by +200.
            content.offsetLeftAndRight(left - content.getLeft());
            requestLayout();
        }
    }

    public void setDragStateChangeListener(SwipeStateListener listener) {
        this.dragStateListener = listener;
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    public void setState(int newState) {
        // Repeated values are dropped, so the listener hears each state once per change.
        if (state == newState) {
            return;
        }
        state = newState;
        if (!dragAborted && dragStateListener != null) {
            dragStateListener.onDragStateChanged(newState);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch is the user's own: state changes are reported again.
            dragAborted = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch to the children.
        if (lockDrag) {
            return false;
        }
        // Returns true once the helper starts a drag. The children then get a cancel, and the rest
        // of the gesture comes to onTouchEvent.
        return dragControl.helper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            return super.onTouchEvent(event);
        }
        // Returning true claims the gesture, so the helper sees the moves and the release that
        // follow the down event.
        dragControl.helper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the content one step and reports whether more steps remain.
        // Each invalidation schedules the next call, and the loop ends when the slide finishes.
        if (dragControl.helper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Height is the tallest child plus the vertical padding. Width is the suggested
            // minimum resolved against the spec, so an exact or match-parent width decides it.
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge inside the padding, in this view's own coordinates.
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        View button = buttonView();
        button.layout(right - button.getMeasuredWidth(), top, right, top + button.getMeasuredHeight());
        View content = contentView();
        int left;
        if (dragControl.helper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // Mid-drag or mid-slide: keep the content where the finger or the animation has it.
            left = content.getLeft();
        } else {
            // At rest, the content is placed from state using the measured width, because the
            // laid-out width may not be set on a first pass. Example: padding 0 and a 200 px
            // button give -200 when OPEN; every other state puts the content at 0.
            left = state == STATE_OPEN ? getPaddingLeft() - button.getMeasuredWidth() : getPaddingLeft();
        }
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        layoutCount++;
    }

    public class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be grabbed, and never while locked.
            return !lockDrag && child == contentView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero horizontal range lets the helper treat a sideways move past the slop as a
            // drag; with a zero-width button it never starts one.
            return buttonView().getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between the open edge and the left padding. Example: with padding
            // 0 and a 200 px button, -150 stays, -250 becomes -200, and 30 becomes 0.
            return Math.max(openLeft(), Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top forbids any vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides by its direction; otherwise the row opens when dragged past half
            // the button.
            boolean open;
            // A fling faster than the helper's minimum velocity wins regardless of position.
            // Example: xvel -500 opens the row even if it was barely moved.
            if (Math.abs(xvel) > dragControl.helper.getMinVelocity()) {
                open = xvel < 0;
            } else {
                // Example: with padding 0 and a 200 px button, a slow release at -120 is past -100
                // and opens, while one at -80 closes.
                open = releasedChild.getLeft() < getPaddingLeft() - buttonView().getWidth() / 2;
            }
            int left = open ? openLeft() : getPaddingLeft();
            setState(open ? STATE_OPENING : STATE_CLOSING);
            // The helper accepts settleCapturedViewAt only from inside onViewReleased. The end of
            // the settle is reported when the helper goes idle.
            dragControl.helper.settleCapturedViewAt(left, releasedChild.getTop());
            postInvalidateOnAnimation();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                // Keeps the list from taking over the gesture as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                setState(STATE_DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                // Any stop other than the left padding counts as open; with the clamp and the
                // settle targets, that is the open edge.
                setState(contentView().getLeft() == getPaddingLeft() ? STATE_CLOSE : STATE_OPEN);
            }
        }
    }
}

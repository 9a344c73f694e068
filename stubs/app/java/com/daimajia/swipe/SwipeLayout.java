/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout), which is not available to this
 * build. A small working replacement with only the members the app's adapters and layouts use.
 * The first child is the bottom view and the last child the surface. Dragging the surface
 * sideways pulls the bottom view in from the edge it sits on (layout_gravity left/start: from the
 * left; otherwise from the right, the default edge). open() and close() move the surface by the
 * bottom view's width.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private boolean leftSwipeEnabled = true, rightSwipeEnabled = true;
    private float offset, downX, downY, dragStartOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setLeftSwipeEnabled(boolean enabled) { leftSwipeEnabled = enabled; }

    public void setRightSwipeEnabled(boolean enabled) { rightSwipeEnabled = enabled; }

    // This replacement only swipes horizontally, so the vertical edges have nothing to enable.
    public void setTopSwipeEnabled(boolean enabled) { }

    public void setBottomSwipeEnabled(boolean enabled) { }

    /**
     * Moves the surface at once with no animation, while the library's open() and close() animate
     * by default.
     */
    public void open() { moveSurface(direction() * bottomWidth()); }

    public void close() { moveSurface(0); }

    /** +1 when the bottom view sits on the left (surface moves right), -1 otherwise. */
    private int direction() {
        int gravity = ((LayoutParams) getChildAt(0).getLayoutParams()).gravity;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT ? 1 : -1;
    }

    private int bottomWidth() { return getChildAt(0).getWidth(); }

    private boolean isSwipeEnabled() {
        return getChildCount() >= 2 && (direction() > 0 ? leftSwipeEnabled : rightSwipeEnabled);
    }

    /** 0 closed, 2 open, 1 in between. */
    private int status(float value) {
        if (value == 0) return 0;
        return Math.abs(value) >= bottomWidth() ? 2 : 1;
    }

    private void moveSurface(float newOffset) {
        if (getChildCount() < 2) return;
        int before = status(offset);
        offset = newOffset;
        applyOffset();
        int after = status(offset);
        View surface = getChildAt(getChildCount() - 1);
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (before == 0 && after != 0) listener.onStartOpen(this);
            if (before == 2 && after != 2) listener.onStartClose(this);
            listener.onUpdate(this, surface.getLeft() + (int) offset, surface.getTop());
            if (after == 2 && before != 2) listener.onOpen(this);
            if (after == 0 && before != 0) listener.onClose(this);
        }
    }

    // The bottom view is pulled in with the surface from outside the bounds, where it is clipped.
    private void applyOffset() {
        getChildAt(getChildCount() - 1).setTranslationX(offset);
        getChildAt(0).setTranslationX(offset - direction() * bottomWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) return;
        if (status(offset) == 2) offset = direction() * bottomWidth();
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSwipeEnabled()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startTouch(ev);
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) checkDragStart(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipeEnabled()) return super.onTouchEvent(ev);
        if (velocityTracker != null) velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    float max = bottomWidth();
                    float value = dragStartOffset + ev.getX() - downX;
                    moveSurface(direction() > 0 ? Math.max(0, Math.min(max, value)) : Math.max(-max, Math.min(0, value)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    velocityTracker.computeCurrentVelocity(1000);
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                        listener.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    }
                    if (Math.abs(offset) > bottomWidth() / 2f) open();
                    else close();
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragStartOffset = offset;
        dragging = false;
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}

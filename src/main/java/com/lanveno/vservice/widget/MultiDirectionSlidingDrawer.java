package com.lanveno.vservice.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A drawer that slides up from the bottom of its area. The first child is the handle, the second
 * the content. Closed, only the handle shows, at the bottom; open, the handle sits at the top and
 * the content fills the rest below it. A tap on the handle opens or closes it (DrawerClickListener);
 * the move is animated in steps, one message 1000 each (DrawerHandler).
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
    static final int MSG_ANIMATE = 1000;
    private static final int ANIMATION_DURATION = 250;
    private static final int ANIMATION_FRAME_DURATION = 16;

    private final DrawerHandler handler = new DrawerHandler(this);
    private View handle;
    private View content;

    /**
     * A locked drawer ignores taps on the handle.
     */
    boolean locked;
    /**
     * Changes only when a move ends, so during a move it still tells the state the move started
     * from.
     */
    boolean expanded;
    private boolean animating;
    private boolean animateToOpen;
    /**
     * 0 is closed, 1 is open.
     */
    private float position;
    private float startPosition;
    private long animationStart;

    private DrawerOpenListener drawerOpenListener;
    private DrawerCloseListener drawerCloseListener;
    private DrawerScrollListener drawerScrollListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = getChildAt(0);
        content = getChildAt(1);
        handle.setOnClickListener(new DrawerClickListener(this));
    }

    /**
     * Told when a move has ended with the drawer open.
     */
    public final void setDrawerOpenListener(DrawerOpenListener listener) {
        this.drawerOpenListener = listener;
    }

    /**
     * Told when a move has ended with the drawer closed.
     */
    public final void setDrawerCloseListener(DrawerCloseListener listener) {
        this.drawerCloseListener = listener;
    }

    /**
     * onScrollStarted when a move starts, onScrollEnded when it ends (before the open or closed
     * report).
     */
    public final void setDrawerScrollListener(DrawerScrollListener listener) {
        this.drawerScrollListener = listener;
    }

    public final boolean isOpened() {
        return expanded;
    }

    public final void open() {
        startMove(true);
    }

    public final void close() {
        startMove(false);
    }

    private void startMove(boolean toOpen) {
        animateToOpen = toOpen;
        startPosition = position;
        animationStart = SystemClock.uptimeMillis();
        animating = true;
        if (drawerScrollListener != null) {
            drawerScrollListener.onScrollStarted();
        }
        handler.removeMessages(MSG_ANIMATE);
        handler.sendEmptyMessage(MSG_ANIMATE);
    }

    /**
     * One animation step: moves to where the elapsed time puts the drawer, and either asks for the
     * next step or ends the move.
     */
    final void handleDrawerMessage() {
        float targetPosition = animateToOpen ? 1f : 0f;
        float fraction = (SystemClock.uptimeMillis() - animationStart) / (float) ANIMATION_DURATION;
        if (fraction < 1f) {
            position = startPosition + (targetPosition - startPosition) * fraction;
            requestLayout();
            handler.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_FRAME_DURATION);
            return;
        }
        position = targetPosition;
        animating = false;
        expanded = animateToOpen;
        requestLayout();
        if (drawerScrollListener != null) {
            drawerScrollListener.onScrollEnded();
        }
        if (expanded) {
            if (drawerOpenListener != null) {
                drawerOpenListener.onDrawerOpened();
            }
        } else if (drawerCloseListener != null) {
            drawerCloseListener.onDrawerClosed();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        int contentHeight = height - handle.getMeasuredHeight();
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int handleWidth = handle.getMeasuredWidth();
        int handleHeight = handle.getMeasuredHeight();
        // Closed, the handle rests on the bottom edge and the content lies below it, clipped away.
        int handleTop = Math.round((b - t - handleHeight) * (1f - position));
        int handleLeft = (width - handleWidth) / 2;
        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
        int contentTop = handleTop + handleHeight;
        content.layout(0, contentTop, content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
    }

    /**
     * Touches its children leave are kept while the drawer is open or moving, so they do not reach
     * the page beneath; a closed drawer lets them through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return expanded || animating;
    }
}

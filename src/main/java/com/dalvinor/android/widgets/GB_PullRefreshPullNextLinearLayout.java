/*
 * Runs a small state machine over touch events. onInterceptTouchEvent watches moves and, once
 * startPull accepts one, claims the gesture. onTouchEvent then moves the bars through pullTo and
 * ends with release, which either starts a refresh or load or calls reset. Both bars are moved by
 * one value, the header's top margin: raising it reveals the header, and lowering it below its
 * resting -barHeight lifts the whole column and reveals the footer. The state field, shared by all
 * these methods, decides which bar a move affects.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.listeners.GB_OnNextListener;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.utils.GB_DeviceUtils;

/**
 * Vertical layout around one scrolling child (a ListView). Pulling down while the child is at its
 * top shows a header and, released far enough, calls onRefresh; pulling up while it is at its end
 * shows a footer and calls onNext. The header or footer then stays until setOnRefreshComplete or
 * setOnNextComplete; no other pull starts meanwhile. Without a listener that pull does nothing.
 */
public class GB_PullRefreshPullNextLinearLayout extends LinearLayout {

    /**
     * The states run IDLE to PULL_REFRESH to REFRESHING, and IDLE to PULL_NEXT to LOADING_NEXT;
     * every path returns to IDLE only through reset.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_NEXT = 3;
    private static final int STATE_LOADING_NEXT = 4;

    private TextView headerView;
    private TextView footerView;
    /**
     * The pixel height dp2px gives for 50dp. The same value is the distance a pull must reach
     * before release triggers.
     */
    private int barHeight;
    private int touchSlop;
    private int state = STATE_IDLE;
    /**
     * The Y of the last ACTION_DOWN; both touch handlers measure every move from it.
     */
    private float downY;
    /**
     * Lets addFooter run only once: a layout inflated from XML adds the footer in onFinishInflate,
     * while one built in code adds it only on attach.
     */
    private boolean footerAdded;

    private GB_OnRefreshListener onRefreshListener;
    private GB_OnNextListener onNextListener;

    public GB_PullRefreshPullNextLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public GB_PullRefreshPullNextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = GB_DeviceUtils.dp2px(context, 50);
        headerView = createBar(context);
        footerView = createBar(context);
        // The header sits above the top edge, hidden by a negative margin as high as itself.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        headerParams.topMargin = -barHeight;
        addView(headerView, 0, headerParams);
    }

    private TextView createBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(14);
        bar.setTextColor(Color.GRAY);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addFooter();
    }

    /**
     * The footer goes after the content, which is made as high as this layout so that the footer
     * starts just below the bottom edge.
     */
    private void addFooter() {
        if (footerAdded) {
            return;
        }
        footerAdded = true;
        View content = getContentView();
        if (content != null) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            // A weight of 0 with MATCH_PARENT makes the content exactly as high as the layout,
            // whatever the XML asked for.
            params.height = LayoutParams.MATCH_PARENT;
            params.weight = 0;
            content.setLayoutParams(params);
        }
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    public void setOnRefreshListener(GB_OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnNextListener(GB_OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    /**
     * Hides the header after a refresh; does nothing when no refresh is running.
     */
    public void setOnRefreshComplete() {
        if (state == STATE_REFRESHING) {
            reset();
        }
    }

    /**
     * Hides the footer after loading the next page; does nothing when no load is running.
     */
    public void setOnNextComplete() {
        if (state == STATE_LOADING_NEXT) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only on the move where startPull begins a pull. From then on the list gets
        // a cancel, and the rest of the gesture comes to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down here keeps later moves coming when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Moves that reach here without interception, such as touches no child handled,
                // can still start a pull.
                if (state == STATE_IDLE) {
                    startPull(dy);
                }
                if (state == STATE_PULL_REFRESH) {
                    // The bar follows half the finger travel, clamped to the pull's side. A 200 px
                    // drag down shows 100 px of header, and moving back above the start point only
                    // hides it.
                    pullTo(Math.max(0, dy / 2));
                } else if (state == STATE_PULL_NEXT) {
                    pullTo(Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a lift can trigger; a cancel always falls back to reset while a pull is
                // under way.
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a pull when the finger has moved past the touch slop towards an edge the content has
     * reached, and a listener waits for it.
     */
    private boolean startPull(float dy) {
        // Example: with a slop of 8 px, dy = 5 does nothing, while dy = -20 with the list at its
        // end and an onNext listener set starts a next pull. Nothing starts during another pull or
        // load.
        if (state != STATE_IDLE || Math.abs(dy) <= touchSlop) {
            return false;
        }
        View content = getContentView();
        if (dy > 0 && onRefreshListener != null && !canScroll(content, -1)) {
            state = STATE_PULL_REFRESH;
            headerView.setText("下拉刷新");
            return true;
        }
        if (dy < 0 && onNextListener != null && !canScroll(content, 1)) {
            state = STATE_PULL_NEXT;
            footerView.setText("上拉加载更多");
            return true;
        }
        return false;
    }

    /**
     * offset > 0 shows that much of the header, offset < 0 that much of the footer.
     */
    private void pullTo(float offset) {
        // Example with barHeight 150: an offset of 150 gives margin 0, shows the whole header and
        // switches its text. An offset of -150 gives margin -300, which lifts the column until the
        // footer is fully in view.
        setHeaderMargin(-barHeight + (int) offset);
        if (state == STATE_PULL_REFRESH) {
            headerView.setText(offset >= barHeight ? "松开刷新" : "下拉刷新");
        } else {
            footerView.setText(-offset >= barHeight ? "松开加载更多" : "上拉加载更多");
        }
    }

    private void release(boolean up) {
        // shown equals the last offset pullTo applied, positive for the header and negative for
        // the footer.
        int shown = ((LayoutParams) headerView.getLayoutParams()).topMargin + barHeight;
        if (state == STATE_PULL_REFRESH) {
            if (up && shown >= barHeight) {
                state = STATE_REFRESHING;
                // A margin of 0 holds the header fully in view until setOnRefreshComplete.
                setHeaderMargin(0);
                headerView.setText("正在刷新...");
                if (onRefreshListener != null) onRefreshListener.onRefresh();
            } else {
                reset();
            }
        } else if (state == STATE_PULL_NEXT) {
            if (up && -shown >= barHeight) {
                state = STATE_LOADING_NEXT;
                // Minus two bar heights keeps the footer fully in view until setOnNextComplete.
                setHeaderMargin(-2 * barHeight);
                footerView.setText("正在加载...");
                if (onNextListener != null) onNextListener.onNext();
            } else {
                reset();
            }
        }
    }

    private void reset() {
        state = STATE_IDLE;
        // A margin of -barHeight hides both bars again.
        setHeaderMargin(-barHeight);
    }

    private void setHeaderMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
    }

    /**
     * Returns the first child that is neither bar. With several such children, only this one is
     * resized and checked for scrolling.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    /**
     * direction < 0 asks for scrolling up (towards the top), > 0 for scrolling down.
     */
    private static boolean canScroll(View content, int direction) {
        // With no content nothing can scroll, so a pull may start at either edge.
        if (content == null) {
            return false;
        }
        if (content instanceof AbsListView) {
            return ((AbsListView) content).canScrollList(direction);
        }
        return content.canScrollVertically(direction);
    }
}

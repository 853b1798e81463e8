package com.dalvinor.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GB_PullRefreshPullNextLinearLayoutTest {

    private int refreshCount;
    private int nextCount;

    @Test
    public void pullUpAtListEndCallsOnNext() {
        GB_PullRefreshPullNextLinearLayout layout = createLayout(3);
        drag(layout, 300, 100);
        assertEquals(1, nextCount);
        assertEquals(0, refreshCount);

        // A second pull while the page is still loading starts nothing.
        drag(layout, 300, 100);
        assertEquals(1, nextCount);
        layout.setOnNextComplete();
        layout.setOnNextComplete();
        drag(layout, 300, 100);
        assertEquals(2, nextCount);
    }

    @Test
    public void pullDownAtTopRefreshesAndPullUpBeforeListEndDoesNothing() {
        GB_PullRefreshPullNextLinearLayout layout = createLayout(200);
        drag(layout, 50, 250);
        assertEquals(1, refreshCount);
        layout.setOnRefreshComplete();

        drag(layout, 300, 100);
        assertEquals(0, nextCount);
        assertEquals(1, refreshCount);
    }

    private GB_PullRefreshPullNextLinearLayout createLayout(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GB_PullRefreshPullNextLinearLayout layout = new GB_PullRefreshPullNextLinearLayout(activity);
        ListView listView = new ListView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            items.add("row " + i);
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        layout.addView(listView);
        layout.setOnRefreshListener(() -> refreshCount++);
        layout.setOnNextListener(() -> nextCount++);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    private static void drag(GB_PullRefreshPullNextLinearLayout layout, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float step = (toY - fromY) / 4;
        send(layout, MotionEvent.ACTION_DOWN, time, fromY);
        for (int i = 1; i <= 4; i++) {
            send(layout, MotionEvent.ACTION_MOVE, time + i * 20, fromY + step * i);
        }
        send(layout, MotionEvent.ACTION_UP, time + 100, toY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(GB_PullRefreshPullNextLinearLayout layout, int action, long time, float y) {
        MotionEvent event = MotionEvent.obtain(time - 100, time, action, 100, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }
}

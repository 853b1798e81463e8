package com.belvarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvarix.android.activity.UserRechrageActivity;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.FragmentManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_HttpUtils;
import com.dalvinor.android.widgets.GB_TitleEidtRowView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** Shared by the app tests: waits for the app's asynchronous requests and logs in against the stand-in server. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts each test from a fresh app: the server's seed, and the process-wide state that one app
     * run keeps (cached tab fragments, listener registries, the activity stack, the shared toast),
     * which Robolectric does not clear between tests of one JVM.
     */
    public static void resetApp() {
        ApiServer.shared().reset();
        FragmentManager.getInstance().getMainFragmentMap().clear();
        PublicDao.versionJson = null;
        try {
            for (Field field : PublicDao.class.getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) ((Collection<?>) value).clear();
                if (value instanceof Map) ((Map<?, ?>) value).clear();
            }
            Field stack = ActivityManager.class.getDeclaredField("activityStack");
            stack.setAccessible(true);
            if (stack.get(null) != null) ((Collection<?>) stack.get(null)).clear();
            Field toast = GB_AlertUtils.class.getDeclaredField("mToast");
            toast.setAccessible(true);
            toast.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Logs in through the app's own login request, as LoginActivity does, with a personal account. */
    public static void login(String userName, String password) {
        GB_Response response = GB_HttpUtils.get(UrlManager.getInstance().login(userName, password, "interface"));
        assertTrue("login answered", response != null);
        String rows = UrlManager.getInstance().getDataStr(response.getResultStr());
        assertTrue("login accepted: " + response.getResultStr(), rows != null);
        UserManager.getInstance().login(rows);
    }

    /**
     * The test's own recharge card (the seed has no unused one), used on the app's recharge screen
     * (My account): its value goes to the logged-in user's recharge-card balance.
     */
    public static void recharge(String card, String password, double value) {
        ApiServer.shared().shop.addCard(card, password, value);
        waitFor(useCard(null, card, password)::isFinishing);
    }

    /** Opens the recharge screen (with the intent that started it, or none), types the card and sends it. */
    public static UserRechrageActivity useCard(Intent intent, String card, String password) {
        UserRechrageActivity screen = Robolectric.buildActivity(UserRechrageActivity.class, intent).setup().get();
        ((GB_TitleEidtRowView) screen.findViewById(R.id.code)).getEdit().setText(card);
        ((GB_TitleEidtRowView) screen.findViewById(R.id.pwd)).getEdit().setText(password);
        screen.findViewById(R.id.btn_done).performClick();
        return screen;
    }

    private static NetworkInfo network;

    /** Takes the device off the network, as GB_NetWorkUtils.checkNetWork sees it, or puts it back. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Pulls the screen's list down (refresh), then up (next page): each pull ends with its bar hidden again. */
    public static void assertPullsEnd(String name, View screen) {
        ViewGroup layout = screen.findViewById(R.id.refresh_layout);
        View header = layout.getChildAt(0);
        for (int dy : new int[] {200, -200}) {
            pull(layout, dy);
            assertEquals(name + " " + dy, -header.getLayoutParams().height, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
        }
    }

    /** A finger's drag over the refresh layout by dy pixels: down (dy > 0) refreshes, up asks for the next page. */
    public static void pull(View layout, int dy) {
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step <= 5; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 300 + dy * Math.min(step, 4) / 4, 0));
        }
    }
}

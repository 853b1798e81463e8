/*
 * Launches the app the way the launcher would, waits until the home feed list shows its header and
 * every feed item, and checks the header and first row against data fetched from the same
 * endpoints the app calls. It then prints every visible text and renders the whole window to a
 * PNG. setUp resets app state before the run. collectTexts walks the decor view tree depth first
 * to gather the texts.
 */
package com.belvarix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvarix.android.entity.BannerBean;
import com.belvarix.android.entity.NewsBean;
import com.belvarix.android.manager.UrlManager;
import com.dalvinor.android.utils.GB_HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;


/**
 * The start command (./start): launches the app as Android would, against the stand-in server,
 * prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void appStartsOnHomeTabWithBannerShortcutsAndFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the package's launch intent confirms that the manifest's launcher entry is
        // MainActivity, which building MainActivity directly would not show.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The expected feed and banners come from the URLs the app itself uses, so the assertions
        // follow whatever the server returns instead of fixed values.
        List<NewsBean> feed = UrlManager.getInstance().getDataArr(GB_HttpUtils.get(UrlManager.getInstance().index()).getResultStr(), NewsBean.class);
        List<BannerBean> banners = UrlManager.getInstance().getDataArr(GB_HttpUtils.get(UrlManager.getInstance().banner()).getResultStr(), BannerBean.class);
        // Position 0 is the header holding the banner and shortcuts, so 10 feed items give a count
        // of 11. The title-length check also waits for the banner text to be bound, not just for
        // the row to exist.
        AppTestSupport.waitFor(() -> list.getCount() == feed.size() + 1 && ((TextView) list.getChildAt(0).findViewById(R.id.title)).length() > 0);
        // Runs work posted on the main looper for one second of simulated time, so delayed UI
        // updates settle before the checks and the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RadioButton news = activity.findViewById(R.id.tabbar_news);
        // The selected home tab is recognised by its text being drawn in the app's main colour.
        assertEquals(activity.getResources().getColor(R.color.app_main_color), news.getCurrentTextColor());
        View header = list.getChildAt(0);
        assertEquals(banners.get(0).getOldName(), ((TextView) header.findViewById(R.id.title)).getText().toString());
        // Two shortcut rows of four each make eight shortcuts in the header.
        assertEquals(4, ((LinearLayout) header.findViewById(R.id.row_1)).getChildCount());
        assertEquals(4, ((LinearLayout) header.findViewById(R.id.row_2)).getChildCount());
        assertEquals(feed.get(0).getTitle(), ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Screen texts:\n" + texts);
        // The class qualifiers give a 360x640 dp screen at xhdpi (2x), so a full-screen decor
        // becomes a 720x1280 px bitmap. NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target if it is absent; the return value is ignored, so an existing directory is
        // fine.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * Visits children in index order, so texts print roughly in layout order. isShown is false for
     * a hidden view and for every descendant of a hidden view, so the early return skips whole
     * hidden subtrees. Empty TextViews add nothing.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

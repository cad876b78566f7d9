/*
 * Starts the app from its launch intent and follows the screens it opens. The welcome screen shows
 * the version and, after one second of looper time, starts the next activity: the guide on a first
 * run, or the main screen once the first-install flag and privacy acceptance are saved. The second
 * test also prints the visible texts of the main screen and draws its window into a PNG under
 * target. NATIVE graphics mode is what lets that drawing hold real pixels.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, as Android launches the app: also the README's start command (prints the main screen, saves a PNG). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    private Activity launchFromLauncher() {
        // The package manager's launch intent is the intent Android would hand the welcome screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = launch(WelcomeActivity.class, launcher);
        assertEquals("版本号:1.0", text(welcome, R.id.txtVersion));
        // One second of looper time lets the welcome screen's delayed start run, so next finds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(welcome);
    }

    @Test
    public void firstRunLeadsThroughTheGuideToTheMainScreen() {
        Activity guide = launchFromLauncher();
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.txtEnter).performClick();
        assertTrue(next(guide) instanceof MainActivity);
    }

    @Test
    public void laterStartOpensTheMainScreenWithItsTabsAndFirstLists() throws Exception {
        // These two saved values are what make the start skip the guide.
        SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "false");
        CommonUtil.setCurrentVerionIsPricacyOk(app, true);
        Activity main = launchFromLauncher();
        assertTrue(main instanceof MainActivity);
        List<String> texts = texts(main.findViewById(R.id.menuView), new ArrayList<String>());
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "资讯", "AI优选·比价", "视频", "我的")));
        LinearLayout horNav = (LinearLayout) main.findViewById(R.id.horNav);
        waitFor(() -> horNav.getChildCount() > 0);
        ViewGroup pager = (ViewGroup) main.findViewById(2746); // FragmentHome renumbers its pager
        // More than two items in the pager's first list shows that a server reply has filled it.
        waitFor(() -> {
            View list = pager.findViewById(R.id.listView);
            return list != null && ((PullToRefreshListView) list).getRefreshableView().getAdapter().getCount() > 2;
        });
        assertContentBelowStatusBar(main);
        View root = main.getWindow().getDecorView();
        System.out.println("Main screen shows: " + texts(root, new ArrayList<String>()));
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth first in child order, it collects non-empty TextView texts and skips a hidden view
     * together with everything under it. The same list is returned for chaining.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}

/*
 * Drives the app's download service, the database test screen, the GestureImageView demo
 * activities and the two old splash screens under Robolectric, and judges each by what it shows,
 * toasts or starts. The download tests take the service intent the app queued, run the service by
 * hand with buildService, and then pick up the progress activity it opened. Two tests run
 * short-lived loopback ServerSocket threads that send a partial or broken HTTP response. A
 * CountDownLatch, or the socket closing, keeps the server thread and the test in step. All tests
 * share the Robolectric application, whose queues of started services and activities and whose
 * latest toast and dialog are consumed in order, so each check reads them right after the step
 * that caused them.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatro.toutiao.service.DownloadService;
import com.mitatro.toutiao.test.TestDBHelper;
import com.mitatro.toutiao.util.DBHelper;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.UpgradeUtils;
import com.polites.android.GestureImageView;
import com.polites.android.example.DoubleImage;
import com.polites.android.example.StandardImageProgrammatic;
import com.polites.android.example.R.drawable;
import com.polites.android.example.R.id;
import com.polites.android.example.StandardImageProgrammaticWithStartSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.mitatro.toutiao.UpgradeJobsTest.installer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download service, and the screens nothing in the app starts (launched with their extras). */
public class ServiceScreensJobsTest extends AppTestBase {

    /**
     * The Robolectric application; its shadow holds the queues of started services and activities
     * that these tests drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service the app asked to start, and opens the progress screen it starts. */
    private Activity runDownloadService(Activity from) {
        // getNextStartedService removes the oldest queued service intent, so this must run once
        // for each start the app asked for, right after the step that asked.
        Intent intent = shadowOf(app).getNextStartedService();
        // create() then startCommand with flags 0 and startId 1 replays what the system does on a
        // first start of the service.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return next(from);
    }

    @Test
    public void settingsVersionCheckDownloadsThroughTheServiceAndInstalls() {
        // Sets the installed versionName to 0.9 so that the server's 1.0 counts as newer and the
        // check offers an upgrade.
        UpgradeJobsTest.olderApp();
        Activity setting = launch(SettingActivity.class);
        ViewGroup rows = (ViewGroup) setting.findViewById(R.id.linAll);
        // The setting rows are filled in after launch, so the scan waits until at least one row
        // exists.
        waitFor(() -> rows.getChildCount() > 0);
        // Clicks every row whose tvName matches the version-check label; rows without a tvName are
        // skipped by the null test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && "检查更新".equals(name.getText().toString())) rows.getChildAt(i).performClick();
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        // The dialog title carries the offered version from the server.
        assertEquals("头条 1.0", UpgradeJobsTest.text(alert, R.id.txtTitle));
        alert.findViewById(R.id.txtOK).performClick();
        // Confirming the dialog queues the DownloadService start, which is run here, and the
        // progress screen it opens is returned.
        Activity progress = runDownloadService(setting);
        // The exit button's label changes to the install label only when the download finishes, so
        // this wait marks completion before the percentage is read.
        waitFor(() -> "安装".equals(text(progress, R.id.txtExit)));
        assertEquals("100%", text(progress, R.id.tvProgress));
        // installer() consumes the queued install intent, so the click below must queue a new one
        // for the path check to find.
        assertTrue(installer() != null);
        progress.findViewById(R.id.txtExit).performClick();
        assertTrue(installer().getData().getPath().endsWith("downloadApk/toutiao.apk"));
    }

    @Test
    public void downloadErrorsReachTheProgressScreen() throws Exception {
        Activity setting = launch(SettingActivity.class);
        // download_apk is a format string filled with url_base_jsp, and none.apk names a file the
        // backend does not serve.
        String url = String.format(app.getString(R.string.download_apk), app.getString(R.string.url_base_jsp)) + "none.apk";
        // no length anywhere: open the download URL in the browser
        UpgradeUtils.setJumpUpdate(setting, url, false, "0");
        // With length "0", the intent the service starts is read as the next started activity
        // rather than as a progress screen.
        runDownloadService(setting);
        waitFor(() -> "尝试网页下载".equals(ShadowToast.getTextOfLatestToast()));
        // The browser intent carries the exact download URL as its data.
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
        // a length given but the file is missing: a network error, the screen offers to leave
        UpgradeUtils.setJumpUpdate(setting, url, false, "4096");
        // This time a length is given, so the service opens a progress screen and the failure is
        // reported there.
        Activity progress = runDownloadService(setting);
        waitFor(() -> "连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the exit button keeps its leave label, so no install is offered.
        assertEquals("退出", text(progress, R.id.txtExit));
        // no URL: the download page
        UpgradeUtils.setJumpUpdate(setting, "", false, "0");
        runDownloadService(setting);
        waitFor(() -> "尝试从官网获取最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // An empty URL falls back to download_url formatted with url_base_jsp.
        assertEquals(String.format(app.getString(R.string.download_url), app.getString(R.string.url_base_jsp)),
                shadowOf(app).getNextStartedActivity().getDataString());
        // stopped through the service's binder partway through the download: not reported done, nothing installed
        CountDownLatch halfSent = new CountDownLatch(1), stopped = new CountDownLatch(1);
        // Port 0 picks a free loopback port; the backlog of 2 fits the two connections the service
        // makes, one to size the file and one to fetch it.
        try (ServerSocket slow = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) { // sizes the file, sends half, the rest once stopped
            Thread serving = new Thread(() -> {
                // Connection 0 gets headers only, with Content-Length 4096 and no body; connection
                // 1 gets 2048 bytes, waits for the stop, then gets the other 2048.
                for (int i = 0; i < 2; i++) {
                    try (Socket s = slow.accept()) {
                        // The request headers are read up to the blank line that ends them, so the
                        // reply goes out only after the whole request has arrived.
                        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        while (!request.readLine().isEmpty()) ;
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
                        if (i == 0) continue;
                        s.getOutputStream().write(new byte[2048]);
                        halfSent.countDown();
                        // Holds the transfer open at exactly half until the test has made its
                        // binder call.
                        stopped.await();
                        s.getOutputStream().write(new byte[2048]);
                    } catch (Exception ignored) {
                    }
                }
            });
            serving.start();
            // The length passed here, "4096", matches the server's Content-Length.
            UpgradeUtils.setJumpUpdate(setting, "http://127.0.0.1:" + slow.getLocalPort() + "/toutiao.apk", false, "4096");
            Intent start = shadowOf(app).getNextStartedService();
            // Keeps the service instance through get(), unlike runDownloadService, because the
            // stop goes through its binder.
            DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
            progress = next(setting);
            // Waiting for halfSent means 2048 of 4096 bytes have already been sent when the binder
            // call is made.
            waitFor(() -> halfSent.getCount() == 0);
            ((DownloadService.Binder) service.onBind(start)).setData(false);
            // Letting the server send the rest checks that a transfer which completes after the
            // stop is still not treated as a finished download.
            stopped.countDown();
            // Joined inside the try block so the server socket closes only after both connections
            // are done.
            serving.join();
        }
        // Waits for the download thread, found by its name DownloadService$DownloadThread, to end,
        // so the checks below see its final state.
        waitFor(() -> !threadRunning(DownloadService.class.getName() + "$DownloadThread"));
        assertNull(installer());
        assertTrue(!"安装".equals(text(progress, R.id.txtExit)));
    }

    @Test
    public void dayTablesStoreCheckListAndClearProductIds() {
        // a run three days ago left its table in the database named after it
        String old = DBHelper.getDataBeforeDay(3);
        SQLiteDatabase earlier = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(old), null);
        earlier.execSQL("create table " + old + " (id integer not null primary key autoincrement, productId varchar(50) not null)");
        earlier.close();
        // Stores the old name in the dataTable preference, with a leading '#', before the screen
        // launches and reads it.
        SharedPreferencesUtil.saveSharePerence(app, "dataTable", "#" + old);
        TestDBHelper screen = launch(TestDBHelper.class);
        ((EditText) screen.findViewById(R.id.editText)).setText("p42");
        // Clicks each button in this order while the text field holds p42.
        for (int button : new int[]{R.id.btnAdd, R.id.btnAddOldTable, R.id.btnCheckHaved, R.id.btnShow,
                R.id.btnAllTable, R.id.btnAllTableData}) {
            screen.findViewById(button).performClick();
        }
        List<String> tables = DBHelper.listTables(screen);
        // Five tables are expected afterwards, among them today's table and the one from four days
        // back.
        assertEquals(5, tables.size());
        assertTrue(tables.contains(DBHelper.getDataTableName()) && tables.contains(DBHelper.getDataBeforeDay(4)));
        List<HashMap<String, String>> rows = new ArrayList<>();
        // The screen's own select finds p42 in the table from two days back.
        screen.selectAllDataFromSqlite(rows, DBHelper.getDataBeforeDay(2));
        assertEquals("p42", rows.get(0).get("productId"));

        // Clearing the old tables empties the table list, deletes the old database file, and
        // leaves no table named like Toutiao% in today's database.
        screen.findViewById(R.id.btnClearOldTable).performClick();
        assertTrue(DBHelper.listTables(screen).isEmpty());
        assertTrue(!app.getDatabasePath(old).exists());
        // Opened read-only, so the count cannot change what it measures.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(screen.getDatabasePath(DBHelper.getDataTableName()).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, android.database.DatabaseUtils.longForQuery(db,
                "select count(*) from sqlite_master where name like 'Toutiao%'", null));
        db.close();
    }

    /** Each GestureImageView demo opens and shows its picture. */
    @Test
    public void gestureImageDemosShowTheirImage() throws Exception {
        // Indexed in step with sizes: "" goes with image, Portrait with portrait, Small with
        // image_small, Square with square.
        int[] images = {drawable.image, drawable.portrait, drawable.image_small, drawable.square};
        String[] sizes = {"", "Portrait", "Small", "Square"};
        for (String type : new String[]{"Center", "CenterCrop", "CenterInside", "StandardImageXML"}) {
            // Only StandardImageXML starts with S, so it runs once with index 0 and expects image;
            // the scale-type demos run all four sizes, e.g. Center with i = 2 gives
            // ScaleTypeCenterSmall expecting image_small.
            for (int i = 0; i < (type.startsWith("S") ? 1 : sizes.length); i++) {
                String name = type.startsWith("S") ? type : "ScaleType" + type + sizes[i];
                // The demo class is loaded by name from the example package; asSubclass fails at
                // once if the class is not an Activity.
                GestureImageView view = (GestureImageView) launch(Class.forName("com.polites.android.example." + name)
                        .asSubclass(Activity.class)).findViewById(id.image);
                // The demo name is the assertion message, so a failure names the demo.
                assertEquals(name, images[i], shadowOf(view.getDrawable()).getCreatedFromResId());
            }
        }
        Activity settings = launch(com.polites.android.example.StandardImageXMLWithStartSettings.class);
        assertEquals(drawable.image, shadowOf(((GestureImageView) settings.findViewById(id.image)).getDrawable()).getCreatedFromResId());

        Intent extras = new Intent(app, StandardImageProgrammaticWithStartSettings.class).putExtra("resId", drawable.square);
        // The programmatic demos add their GestureImageView as the first child of the layout.
        GestureImageView square = (GestureImageView) ((ViewGroup) launch(StandardImageProgrammaticWithStartSettings.class, extras)
                .findViewById(id.layout)).getChildAt(0);
        assertEquals(drawable.square, shadowOf(square.getDrawable()).getCreatedFromResId());

        // The network demo needs mounted external storage before it loads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        extras = new Intent(app, StandardImageProgrammatic.class).putExtra("type", "Net")
                .putExtra("Url", app.getString(R.string.url_base_jsp) + "pic/red.png")
                .putExtra("cacheFile", app.getCacheDir().getPath() + "/big");
        GestureImageView net = (GestureImageView) ((ViewGroup) launch(StandardImageProgrammatic.class, extras)
                .findViewById(id.layout)).getChildAt(0);
        waitFor(() -> net.getDrawable() != null);
        // The same intent is reused, so only the Url changes and cacheFile stays at /big.
        extras.putExtra("Url", app.getString(R.string.url_base_jsp) + "pic/red"); // a name with no extension
        GestureImageView plain = (GestureImageView) ((ViewGroup) launch(StandardImageProgrammatic.class, extras)
                .findViewById(id.layout)).getChildAt(0);
        waitFor(() -> plain.getDrawable() != null);
        try (ServerSocket cutOff = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // a picture whose transfer breaks off
            new Thread(() -> {
                try (Socket s = cutOff.accept()) {
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n\u0089PNG".getBytes("ISO-8859-1"));
                } catch (Exception ignored) {
                }
            }).start();
            extras.putExtra("Url", "http://127.0.0.1:" + cutOff.getLocalPort() + "/cut.png").putExtra("cacheFile", app.getCacheDir().getPath() + "/cut");
            GestureImageView cut = (GestureImageView) ((ViewGroup) launch(StandardImageProgrammatic.class, extras)
                    .findViewById(id.layout)).getChildAt(0);
            // A failed load is seen as a background being set, not as a drawable.
            waitFor(() -> cut.getBackground() != null);
        }
        assertEquals(0, new File(app.getCacheDir(), "cut").list().length); // nothing half-loaded kept as cached

        // The second picture of DoubleImage is empty at first and appears only after two seconds
        // of main-looper time.
        ViewGroup layout = (ViewGroup) launch(DoubleImage.class).findViewById(id.layout);
        GestureImageView second = (GestureImageView) layout.getChildAt(1);
        assertNull(second.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(drawable.image, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oldWelcomeScreensRouteToTheGuideOnFirstRunElseToTheMainScreenOnce() {
        // Both splash classes are held to the same expectations.
        for (Class<? extends Activity> cls : java.util.Arrays.asList(SplashAdActivity.class, SplashAdActivity2.class)) {
            SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "true");
            Activity splash = launch(cls);
            assertEquals("版本号:1.0", text(splash, R.id.txtVersion));
            // Advances the main looper clock by one second, which is enough for the first-run
            // route to the guide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // With the first-install flag false, the direct-in button leads to MainActivity.
            SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "false");
            splash = launch(cls);
            splash.findViewById(R.id.txtDirectIn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Only one MainActivity start is queued, so the click and any timer do not both start
            // it.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}

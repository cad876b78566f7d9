/*
 * Tests the lib_upgradeversion upgrade flow: the upgrade alert, the progress dialog, the download
 * to a cache file, the MD5 and length checks, and the install intents and notification. Before
 * each test the installed version is set to 0.9 with storage mounted, permissions granted and
 * privacy accepted, so the server's 1.0 is offered. The static helpers olderApp, installer and
 * text are also used by ServiceScreensJobsTest. installer() drains the started-activity queue, so
 * each call sees only starts made since the last call.
 */
package com.mitatro.toutiao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.example.lib_upgradeversion.util.UpgradeVersion;
import com.example.lib_upgradeversion.view.CommonProgressDialog;
import com.mitatro.toutiao.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade of com.example.lib_upgradeversion, from the main screen's version check. */
public class UpgradeJobsTest extends AppTestBase {

    /**
     * MIME type that marks an activity start as an APK install.
     */
    static final String APK_TYPE = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file the upgrade downloads to, under the cache directory.
     */
    private final File apk = new File(app.getCacheDir(), "TouTiao/downloadApk/TouTiaoUpgrade.apk");

    /** An installed 0.9 (the server offers 1.0), with storage mounted and the permissions given earlier. */
    @Before
    public void olderAppWithStorage() {
        olderApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        CommonUtil.setCurrentVerionIsPricacyOk(app, true);
    }

    static void olderApp() {
        Context app = RuntimeEnvironment.getApplication();
        // Edits the versionName of the package info Robolectric keeps for this app, which the
        // version check compares with the server's version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
    }

    /** The next installer start the app asked for, or null. */
    static Intent installer() {
        Intent intent;
        // Skips and discards every queued start that is not an install view; returns null once the
        // queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && APK_TYPE.equals(intent.getType())) return intent;
        }
        return null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** MainActivity checks the version on the first resume of the process only (static isFirst). */
    private Activity launchMain(boolean firstResume) throws Exception {
        // Sets the private static isFirst by reflection, since with false MainActivity skips the
        // version check.
        Field isFirst = MainActivity.class.getDeclaredField("isFirst");
        isFirst.setAccessible(true);
        isFirst.set(null, firstResume);
        return launch(MainActivity.class);
    }

    @Test
    public void versionCheckOnStartDownloadsChecksAndInstallsTheApk() throws Exception {
        launchMain(true);
        Dialog[] alert = new Dialog[1];
        // Other dialogs may show as well, so the scan keeps the showing dialog that has a txtOK
        // button, which is the upgrade alert.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.txtOK) != null) alert[0] = d;
            }
            return alert[0] != null;
        });
        assertEquals("头条 1.0", text(alert[0], R.id.txtTitle));
        assertEquals("稍后升级", text(alert[0], R.id.txtCancel));
        alert[0].findViewById(R.id.txtOK).performClick();
        // Confirming closes the alert, and the latest dialog then becomes the progress dialog.
        assertFalse(alert[0].isShowing());
        CommonProgressDialog bar = (CommonProgressDialog) ShadowDialog.getLatestDialog();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = installer()) != null);
        assertTrue(install[0].getData().getPath().endsWith("TouTiaoUpgrade.apk"));
        // The downloaded file holds the 4096 bytes the server sent.
        assertEquals(4096, apk.length());
        assertEquals("100%", text(bar, R.id.progress_percent));
        assertTrue(shown(bar.findViewById(R.id.txt_install)));
        // The install button queues another install intent, beyond the one the finished download
        // queued.
        bar.findViewById(R.id.txt_install).performClick();
        assertTrue(installer() != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The upgrade notification is looked up by the layout id, which serves as its id; sending
        // its contentIntent queues another install.
        shadowOf(nm).getNotification(R.layout.upgrade_notification_item).contentIntent.send();
        waitFor(() -> installer() != null);
    }

    @Test
    public void wrongMd5OrAFailedDownloadSaysSoAndAForcedUpgradeStays() throws Exception {
        // With false the automatic check does not run, so the alert is shown by hand below.
        Activity main = launchMain(false);
        String url = String.format(app.getString(R.string.download_apk), app.getString(R.string.url_base_jsp));
        // A forced upgrade with length 4096 and an MD5 that does not match the downloaded file.
        new UpgradeVersion(main).showUpgradeAlert("头条 1.0", "修复", url + "toutiao.apk", true,
                "0123456789abcdef0123456789abcdef", "4096");
        Dialog alert = ShadowDialog.getLatestDialog();
        // A forced alert labels its cancel button as exit and stays open on back.
        assertEquals("退出", text(alert, R.id.txtCancel));
        alert.onBackPressed();
        assertTrue(alert.isShowing());
        // With storage unmounted, OK only toasts and the alert remains the latest dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        alert.findViewById(R.id.txtOK).performClick();
        assertEquals("sd卡未挂载", ShadowToast.getTextOfLatestToast());
        assertTrue(alert.isShowing());
        assertEquals(alert, ShadowDialog.getLatestDialog());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        alert.findViewById(R.id.txtOK).performClick();
        Dialog bar = ShadowDialog.getLatestDialog();
        // The progress dialog of a forced upgrade also ignores back.
        bar.onBackPressed();
        assertTrue(bar.isShowing());
        waitFor(() -> "下载文件异常".equals(ShadowToast.getTextOfLatestToast()));
        // After the MD5 check fails the file is removed and no install is started.
        assertFalse(apk.exists());
        assertNull(installer());

        // An empty title falls back to the default title, and none.apk makes the download fail.
        new UpgradeVersion(main).showUpgradeAlert("", "修复", url + "none.apk", false, "", "0");
        alert = ShadowDialog.getLatestDialog();
        assertEquals("有新版本了", text(alert, R.id.txtTitle));
        alert.findViewById(R.id.txtOK).performClick();
        waitFor(() -> "下载过程出错".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(installer());

        // With the server stopped, the download fails to connect and reports its own error toast.
        stopServer(); // the download can't connect
        new UpgradeVersion(main).showUpgradeAlert("", "修复", url + "toutiao.apk", false, "", "0");
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        waitFor(() -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(installer());
    }
}

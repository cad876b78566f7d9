/*
 * Drives the account screens end to end under Robolectric, against a backend whose data the tests
 * read and change directly through BackendServer. Each test checks both what the user sees
 * (toasts, texts, the next screen) and the state left behind in StaticClass and SharedPreferences.
 * The inherited helpers launch, next, waitFor, withText, text, shown and logIn do the screen work.
 * waitFor is used wherever a server reply is expected, because those replies reach the screens
 * some time after the click.
 */
package com.mitatro.toutiao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, reset password and the profile, from the Me tab as the app reaches them. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The Robolectric application, used for preferences, permissions and the cache folder.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen as a later start opens it, on its Me tab (menu tab 4). */
    static Activity meTab() {
        // Marks the privacy terms as accepted so that the main screen opens as on a later start.
        // The following line clicks the fifth child of the menu row, which is the Me tab.
        CommonUtil.setCurrentVerionIsPricacyOk(app(), true);
        Activity main = launch(MainActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menuView)).getChildAt(0)).getChildAt(4).performClick();
        return main;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Text of the most recent toast, or null if none has been shown.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills in the e-mail login screen and logs in with it. */
    static void logInWith(Activity emailLogin, String email, String password) {
        type(emailLogin, R.id.editName, email);
        type(emailLogin, R.id.editPassword, password);
        click(emailLogin, R.id.btnLogin);
        // The login reply is not there yet when the click returns, so this waits until StaticClass
        // reports a login.
        waitFor(() -> StaticClass.isLogin);
    }

    /** Taps the button with this text in the dialog shown last. */
    static void tapInDialog(String text) {
        // Finds the view with this exact text anywhere in the last dialog's window and clicks it.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void emailLoginFromTheMeTabReturnsToTheScreenThatAskedForIt() {
        Activity main = meTab();
        // Starting from a feature that needs a login shows that, after logging in, the app goes on
        // to that feature.
        click(main, R.id.linDeFriend); // the block list wants a login first
        Activity chooser = next(main);
        assertTrue(chooser instanceof LoginActivity);
        click(chooser, R.id.linEmail);
        Activity login = next(chooser);
        assertTrue(login instanceof LoginNewActivity);
        // The login button starts disabled while both fields are empty.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());

        type(login, R.id.editName, "demo@example");
        type(login, R.id.editPassword, "123456");
        click(login, R.id.btnLogin);
        // "demo@example" is rejected by the e-mail format check before any request is sent.
        assertEquals("邮箱格式有误", toast());
        // A name made only of spaces counts as empty, so the input is evidently trimmed before the
        // check.
        type(login, R.id.editName, "   ");
        click(login, R.id.btnLogin);
        assertEquals("邮箱和密码不允许为空", toast());

        logInWith(login, "demo@example.com", "123456");
        assertEquals("演示用户", StaticClass.hashMapUserInfo.get("username"));
        assertEquals("1", SharedPreferencesUtil.getSharePerence(app(), "userId", ""));
        // The saved preferences file "saveInfo" must not hold the password in any form that
        // contains the typed text.
        assertFalse(app().getSharedPreferences("saveInfo", 0).getAll().toString().contains("123456"));
        // After login the app goes on to the block list that asked for it, and the login screen
        // closes.
        assertTrue(next(login) instanceof DeFriendActivity);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheFourthTryIsRefused() {
        Activity login = launch(LoginNewActivity.class);
        type(login, R.id.editName, "demo@example.com");
        type(login, R.id.editPassword, "654321");
        // Each wrong try shows the server's message. The toast is reset first so that waitFor sees
        // the new toast and not the previous one.
        for (int i = 1; i <= 3; i++) {
            ShadowToast.reset();
            click(login, R.id.btnLogin);
            waitFor(() -> "密码错误".equals(toast()));
        }
        type(login, R.id.editPassword, "123456");
        click(login, R.id.btnLogin);
        // Checked right after the click with no waitFor, even with the correct password, so the
        // fourth try is refused without waiting on a reply.
        assertEquals("禁止频繁尝试登陆", toast());
        assertFalse(StaticClass.isLogin);
    }

    @Test
    public void registerSendsACodeCountsDownAndCreatesTheAccountWithIt() {
        Activity login = launch(LoginNewActivity.class);
        click(login, R.id.txtRegest);
        Activity reg = next(login);
        assertTrue(reg instanceof RegestActivity);
        TextView getCode = (TextView) reg.findViewById(R.id.txtGetCode);
        ((EditText) reg.findViewById(R.id.editEmail)).append("new_user@example.com"); // typed, through the field's key filter
        getCode.performClick();
        // The code button is disabled as soon as it is clicked, before the send is confirmed.
        assertFalse(getCode.isEnabled());
        waitFor(() -> "验证码发送成功".equals(toast()));
        assertEquals("60秒", getCode.getText().toString());
        // Advancing the main looper by 60 seconds runs the whole countdown, after which the
        // button's label and enabled state come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // Reads the code that the backend recorded for this address.
        String code = BackendServer.mailbox("new_user@example.com");
        type(reg, R.id.editPassword, "pass99");
        // Prefixing "x" makes the code wrong, so the backend's error toast appears and no account
        // is made yet.
        type(reg, R.id.editCode, "x" + code);
        click(reg, R.id.btnRegest);
        waitFor(() -> "验证码错误".equals(toast()));
        type(reg, R.id.editCode, code);
        click(reg, R.id.btnRegest);
        waitFor(() -> StaticClass.isLogin);
        // A new account is named after the part of the address before '@', and its id is the one
        // stored as userId.
        assertEquals("new_user", StaticClass.hashMapUserInfo.get("username"));
        assertEquals(StaticClass.hashMapUserInfo.get("id"), SharedPreferencesUtil.getSharePerence(app(), "userId", ""));
        assertTrue(next(reg) instanceof MainActivity);
    }

    @Test
    public void resetPasswordSetsTheNewPasswordForTheNextLogin() {
        String mail = "de_mo-1+shop@example.com"; // the demo user's address, with '_', '-' and '+'
        // The first row of the users table is the demo user, so the reset applies to the account
        // with id "1".
        BackendServer.table("users").get(0).put("email", mail);
        Activity login = launch(LoginNewActivity.class);
        click(login, R.id.txtForgetPassword);
        Activity forget = next(login);
        assertTrue(forget instanceof ForgetPasswordActivity);
        ((EditText) forget.findViewById(R.id.editEmail)).append(mail); // typed, through the field's key filter
        click(forget, R.id.btnGetCode);
        waitFor(() -> "验证码发送成功".equals(toast()));
        type(forget, R.id.editPassword, "newpass1");
        type(forget, R.id.editCode, BackendServer.mailbox(mail));
        click(forget, R.id.btnOk);
        waitFor(() -> "修改密码成功".equals(toast()));
        // A successful reset closes the forgot-password screen and returns to the login screen
        // that is still open.
        assertTrue(forget.isFinishing());

        logInWith(login, mail, "newpass1");
        assertEquals("1", StaticClass.hashMapUserInfo.get("id"));
    }

    @Test
    public void profileShowsTheUserAndChangesAvatarNameAndSignatureThenLogsOut() throws Exception {
        logInWith(launch(LoginNewActivity.class), "demo@example.com", "123456");
        Activity main = meTab();
        // shown is true for the logged-in block, confirming that the Me tab reflects the login
        // made above.
        assertTrue(shown(main.findViewById(R.id.linLogin)));
        click(main, R.id.imgHead);
        Activity profile = next(main);
        assertTrue(profile instanceof AccountManageActivity);
        assertEquals("演示用户", text(profile, R.id.txtNickName));
        assertEquals("爱生活，爱数码", text(profile, R.id.txtSinature));
        assertEquals("13800000001", text(profile, R.id.txtPhone));

        // avatar: album through the EasyPhotos stand-in, which hands back the picked picture as a Photo
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        click(profile, R.id.linPic);
        tapInDialog("从相册选择");
        // Captures the album intent that the profile screen started for a result.
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        File picked = new File(app().getCacheDir(), "easyphotos/IMG_1.png");
        picked.getParentFile().mkdirs();
        // A 20×10 PNG, so the width check below can tell the uploaded picture apart from any
        // other.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", picked);
        // Builds the album result under the key "keyOfEasyPhotosResult" as a list of one Photo,
        // which is the form the profile screen reads back.
        Intent result = new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", new ArrayList<>(
                Arrays.asList(new Photo(picked.getName(), Uri.fromFile(picked), picked.getPath()))));
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, result);
        waitFor(() -> "头像上传成功".equals(toast()));
        // The stored pic value may be relative; getPicFullPath joins it to the server root before
        // the picture is downloaded.
        String pic = NetUtil.getPicFullPath(app(), StaticClass.hashMapUserInfo.get("pic"));
        try (InputStream in = new URL(pic).openStream()) {
            // The bytes served back must equal the file that was picked, so the upload is stored
            // unchanged.
            assertArrayEquals(Files.readAllBytes(picked.toPath()), readAll(in));
        }
        ImageView imgPic = (ImageView) profile.findViewById(R.id.imgPic);
        // The avatar view ends up showing the uploaded 20-pixel-wide bitmap.
        waitFor(() -> imgPic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) imgPic.getDrawable()).getBitmap().getWidth() == 20);

        // nickname and signature: empty input is refused, then each is stored and shown
        click(profile, R.id.linNickName);
        tapInDialog("确认修改");
        // Confirming with an empty field is refused before anything is sent.
        assertEquals("输入内容为空", toast());
        click(profile, R.id.linNickName);
        EditText nickName = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        // Appending in two parts keeps the space between the words, and the saved name is expected
        // to keep it too.
        nickName.append("数码 "); // typed a word and a space, then the next word
        nickName.append("达人");
        tapInDialog("确认修改");
        waitFor(() -> "数码 达人".equals(text(profile, R.id.txtNickName)));
        click(profile, R.id.linSinature);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("只买对的");
        tapInDialog("确认修改");
        waitFor(() -> "只买对的".equals(text(profile, R.id.txtSinature)));
        // Logging in again reloads the user from the server, so these checks read stored values
        // and not just what the screen shows. "signatrue" is the key as the server returns it.
        logIn("demo@example.com", "123456");
        assertEquals("数码 达人", StaticClass.hashMapUserInfo.get("username"));
        assertEquals("只买对的", StaticClass.hashMapUserInfo.get("signatrue"));
        assertEquals(pic, StaticClass.hashMapUserInfo.get("pic"));

        click(profile, R.id.linLogout);
        tapInDialog("确认退出");
        assertFalse(StaticClass.isLogin);
        // Logging out leaves userId as "", the value that GlobalUtil.logOut writes.
        assertEquals("", SharedPreferencesUtil.getSharePerence(app(), "userId", ""));
        assertTrue(profile.isFinishing());
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the stream; a full 4096-byte buffer is copied
        // on each pass.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

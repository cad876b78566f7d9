/*
 * Drives the two request helpers against the test server and checks what their replies carry: a
 * form POST ends as a Message on a main-looper Handler, whose what, arg1 and obj are asserted, and
 * then the JSON helpers read code, msg and login fields, including from error and non-JSON bodies.
 */
package com.mitatro.toutiao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitatro.toutiao.AppTestBase;
import com.mitatro.toutiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request and reply layer every screen stands on. */
public class NetAndParseTest extends AppTestBase {

    private Message reply;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Android recycles the dispatched Message once handleMessage returns, so a copy keeps
            // what, arg1 and obj readable by the test.
            reply = Message.obtain(msg);
        }
    };

    @Test
    public void netWorkUtilPostsTheFormAndHandsTheReplyToTheHandler() {
        String url = NetUtil.getUrl(RuntimeEnvironment.getApplication(), R.string.emaillogin);
        HashMap<String, String> map = new HashMap<>();
        map.put("eamil", "demo@example.com");
        map.put("password", "123456");
        // The trailing 7 must come back unchanged as arg1, and what must equal the URL's hashCode.
        NetWorkUtil.getInstance().startPostHttpRequest(null, handler, url, map, false, 7);
        waitFor(() -> reply != null);
        assertEquals(url.hashCode(), reply.what);
        assertEquals(7, reply.arg1);
        assertEquals("0", CommonUtil.getReturnCode("" + reply.obj));
        assertEquals("演示用户", ParseUtil.parseLoginRunnable("" + reply.obj).get("username"));
    }

    @Test
    public void anUnreachableServerGivesAnEmptyReplyNotNull() {
        stopServer();
        // With the server down, the action helper still calls back: what is keyed by the hash of
        // the action name, and obj is an empty string.
        NetWorkActionUtil.getInstance().startPostHttpRequest(null, handler,
                NetUtil.getUrlJSP(RuntimeEnvironment.getApplication()), new HashMap<String, String>(), false, "list_video");
        waitFor(() -> reply != null);
        assertEquals("list_video".hashCode(), reply.what);
        assertEquals("", reply.obj);
    }

    @Test
    public void returnCodeAndMessageOfGoodErrorAndNonJsonReplies() {
        assertEquals("0", CommonUtil.getReturnCode("{\"code\":\"0\",\"msg\":\"ok\"}"));
        assertEquals("密码错误", CommonUtil.getReturnMsg("{\"code\":\"1\",\"msg\":\"密码错误\"}"));
        assertEquals("", CommonUtil.getReturnCode("<html>502</html>"));
        assertTrue(ParseUtil.parseProductTypeRunnable("<html>502</html>").isEmpty());
        assertTrue(ParseUtil.parseLoginRunnable("{\"code\":\"0\",\"memberinfo\":[]}").isEmpty());
    }
}

// Stand-in for the app's backend server, which can't be had: a small working replacement on the
// JDK's com.sun.net.httpserver, listening on loopback only, at the port of the app string
// url_base_jsp. It serves the paths of src/main/res/values/urls.xml: the single action URL
// (url_jsp, the form field "action" picks the handler), the per-endpoint URLs, the download page
// and the upgrade download (download/toutiao.apk, a placeholder: no APK ships; update_version gives its MD5),
// plus the pictures it ships or stores (pic/..., the .png may be left out), the pages its links point at (web/..., video/...)
// and the clip of the video that plays natively (video/tone.wav, a short tone: no video file ships).
// State lives in memory, loaded at start from stubs/backend/seed.json; replies are JSON with
// "code" ("0" = success) and "msg". There is no mail server: the codes for registration and
// password reset are "mailed" by printing them to this server's log. The block list and reports
// are sent without a user id, so they go to the user who last logged in (one device talks to it).
// Start: java -cp <classes>:<fastjson> backend.BackendServer [port], from the project root.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final String DIR = "stubs/backend/";
    static final String URLS = "src/main/res/values/urls.xml";
    static final int PAGE = 5;

    interface Handler {
        JSONObject run(Req q);
    }

    /** One request: its form fields (query, url-encoded body or multipart) and an uploaded file. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (Exception e) {
                return def;
            }
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Handler> actions = new HashMap<>();
    private static final Map<String, Handler> endpoints = new HashMap<>(); // by R.string name
    private static final Map<String, Handler> routes = new HashMap<>();    // by URL path
    private static final Map<String, List<JSONObject>> db = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();      // e-mail -> code sent
    private static final Map<String, byte[]> uploads = new HashMap<>();    // stored pictures
    private static final byte[] APK = apk();                               // what download/toutiao.apk serves
    private static final String APK_MD5 = md5(APK);
    private static final Random random = new Random();
    private static HttpServer server;
    private static ExecutorService pool;
    private static String base, jspPath, downloadPage, downloadDir, session;
    private static JSONObject seed;
    private static int nextId;

    static {
        register();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : URI.create(readUrls().get("url_base_jsp")).getPort());
    }

    public static void start(int port) throws IOException {
        synchronized (LOCK) {
            Map<String, String> urls = readUrls();
            base = "http://127.0.0.1:" + port + "/";
            jspPath = urls.get("url_jsp");
            downloadPage = urls.get("download_url").replace("%s", "");
            downloadDir = urls.get("download_apk").replace("%s", "");
            routes.clear();
            for (Map.Entry<String, String> e : urls.entrySet()) {
                if (endpoints.containsKey(e.getKey())) routes.put(e.getValue(), endpoints.get(e.getKey()));
            }
            load();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", BackendServer::serve);
            pool = Executors.newCachedThreadPool();
            server.setExecutor(pool);
            server.start();
            log("listening on " + base);
        }
    }

    /** The code last mailed to this address (what the user reads in the mailbox), or null. */
    public static String mailbox(String mail) {
        synchronized (LOCK) {
            return codes.get(mail);
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (server == null) return;
            server.stop(0);
            pool.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    /** The live rows of a table (what the server has stored), e.g. "users". */
    public static List<JSONObject> table(String name) {
        synchronized (LOCK) {
            return rows(name);
        }
    }

    /** A live section of the loaded seed the server answers from, e.g. "version" or "config". */
    public static JSONObject section(String name) {
        synchronized (LOCK) {
            return seed.getJSONObject(name);
        }
    }

    /* ------------------------------------------------------------------ handlers */

    private static void register() {
        // ---- accounts ----
        endpoint("emaillogin", q -> {
            JSONObject u = find("users", "email", q.get("eamil"));
            if (u == null) return err("该邮箱尚未注册");
            if (!s(u, "password").equals(q.get("password"))) return err("密码错误");
            return login(u, "登录成功");
        });
        endpoint("index", q -> { // third-party login: type=<kind>, <kind>=<third-party uid>
            String kind = q.get("type");
            for (JSONObject u : rows("users")) {
                if (!q.get(kind).isEmpty() && q.get(kind).equals(s(u.getJSONObject("third"), kind))) return login(u, "登录成功");
            }
            return err("该第三方账号尚未绑定");
        });
        endpoint("getemail", q -> {
            String mail = q.get("eamil");
            if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("邮箱格式错误");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mail, code);
            log("mail to " + mail + ": your code is " + code);
            return ok("验证码已发送到您的邮箱");
        });
        endpoint("appreg", q -> {
            String mail = q.get("eamil");
            if (find("users", "email", mail) != null) return err("该邮箱已注册");
            if (q.get("password").isEmpty()) return err("密码不能为空");
            if (!useCode(mail, q.get("code"))) return err("验证码错误");
            JSONObject u = obj("id", id(), "email", mail, "password", q.get("password"), "username",
                    mail.substring(0, mail.indexOf('@')), "pic", "pic/gray.png", "signatrue", "", "mone", "0",
                    "telnumber", "", "nameCkecking", "1", "wxBound", "false");
            rows("users").add(u);
            return login(u, "注册成功");
        });
        endpoint("findpass", q -> {
            JSONObject u = find("users", "email", q.get("eamil"));
            if (u == null) return err("该邮箱尚未注册");
            if (q.get("password").isEmpty()) return err("密码不能为空");
            if (!useCode(q.get("eamil"), q.get("code"))) return err("验证码错误");
            u.put("password", q.get("password"));
            return ok("密码修改成功");
        });
        endpoint("upusername", q -> setField(q, "username", "昵称修改成功"));
        endpoint("upsignatrue", q -> setField(q, "signatrue", "签名修改成功"));
        endpoint("uppic", q -> {
            JSONObject u = user(q.get("uid"));
            if (u == null) return err("请先登录");
            if (q.file == null || q.file.length == 0) return err("没有收到图片");
            String name = "up" + id() + ".png";
            uploads.put(name, q.file);
            u.put("pic", "pic/" + name);
            return ok("头像上传成功").fluentPut("filename", url(s(u, "pic")));
        });
        endpoint("message", q -> {
            if (user(q.get("uid")) == null) return err("请先登录");
            return ok().fluentPut("memberinfo", map(newest(where("messages", m -> s(m, "uid").equals(q.get("uid")))),
                    m -> obj("id", s(m, "id"), "title", s(m, "title"), "content", s(m, "content"), "time", m.get("time"),
                            "readstatus", s(m, "readstatus"), "pic", url(s(m, "pic")))));
        });
        endpoint("getuserlocation", q -> {
            JSONObject u = user(q.get("uid"));
            if (u == null) return err("请先登录");
            u.put("location", q.get("location"));
            return ok("位置已更新");
        });

        // ---- start screen, settings, texts ----
        action("list_splash_ad", q -> ok().fluentPut("list", map(rows("splashAds"), a -> obj("id", s(a, "id"),
                "ad_img", url(s(a, "ad_img")), "ad_url", url(s(a, "ad_url")), "ad_during", s(a, "ad_during")))));
        action("insert_splash_ad", q -> {
            JSONObject a = find("splashAds", "id", q.get("ad_id"));
            if (a == null) return err("广告不存在");
            a.put("shows", a.getIntValue("shows") + 1);
            return ok("已记录");
        });
        action("get_about_txt", q -> {
            JSONObject t = seed.getJSONObject("texts").getJSONObject(q.get("type"));
            if (t == null) return err("没有找到该内容");
            return ok().fluentPut("dataMap", obj("content", s(t, "content"), "company", s(t, "company")));
        });
        action("update_version", q -> {
            JSONObject v = seed.getJSONObject("version");
            if (!newer(s(v, "version"), q.get("version"))) return err("已是最新版本");
            JSONObject d = (JSONObject) v.clone();
            d.put("url", url(s(v, "url")));
            d.put("fileMd5", APK_MD5);
            d.put("fileLength", String.valueOf(APK.length));
            return ok().fluentPut("dataMap", d);
        });
        action("get_config_menu", q -> {
            JSONArray menu = seed.getJSONObject("menus").getJSONArray(q.get("groupType"));
            if (menu == null) return err("没有该菜单");
            return ok().fluentPut("list", map(list(menu), m -> obj("name", s(m, "name"), "type", s(m, "type"),
                    "source", "web".equals(s(m, "type")) ? url(s(m, "source")) : s(m, "source"), "isNeedAuth", s(m, "isNeedAuth"))));
        });
        action("get_client_config", q -> ok().fluentPut("dataMap", seed.getJSONObject("config")));
        action("hot_key_search", q -> {
            JSONArray keys = seed.getJSONObject("hotKeys").getJSONArray(q.get("key_type"));
            JSONArray list = new JSONArray();
            if (keys != null) for (Object k : keys) list.add(obj("key_word", k));
            return ok().fluentPut("list", list);
        });
        action("get_lottery", q -> ok().fluentPut("list", map(rows("lottery"), l -> ((JSONObject) l.clone())
                .fluentPut("lottery_img", url(s(l, "lottery_img"))))));

        // ---- reports and block list ----
        action("insert_report", q -> {
            JSONObject u = who(q);
            if (u == null) return err("请先登录");
            String target = q.p.containsKey("commentId") ? "commentId" : "informationId";
            if (q.get("report_content").isEmpty()) return err("举报内容不能为空");
            if (!where("reports", r -> s(r, "uid").equals(s(u, "id")) && s(r, "target").equals(target)
                    && s(r, "targetId").equals(q.get(target))).isEmpty()) return err("您已举报过该内容");
            rows("reports").add(obj("id", id(), "uid", s(u, "id"), "target", target, "targetId", q.get(target),
                    "report_content", q.get("report_content"), "time", now(), "state", "0",
                    "report_reply", "已收到您的举报，我们会尽快核实处理。"));
            return ok("举报成功，感谢您的反馈");
        });
        action("get_report_result", q -> {
            JSONObject u = who(q);
            return ok().fluentPut("list", map(where("reports", r -> u != null && s(r, "uid").equals(s(u, "id"))
                    && "0".equals(s(r, "state")) && !s(r, "report_reply").isEmpty()), r -> obj("id", s(r, "id"),
                    "report_reply", s(r, "report_reply"), "sys_time", date(r, "yyyy-MM-dd HH:mm"), "report_content",
                    s(r, "report_content"))));
        });
        action("update_report_state", q -> {
            for (String rid : q.get("reportId").split(",")) {
                JSONObject r = find("reports", "id", rid.trim());
                if (r != null) r.put("state", "1");
            }
            return ok("已标记为已读");
        });
        action("insert_defriend", q -> {
            JSONObject u = who(q), b = user(q.get("defriend_id"));
            if (u == null) return err("请先登录");
            if (b == null) return err("用户不存在");
            if (u == b) return err("不能拉黑自己");
            if (blocked(u, s(b, "id"))) return err("已经拉黑过该用户");
            arr(u, "blocks").add(obj("uid", s(b, "id"), "time", now()));
            return ok("拉黑成功，将不再显示该用户的内容");
        });
        action("get_defriend", q -> {
            JSONObject u = who(q);
            if (u == null) return err("请先登录");
            return ok().fluentPut("list", map(page(newest(list(arr(u, "blocks"))), q.num("page", 0)), b -> {
                JSONObject o = user(s(b, "uid"));
                return obj("id", s(b, "uid"), "userId", s(b, "uid"), "sysTime", date(b, "yyyy-MM-dd HH:mm"),
                        "userPic", url(s(o, "pic")), "userName", s(o, "username"));
            }));
        });
        action("del_defriend", q -> {
            JSONObject u = who(q);
            if (u == null) return err("请先登录");
            for (JSONObject b : list(arr(u, "blocks"))) {
                if (s(b, "uid").equals(q.get("defriend_id"))) {
                    arr(u, "blocks").remove(b);
                    return ok("已取消拉黑");
                }
            }
            return err("该用户不在黑名单中");
        });

        // ---- customer service ----
        action("list_custom_server_newest", q -> {
            JSONObject u = user(q.get("userId"));
            if (u == null) return err("请先登录");
            List<JSONObject> all = where("chats", c -> s(c, "user_id").equals(s(u, "id")));
            Collections.sort(all, (a, b) -> Long.compare(a.getLongValue("id"), b.getLongValue("id")));
            long last = q.num("lastId", 0);
            List<JSONObject> got = new ArrayList<>();
            for (JSONObject c : all) {
                long cid = c.getLongValue("id");
                if (last == 0 || ("true".equals(q.get("isNextPage")) ? cid > last : cid < last)) got.add(c);
            }
            if (last == 0 || !"true".equals(q.get("isNextPage"))) got = got.subList(Math.max(0, got.size() - 2 * PAGE), got.size());
            return ok().fluentPut("list", map(got, c -> obj("id", s(c, "id"), "from_type", s(c, "from_type"),
                    "content", s(c, "content"), "read_state", "1", "user_id", s(c, "user_id"), "ctime", c.get("time"),
                    "public_time", date(c, "yyyy-MM-dd HH:mm:ss"))));
        });
        action("add_custom_service", q -> {
            JSONObject u = user(q.get("userId"));
            if (u == null) return err("请先登录");
            if (q.get("content").isEmpty()) return err("消息不能为空");
            rows("chats").add(obj("id", id(), "user_id", s(u, "id"), "from_type", "customer", "content", q.get("content"), "time", now()));
            // the stand-in agent acknowledges each message; the screen's polling shows both
            rows("chats").add(obj("id", id(), "user_id", s(u, "id"), "from_type", "service",
                    "content", "您好，客服已收到您的消息：" + q.get("content"), "time", now()));
            return ok("发送成功");
        });

        // ---- products ----
        action("list_product_type", q -> ok().fluentPut("list", map(rows("types"), t -> obj("id", s(t, "id"), "type", s(t, "type")))));
        action("list_product_looper", q -> loopers(q.get("pRelateType")));
        action("list_product_items", q -> {
            int page = q.num("page", 0);
            List<JSONObject> all = newest(where("products", p -> s(p, "tid").equals(q.get("tid"))));
            JSONArray list = new JSONArray();
            if (page == 0 && "true".equals(q.get("enableRank")) && !all.isEmpty()) list.add(obj("rankList", rank(all)));
            List<JSONObject> picks = where("products", p -> s(p, "tid").equals(q.get("tid")) && "true".equals(s(p, "recommend")));
            if (page == 0 && !picks.isEmpty()) list.add(obj("newStyleList", rank(picks))); // the recommended ones as cards
            list.addAll(map(page(all, page), BackendServer::productRow));
            return ok().fluentPut("list", withAd(list, page, page(all, page).isEmpty()));
        });
        action("product_detail", q -> {
            JSONObject p = find("products", "id", q.get("productId"));
            if (p == null) return err("商品不存在");
            p.put("watch", p.getIntValue("watch") + 1);
            JSONObject d = productRow(p);
            d.putAll(obj("tid", s(p, "tid"), "crowdfund", "false", "price", s(p, "price"), "hprice", s(p, "hprice"),
                    "evatype", "", "links", url(s(p, "links")), "shoplink", url(s(p, "shoplink")), "parameter", s(p, "parameter"),
                    "play_money", s(p, "play_money"), "plcount", topComments(s(p, "id"), null).size(), "share", s(p, "share"),
                    "evaluat", s(p, "evaluat"), "cbool", String.valueOf(favs(user(q.get("userId"))).contains(s(p, "id"))),
                    "canshare", "true", "product_intro", s(p, "product_intro"), "product_note", s(p, "product_note"),
                    "product_evaluation", s(p, "product_evaluation"), "secondhand_price", s(p, "secondhand_price"),
                    "secondhand_target", url(s(p, "secondhand_target")), "showtype", "1"));
            return ok().fluentPut("dataMap", d);
        });
        action("list_id_product", q -> {
            JSONObject p = find("products", "id", q.get("productId"));
            if (p == null) return err("商品不存在");
            List<JSONObject> same = where("products", o -> s(o, "tid").equals(s(p, "tid")) && o != p);
            return ok().fluentPut("list", map(same.subList(0, Math.min(same.size(), q.num("count", 4))), BackendServer::smallRow));
        });
        action("list_product_id_ad", q -> adReply(q.num("adIndx", 0)));
        action("list_product_question", q -> {
            JSONObject p = find("products", "id", q.get("productId"));
            if (p == null) return err("商品不存在");
            return ok().fluentPut("list", map(list(arr(p, "questions")), x -> obj("question", obj("content", s(x, "question"),
                    "servert_time", date(x, "yyyy-MM-dd")), "reply", obj("content", s(x, "reply")))));
        });
        action("get_ai_allmarket_price", q -> {
            JSONObject p = find("products", "id", q.get("productId"));
            if (p == null) return err("商品不存在");
            List<JSONObject> m = list(arr(p, "market"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < m.size(); i++) {
                list.add(obj("id", i + 1, "price", s(m.get(i), "price"), "mall", s(m.get(i), "mall"), "iszy", s(m.get(i), "iszy"),
                        "image", url(s(m.get(i), "image")), "prourl", url(s(m.get(i), "prourl"))));
            }
            return ok().fluentPut("list", list);
        });
        action("get_ai_allmarket_discount", q -> {
            JSONObject p = find("products", "id", q.get("productId"));
            if (p == null) return err("商品不存在");
            List<JSONObject> m = list(arr(p, "discounts"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < m.size(); i++) {
                JSONObject d = (JSONObject) m.get(i).clone();
                if ("web".equals(s(d, "ai_product_type"))) d.put("ai_product_content", url(s(d, "ai_product_content")));
                list.add(d.fluentPut("id", i + 1));
            }
            return ok().fluentPut("list", list);
        });

        // ---- AI price comparison ----
        action("get_ai_type", q -> ok().fluentPut("list", map(where("aiCategories",
                c -> s(c, "category_pid").equals(q.get("ai_category_pid"))), c -> c)));
        action("get_ai_tag_type", q -> ok().fluentPut("list", map(where("aiTags",
                t -> s(t, "category_id").equals(q.get("ai_category_id"))), t -> t)));
        action("get_ai_product", q -> {
            int[] cats = {q.num("ai_category_pid", -1), q.num("ai_category_id", -1), q.num("ai_category_child_id", -1)};
            int min = q.num("ai_price_min", -1), max = q.num("ai_price_max", -1), page = q.num("page", 0);
            String key = q.get("searchKey").toLowerCase();
            List<JSONObject> all = where("products", p -> !s(p, "ai_category").isEmpty());
            all.addAll(rows("thirdItems"));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject x : all) {
                Set<String> chain = ancestors(s(x, "ai_category"));
                boolean ok = s(x, "title").toLowerCase().contains(key);
                for (int c : cats) ok &= c < 0 || chain.contains(String.valueOf(c));
                for (String tag : q.get("ai_tag_id").split("。")) ok &= tag.isEmpty() || arr(x, "ai_tags").contains(tag);
                double price = x.getDoubleValue("price");
                ok &= (min < 0 || price >= min) && (max < 0 || price <= max);
                if (ok) hits.add(x);
            }
            List<JSONObject> got = page(hits, page);
            if (got.isEmpty()) return err(page == 0 ? "没有找到符合条件的商品" : "没有更多商品了");
            return ok().fluentPut("list", withAd(map(got, x -> x.containsKey("tid") ? productRow(x) : obj("data_from", "third",
                    "title", s(x, "title"), "image", url(s(x, "image")), "price", s(x, "price"), "mall", s(x, "mall"),
                    "prourl", url(s(x, "prourl")), "sales", s(x, "sales"))), page, false));
        });

        // ---- product comments, likes, favourites, search ----
        endpoint("propinglun", q -> ok().fluentPut("memberinfo", map(page(topComments(q.get("id"), user(q.get("uid"))),
                q.num("page", 1) - 1), c -> commentRow(c, q.get("uid")))).fluentPut("systime", now()));
        endpoint("pagepinglun", q -> {
            JSONObject c = find("comments", "id", q.get("id"));
            if (c == null) return err("评论不存在");
            List<JSONObject> replies = replies(c, user(q.get("uid")));
            return ok().fluentPut("data", obj("count", replies.size(), "like", arr(c, "likes").size(), "cbool",
                    String.valueOf(arr(c, "likes").contains(q.get("uid"))))).fluentPut("memberinfo",
                    map(page(replies, q.num("page", 1) - 1), r -> commentRow(r, q.get("uid")))).fluentPut("systime", now());
        });
        endpoint("comment", q -> {
            if (find("products", "id", q.get("id")) == null) return err("商品不存在");
            return addComment(q.get("uid"), "product", q.get("id"), "0", q.get("content"), "评论成功");
        });
        endpoint("childcomment", q -> {
            if (find("comments", "id", q.get("id")) == null) return err("评论不存在");
            return addComment(q.get("uid"), "reply", q.get("id"), "0", q.get("content"), "回复成功");
        });
        endpoint("like", q -> like(q.get("cid"), q.get("id")));
        endpoint("deputylike", q -> like(q.get("did"), q.get("id")));
        endpoint("collect", q -> {
            JSONObject u = user(q.get("uid"));
            if (u == null) return err("请先登录");
            if (find("products", "id", q.get("pid")) == null) return err("商品不存在");
            if (favs(u).remove(q.get("pid"))) return ok("已取消收藏").fluentPut("type", "false");
            favs(u).add(0, q.get("pid"));
            return ok("收藏成功").fluentPut("type", "true");
        });
        endpoint("collectall", q -> {
            JSONObject u = user(q.get("uid"));
            if (u == null) return err("请先登录");
            return favs(u).remove(q.get("pid")) ? ok("取消收藏成功") : err("该商品不在收藏中");
        });
        endpoint("lookcollect", q -> {
            JSONObject u = user(q.get("uid"));
            if (u == null) return err("请先登录");
            List<JSONObject> stored = new ArrayList<>();
            for (Object pid : favs(u)) {
                JSONObject p = find("products", "id", String.valueOf(pid));
                if (p != null) stored.add(p);
            }
            return ok().fluentPut("memberinfo", map(page(stored, q.num("page", 1) - 1), BackendServer::storeRow)).fluentPut("systime", now());
        });
        endpoint("search", q -> {
            String key = q.get("title").toLowerCase();
            List<JSONObject> hits = newest(where("products", p -> !key.isEmpty() && s(p, "title").toLowerCase().contains(key)));
            return ok().fluentPut("memberinfo", map(page(hits, q.num("page", 1) - 1), BackendServer::storeRow)).fluentPut("systime", now());
        });

        // ---- news ----
        action("list_information_looper", q -> loopers("information"));
        action("list_information", q -> {
            int page = q.num("page", 0);
            List<JSONObject> got = page(newest(rows("informations")), page);
            return ok().fluentPut("list", withAd(map(got, BackendServer::infoRow), page, got.isEmpty()));
        });
        action("information_search", q -> {
            String key = q.get("keyWord").toLowerCase();
            List<JSONObject> hits = newest(where("informations", i -> !key.isEmpty()
                    && (s(i, "pName") + s(i, "pContent")).toLowerCase().contains(key)));
            return ok().fluentPut("list", map(page(hits, q.num("page", 0)), BackendServer::infoRow));
        });
        action("information_detail", q -> {
            JSONObject i = find("informations", "id", q.get("informationId"));
            if (i == null) return err("资讯不存在");
            i.put("pViewed", i.getIntValue("pViewed") + 1);
            return ok().fluentPut("dataMap", praise(infoRow(i), i, q.get("userId")));
        });
        action("information_praise", q -> {
            JSONObject i = find("informations", "id", q.get("informationId"));
            if (user(q.get("userId")) == null) return err("请先登录");
            if (i == null) return err("资讯不存在");
            boolean was = arr(i, "praisers").remove(q.get("userId"));
            if (!was) arr(i, "praisers").add(q.get("userId"));
            return ok(was ? "已取消点赞" : "点赞成功").fluentPut("dataMap", praise(new JSONObject(true), i, q.get("userId")));
        });
        action("list_information_id_ad", q -> adReply(q.num("informationId", 0)));
        action("list_information_id_product", q -> {
            JSONObject i = find("informations", "id", q.get("informationId"));
            if (i == null) return err("资讯不存在");
            JSONArray list = new JSONArray();
            for (Object pid : arr(i, "products")) {
                JSONObject p = find("products", "id", String.valueOf(pid));
                if (p != null && list.size() < q.num("count", 2)) list.add(smallRow(p));
            }
            return ok().fluentPut("list", list);
        });
        action("list_information_recommand", q -> {
            JSONObject viewer = user(q.get("userId"));
            List<JSONObject> all = newest(where("comments", c -> "info".equals(s(c, "kind"))
                    && s(c, "target").equals(q.get("information_id")) && !blocked(viewer, s(c, "uid"))));
            return ok().fluentPut("list", map(page(all, q.num("page", 0)), c -> {
                JSONObject a = user(s(c, "uid")), parent = find("comments", "id", s(c, "pid"));
                return obj("id", s(c, "id"), "uid", s(c, "uid"), "cCommTime", c.get("time"), "systime", now(),
                        "cCommMsgCount", where("comments", r -> "info".equals(s(r, "kind")) && s(r, "pid").equals(s(c, "id"))).size(),
                        "cCommTxt", s(c, "content"), "pid", s(c, "pid"), "cCommProud", arr(c, "likes").size(),
                        "headPic", url(s(a, "pic")), "username", s(a, "username"), "parent_username",
                        parent == null ? "" : s(user(s(parent, "uid")), "username"),
                        "isPraised", String.valueOf(arr(c, "likes").contains(q.get("userId"))));
            })).fluentPut("totalRecommand", all.size());
        });
        action("information_recommand_subcommand", q -> {
            if (find("informations", "id", q.get("information_id")) == null) return err("资讯不存在");
            if (!"0".equals(q.get("pid")) && find("comments", "id", q.get("pid")) == null) return err("评论不存在");
            return addComment(q.get("userId"), "info", q.get("information_id"), q.get("pid"), q.get("cCommTxt"), "评论成功");
        });
        action("information_recommand_praise", q -> like(q.get("id"), q.get("userId")));

        // ---- videos ----
        action("list_video", q -> ok().fluentPut("list", map(page(newest(rows("videos")), q.num("page", 0)), BackendServer::videoRow)));
        action("video_search", q -> {
            String key = q.get("keyWord").toLowerCase();
            return ok().fluentPut("list", map(page(newest(where("videos", v -> !key.isEmpty()
                    && s(v, "video_name").toLowerCase().contains(key))), q.num("page", 0)), BackendServer::videoRow));
        });
        action("video_view", q -> {
            JSONObject v = find("videos", "id", q.get("videoId"));
            if (v == null) return err("视频不存在");
            v.put("video_view", v.getIntValue("video_view") + 1);
            return ok("已记录");
        });

        // ---- money ----
        endpoint("mymoney", q -> {
            JSONObject u = user(q.get("uid"));
            if (u == null) return err("请先登录");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long today = c.getTimeInMillis(), yesterday = today - 86400000L;
            c.set(Calendar.DAY_OF_MONTH, 1);
            long month = c.getTimeInMillis();
            c.add(Calendar.MONTH, -1);
            long lastMonth = c.getTimeInMillis();
            double[] sum = new double[5];
            for (JSONObject in : where("incomes", i -> s(i, "uid").equals(s(u, "id")))) {
                long t = in.getLongValue("time");
                double a = in.getDoubleValue("amount");
                if (t >= today) sum[0] += a;
                if (t >= yesterday && t < today) sum[1] += a;
                if (t >= month) sum[2] += a;
                if (t >= lastMonth && t < month) sum[3] += a;
            }
            for (JSONObject sh : where("shares", x -> s(x, "uid").equals(s(u, "id")) && "1".equals(s(x, "shareState")))) {
                sum[4] += sh.getDoubleValue("reward_money");
            }
            return ok().fluentPut("AllMoney", s(u, "mone")).fluentPut("TodayMoney", money(sum[0]))
                    .fluentPut("YesterdayMoney", money(sum[1])).fluentPut("MonthMoney", money(sum[2]))
                    .fluentPut("LastMoney", money(sum[3])).fluentPut("shareMoney", money(sum[4]));
        });
        endpoint("ValidationBinding", q -> user(q.get("uid")) == null ? err("请先登录") : ok("验证通过"));
        endpoint("checkWechat", q -> {
            JSONObject u = user(q.get("uid"));
            if (u == null) return err("请先登录");
            return "true".equals(s(u, "wxBound")) ? ok("已绑定微信") : err("请先关注公众号'3C电商头条'并绑定");
        });
        action("weixin_transfer", q -> {
            JSONObject u = user(q.get("userId"));
            if (u == null) return err("请先登录");
            int fen = q.num("amount", 0);
            if (fen < 200) return err("提现金额不能少于2元");
            if (!"true".equals(s(u, "wxBound"))) return err("请先绑定微信");
            double left = u.getDoubleValue("mone") - fen / 100.0;
            if (left < 0) return err("账户余额不足");
            u.put("mone", money(left));
            // the app shows a 20 % fee and sends the whole amount: the fee is kept here
            String payout = money(fen * 0.8 / 100.0);
            rows("withdrawals").add(obj("id", id(), "uid", s(u, "id"), "amount", money(fen / 100.0), "payout", payout, "time", now()));
            return ok("提现申请已提交，扣除手续费后" + payout + "元将转入您的微信零钱");
        });
        action("list_share_history", q -> {
            JSONObject u = user(q.get("userId"));
            if (u == null) return err("请先登录");
            return ok().fluentPut("list", map(where("shares", x -> s(x, "uid").equals(s(u, "id"))
                    && s(x, "share_type").equals(q.get("share_type"))), x -> {
                JSONObject src = "product".equals(s(x, "share_type")) ? find("products", "id", s(x, "relate_id"))
                        : find("informations", "id", s(x, "relate_id"));
                JSONObject o = obj("id", s(x, "id"), "title", src == null ? "" : s(src, "title") + s(src, "pName"), "imgs", imgs(src));
                for (String k : new String[]{"failCount", "totalCount", "okCount", "reward_money", "shareState", "is_share_money"}) {
                    o.put(k, s(x, k));
                }
                return o;
            }));
        });
    }

    private static void action(String name, Handler h) {
        actions.put(name, h);
    }

    private static void endpoint(String name, Handler h) {
        endpoints.put(name, h);
    }

    /* ------------------------------------------------------------------ shared pieces */

    private static JSONObject login(JSONObject u, String msg) {
        session = s(u, "id");
        JSONArray info = new JSONArray();
        info.add(obj("id", s(u, "id"), "username", s(u, "username"), "pic", url(s(u, "pic")), "signatrue", s(u, "signatrue"),
                // "mone" goes out in whole yuan
                "mone", String.valueOf((long) u.getDoubleValue("mone")), "telnumber", s(u, "telnumber"),
                "nameCkecking", s(u, "nameCkecking")));
        return ok(msg).fluentPut("memberinfo", info);
    }

    private static boolean useCode(String mail, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mail))) return false;
        codes.remove(mail);
        return true;
    }

    private static JSONObject setField(Req q, String field, String msg) {
        JSONObject u = user(q.p.containsKey("uid") ? q.get("uid") : q.get("id")); // EditActivity sends "id"
        if (u == null) return err("请先登录");
        if (q.get(field).isEmpty()) return err("输入内容为空");
        u.put(field, q.get(field));
        return ok(msg);
    }

    /** The user a request names by "userId", else the user who last logged in. */
    private static JSONObject who(Req q) {
        JSONObject u = user(q.get("userId"));
        return u != null ? u : user(session);
    }

    private static JSONObject user(String id) {
        return id == null || id.isEmpty() ? null : find("users", "id", id);
    }

    private static boolean blocked(JSONObject viewer, String uid) {
        if (viewer == null) return false;
        for (JSONObject b : list(arr(viewer, "blocks"))) if (s(b, "uid").equals(uid)) return true;
        return false;
    }

    private static JSONArray favs(JSONObject u) {
        return u == null ? new JSONArray() : arr(u, "favs");
    }

    private static List<JSONObject> topComments(String productId, JSONObject viewer) {
        return newest(where("comments", c -> "product".equals(s(c, "kind")) && s(c, "target").equals(productId)
                && !blocked(viewer, s(c, "uid"))));
    }

    private static List<JSONObject> replies(JSONObject c, JSONObject viewer) {
        return newest(where("comments", r -> "reply".equals(s(r, "kind")) && s(r, "target").equals(s(c, "id"))
                && !blocked(viewer, s(r, "uid"))));
    }

    private static JSONObject commentRow(JSONObject c, String viewer) {
        JSONObject a = user(s(c, "uid"));
        return obj("id", s(c, "id"), "pid", s(c, "target"), "uid", s(c, "uid"), "content", s(c, "content"), "time", c.get("time"),
                "username", s(a, "username"), "pic", url(s(a, "pic")), "like", arr(c, "likes").size(),
                "bool", String.valueOf(arr(c, "likes").contains(viewer)), "pcount", replies(c, user(viewer)).size());
    }

    private static JSONObject addComment(String uid, String kind, String target, String pid, String text, String msg) {
        if (user(uid) == null) return err("请先登录");
        if (text.isEmpty()) return err("评论内容不能为空");
        rows("comments").add(obj("id", id(), "kind", kind, "target", target, "pid", pid, "uid", uid, "content", text,
                "time", now(), "likes", new JSONArray()));
        return ok(msg);
    }

    private static JSONObject like(String commentId, String uid) {
        if (user(uid) == null) return err("请先登录");
        JSONObject c = find("comments", "id", commentId);
        if (c == null) return err("评论不存在");
        if (arr(c, "likes").contains(uid)) return err("您已经赞过了");
        arr(c, "likes").add(uid);
        return ok("点赞成功");
    }

    private static JSONObject praise(JSONObject d, JSONObject info, String uid) {
        return d.fluentPut("praiseCount", arr(info, "praisers").size())
                .fluentPut("isPraised", String.valueOf(arr(info, "praisers").contains(uid)));
    }

    private static JSONObject loopers(String relate) {
        return ok().fluentPut("list", map(where("loopers", l -> s(l, "relate").equals(relate)), l -> obj("id", s(l, "id"),
                "scrolImgUrl", url(s(l, "scrolImgUrl")), "scrolContent", s(l, "scrolContent"), "scrol_type", s(l, "scrol_type"),
                "scrollUrl", "web".equals(s(l, "scrol_type")) ? url(s(l, "scrollUrl")) : s(l, "scrollUrl"))));
    }

    private static JSONArray rank(List<JSONObject> products) {
        List<JSONObject> top = new ArrayList<>(products);
        Collections.sort(top, (a, b) -> b.getIntValue("watch") - a.getIntValue("watch"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(3, top.size()); i++) {
            JSONObject p = top.get(i);
            list.add(obj("product_title", s(p, "title"), "product_img", url(arr(p, "pics").getString(0)),
                    "product_sell_price", s(p, "price"), "product_original_price", s(p, "hprice").isEmpty() ? s(p, "price") : s(p, "hprice"),
                    "product_feature", s(p, "feature"), "product_type", "TOP" + (i + 1), "product_target_type", "product",
                    "product_target_value", s(p, "id"), "product_enable", "true", "product_orderby", i + 1));
        }
        return list;
    }

    /** A content page is followed by one ad, chosen in turn by page number. */
    private static JSONArray withAd(JSONArray list, int page, boolean empty) {
        List<JSONObject> ads = rows("ads");
        if (!empty && !ads.isEmpty()) list.add(adRow(ads.get(page % ads.size())));
        return list;
    }

    private static JSONObject adReply(int index) {
        List<JSONObject> ads = rows("ads");
        if (ads.isEmpty()) return err("暂无广告");
        return ok().fluentPut("dataMap", adRow(ads.get(Math.abs(index) % ads.size())));
    }

    private static JSONObject adRow(JSONObject a) {
        return obj("id", s(a, "id"), "isAd", "true", "pic", url(s(a, "pic")), "links", url(s(a, "links")), "title", s(a, "title"),
                "source_name", s(a, "source_name"), "height", s(a, "height"), "weight", s(a, "weight"),
                "systime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    private static JSONObject productRow(JSONObject p) {
        return obj("id", s(p, "id"), "title", s(p, "title"), "imgs", imgs(p), "author", s(p, "author"), "source", s(p, "source"),
                "play_tour", s(p, "play_tour"), "recommend", s(p, "recommend"), "time", p.get("time"), "systime", now(),
                "watch", s(p, "watch"), "shared", s(p, "share"));
    }

    private static JSONObject smallRow(JSONObject p) {
        return obj("id", s(p, "id"), "title", s(p, "title"), "imgs", imgs(p));
    }

    private static JSONObject storeRow(JSONObject p) {
        List<String> pics = new ArrayList<>();
        for (Object pic : arr(p, "pics")) pics.add(url(String.valueOf(pic)));
        String joined = String.join("&", pics);
        return obj("id", s(p, "id"), "title", s(p, "title"), "pic", joined, "pic1", joined, "author", s(p, "author"),
                "source", s(p, "source"), "play_tour", s(p, "play_tour"), "recommend", s(p, "recommend"), "time", p.get("time"),
                "pinglun", topComments(s(p, "id"), null).size(), "watch", s(p, "watch"));
    }

    private static JSONObject infoRow(JSONObject i) {
        return obj("isAd", "false", "id", s(i, "id"), "pName", s(i, "pName"), "pViewed", s(i, "pViewed"),
                "pPublicTime", date(i, "yyyy-MM-dd HH:mm:ss"), "pShared", s(i, "pShared"), "pFrom", s(i, "pFrom"),
                "pContent", s(i, "pContent"), "pRelateType", s(i, "pRelateType"), "canshare", s(i, "canshare"),
                "imgs", imgs(i), "systime", now());
    }

    private static JSONObject videoRow(JSONObject v) {
        // a video with a file of its own plays natively (type "1"), the others as a web page (type "2")
        boolean file = !s(v, "video_file").isEmpty();
        return obj("id", s(v, "id"), "video_name", s(v, "video_name"), "video_url", file ? url(s(v, "video_file")) : base + "video/" + s(v, "id") + ".html",
                "video_img", url(s(v, "video_img")), "video_public_time", v.get("time"), "video_author", s(v, "video_author"),
                "video_view", s(v, "video_view"), "video_status", s(v, "video_status"), "is_video_live", s(v, "is_video_live"),
                "video_play_type", file ? "1" : "2");
    }

    private static JSONArray imgs(JSONObject o) {
        JSONArray list = new JSONArray();
        if (o == null) return list;
        JSONArray pics = arr(o, "pics");
        for (int i = 0; i < pics.size(); i++) {
            String pic = url(pics.getString(i));
            list.add(obj("id", i + 1, "relate_id", s(o, "id"), "pic_small", pic, "pic_big", pic));
        }
        return list;
    }

    private static Set<String> ancestors(String category) {
        Set<String> chain = new HashSet<>();
        while (!category.isEmpty() && !"0".equals(category) && chain.add(category)) {
            category = s(find("aiCategories", "id", category), "category_pid");
        }
        return chain;
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    /* ------------------------------------------------------------------ data helpers */

    private static void load() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
        db.clear();
        codes.clear();
        uploads.clear();
        session = null;
        nextId = 1000;
        for (String k : seed.keySet()) {
            if (seed.get(k) instanceof JSONArray) {
                List<JSONObject> rows = list(seed.getJSONArray(k));
                for (JSONObject r : rows) stamp(r, now());
                db.put(k, rows);
            }
        }
    }

    /** "ago" in the seed (hours before the start) becomes an epoch-ms "time", nested lists included. */
    private static void stamp(JSONObject r, long now) {
        if (r.containsKey("ago")) r.put("time", now - (long) (r.getDoubleValue("ago") * 3600000));
        for (Object v : r.values()) {
            if (v instanceof JSONArray) for (Object o : (JSONArray) v) if (o instanceof JSONObject) stamp((JSONObject) o, now);
        }
    }

    private static List<JSONObject> rows(String table) {
        List<JSONObject> rows = db.get(table);
        if (rows == null) db.put(table, rows = new ArrayList<>());
        return rows;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : a) if (o instanceof JSONObject) l.add((JSONObject) o);
        return l;
    }

    private static List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : rows(table)) if (p.test(r)) l.add(r);
        return l;
    }

    private static JSONObject find(String table, String key, String value) {
        for (JSONObject r : rows(table)) if (s(r, key).equals(value)) return r;
        return null;
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> sorted = new ArrayList<>(l);
        Collections.sort(sorted, (a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        return sorted;
    }

    /** Page number n (0-based) of PAGE rows. */
    private static <T> List<T> page(List<T> all, int n) {
        int from = Math.max(0, n) * PAGE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static JSONArray map(List<JSONObject> l, Function<JSONObject, Object> f) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.add(f.apply(o));
        return a;
    }

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    private static String s(JSONObject o, String key) {
        Object v = o == null ? null : o.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(String msg) {
        return obj("code", "0", "msg", msg);
    }

    private static JSONObject ok() {
        return ok("成功");
    }

    private static JSONObject err(String msg) {
        return obj("code", "1", "msg", msg);
    }

    /** A path of the seed ("pic/red.png", "web/ad.html") as a full URL on this server. */
    private static String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static String date(JSONObject o, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(o.getLongValue("time")));
    }

    private static String money(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String id() {
        return String.valueOf(nextId++);
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }

    /* ------------------------------------------------------------------ HTTP */

    private static Map<String, String> readUrls() throws IOException {
        Map<String, String> urls = new HashMap<>();
        Matcher m = Pattern.compile("<string name=\"(\\w+)\">([^<]*)</string>")
                .matcher(new String(Files.readAllBytes(Paths.get(URLS)), StandardCharsets.UTF_8));
        while (m.find()) urls.put(m.group(1), m.group(2).trim());
        return urls;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.equals(downloadDir + "toutiao.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
                return;
            }
            if (path.matches("video/[\\w-]+\\.wav") && new File(DIR + path).isFile()) {
                send(ex, 200, "audio/wav", Files.readAllBytes(Paths.get(DIR + path)));
                return;
            }
            if (path.startsWith("pic/")) {
                byte[] b = picture(path.substring(4));
                send(ex, b == null ? 404 : 200, "image/png", b == null ? new byte[0] : b);
                return;
            }
            String html = page(path);
            if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = parse(ex);
            Handler h = path.equals(jspPath) ? actions.get(q.get("action")) : routes.get(path);
            JSONObject reply;
            synchronized (LOCK) {
                reply = h == null ? err("没有这个接口：" + path + " " + q.get("action")) : h.run(q);
            }
            send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** No real APK can be had: the upgrade download is a 4 KB placeholder (the app takes a download under 512 bytes for broken). */
    private static byte[] apk() {
        byte[] line = "toutiao upgrade placeholder\n".getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[4096];
        for (int i = 0; i < b.length; i++) b[i] = line[i % line.length];
        return b;
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(b)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] picture(String name) throws IOException {
        synchronized (LOCK) {
            if (uploads.containsKey(name)) return uploads.get(name);
        }
        File f = new File(DIR + "pic/" + name + (name.contains(".") ? "" : ".png")); // the extension may be left out
        return name.matches("[\\w.-]+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** The pages that links in the data point at, and the download page. */
    private static String page(String path) {
        synchronized (LOCK) {
            Matcher m = Pattern.compile("web/(\\w+)\\.html").matcher(path);
            if (m.matches() && seed.getJSONObject("pages").containsKey(m.group(1))) {
                JSONObject p = seed.getJSONObject("pages").getJSONObject(m.group(1));
                return html(s(p, "title"), "<p>" + s(p, "body") + "</p>");
            }
            m = Pattern.compile("video/(\\w+)\\.html").matcher(path);
            JSONObject v = m.matches() ? find("videos", "id", m.group(1)) : null;
            if (v != null) {
                return html(s(v, "video_name"), "<p><img src=\"" + url(s(v, "video_img")) + "\" width=\"100%\"></p><p>"
                        + s(v, "video_author") + " · " + s(v, "video_view") + "次浏览</p>");
            }
            if (path.equals(downloadPage)) {
                return html("下载头条", "<p>安卓版下载：<a href=\"" + base + downloadDir + "toutiao.apk\">toutiao.apk</a></p>");
            }
            return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        form(q, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(q, out.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            form(q, new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void form(Req q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(Req q, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) q.file = bytes;
            else q.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }
}

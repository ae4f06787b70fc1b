/*
 * Stand-in for the company backend (app, OTP and account servers) the app calls through net/RequestAPI: a plain JDK HttpServer
 * keeping its data in memory, seeded from seed.json beside this file (numbers under keys ending in "Time" there are hours from
 * start). Every reply is HTTP 200 with {code, message, data}. Login payloads are decrypted with the private key in
 * backend-key.p12, whose public half is the app's asset cas-app-pub.dat. Text messages can't be sent here: verification codes
 * are printed and kept in sentCodes. A login holds 12 hours, then calls get 401 until authApp renews it; the one-time-code
 * calls that the renewal makes (/rs/otp/time, /rs/otp/createToken) go through, and a refused renewal gets 400.
 * Run from the project root: BackendServer <port>.
 */
package stubs.backend;

import cn.dalnevel.xiaomi.android_mi_family.utils.RSAEncoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
    static final String DIR = "stubs/java/stubs/backend/";
    private static final char[] KEY_PASS = "YOUR_KEYSTORE_PASSWORD".toCharArray();
    private static final String B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final long HOUR = 3600000L;

    /** 最近发到各手机号的验证码 */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final HttpServer http;
    public final JsonObject db;
    private final RSAEncoder rsa;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    public BackendServer(int port) throws Exception {
        try (InputStream in = new FileInputStream(DIR + "seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> table : db.entrySet())
            if (table.getValue().isJsonArray())
                for (JsonElement row : table.getValue().getAsJsonArray())
                    if (row.isJsonObject())
                        for (Map.Entry<String, JsonElement> f : row.getAsJsonObject().entrySet())
                            if (f.getKey().endsWith("Time") && f.getValue().getAsJsonPrimitive().isNumber() && Math.abs(f.getValue().getAsLong()) < 1000000)
                                f.setValue(new JsonPrimitive(now + f.getValue().getAsLong() * HOUR));
        for (String t : new String[]{"bookings", "joins", "comments", "favours", "visitors", "signs", "checks", "appeals", "pushes", "tickets"})
            db.add(t, new JsonArray());
        for (JsonElement key : db.getAsJsonArray("images"))
            images.put(key.getAsString(), png(key.getAsString()));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "backend-key.p12")) {
            ks.load(in, KEY_PASS);
        }
        rsa = new RSAEncoder((PrivateKey) ks.getKey("backend", KEY_PASS));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] http://127.0.0.1:" + s.getPort());
    }

    /** 一次请求：参数、会话 cookie，以及要回的 code/message/data 或图片 */
    static class Call {
        String path, host, code = "200", message = "成功", setCookie, rawType;
        boolean get;
        Map<String, String> q = new HashMap<>();
        byte[] file, raw;
        JsonElement data;
        JsonObject me;

        String p(String k) {
            return q.get(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(q.get(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        long n(String k) {
            return (long) d(k);
        }

        void fail(String c, String m) {
            code = c;
            message = m;
        }

        void data(Object o) {
            data = o instanceof JsonElement ? (JsonElement) o : new JsonPrimitive(String.valueOf(o));
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        Call c = new Call();
        try {
            c.path = ex.getRequestURI().getPath();
            c.get = "GET".equals(ex.getRequestMethod());
            c.host = ex.getRequestHeaders().getFirst("Host");
            form(ex.getRequestURI().getRawQuery(), c.q);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r; (r = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, r);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body.toByteArray(), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), c);
            else form(body.toString("UTF-8"), c.q);
            synchronized (this) {
                route(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            c.raw = null;
            c.fail("500", "服务器错误：" + e);
        }
        try {
            if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "SID=" + c.setCookie + "; Path=/");
            byte[] out = c.raw;
            if (out == null) {
                JsonObject r = new JsonObject();
                r.addProperty("code", c.code);
                r.addProperty("message", c.message);
                if (c.data != null) r.add("data", c.data);
                out = r.toString().getBytes("UTF-8");
                c.rawType = "application/json;charset=UTF-8";
            }
            ex.getResponseHeaders().set("Content-Type", c.rawType);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }

    private static void form(String s, Map<String, String> q) throws Exception {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Call c) throws Exception {
        for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
            if (!m.find()) continue;
            byte[] value = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes("ISO-8859-1");
            if (part.substring(0, i).contains("filename=")) c.file = value;
            else c.q.put(m.group(1), new String(value, "UTF-8"));
        }
    }

    private void route(Call c) throws Exception {
        switch (c.path) {
            case "/login/testPhone": testPhone(c); return;
            case "/login/checkRandom": {
                // 只按验证码找会话：JDK HttpServer 把头名写成 "Set-cookie"，App 按 "Set-Cookie" 比较，存不下会话 cookie
                JsonObject s = null;
                for (JsonObject t : sessions.values()) if (str(t, "code").equals(c.p("random"))) s = t;
                if (s == null) {
                    c.fail("400", "验证码错误");
                    return;
                }
                s.remove("code");
                s.addProperty("LT", "LT-" + token());
                c.data(s.get("LT"));
                return;
            }
            case "/login/doLdap": login(c); return;
            case "/login/authApp": authApp(c); return;
            case "/update/appVersion": {
                JsonObject app = db.getAsJsonObject("app").deepCopy();
                app.addProperty("url", "http://" + c.host + str(app, "url"));
                boolean newer = Double.parseDouble(str(app, "version")) > c.n("version");
                c.fail(newer ? "200" : "300", newer ? "有新版本" : "已是最新版本");
                c.data = app;
                return;
            }
            case "/update/family.apk": {
                // 安装包：只装着版本号的 zip
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
                    z.putNextEntry(new java.util.zip.ZipEntry("version"));
                    z.write(str(db.getAsJsonObject("app"), "version").getBytes("UTF-8"));
                }
                c.raw = b.toByteArray();
                c.rawType = "application/vnd.android.package-archive";
                return;
            }
            case "/API/appeal": {
                JsonObject u = find("users", "username", c.p("username"));
                if (u == null || !str(u, "employeeNumber").equals(c.p("employeeNumber"))) {
                    c.fail("400", "用户名与工号不符");
                    return;
                }
                JsonObject a = row("appeals", "username", c.p("username"), "idNumber", c.p("idNumber"), "employeeNumber", c.p("employeeNumber"),
                        "oldPhoneNumber", c.p("oldPhoneNumber"), "phoneNumber", c.p("phoneNumber"), "createTime", System.currentTimeMillis());
                c.fail("200", "申诉已提交，请等待审核");
                c.data(a.get("id"));
                return;
            }
            case "/H5/it/itMenu.html":
                c.raw = "<html><head><meta charset=\"utf-8\"><title>IT自助</title></head><body><h3>IT自助</h3><p>报修、账号与网络问题请联系 IT 服务台。</p></body></html>".getBytes("UTF-8");
                c.rawType = "text/html;charset=UTF-8";
                return;
            case "/push/test": {
                row("pushes", "aliasId", c.p("aliasId"), "title", c.p("title"), "description", c.p("description"), "messagePayload", c.p("messagePayload"));
                c.message = "已发送";
                return;
            }
            case "/APP/family/user/avatar":
            case "/APP/family/image":
                if (c.get) {
                    image(c);
                    return;
                }
        }
        c.me = find("users", "username", c.p("sam"));
        if (c.path.equals("/rs/otp/time") || c.path.equals("/rs/otp/createToken")) {
            if (c.me == null) c.fail("400", "用户不存在");
            else family(c);
            return;
        }
        if (c.me == null || c.p("accessPass") == null || !c.p("accessPass").equals(str(c.me, "accessPass"))
                || c.me.has("expireTime") && c.me.get("expireTime").getAsLong() < System.currentTimeMillis()) {
            c.fail("401", "登录已失效，请重新验证");
            return;
        }
        if (!family(c) && !meeting(c)) c.fail("404", "没有这个接口：" + c.path);
    }

    // ---------------- 登录、动态口令 ----------------

    private void testPhone(Call c) {
        JsonObject u = find("users", "mobileNumber", c.p("phone"));
        if (u == null) {
            c.fail("400", "该手机号未绑定员工账号");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject s = new JsonObject();
        s.addProperty("username", str(u, "username"));
        s.addProperty("code", code);
        c.setCookie = token();
        sessions.put(c.setCookie, s);
        sentCodes.put(c.p("phone"), code);
        System.out.println("[backend] 发往 " + c.p("phone") + " 的验证码：" + code);
        c.data(str(u, "username"));
    }

    private void login(Call c) throws Exception {
        JsonObject d = JsonParser.parseString(rsa.decryptWithBase64(c.p("data"))).getAsJsonObject();
        JsonObject u = find("users", "username", str(d, "username")), ticket = null;
        for (JsonObject s : sessions.values()) if (s.has("LT") && str(s, "LT").equals(str(d, "LT"))) ticket = s;
        if (u == null || !str(u, "password").equals(str(d, "passwd"))) {
            c.fail("400", "用户名或密码错误");
        } else if (ticket == null || !str(ticket, "username").equals(str(u, "username"))) {
            c.fail("403", "请先验证手机号");
        } else {
            ticket.remove("LT");
            u.addProperty("accessPass", token());
            u.addProperty("accessKey", token());
            u.addProperty("expireTime", System.currentTimeMillis() + 12 * HOUR);
            c.setCookie = token();
            sessions.put(c.setCookie, ticket);
            JsonObject info = userInfo(u);
            for (String k : new String[]{"accessPass", "accessKey"}) info.add(k, u.get(k));
            info.addProperty("regid", "alias-" + str(u, "username"));
            info.addProperty("cookie", "SID=" + c.setCookie);
            c.message = "登录成功";
            c.data = info;
        }
    }

    private void authApp(Call c) throws Exception {
        JsonObject d = JsonParser.parseString(rsa.decryptWithBase64(c.p("data"))).getAsJsonObject();
        JsonObject u = find("users", "username", str(d, "username"));
        if (u == null || !u.has("accessPass") || !str(u, "accessPass").equals(str(d, "accessPass"))
                || !str(u, "accessKey").equals(str(d, "accessKey")) || !totpOk(str(u, "otpSecret"), str(d, "otpCode"))) {
            c.fail("400", "身份验证失败");
            return;
        }
        u.addProperty("expireTime", System.currentTimeMillis() + 12 * HOUR);
        c.setCookie = token();
        sessions.put(c.setCookie, new JsonObject());
        c.message = "验证成功";
    }

    static boolean totpOk(String secret, String code) throws Exception {
        long t = System.currentTimeMillis() / 30000;
        for (long i = t - 1; secret != null && i <= t + 1; i++) if (totp(secret, i).equals(code)) return true;
        return false;
    }

    /** 标准 TOTP：Base32 密钥，HMAC-SHA1，30 秒一步，6 位 */
    static String totp(String secret, long step) throws Exception {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        int buf = 0, bits = 0;
        for (char ch : secret.toUpperCase().replaceAll("[^A-Z2-7]", "").toCharArray()) {
            buf = (buf << 5 | B32.indexOf(ch)) & 0xffff;
            if ((bits += 5) >= 8) key.write(buf >> (bits -= 8));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int o = h[19] & 15;
        return String.format("%06d", (ByteBuffer.wrap(h, o, 4).getInt() & 0x7fffffff) % 1000000);
    }

    private String secret() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(B32.charAt(random.nextInt(32)));
        return sb.toString();
    }

    // ---------------- 家园：用户、签到、考勤、米币、社区、评论、跳蚤街、活动、优惠、文章、访客 ----------------

    private boolean family(Call c) throws Exception {
        JsonObject me = c.me, x;
        String sam = str(me, "username");
        long now = System.currentTimeMillis();
        String today = fmt(now, "yyyyMMdd");
        List<JsonObject> list = new ArrayList<>();
        switch (c.path) {
            case "/login/toLogout":
                me.remove("accessPass");
                c.message = "已退出";
                return true;
            case "/rs/otp/createToken":
                if (!me.has("otpSecret")) me.addProperty("otpSecret", secret());
                c.data(str(me, "otpSecret"));
                return true;
            case "/rs/otp/findSecretKey":
                if (me.has("otpReset") && me.get("otpReset").getAsBoolean()) {
                    me.addProperty("otpSecret", secret());
                    me.addProperty("otpReset", false);
                    c.data(str(me, "otpSecret"));
                } else c.data("");
                return true;
            case "/rs/otp/time":
                c.data(fmt(now, "yyyy-MM-dd HH:mm:ss"));
                return true;
            case "/push/verifyMessage":
                x = find("users", "username", c.p("username"));
                if (x == null || !totpOk(str(x, "otpSecret"), c.p("otpCode"))) c.fail("400", "动态口令错误");
                else {
                    row("tickets", "mTicketId", c.p("mTicketId"), "username", c.p("username"), "createTime", now);
                    c.message = "验证成功";
                }
                return true;
            case "/qrLogin":
                row("tickets", "qr", c.p("qr"), "username", sam, "createTime", now);
                c.message = "登录成功";
                return true;
            case "/APP/family/user/info":
                if ("2".equals(str(me, "employeeType"))) c.fail("403", "非正式员工");
                else c.data = userInfo(me);
                return true;
            case "/APP/family/user/saveLocationAndStation":
                me.addProperty("officeLocation", c.p("office_location"));
                me.addProperty("stationNumber", c.p("station_number"));
                c.data(c.message = "保存成功");
                return true;
            case "/APP/family/address/search": {
                String key = String.valueOf(c.p("key")).toLowerCase();
                JsonArray users = new JsonArray();
                for (JsonObject u : all("users"))
                    if ((str(u, "username") + "|" + str(u, "name") + "|" + str(u, "displayName") + "|" + str(u, "pinyin") + "|" + str(u, "mobileNumber")).toLowerCase().contains(key)) {
                        JsonObject r = pick(u, "name", "displayName", "username", "department", "email", "miTalk", "officeLocation", "phoneNumber",
                                "stationNumber", "photoUrl", "companyId");
                        r.addProperty("status", true);
                        users.add(r);
                    }
                c.data = new JsonObject();
                ((JsonObject) c.data).add("users", users);
                return true;
            }
            case "/APP/family/address/search/showPhone":
                x = find("users", "username", c.p("key"));
                if (x == null) c.fail("400", "查无此人");
                else c.data(str(x, "mobileNumber"));
                return true;
            case "/APP/family/user/avatar":
            case "/APP/family/image":
                image(c);
                return true;
            case "/Mall/saveImg": {
                if (c.file == null || c.file.length == 0) {
                    c.fail("400", "没有收到图片");
                    return true;
                }
                String key = "img" + (++nextId);
                images.put(key, c.file);
                c.data = new JsonObject();
                ((JsonObject) c.data).addProperty("url", key);
                return true;
            }
            case "/APP/family/sign/getSigninStatus":
            case "/APP/family/sign/signIn": {
                long last = 0;
                for (JsonObject s : mine("signs", sam)) last = Math.max(last, num(s, "signin_time"));
                boolean signed = today.equals(fmt(last, "yyyyMMdd"));
                if (c.path.endsWith("signIn")) {
                    if (signed) {
                        c.fail("400", "今天已经签过到了");
                        return true;
                    }
                    int point = db.get("signPoint").getAsInt();
                    row("signs", "username", sam, "signin_time", last = now, "point", point,
                            "longitude", c.p("longitude"), "latitude", c.p("latitude"), "location", c.p("location"));
                    me.addProperty("points", num(me, "points") + point);
                    signed = true;
                }
                c.data = obj("point", num(me, "points"), "status", signed, "signin_time", last);
                return true;
            }
            case "/APP/family/sign/getMySigninData":
                for (JsonObject s : mine("signs", sam))
                    if (within(fmt(num(s, "signin_time"), "yyyyMMdd"), c)) list.add(pick(s, "point", "signin_time"));
                for (JsonObject s : list) s.addProperty("status", true);
                c.data = array(list);
                return true;
            case "/APP/family/check/checkIn": {
                String date = fmt(now, "yyyy-MM-dd");
                x = null;
                for (JsonObject r : mine("checks", sam)) if (date.equals(str(r, "date"))) x = r;
                if (x == null) x = row("checks", "username", sam, "date", date, "status", 1, "checkin_time", now, "checkin_location", c.p("location"),
                        "checkout_time", 0);
                else {
                    x.addProperty("checkout_time", now);
                    x.addProperty("checkout_location", c.p("location"));
                }
                x.addProperty("check_time", now);
                c.data = x;
                return true;
            }
            case "/APP/family/check/getMyCheckinData":
                for (JsonObject r : mine("checks", sam)) if (within(str(r, "date"), c)) list.add(r);
                c.data = array(list);
                return true;
            case "/APP/family/check/getCheckinStatus":
                c.data("1".equals(str(me, "employeeType")) ? 1 : 0);
                return true;
            case "/APP/family/fare/mibi/list":
                for (JsonObject g : mine("mibi", sam)) {
                    JsonObject r = pick(g, "id", "title", "endTime", "amont", "status");
                    r.addProperty("deleted", num(g, "status") == 0 && num(g, "endTime") > now);
                    r.addProperty("endTimeStr", fmt(num(g, "endTime"), "yyyy-MM-dd"));
                    r.addProperty("miliao", str(me, "miTalk"));
                    list.add(r);
                }
                page(c, list, "endTime");
                return true;
            case "/APP/family/fare/mibi/receive":
                x = find("mibi", "id", c.p("id"));
                if (x == null || !sam.equals(str(x, "username"))) c.fail("400", "没有这笔米币");
                else if (num(x, "status") == 1) c.fail("400", "已经领取过了");
                else if (num(x, "endTime") < now) c.fail("400", "已过期");
                else if (str(me, "miTalk").isEmpty()) c.fail("400", "请先在电脑上绑定米聊");
                else {
                    x.addProperty("status", 1);
                    c.fail("200", "200");
                    c.data("领取成功");
                }
                return true;
            case "/APP/family/community/list":
            case "/APP/family/community/user":
                for (JsonObject p : all("posts"))
                    if ((c.p("topic") == null || str(p, "content").contains(c.p("topic")))
                            && (c.path.endsWith("list") || str(p, "username").equals(c.p("username")))) list.add(post(p, sam));
                page(c, list, "createTime");
                return true;
            case "/APP/family/community/save":
                row("posts", "username", sam, "content", c.p("content"), "picUrl", c.p("picUrl") == null ? "" : c.p("picUrl"), "createTime", now);
                c.data(c.message = "发布成功");
                return true;
            case "/APP/family/community/delete":
                deleteOwn(c, "posts", sam, "只能删除自己的动态");
                return true;
            case "/APP/family/favour/add": {
                String type = c.p("articleType");
                long id = c.n("articleId");
                if (article(type, id) == null) {
                    c.fail("400", "内容不存在");
                    return true;
                }
                boolean up = "true".equals(c.p("up")), done = false;
                for (JsonObject f : favours(type, id)) done |= sam.equals(str(f, "username"));
                if (!done) row("favours", "username", sam, "articleType", type, "articleId", id, "up", up);
                int ups = 0, downs = 0;
                for (JsonObject f : favours(type, id)) if (f.get("up").getAsBoolean()) ups++; else downs++;
                c.data = obj("userid", str(me, "userid"), "articleType", type, "articleId", id, "favourStatus", done ? "FAVOUR_EXIST" : "FAVOUR_OK",
                        "favourCount", ups, "disfavourcount", downs, "type", up);
                return true;
            }
            case "/APP/family/comment/list":
                for (JsonObject m : comments(c.p("articleType"), c.n("articleId"))) {
                    JsonObject r = pick(m, "id", "articleId", "articleType", "comment", "username");
                    JsonObject u = find("users", "username", str(m, "username"));
                    r.addProperty("userid", str(u, "userid"));
                    r.addProperty("userChineseName", str(u, "name"));
                    r.addProperty("createTimeStr", fmt(num(m, "createTime"), "yyyy-MM-dd HH:mm"));
                    r.addProperty("canDelete", sam.equals(str(m, "username")));
                    r.add("createTime", m.get("createTime"));
                    list.add(r);
                }
                page(c, list, "createTime");
                return true;
            case "/APP/family/comment/add":
                if (article(c.p("articleType"), c.n("articleId")) == null) c.fail("400", "内容不存在");
                else c.data(row("comments", "articleId", c.n("articleId"), "articleType", c.p("articleType"), "comment", c.p("comment"),
                        "username", sam, "parentId", c.n("parentId"), "createTime", now).get("id").getAsLong());
                return true;
            case "/APP/family/comment/delete":
                deleteOwn(c, "comments", sam, "只能删除自己的评论");
                return true;
            case "/APP/family/trade/sale/list":
            case "/APP/family/trade/house/list":
            case "/APP/family/trade/sale/my":
            case "/APP/family/trade/house/my": {
                String kind = c.path.contains("/sale/") ? "sale" : "house";
                boolean my = c.path.endsWith("my");
                JsonArray ranges = db.getAsJsonObject("priceRanges").getAsJsonArray(kind);
                JsonArray range = c.n("price") > 0 && c.n("price") <= ranges.size() ? ranges.get((int) c.n("price") - 1).getAsJsonArray() : null;
                for (JsonObject t : all("trades")) {
                    long st = num(t, "status");
                    double price = t.get("price").getAsDouble();
                    if (kind.equals(str(t, "f_type")) && st != -1 && (my ? sam.equals(str(t, "username"))
                            : (c.n("status") == 0 || c.n("status") == st) && any(c.p("type"), str(t, "s_type")) && any(c.p("filter"), str(t, "t_type"))
                            && (range == null || price >= range.get(0).getAsDouble() && price < range.get(1).getAsDouble()))) list.add(trade(t));
                }
                page(c, list, "createTime");
                return true;
            }
            case "/APP/family/trade/changeStatus":
                x = find("trades", "id", c.p("id"));
                if (x == null || !sam.equals(str(x, "username"))) c.fail("400", "只能修改自己的帖子");
                else x.addProperty("status", c.n("status"));
                return true;
            case "/APP/family/trade/detail":
                x = find("trades", "id", c.p("id"));
                if (x == null || num(x, "status") == -1) c.fail("400", "帖子不存在");
                else {
                    x.addProperty("viewCount", num(x, "viewCount") + 1);
                    c.data = trade(x);
                }
                return true;
            case "/APP/family/trade/save":
                row("trades", "f_type", c.p("f_type"), "title", c.p("title"), "s_type", c.p("s_type"), "t_type", c.p("t_type"),
                        "price", c.d("price"), "phonenumber", c.p("phonenumber"), "content", c.p("content"),
                        "images", c.p("photos") == null ? "" : c.p("photos"),
                        "username", sam, "userid", str(me, "userid"), "createTime", now, "status", 1, "viewCount", 0);
                c.data(c.message = "发布成功");
                return true;
            case "/APP/family/activity/list":
                for (JsonObject a : all("activities")) list.add(activity(a, sam));
                page(c, list, "startTime");
                return true;
            case "/APP/family/activity/detail":
                x = find("activities", "id", c.p("id"));
                if (x == null) c.fail("400", "活动不存在");
                else c.data = activity(x, sam);
                return true;
            case "/APP/family/activity/join":
            case "/APP/family/activity/quit": {
                x = find("activities", "id", c.p("activityId"));
                JsonObject a = x == null ? null : activity(x, sam), mine = null;
                for (JsonObject j : all("joins")) if (sam.equals(str(j, "username")) && str(j, "activityId").equals(c.p("activityId"))) mine = j;
                long n = c.n("num"), max = a == null ? 0 : num(a, "canMultipleJoinNum");
                if (a == null) c.fail("400", "活动不存在");
                else if (c.path.endsWith("quit")) {
                    if (mine == null) c.fail("400", "您还没有报名");
                    else db.getAsJsonArray("joins").remove(mine);
                } else if (now < num(a, "participateStartTime") || now > num(a, "participateEndTime")) c.fail("400", "不在报名时间内");
                else if (mine != null) c.fail("400", "您已经报过名了");
                else if (n < 1 || max < 1 || n > max) c.fail("400", "报名人数不符合要求");
                else if (num(a, "participateNumber") + n > num(a, "maxNumber")) c.fail("400", "名额已满");
                else {
                    row("joins", "activityId", num(a, "id"), "username", sam, "num", n);
                    c.message = "报名成功";
                }
                return true;
            }
            case "/APP/family/sale/list":
                for (JsonObject s : all("sales")) if (any(c.p("type"), str(s, "classify"))) list.add(counted(s, "ARTICLE_SALE"));
                page(c, list, "createTime");
                return true;
            case "/APP/family/article/list":
                for (JsonObject s : all("articles")) if (str(s, "type").equals(c.p("type"))) list.add(counted(s, "ARTICLE_NEWS"));
                page(c, list, "publishTime");
                return true;
            case "/APP/family/sale/detail":
            case "/APP/family/article/detail":
                x = find(c.path.contains("sale") ? "sales" : "articles", "id", c.p("id"));
                if (x == null || c.p("type") != null && !c.p("type").equals(str(x, "type"))) c.fail("400", "内容不存在");
                else {
                    x.addProperty("viewCount", num(x, "viewCount") + 1);
                    c.data = counted(x, c.path.contains("sale") ? "ARTICLE_SALE" : "ARTICLE_NEWS");
                }
                return true;
            case "/APP/family/visitor/save":
                row("visitors", "vInviterUserid", sam, "vType", c.p("vType"), "vNumbers", c.n("vNumbers"), "vName", c.p("vName"), "vPhone", c.p("vPhone"),
                        "vTime", new SimpleDateFormat("yyyyMMdd").parse(day(c.p("vDate"))).getTime(), "vInviterName", c.p("vInviterName"),
                        "vReason", c.p("vReason"), "building", c.p("building"), "floor", c.p("floor"),
                        "location", (c.p("floor") + " " + (c.p("location") == null ? "" : c.p("location"))).trim(), "vSms", c.n("isSms"), "vPriority", 0, "vStatus", 0, "createTime", now);
                c.data(c.message = "邀约成功");
                return true;
            case "/APP/family/visitor/list":
                for (JsonObject v : all("visitors"))
                    if (sam.equals(str(v, "vInviterUserid")) && (visitor(v, today) == 0) == "true".equals(c.p("isValid"))) list.add(v);
                page(c, list, "vTime");
                return true;
            case "/APP/family/visitor/detail":
            case "/APP/family/visitor/cancle":
                x = find("visitors", "id", c.p("id"));
                if (x == null || !sam.equals(str(x, "vInviterUserid"))) c.fail("400", "没有这条邀约");
                else if (c.path.endsWith("detail")) {
                    visitor(x, today);
                    c.data = x;
                } else if (visitor(x, today) > 1 || visitor(x, today) < 0) c.fail("400", "该邀约不能取消");
                else {
                    x.addProperty("vStatus", -1);
                    c.message = "已取消";
                }
                return true;
        }
        return false;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject r = pick(u, "userid", "employeeNumber", "employeeType", "name", "username", "displayName", "mobileNumber", "phoneNumber",
                "department", "departmentId", "miTalk", "email", "location", "officeLocation", "stationNumber", "companyName", "pinyin",
                "photoUrl", "companyId");
        r.addProperty("status", true);
        return r;
    }

    private void image(Call c) throws Exception {
        String key = c.path.endsWith("avatar") ? "avatar:" + c.p("username") : c.p("url");
        if (c.path.endsWith("avatar") && find("users", "username", c.p("username")) != null && !images.containsKey(key)) images.put(key, png(key));
        c.raw = images.get(key);
        if (c.raw == null) {
            c.fail("404", "图片不存在");
            return;
        }
        byte[] b = c.raw;
        c.rawType = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P'
                ? "image/png" : b.length > 3 && b[0] == 'G' && b[1] == 'I' ? "image/gif" : "application/octet-stream";
    }

    /** 没有真实图片时，按名字生成一张纯色 PNG */
    private static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, name.hashCode() & 0xffffff);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject post(JsonObject p, String sam) {
        JsonObject r = pick(p, "id", "content", "picUrl", "createTime");
        JsonObject author = find("users", "username", str(p, "username"));
        r.addProperty("miniPicUrl", str(p, "picUrl"));
        r.addProperty("createUsername", str(p, "username"));
        r.addProperty("createUserChineseName", str(author, "name"));
        r.addProperty("createTimeFormat", fmt(num(p, "createTime"), "MM-dd HH:mm"));
        r.addProperty("extra", str(author, "department"));
        r.addProperty("canDelete", sam.equals(str(p, "username")));
        JsonArray list = new JsonArray();
        List<JsonObject> cs = comments("ARTICLE_COMMUNITY", num(p, "id"));
        for (JsonObject m : cs) {
            JsonObject parent = find("comments", "id", str(m, "parentId"));
            JsonObject e = obj("id", num(m, "id"), "creator", str(m, "username"), "creatorName", str(find("users", "username", str(m, "username")), "name"),
                    "content", str(m, "comment"));
            if (parent != null) {
                e.addProperty("username", str(parent, "username"));
                e.addProperty("name", str(find("users", "username", str(parent, "username")), "name"));
            }
            list.add(e);
        }
        r.add("comments", list);
        r.addProperty("commentCount", cs.size());
        JsonObject favours = new JsonObject();
        int downs = 0, mine = 0;
        for (JsonObject f : favours("ARTICLE_COMMUNITY", num(p, "id"))) {
            boolean up = f.get("up").getAsBoolean();
            if (up) favours.addProperty(str(f, "username"), str(find("users", "username", str(f, "username")), "name"));
            else downs++;
            if (sam.equals(str(f, "username"))) mine = up ? 1 : 2;
        }
        r.add("favours", favours);
        r.addProperty("favourCount", favours.size());
        r.addProperty("disfavourCount", downs);
        r.addProperty("hasFavour", mine);
        return r;
    }

    private JsonObject trade(JsonObject t) {
        JsonObject r = counted(t, "ARTICLE_TRADE");
        r.addProperty("name", str(find("users", "username", str(t, "username")), "name"));
        r.addProperty("hasPhoto", !str(t, "images").isEmpty());
        r.add("articleId", t.get("id"));
        return r;
    }

    private JsonObject activity(JsonObject a, String sam) {
        JsonObject r = counted(a, "ARTICLE_ACTIVITY");
        long joined = 0, now = System.currentTimeMillis();
        boolean mine = false;
        for (JsonObject j : all("joins"))
            if (num(j, "activityId") == num(a, "id")) {
                joined += num(j, "num");
                mine |= sam.equals(str(j, "username"));
            }
        r.addProperty("participateNumber", joined);
        r.addProperty("hasParticipate", mine);
        r.addProperty("state", now < num(a, "participateStartTime") ? "未开始" : now <= num(a, "participateEndTime") ? "报名中" : "已结束");
        return r;
    }

    private JsonObject counted(JsonObject o, String type) {
        JsonObject r = o.deepCopy();
        r.addProperty("commentCount", comments(type, num(o, "id")).size());
        if (o.has("createTime")) r.addProperty("createTimeStr", fmt(num(o, "createTime"), "yyyy-MM-dd HH:mm"));
        return r;
    }

    /** 访客状态：-1 已取消，0 未到访，1 已过期，2 已签到 */
    private static int visitor(JsonObject v, String today) {
        int st = (int) num(v, "vStatus");
        if (st == 0 && fmt(num(v, "vTime"), "yyyyMMdd").compareTo(today) < 0) v.addProperty("vStatus", st = 1);
        return st;
    }

    private JsonObject article(String type, long id) {
        String table = type == null ? "" : type.equals("ARTICLE_TRADE") ? "trades" : type.equals("ARTICLE_ACTIVITY") ? "activities"
                : type.equals("ARTICLE_SALE") ? "sales" : type.equals("ARTICLE_COMMUNITY") ? "posts" : type.startsWith("ARTICLE_N") ? "articles" : "";
        return db.has(table) ? find(table, "id", String.valueOf(id)) : null;
    }

    private List<JsonObject> comments(String type, long id) {
        List<JsonObject> r = new ArrayList<>();
        String t = "ARTICLE_NOTICE".equals(type) ? "ARTICLE_NEWS" : type;
        for (JsonObject m : all("comments"))
            if (num(m, "articleId") == id && ("ARTICLE_NOTICE".equals(str(m, "articleType")) ? "ARTICLE_NEWS" : str(m, "articleType")).equals(t)) r.add(m);
        return r;
    }

    private List<JsonObject> favours(String type, long id) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject f : all("favours")) if (num(f, "articleId") == id && str(f, "articleType").equals(type)) r.add(f);
        return r;
    }

    // ---------------- 会议室 ----------------

    private boolean meeting(Call c) throws Exception {
        String sam = str(c.me, "username");
        long now = System.currentTimeMillis();
        int open = db.get("openHour").getAsInt() * 60, close = db.get("closeHour").getAsInt() * 60, nowMin = Integer.parseInt(fmt(now, "H")) * 60
                + Integer.parseInt(fmt(now, "m"));
        String today = fmt(now, "yyyyMMdd"), date = c.p("date") == null ? today : day(c.p("date"));
        JsonArray rooms = new JsonArray();
        JsonObject x;
        switch (c.path) {
            case "/APP/mrbs/room/getAllLocations": {
                Map<String, Set<String>> floors = new java.util.LinkedHashMap<>();
                for (JsonObject r : all("rooms")) {
                    if (!floors.containsKey(str(r, "roomLocation"))) floors.put(str(r, "roomLocation"), new LinkedHashSet<>(Arrays.asList("不限")));
                    floors.get(str(r, "roomLocation")).add(str(r, "roomFloor"));
                }
                JsonArray data = new JsonArray();
                data.add(array(new ArrayList<>(floors.keySet())));
                for (Set<String> f : floors.values()) data.add(array(new ArrayList<>(f)));
                c.data = data;
                return true;
            }
            case "/APP/mrbs/room/getAllRoomStatus":
            case "/APP/mrbs/room/shakeMe": {
                boolean shake = c.path.endsWith("shakeMe");
                int from = shake ? nowMin / 30 * 30 : Math.max(mins(c.p("start")), date.equals(today) ? nowMin : 0);
                int to = shake || c.p("end") == null ? close : mins(c.p("end"));
                for (JsonObject r : all("rooms")) {
                    if (!any(c.p("location"), str(r, "roomLocation")) || !any(c.p("floor"), str(r, "roomFloor"))) continue;
                    JsonArray free = new JsonArray();
                    for (int[] g : free(r, shake ? today : date, Math.max(from, open), Math.min(to, close)))
                        if (!shake) free.add(slot(r, shake ? today : date, g[0], g[1], 1, null));
                        else if (g[1] - g[0] >= 30 && free.size() == 0 && rooms.size() == 0)
                            free.add(slot(r, today, g[0], Math.min(g[1], g[0] + 60), 1, null));
                    if (free.size() > 0) rooms.add(room(r, free));
                }
                if (!shake) c.data = rooms;
                else if (rooms.size() == 0) c.fail("400", "附近暂时没有空闲的会议室");
                else c.data = rooms.get(0);
                return true;
            }
            case "/APP/mrbs/room/getAllStatus": {
                x = find("rooms", "id", c.p("id"));
                if (x == null) {
                    c.fail("400", "会议室不存在");
                    return true;
                }
                List<JsonObject> slots = new ArrayList<>();
                for (int[] g : free(x, date, open, close)) slots.add(slot(x, date, g[0], g[1], 1, null));
                for (JsonObject b : bookings(num(x, "id"), date)) slots.add(slot(x, date, (int) num(b, "begin"), (int) num(b, "end"), 2, b));
                slots.sort((a, b) -> a.get("beginTime").getAsString().compareTo(b.get("beginTime").getAsString()));
                c.data = room(x, array(slots));
                return true;
            }
            case "/APP/mrbs/room/quickSaveSchedule": {
                x = find("rooms", "id", c.p("roomId"));
                int b = (int) (c.n("beginHour") * 60 + c.n("beginMin")), e = (int) (c.n("endHour") * 60 + c.n("endMin"));
                boolean taken = false;
                for (JsonObject k : x == null ? new ArrayList<JsonObject>() : bookings(num(x, "id"), date))
                    taken |= num(k, "begin") < e && num(k, "end") > b;
                if (x == null) c.fail("400", "会议室不存在");
                else if (e <= b || b < open || e > close) c.fail("400", "预定时间不正确");
                else if (date.compareTo(today) < 0 || date.equals(today) && e <= nowMin) c.fail("400", "不能预定已过去的时间");
                else if (taken) c.fail("400", "该时间段已被预定");
                else {
                    row("bookings", "roomId", num(x, "id"), "date", date, "begin", b, "end", e, "username", sam, "content", c.p("content"),
                            "admin", "true".equals(c.p("admin")), "status", 1);
                    c.data(c.message = "预定成功");
                }
                return true;
            }
            case "/APP/mrbs/user/getMyBookings": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : mine("bookings", sam)) {
                    if (num(b, "status") == 0) continue;
                    JsonObject s = slot(find("rooms", "id", str(b, "roomId")), str(b, "date"), (int) num(b, "begin"), (int) num(b, "end"),
                            (int) num(b, "status"), b);
                    s.addProperty("canSignin", canSignin(b, today, nowMin));
                    if (!"true".equals(c.p("canSignin")) || canSignin(b, today, nowMin)) list.add(s);
                }
                list.sort((a, b) -> (str(a, "date") + str(a, "beginTime")).compareTo(str(b, "date") + str(b, "beginTime")));
                c.data = array(list);
                return true;
            }
            case "/APP/mrbs/user/optBooking":
                x = find("bookings", "id", c.p("id"));
                if (x == null || !sam.equals(str(x, "username")) || num(x, "status") != 1) c.fail("400", "没有可操作的预定");
                else if ("2".equals(c.p("state")) && !canSignin(x, today, nowMin)) c.fail("400", "还没到签到时间");
                else if ("0".equals(c.p("state")) || "2".equals(c.p("state"))) {
                    x.addProperty("status", Integer.parseInt(c.p("state")));
                    c.message = "操作成功";
                } else c.fail("400", "操作不正确");
                return true;
        }
        return false;
    }

    private List<JsonObject> bookings(long roomId, String date) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject b : all("bookings")) if (num(b, "roomId") == roomId && date.equals(str(b, "date")) && num(b, "status") != 0) r.add(b);
        r.sort((a, b) -> Long.compare(num(a, "begin"), num(b, "begin")));
        return r;
    }

    /** from..to（分钟）内没被预定的时间段 */
    private List<int[]> free(JsonObject room, String date, int from, int to) {
        List<int[]> r = new ArrayList<>();
        for (JsonObject b : bookings(num(room, "id"), date)) {
            if (num(b, "begin") > from && from < to) r.add(new int[]{from, (int) Math.min(num(b, "begin"), to)});
            from = (int) Math.max(from, num(b, "end"));
        }
        if (from < to) r.add(new int[]{from, to});
        return r;
    }

    private static boolean canSignin(JsonObject b, String today, int nowMin) {
        return num(b, "status") == 1 && today.equals(str(b, "date")) && nowMin >= num(b, "begin") - 15 && nowMin <= num(b, "end");
    }

    private JsonObject slot(JsonObject room, String date, int b, int e, int status, JsonObject booking) {
        JsonObject s = obj("roomId", str(room, "id"), "date", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6),
                "beginTime", String.format("%02d:%02d", b / 60, b % 60), "endTime", String.format("%02d:%02d", e / 60, e % 60),
                "beginHour", b / 60, "beginMin", b % 60, "endHour", e / 60, "endMin", e % 60, "status", status, "canSignin", false);
        if (booking != null) {
            JsonObject u = find("users", "username", str(booking, "username"));
            s.addProperty("num", num(booking, "id"));
            s.addProperty("createUserid", str(u, "userid"));
            s.addProperty("createUsername", str(u, "username"));
            s.addProperty("preside", str(u, "name"));
            s.addProperty("content", str(booking, "content"));
        }
        return s;
    }

    private static JsonObject room(JsonObject r, JsonArray schdules) {
        JsonObject o = r.deepCopy();
        o.add("schdules", schdules);
        return o;
    }

    // ---------------- 工具 ----------------

    private List<JsonObject> all(String table) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) r.add(e.getAsJsonObject());
        return r;
    }

    private List<JsonObject> mine(String table, String sam) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : all(table)) if (sam.equals(str(o, "username"))) r.add(o);
        return r;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : all(table)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    /** 删除自己的一行；没有或不是自己的就拒绝 */
    private void deleteOwn(Call c, String table, String sam, String refusal) {
        JsonObject x = find(table, "id", c.p("id"));
        if (x == null || !sam.equals(str(x, "username"))) c.fail("400", refusal);
        else {
            db.getAsJsonArray(table).remove(x);
            c.message = "已删除";
        }
    }

    /** 新增一行并给出 id */
    private JsonObject row(String table, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("id", ++nextId);
        db.getAsJsonArray(table).add(o);
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    private static JsonArray array(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : new JsonPrimitive(o.toString()));
        return a;
    }

    /** 分页结果，按 sortKey 从新到旧 */
    private static void page(Call c, List<JsonObject> items, String sortKey) {
        items.sort((a, b) -> Long.compare(num(b, sortKey), num(a, sortKey)));
        int size = (int) Math.max(1, c.n("pageSize")), no = (int) Math.max(1, c.n("pageNo"));
        c.data = obj("pageNo", no, "pageSize", size, "totalCount", items.size(), "totalPages", (items.size() + size - 1) / size,
                "descOrder", sortKey, "ascOrder", "");
        ((JsonObject) c.data).add("result", array(items.subList(Math.min(items.size(), (no - 1) * size), Math.min(items.size(), no * size))));
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static long num(JsonObject o, String k) {
        try {
            return (long) o.get(k).getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    /** 条件为空或 all / 不限 时不过滤 */
    private static boolean any(String want, String value) {
        return want == null || want.isEmpty() || "all".equals(want) || "不限".equals(want) || want.equals(value);
    }

    private static boolean within(String yyyyMMdd, Call c) {
        return yyyyMMdd.replace("-", "").compareTo(day(c.p("start"))) >= 0 && yyyyMMdd.replace("-", "").compareTo(day(c.p("end"))) <= 0;
    }

    /** 各种写法的日期（2026-12-17、2026-1-5、20261217、毫秒数）统一成 yyyyMMdd */
    static String day(String s) {
        String[] p = String.valueOf(s).trim().split("\\D+");
        if (p.length >= 3) return String.format("%04d%02d%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        return p[0].length() > 8 ? fmt(Long.parseLong(p[0]), "yyyyMMdd") : p[0];
    }

    private static int mins(String hms) {
        String[] p = String.valueOf(hms).trim().split(":");
        try {
            return Integer.parseInt(p[0]) * 60 + (p.length > 1 ? Integer.parseInt(p[1]) : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}

/*
 * Stand-in of the game SDK's sign-in/order/report server, for local runs and tests.
 * Not part of the SDK: it re-implements the sign rule itself and keeps accounts, codes, orders and
 * reports in memory. The SMS gateway is stood in for by printing each code on System.out.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    private static final class Account {
        String uid, username, password, tel, appuser, signkey;
        int isaccount;
    }

    private final String appSign, lowestVersion, latestVersion, downloadUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> bySignkey = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> madeCodes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private HttpServer server;
    private ExecutorService executor;

    public SdkServer(String appSign, String lowestVersion, String latestVersion, String downloadUrl) {
        this.appSign = appSign == null ? "" : appSign;
        this.lowestVersion = lowestVersion;
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
    }

    public SdkServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::exchange);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String lastCode(String tel) {
        return madeCodes.get(tel);
    }

    public synchronized List<Map<String, String>> reports(String path) {
        List<Map<String, String>> list = reports.get(normalise(path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            String user = null;
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String c : header.split(";")) {
                        c = c.trim();
                        if (c.startsWith("user=")) user = c.substring(5);
                    }
                }
            }
            // the raw request target: a path starting with "//" would parse as an authority
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            Map<String, Object> answer = answer(normalise(q < 0 ? target : target.substring(0, q)), params, user);
            int code = 200;
            if (answer == null) {
                answer = result(1, "未知接口", null);
                code = 404;
            }
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static String normalise(String path) {
        String p = path.toLowerCase().replaceAll("/+", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** The answer for a request, or null for an unknown path. */
    private synchronized Map<String, Object> answer(String path, Map<String, String> p, String cookie) {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            if (signed.length() > 0) signed.append('&');
            signed.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(signed + appSign).equals(p.get("sign"))) {
            // config/check's status is read as "0"/"1"/"2", so "1" there would mean "must update"
            return result(path.equals("config/check") ? "-1" : 1, "签名错误", null);
        }
        Account me = cookie == null ? null : bySignkey.get(cookie);
        Account a;
        switch (path) {
            case "user/register":
                if ("10".equals(p.get("type"))) {
                    a = newAccount(null, randomPassword(), 1);
                    a.username = "guest" + a.uid;
                    return login(a, "注册成功");
                }
                if (!"1".equals(p.get("type"))) return fail("注册类型错误");
                if (empty(p.get("username")) || empty(p.get("password"))) return fail("请输入用户名和密码");
                if (byName(p.get("username")) != null) return fail("用户名已存在");
                return login(newAccount(p.get("username"), p.get("password"), 2), "注册成功");
            case "user/login":
                a = byNameOrTel(p.get("username"));
                if (a == null || !a.password.equals(p.get("password"))) return fail("用户名或密码错误");
                return login(a, "登录成功");
            case "user/fastmobile":
                a = byTel(p.get("tel"));
                if (a == null) return result(105, "该手机号未注册，请先用手机号注册", null);
                return login(a, "登录成功");
            case "user/sendcode":
            case "userinfo/sendcode":
            case "userinfo/unbindcode":
                if (empty(p.get("tel"))) return fail("请输入手机号");
                return sendCode(p.get("tel"));
            case "user/repass":
                a = byNameOrTel(p.get("username"));
                if (a == null) return fail("账号不存在");
                if (a.tel == null) return fail("该账号未绑定手机，无法找回密码");
                return sendCode(a.tel);
            case "user/checkcode":
                if (!takeCode(p.get("tel"), p.get("code"))) return fail("验证码错误");
                a = byTel(p.get("tel"));
                if (a == null) {
                    a = newAccount(p.get("tel"), randomPassword(), 2);
                    a.tel = p.get("tel");
                }
                return login(a, "登录成功");
            case "user/yzcode":
                a = byNameOrTel(p.get("username"));
                if (a == null) return fail("账号不存在");
                if (a.tel == null) return fail("该账号未绑定手机");
                if (empty(p.get("password"))) return fail("请输入新密码");
                if (!takeCode(a.tel, p.get("code"))) return fail("验证码错误");
                a.password = p.get("password");
                return result(0, "密码已重置", null);
            case "userinfo/bindtel":
                if (me == null) return fail("请先登录");
                if (empty(p.get("tel"))) return fail("请输入手机号");
                a = byTel(p.get("tel"));
                if (a != null && a != me) return fail("该手机号已被其他账号绑定");
                if (me.isaccount != 1 && !me.password.equals(p.get("password"))) return fail("密码错误");
                if (!takeCode(p.get("tel"), p.get("code"))) return fail("验证码错误");
                me.tel = p.get("tel");
                return result(0, "绑定成功", loginData(me));
            case "userinfo/unbind":
                if (me == null) return fail("请先登录");
                if (me.tel == null || !me.tel.equals(p.get("tel"))) return fail("该手机号不是已绑定的手机号");
                if (me.isaccount != 1 && !me.password.equals(p.get("password"))) return fail("密码错误");
                if (!takeCode(p.get("tel"), p.get("code"))) return fail("验证码错误");
                me.tel = null;
                return result(0, "解绑成功", loginData(me));
            case "userinfo/repass":
                if (me == null) return fail("请先登录");
                if (!me.password.equals(p.get("oldpass"))) return fail("原密码错误");
                if (empty(p.get("newpass"))) return fail("请输入新密码");
                if (!p.get("newpass").equals(p.get("repass"))) return fail("两次输入的新密码不一致");
                me.password = p.get("newpass");
                return login(me, "密码修改成功");
            case "userinfo/officialaccount":
                if (me == null) return fail("请先登录");
                if (me.isaccount != 1) return fail("该账号已是正式账号");
                if (empty(p.get("username")) || empty(p.get("password"))) return fail("请输入用户名和密码");
                if (byName(p.get("username")) != null) return fail("用户名已存在");
                me.username = p.get("username");
                me.password = p.get("password");
                me.isaccount = 2;
                return result(0, "账号升级成功", loginData(me));
            case "otheruser/getlogininfo":
                String appuser = p.get("appuser");
                if (empty(appuser)) return fail("渠道用户为空");
                a = null;
                for (Account x : accounts) if (appuser.equals(x.appuser)) a = x;
                if (a == null) {
                    a = newAccount("cc_" + appuser, randomPassword(), 2);
                    a.appuser = appuser;
                }
                return login(a, "登录成功");
            case "order/create":
                if (me == null) return fail("请先登录");
                long amount;
                try {
                    amount = Long.parseLong(p.get("amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) return fail("支付金额错误");
                String orderId = "MD" + nextOrder++;
                Map<String, String> order = new LinkedHashMap<>(p);
                order.put("uid", me.uid);
                order.put("orderId", orderId);
                orders.add(order);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("orderId", orderId);
                data.put("code", "orderId=" + orderId + "&amount=" + amount);
                return result(0, "订单创建成功", data);
            case "game/info":
            case "game/role":
                reports.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(p));
                return result(0, "上报成功", null);
            case "config/check":
                String version = p.get("versionname") == null ? "" : p.get("versionname");
                Map<String, Object> update = new LinkedHashMap<>();
                update.put("code", downloadUrl);
                if (compare(version, lowestVersion) < 0) return result("1", "当前版本过低，请下载最新版本后再进入游戏", update);
                if (compare(version, latestVersion) < 0) return result("2", "发现新版本，是否下载更新？", update);
                return result("0", "已是最新版本", null);
            default:
                return null;
        }
    }

    private Account newAccount(String username, String password, int isaccount) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        a.isaccount = isaccount;
        accounts.add(a);
        return a;
    }

    private Account byName(String name) {
        for (Account a : accounts) if (a.username.equals(name)) return a;
        return null;
    }

    private Account byNameOrTel(String nameOrTel) {
        Account a = byName(nameOrTel);
        return a != null ? a : byTel(nameOrTel);
    }

    private Account byTel(String tel) {
        if (empty(tel)) return null;
        for (Account a : accounts) if (tel.equals(a.tel)) return a;
        return null;
    }

    /** Hands out a fresh signkey (the old one stops working) and answers the login data. */
    private Map<String, Object> login(Account a, String msg) {
        if (a.signkey != null) bySignkey.remove(a.signkey);
        a.signkey = hex(16);
        bySignkey.put(a.signkey, a);
        return result(0, msg, loginData(a));
    }

    private Map<String, Object> loginData(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", a.uid);
        d.put("username", a.username);
        d.put("signkey", a.signkey);
        d.put("istel", a.tel == null ? 1 : 2);
        d.put("isaccount", a.isaccount);
        d.put("paytype", Arrays.asList(payType(1, "支付宝"), payType(2, "微信")));
        return d;
    }

    private static Map<String, Object> payType(int key, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("name", name);
        return m;
    }

    private Map<String, Object> sendCode(String tel) {
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(tel, code);
        madeCodes.put(tel, code);
        System.out.println("[sms] " + tel + " code " + code);
        return result(0, "验证码已发送", null);
    }

    /** True when code is the pending one for tel; it is then used up. */
    private boolean takeCode(String tel, String code) {
        if (empty(tel) || empty(code) || !code.equals(pendingCodes.get(tel))) return false;
        pendingCodes.remove(tel);
        return true;
    }

    private String randomPassword() {
        return hex(5);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> fail(String msg) {
        return result(1, msg, null);
    }

    private static Map<String, Object> result(Object status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String sign = args.length > 1 ? args[1] : "";
        SdkServer s = new SdkServer(sign, "0", "0", "").start(port);
        System.out.println("SDK server stand-in at " + s.url());
    }
}

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

// Stand-in for the SDK's backend, which the code reaches at https://passport.example/?ct=index&ac=<action>
// (the Java property sswl.api.host points the app here). A plain HTTP server on 127.0.0.1 (JDK httpserver)
// that answers every action the request classes send, in the envelope {state (1 = ok), code, msg, data},
// from its input and its in-memory state: accounts, session tokens, SMS codes, real-name data, play time,
// orders. It is a billing stand-in too: an order stays unpaid unless a test calls markPaid. SMS codes go
// nowhere: each is printed here and kept for lastSmsCode. Pages (pay page, game, H5) are plain placeholders.
// Start: java -cp target/classes server.BackendServer 8123
public class BackendServer {

    /** Minutes of play a day for minors and for players not yet verified (trial); a test may lower it. */
    public static int playLimit = 60;
    static final int REPORT_INTERVAL = 5;
    static final int REMIND_TIME = 10;
    /** The config's real-name section: ask at login / pay, and whether it is forced; tests may change it. */
    public static final Map<String, Object> IDCARD = map("login", 1, "login_need", 0, "pay", 1, "pay_need", 1,
            "game_experience", 1, "game_experience_msg", "试玩模式：今日还可试玩{$play_time}分钟，完成实名认证后不受此限制",
            "game_experience_countdown", 1);

    /** A setting a test may switch: a login to an account with a phone asks for a one-time password, sent
     *  to that phone like an SMS code. */
    public static volatile boolean otpAtLogin;

    /** Pages of the notice and the announcement, 0 = none (read at start-up, so set before the app starts). */
    public static volatile int announcementPages;
    /** The version checkUpdate offers (null = none) and whether it is forced. */
    public static volatile String newVersion;
    public static volatile boolean forceUpdate;

    static class Account {
        String userId, username, password, phone = "", name = "", idcard = "", deviceId, giftCode;
        boolean guest;
        int playedMinutes;
        long lastReport;
    }

    static class Order {
        String sn, money;
        Map<String, String> fields;
        Account owner;
        boolean paid;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private byte[] patch;
    private String patchVersion = "", patchMd5 = "";
    private Map<String, Object> live;
    private final Random random = new Random();
    private int nextId = 10001;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port);
    }

    /** Starts on the port (0 = a free one) and returns the port it is bound to. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String orderSn) {
        orders.get(orderSn).paid = true;
    }

    /** The parameters of the last report of that action (event, clickReport, tipClick, updateReport...), or null. */
    public synchronized Map<String, String> lastReport(String action) {
        List<Map<String, String>> list = requests(action);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The last SMS code issued for the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The parameters of each request received for the action, oldest first. */
    public synchronized List<Map<String, String>> requests(String action) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : received) {
            if (action.equals(p.get("ac"))) {
                list.add(p);
            }
        }
        return list;
    }

    /** From now on config names a hot patch for that SDK version, served at /patch/sswl.dex with the md5 given. */
    public synchronized void offerPatch(String sdkVersion, byte[] dex, String md5) {
        patch = dex;
        patchVersion = sdkVersion;
        patchMd5 = md5;
    }

    /** From now on config turns the live entrance on and liveInfo answers this room, broadcasting an .flv stream. */
    public synchronized void startLive(String title, String streamKey) {
        live = map("live_type", 1, "user_id", "1区", "live_title", title, "stream_key", streamKey,
                "extra_info", "", "need_solute", 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        p.putAll(form(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        String origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String ac = p.get("ac");
        String body, type = "application/json; charset=utf-8";
        byte[] bytes = null;
        if (ac == null && exchange.getRequestURI().getPath().equals("/patch/sswl.dex")) {
            synchronized (this) {
                bytes = patch;
            }
            body = "";
            type = "application/octet-stream";
        } else if (ac == null || ac.equals("payPage")) {
            body = page(exchange.getRequestURI().getPath(), p);
            type = "text/html; charset=utf-8";
        } else {
            synchronized (this) {
                received.add(p);
                body = answer(ac, p, origin);
            }
        }
        if (bytes == null) {
            bytes = body.getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String ac, Map<String, String> p, String origin) {
        Account user = tokens.get(p.get("token"));
        String phone = p.get("phone"), code = p.get("code");
        switch (ac) {
            case "config":
                return ok(map("base", map("pop_perfect_userinfo", 1, "one_click_login_status", 1,
                                "sdk_h5_url", origin + "/h5/", "play_time", REPORT_INTERVAL, "is_report_play_time", 1,
                                "not_read_exist_account", 0, "is_check_protocol", 1, "reg_default_interface", 0,
                                "channel_status", "1"),
                        "kefu", map("tel", "", "url", origin + "/kefu"),
                        "hotter", map("sdk_version", patchVersion, "patch", patch == null ? "" : origin + "/patch/sswl.dex",
                                "md5", patchMd5),
                        "idcard", IDCARD,
                        "float_ball", map("direction", 0, "position", 0.3, "adapter_liuhaiping", 0, "guide", 1,
                                "live_position", 0.2, "icon", ""),
                        "live", map("status", live == null ? 0 : 1, "report_online_minute", 1)));
            case "quickAccount": {
                String name;
                do {
                    name = "sw" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                return ok(map("username", name, "password", secret(8)));
            }
            case "register": {
                String name = p.get("username"), password = p.get("password");
                if (empty(name) || empty(password)) {
                    return fail(1001, "账号和密码不能为空");
                }
                if (accounts.containsKey(name)) {
                    return fail(1002, "账号已存在");
                }
                return login(create(name, password, p), 1, origin);
            }
            case "login":
            case "thirdRelogin": {
                Account account = accounts.get(p.get("username"));
                if (account == null) {
                    return fail(1003, "账号不存在");
                }
                if (!account.password.equals(p.get("password"))) {
                    return fail(1004, "密码错误");
                }
                return login(account, 0, origin);
            }
            case "guestLogin":
            case "cloudLogin": {
                for (Account account : accounts.values()) {
                    if (account.guest && account.deviceId.equals(p.get("device_id"))) {
                        return login(account, 0, origin);
                    }
                }
                Account account = create("guest" + nextId, secret(8), p);
                account.guest = true;
                return login(account, 1, origin);
            }
            case "channelLogin":
            case "thirdLogin": {
                String name = ac.equals("thirdLogin") ? p.get("from") + "_" + p.get("third_token")
                        : p.get("channel") + "_" + p.get("userId");
                Account account = accounts.get(name);
                return account != null ? login(account, 0, origin) : login(create(name, secret(8), p), 1, origin);
            }
            case "oneClickLogin": {
                String token = p.get("access_token");
                if (token == null || !token.startsWith("onekey:")) {
                    return fail(1005, "一键登录token无效");
                }
                return phoneLogin(token.substring("onekey:".length()), p, origin);
            }
            case "phoneLogin":
                return codeMatches(phone, code) ? phoneLogin(phone, p, origin) : fail(1006, "验证码错误");
            case "sendCode": {
                if (empty(phone)) {
                    return fail(1007, "手机号不能为空");
                }
                Account account = byPhone(phone);
                if ("reset_pwd".equals(p.get("type")) && account == null) {
                    return fail(1008, "该手机号未绑定账号");
                }
                sendSms(phone, p.get("type"));
                return ok(map("username", account == null ? "" : account.username));
            }
            case "resetPassword": {
                Account account = byPhone(phone);
                if (!codeMatches(phone, code) || account == null) {
                    return fail(1006, "验证码错误");
                }
                smsCodes.remove(phone);
                account.password = p.get("password");
                return ok(map("username", account.username));
            }
            case "userInfo": {
                // The logged-in user, else the newest account made on this device, else empty fields.
                Account account = user;
                for (Account a : accounts.values()) {
                    if (user == null && a.deviceId.equals(p.get("device_id"))
                            && (account == null || a.userId.compareTo(account.userId) > 0)) {
                        account = a;
                    }
                }
                if (account == null) {
                    return ok(map("username", "", "phone", "", "password", "", "idcard", ""));
                }
                return ok(map("username", account.username, "phone", account.phone, "password", account.password,
                        "idcard", account.idcard));
            }
            case "serviceUrl":
                return ok(map("service_url", origin + "/kefu"));
            case "checkUpdate":
                // The apk_url is answered by page(), like any other path that carries no ac, so a
                // download gets a placeholder HTML page rather than an APK, and apk_size stays
                // "1KB" whatever version is offered.
                return newVersion == null ? ok(map()) : ok(map("apk_url", origin + "/apk/game-" + newVersion + ".apk",
                        "version_name", newVersion, "update_content", "<b>" + newVersion + "</b> 新版本",
                        "force_update", forceUpdate ? 1 : 0, "apk_size", "1KB"));
            case "notice":
            case "announcement":
                return announcementPages > 0 ? ok(map("page_count", announcementPages)) : fail(1009, "暂无公告");
            case "liveInfo":
                if (live != null) {
                    Map<String, Object> room = new LinkedHashMap<>(live);
                    // Requests to this live_url also reach page() and get a placeholder HTML page,
                    // so no .flv data is actually streamed here, unlike a real live room.
                    room.put("live_url", origin + "/live/" + live.get("stream_key") + ".flv");
                    return ok(room);
                }
            case "liveNotice":
                return fail(1010, "暂无直播");
            case "createRole":
            case "roleLevelUp":
            case "enterServer":
            case "onlineTime":
            case "event":
            case "clickReport":
            case "tipClick":
            case "updateReport":
                return ok(map());
            case "liveHeartbeat":
            case "active":
                return ok(map());
        }
        // A payment notice names its order and needs no session: stored ones are sent again at start.
        if (user == null && !ac.equals("notify")) {
            return fail(-1018, "登录信息已过期，请重新登录");
        }
        switch (ac) {
            case "realName": {
                String idcard = p.get("idcard");
                if (empty(p.get("name")) || age(idcard) < 0) {
                    return fail(1011, "姓名或身份证号码有误");
                }
                user.name = p.get("name");
                user.idcard = idcard;
                return ok(map("age", age(idcard), "underage", age(idcard) < 18 ? 1 : 0, "is_verified", 1,
                        "play_time", remaining(user)));
            }
            case "playTime": {
                long now = System.currentTimeMillis();
                if (user.lastReport > 0) {
                    user.playedMinutes += Math.min((now - user.lastReport + 30000) / 60000, REPORT_INTERVAL);
                }
                user.lastReport = now;
                int left = remaining(user);
                String msg = left < 0 ? "" : left == 0 ? "今日游戏时间已用完" : "今日剩余游戏时间" + left + "分钟";
                Map<String, Object> reply = map("state", 1, "code", 0, "msg", msg, "data", map("play_time", left,
                        "auth_type", empty(user.idcard) ? 9 : age(user.idcard) < 18 ? 1 : 0,
                        "remind_time", REMIND_TIME, "report_interval", REPORT_INTERVAL));
                return json(reply);
            }
            case "bindPhone": {
                Account owner = byPhone(phone);
                if (!codeMatches(phone, code)) {
                    return fail(1006, "验证码错误");
                }
                if (owner != null && owner != user) {
                    return fail(1012, "该手机号已绑定其他账号");
                }
                smsCodes.remove(phone);
                user.phone = phone;
                return ok(map());
            }
            case "checkOtp":
                return codeMatches(user.phone, code) ? ok(map()) : fail(1006, "验证码错误");
            case "bindAccount": {
                String name = p.get("username");
                if (empty(name) || empty(p.get("password")) || (accounts.containsKey(name) && accounts.get(name) != user)) {
                    return fail(1002, "账号已存在");
                }
                accounts.remove(user.username);
                user.username = name;
                user.password = p.get("password");
                accounts.put(name, user);
                return ok(map());
            }
            case "userCenter":
                return ok(map("red_point", empty(user.phone) ? 1 : 0, "guide_type", 0, "jump_type", "", "jump_id", "",
                        "tip_text", empty(user.phone) ? "绑定手机领礼包" : "",
                        "click_url", empty(user.phone) ? origin + "/h5/?page=bind_phone" : ""));
            case "giftInfo":
                return ok(map("gift_content", "bind_phone", "gift_detail", "绑定手机礼包"));
            case "redeemGift":
                if (empty(user.phone)) {
                    return fail(1013, "请先绑定手机");
                }
                if (user.giftCode == null) {
                    user.giftCode = "GIFT" + secret(8).toUpperCase();
                }
                return ok(map("gift_code", user.giftCode));
            case "createOrder": {
                if (empty(user.idcard) && IDCARD.get("pay").equals(1) && IDCARD.get("pay_need").equals(1)) {
                    return fail(99999999, "请先完成实名认证");
                }
                if (!p.getOrDefault("money", "").matches("\\d+(\\.\\d+)?")) {
                    return fail(1016, "金额有误");
                }
                Order order = new Order();
                order.sn = "SN" + System.currentTimeMillis() + (orders.size() + 1);
                order.money = p.get("money");
                order.fields = p;
                order.owner = user;
                orders.put(order.sn, order);
                String payUrl = origin + "/?ct=index&ac=payPage&order_sn=" + order.sn;
                return ok(map("order_sn", order.sn, "pay_url", payUrl, "h5_url", payUrl));
            }
            case "queryOrder":
            case "notify": {
                Order order = orders.get(p.get("order_sn"));
                if (order == null || user != null && order.owner != user) {
                    return fail(1014, "订单不存在");
                }
                if (!order.paid) {
                    return fail(1015, "订单未支付");
                }
                return ok(map("order_sn", order.sn, "amount", Double.valueOf(order.money), "price", Double.valueOf(order.money)));
            }
            case "rechargeData": {
                double paid = 0;
                for (Order order : orders.values()) {
                    paid += order.owner == user && order.paid ? Double.parseDouble(order.money) : 0;
                }
                // recharge_data switches the ad platforms' purchase report: on for a paid order of this user.
                Order named = orders.get(p.get("order_sn"));
                return ok(map("recharge_data", named != null && named.owner == user && named.paid ? "1" : "0",
                        "paid_amount", (int) paid));
            }
            case "phoneReport":
            case "bindInfo":
            case "gameInfo":
            case "giftList":
            case "rank":
            case "roleList":
            case "securityInfo":
            case "settings":
            case "userState":
                return ok(map());
        }
        return fail(404, "unknown action: " + ac);
    }

    private Account create(String name, String password, Map<String, String> p) {
        Account account = new Account();
        account.userId = String.valueOf(nextId++);
        account.username = name;
        account.password = password;
        account.deviceId = String.valueOf(p.get("device_id"));
        accounts.put(name, account);
        return account;
    }

    private String phoneLogin(String phone, Map<String, String> p, String origin) {
        smsCodes.remove(phone);
        Account account = byPhone(phone);
        if (account != null) {
            return login(account, 0, origin);
        }
        account = create(accounts.containsKey(phone) ? phone + "_" + nextId : phone, secret(8), p);
        account.phone = phone;
        return login(account, 1, origin);
    }

    private void sendSms(String phone, String type) {
        String sms = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, sms);
        System.out.println("[backend] SMS code for " + phone + " (" + type + "): " + sms);
    }

    private String login(Account account, int firstLogin, String origin) {
        boolean otp = otpAtLogin && !empty(account.phone);
        if (otp) {
            sendSms(account.phone, "otp");
        }
        String token = secret(32);
        tokens.put(token, account);
        int age = age(account.idcard);
        return ok(map("code", secret(16), "token", token, "user_id", account.userId, "username", account.username,
                "sdk_token", token, "auth_type", otp ? "1" : "0", "password", account.password, "h5_game_url", origin + "/game",
                "first_login", firstLogin, "otp_length", 6,
                "user_info", map("age", Math.max(age, 0), "underage", age >= 0 && age < 18 ? 1 : 0, "name", account.name,
                        "idcard", account.idcard, "play_time", remaining(account),
                        "is_verified", empty(account.idcard) ? 0 : 1, "bind_phone", empty(account.phone) ? 0 : 1)));
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!empty(phone) && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return !empty(code) && code.equals(smsCodes.get(phone));
    }

    /** Minutes left today; -1 for a verified adult (no limit). */
    private int remaining(Account account) {
        int age = age(account.idcard);
        return age >= 18 ? -1 : Math.max(0, playLimit - account.playedMinutes);
    }

    /** Age from an 18-character ID number's birth date, or -1 when it has none. */
    static int age(String idcard) {
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return idcard.length() == 18 ? Period.between(birth, LocalDate.now()).getYears() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String secret(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(36)));
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok(Map<String, Object> data) {
        return json(map("state", 1, "code", 0, "msg", "", "data", data));
    }

    private static String fail(int code, String msg) {
        return json(map("state", 0, "code", code, "msg", msg));
    }

    /** A placeholder page; the pay page shows the order and links to the result page that closes it. */
    private synchronized String page(String path, Map<String, String> p) {
        Order order = orders.get(p.get("order_sn"));
        String text = order == null ? "stand-in page " + path : "订单 " + order.sn + "：" + order.fields.get("goods_name")
                + " " + order.money + "元，角色 " + order.fields.get("role_name") + "，游戏订单 "
                + order.fields.get("cp_order_id") + " (stand-in: no payment is taken here)";
        return "<html><body><p>" + text.replace("<", "&lt;") + "</p>"
                + (order == null ? "" : "<a href=\"/result/?order_sn=" + order.sn + "\">返回游戏</a>") + "</body></html>";
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value == null ? "" : value).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

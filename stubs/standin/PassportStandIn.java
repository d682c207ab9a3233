/*
 * Stands in for the login plug-in's servers, which can't be had here: the passport user centre
 * (/api.php: "parad" decrypted with the mirror of the client's DES cipher, "sig" checked, each
 * "method" answered from the accounts, sessions (Q/T cookies), captchas, SMS codes (with per-phone
 * daily limits on codes sent and wrong codes) and nicknames kept in memory), the oauth2 authorize
 * step, the stats hosts, the min-version file, and the SMS carrier between phones and the passport
 * (deliverSms / lastSms, called by the host's part).
 * Plain HTTP on loopback; the plug-in reaches it through the "standin.server" setting.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PassportStandIn {
    /** The number the one-key register SMS is sent to. */
    public static final String UPLINK_NUMBER = "10690133603";

    static class User { String name, pwd = "", qid, nick, phone = "", head = ""; byte[] headImage; }

    private final String desKey, secretKey;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String[]> sessions = new HashMap<String, String[]>(); // Q -> {name, T}
    private final Map<String, String> captchas = new HashMap<String, String>();     // sc -> answer
    private final Map<String, String> smsCodes = new HashMap<String, String>();     // phone -> code
    private final Map<String, String[]> uplinks = new HashMap<String, String[]>();  // randCode -> {phone, errno}
    private final Map<String, String> tokens = new HashMap<String, String>();       // tmptoken -> phone
    private final Map<String, Integer> failures = new HashMap<String, Integer>();   // name -> wrong passwords
    private final Map<String, List<String>> inbox = new HashMap<String, List<String>>(); // phone -> texts
    private final Map<String, Integer> sentToday = new HashMap<String, Integer>();  // phone@day -> codes sent
    private final Map<String, Integer> wrongToday = new HashMap<String, Integer>(); // phone@day -> wrong codes
    static final int CODES_A_DAY = 5, WRONG_CODES_A_DAY = 3;
    /** What the stats hosts were told, one "path?query" line each. */
    public final List<String> stats = new ArrayList<String>();
    /** The min-version file's value. */
    public int minVer = 30;
    private final SecureRandom random = new SecureRandom();
    private int nextQid = 1000;
    private String base = "";
    private final String smsSign;

    /** smsSign: what a code SMS starts with, as the client's code reader expects it. */
    public PassportStandIn(String desKey, String secretKey, String smsSign) {
        this.desKey = desKey;
        this.secretKey = secretKey;
        this.smsSign = smsSign;
    }

    public PassportStandIn addTo(StandInServer server) {
        base = server.url();
        server.route("/api.php", ex -> { synchronized (this) { api(ex); } });
        server.route("/oauth2/authorize.json", ex -> { synchronized (this) { authorize(ex); } });
        server.route("/headshot/", ex -> { synchronized (this) { headShot(ex); } });
        server.route("/html/gamecenter/zssdkver.json", ex -> json(ex, obj("minver", minVer).s));
        server.route("/gamecenter/", ex -> { stat(ex); json(ex, obj("errno", 0).s); });
        server.route("/system/login", ex -> { stat(ex); json(ex, obj("status", 1).s); });
        return this;
    }

    /** An account that exists before the run (password in plain text). */
    public synchronized void addUser(String name, String password, String phone) {
        newUser(name, md5(password)).phone = phone;
    }

    /** The carrier hands over an SMS a phone sent; only the one-key register number reads them. */
    public synchronized void deliverSms(String from, String to, String text) {
        String[] f = text.split("##");
        if (UPLINK_NUMBER.equals(to) && f.length >= 3) {
            boolean known = byPhone(from) != null;
            if (!known) newUser(from, "auto".equals(f[0]) ? "" : f[0]).phone = from;
            uplinks.put(f[1], new String[]{from, known ? "1037" : "0"});
        }
    }

    /** The last SMS the passport sent to the phone, as its owner reads it ("" if none). */
    public synchronized String lastSms(String phone) {
        List<String> l = inbox.get(phone);
        return l == null ? "" : l.get(l.size() - 1);
    }

    /** How many SMS the passport has sent to the phone. */
    public synchronized int smsCount(String phone) {
        List<String> l = inbox.get(phone);
        return l == null ? 0 : l.size();
    }

    /** What the captcha picture `sc` shows. */
    public synchronized String captchaText(String sc) {
        return captchas.get(sc);
    }

    private void api(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] upload = type != null && type.startsWith("multipart/")
                ? part(StandInServer.readAll(ex.getRequestBody()), type, "head_shot") : null;
        String plain = decrypt(StandInServer.params(ex).get("parad"));
        Map<String, String> p = new TreeMap<String, String>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String sig = p.remove("sig");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue());
        boolean enc = "1".equals(p.get("res_mode"));
        if (sig == null || !md5(signed + secretKey).equals(sig)) {
            answer(ex, enc, error(5003, "bad sig"), null);
            return;
        }
        String method = p.get("method"), account = p.get("account");
        User me = session(ex);
        switch (String.valueOf(method)) {
            case "UserIntf.getCaptcha": {
                String sc = hex(6), text = String.valueOf(1000 + random.nextInt(9000));
                captchas.put(sc, text);
                ex.getResponseHeaders().set("sc", sc);
                StandInServer.reply(ex, 200, "image/png", captchaPng(text));
                return;
            }
            case "UserIntf.login": {
                String name = p.get("username");
                User u = users.containsKey(name) ? users.get(name) : byPhone(name);
                int wrong = failures.containsKey(name) ? failures.get(name) : 0;
                String sc = p.get("sc");
                if (sc == null && wrong >= 2 && !"1".equals(p.get("ignore_captcha"))) {
                    answer(ex, enc, error(5010, "captcha needed"), null);
                } else if (sc != null && !String.valueOf(p.get("uc")).equalsIgnoreCase(String.valueOf(captchas.remove(sc)))) {
                    answer(ex, enc, error(5011, "captcha wrong"), null);
                } else if (u == null || u.pwd.isEmpty() || !u.pwd.equals(p.get("password"))) {
                    failures.put(name, wrong + 1);
                    answer(ex, enc, error(5009, "name or password wrong"), null);
                } else {
                    failures.remove(name);
                    login(ex, enc, u, "user");
                }
                return;
            }
            case "CommonAccount.mobileLoginByToken":
                if (account != null && account.equals(tokens.remove(p.get("token")))) {
                    login(ex, enc, byPhone(account), "user");
                } else {
                    answer(ex, enc, error(4010206, "token wrong"), null);
                }
                return;
            case "CommonAccount.checkAccountExist":
                answer(ex, enc, account != null && (users.containsKey(account) || byPhone(account) != null)
                        ? error(1037, "account used") : error(0, ""), null);
                return;
            case "CommonAccount.register": {
                String name = p.containsKey("username") ? p.get("username") : account;
                String sc = p.get("sc");
                if (sc != null && !String.valueOf(p.get("uc")).equalsIgnoreCase(String.valueOf(captchas.remove(sc)))) {
                    answer(ex, enc, error(5011, "captcha wrong"), null);
                } else if (name == null || name.isEmpty() || users.containsKey(name)) {
                    answer(ex, enc, error(1037, "account used"), null);
                } else {
                    login(ex, enc, newUser(name, hashed(p.get("password"))), "data");
                }
                return;
            }
            case "CommonAccount.sendSmsCode": {
                User u = byPhone(account);
                if (account == null || !account.matches("1\\d{10}")) {
                    answer(ex, enc, error(1034, "phone wrong"), null);
                } else if ("1".equals(p.get("condition")) != (u != null)) {
                    answer(ex, enc, error(u == null ? 1105 : 1106, u == null ? "phone not registered" : "phone used"), null);
                } else if (today(wrongToday, account) >= WRONG_CODES_A_DAY) {
                    answer(ex, enc, error(1353, "too many wrong codes today"), null);
                } else if (today(sentToday, account) >= CODES_A_DAY) {
                    answer(ex, enc, error(1403, "too many codes sent today"), null);
                } else {
                    String code = String.valueOf(100000 + random.nextInt(900000));
                    smsCodes.put(account, code);
                    count(sentToday, account);
                    // in the form the client's SmsCodeFetcher reads the code from
                    send(account, smsSign + " " + code);
                    answer(ex, enc, error(0, ""), null);
                }
                return;
            }
            case "CommonAccount.loginBySmsCode": {
                if (!codeOk(account, p.get("smscode"))) {
                    answer(ex, enc, error(1351, "sms code wrong"), null);
                } else {
                    boolean known = byPhone(account) != null;
                    if (!known) newUser(account, "").phone = account;
                    answer(ex, enc, tokenFor(account, known), null);
                }
                return;
            }
            case "CommonAccount.checkMobileSmsReg": {
                String[] up = uplinks.remove(p.get("randCode"));
                if (up == null) {
                    answer(ex, enc, obj("errno", 0, "data", obj("errno", 1020302, "errmsg", "later")), null);
                } else {
                    answer(ex, enc, tokenFor(up[0], "1037".equals(up[1])), null);
                }
                return;
            }
            case "CommonAccount.findAccountPwd": {
                User u = byPhone(account);
                if (u == null) {
                    answer(ex, enc, error(1105, "phone not registered"), null);
                } else if (!codeOk(account, p.get("smscode"))) {
                    answer(ex, enc, error(1351, "sms code wrong"), null);
                } else {
                    u.pwd = hashed(p.get("newpwd"));
                    answer(ex, enc, error(0, ""), null);
                }
                return;
            }
            case "CommonAccount.mobileResetPassByToken":
                if (account != null && account.equals(tokens.remove(p.get("token")))) {
                    byPhone(account).pwd = hashed(p.get("password"));
                    answer(ex, enc, error(0, ""), null);
                } else {
                    answer(ex, enc, error(4010206, "token wrong"), null);
                }
                return;
            default:
        }
        if (me == null) {
            answer(ex, enc, error(method != null && method.startsWith("UserIntf.") ? 5016 : 4010207, "not logged in"), null);
            return;
        }
        switch (String.valueOf(method)) {
            case "CommonAccount.getUserInfo":
                answer(ex, enc, obj("errno", 0, "errmsg", "", "data", info(me)), null);
                return;
            case "UserIntf.modifyUserName": {
                String nick = p.containsKey("nickname") ? p.get("nickname") : p.get("username");
                boolean used = false;
                for (User u : users.values()) used |= u != me && u.nick.equals(nick);
                if (nick == null || nick.isEmpty()) {
                    answer(ex, enc, error(205, "nick empty"), null);
                } else if (used) {
                    answer(ex, enc, error(260, "nick used"), null);
                } else {
                    me.nick = nick;
                    answer(ex, enc, error(0, ""), null);
                }
                return;
            }
            case "UserIntf.uploadHeadPic":
                if (upload == null || upload.length == 0) {
                    answer(ex, enc, error(5030, "no file"), null);
                } else if (!isImage(upload)) {
                    answer(ex, enc, error(5032, "not an image"), null);
                } else {
                    me.headImage = upload;
                    me.head = base + "/headshot/" + me.qid + "?v=" + hex(4);
                    answer(ex, enc, obj("errno", 0, "errmsg", "", "head_shot", me.head), null);
                }
                return;
            case "CommonAccount.accountBind": {
                User other = byPhone(account);
                if (!codeOk(account, p.get("smscode"))) {
                    answer(ex, enc, error(1351, "sms code wrong"), null);
                } else if (other != null && other != me) {
                    answer(ex, enc, error(1108, "phone bound to another account"), null);
                } else {
                    me.phone = account;
                    answer(ex, enc, error(0, ""), null);
                }
                return;
            }
            default:
                answer(ex, enc, error(1, "unknown method " + method), null);
        }
    }

    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = StandInServer.params(ex);
        User me = session(ex);
        if (me == null || !"sdk_by_cookie".equals(q.get("authorize"))) {
            json(ex, obj("error_code", "4010201", "error", "not logged in").s);
            return;
        }
        ex.getResponseHeaders().set("Location", "oob?access_token=" + hex(16) + "&expires_in=36000&state="
                + q.get("state") + "&refresh_token=" + hex(16));
        StandInServer.reply(ex, 302, "text/plain", new byte[0]);
    }

    private void headShot(HttpExchange ex) throws IOException {
        String qid = ex.getRequestURI().getPath().substring("/headshot/".length());
        for (User u : users.values()) {
            if (u.qid.equals(qid) && u.headImage != null) {
                StandInServer.reply(ex, 200, "image/png", u.headImage);
                return;
            }
        }
        StandInServer.reply(ex, 404, "text/plain", new byte[0]);
    }

    private void stat(HttpExchange ex) throws IOException {
        synchronized (this) {
            stats.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
        }
        StandInServer.readAll(ex.getRequestBody());
    }

    // --- state helpers

    private User newUser(String name, String pwdMd5) {
        User u = new User();
        u.name = name;
        u.nick = name;
        u.pwd = pwdMd5;
        u.qid = String.valueOf(nextQid++);
        users.put(name, u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    private User session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Map<String, String> c = new HashMap<String, String>();
        if (cookie != null) for (String kv : cookie.split(";")) {
            int eq = kv.indexOf('=');
            if (eq > 0) c.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
        }
        String[] s = sessions.get(c.get("Q"));
        return s != null && s[1].equals(c.get("T")) ? users.get(s[0]) : null;
    }

    /** A code is good once, for the phone it was sent to. */
    private boolean codeOk(String phone, String code) {
        if (code != null && phone != null && code.equals(smsCodes.get(phone))) return smsCodes.remove(phone) != null;
        if (phone != null) count(wrongToday, phone);
        return false;
    }

    private static int today(Map<String, Integer> counts, String phone) {
        Integer n = counts.get(phone + "@" + java.time.LocalDate.now());
        return n == null ? 0 : n;
    }

    private static void count(Map<String, Integer> counts, String phone) {
        counts.put(phone + "@" + java.time.LocalDate.now(), today(counts, phone) + 1);
    }

    private void send(String phone, String text) {
        if (!inbox.containsKey(phone)) inbox.put(phone, new ArrayList<String>());
        inbox.get(phone).add(text);
    }

    /** A one-time token for the phone's token login; data.errno 1037 when the phone had an account. */
    private Raw tokenFor(String phone, boolean known) {
        String token = hex(8);
        tokens.put(token, phone);
        return obj("errno", 0, "errmsg", "", "data", obj("errno", known ? 1037 : 0, "mobile", phone,
                "tmptoken", token, "devicetoken", hex(8)));
    }

    private Raw info(User u) {
        return obj("qid", u.qid, "username", u.name, "nickname", u.nick, "head_pic", u.head,
                "head_flag", 1, "secmobile", obj("number", u.phone));
    }

    private void login(HttpExchange ex, boolean enc, User u, String key) throws IOException {
        String q = hex(12), t = hex(12);
        sessions.put(q, new String[]{u.name, t});
        answer(ex, enc, obj("errno", 0, "errmsg", "", key, info(u)), new String[]{"Q=" + q, "T=" + t});
    }

    private static String hashed(String pwd) {
        return pwd == null || pwd.isEmpty() ? "" : pwd.matches("[0-9a-f]{32}") ? pwd : md5(pwd);
    }

    // --- wire format

    private void answer(HttpExchange ex, boolean enc, Raw json, String[] cookies) throws IOException {
        if (cookies != null) for (String c : cookies) ex.getResponseHeaders().add("Set-Cookie", c + "; path=/");
        json(ex, enc ? Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, json.s.getBytes(StandardCharsets.UTF_8))) : json.s);
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        StandInServer.reply(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private String decrypt(String parad) {
        try {
            return new String(des(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(parad)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private byte[] des(int mode, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    static final class Raw { final String s; Raw(String s) { this.s = s; } }

    static Raw obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i == 0 ? "" : ",").append(quote(kv[i].toString())).append(':')
                    .append(v instanceof Raw ? ((Raw) v).s : v instanceof Number ? v.toString() : quote(String.valueOf(v)));
        }
        return new Raw(sb.append('}').toString());
    }

    private static Raw error(int errno, String msg) {
        return obj("errno", errno, "errmsg", msg);
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    /** The bytes of the multipart part `name`, or null. */
    private static byte[] part(byte[] body, String type, String name) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String p : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head > 0 && p.substring(0, head).contains("name=\"" + name + "\"")) {
                return p.substring(head + 4, Math.max(head + 4, p.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static boolean isImage(byte[] b) {
        return b.length > 3 && ((b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
                || (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) || (b[0] == 'G' && b[1] == 'I' && b[2] == 'F'));
    }

    // --- the captcha picture: its digits in a 3x5 font, dark blue on white, 4x scaled

    private static final int[] FONT = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    static byte[] captchaPng(String text) {
        int scale = 4, w = (text.length() * 4 + 1) * scale, h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int gx = x / scale - 1, gy = y / scale - 1, d = gx / 4, col = gx % 4;
                boolean ink = gx >= 0 && gy >= 0 && gy < 5 && d < text.length() && col < 3
                        && (FONT[text.charAt(d) - '0'] >> (14 - gy * 3 - col) & 1) == 1;
                raw.write(ink ? 0x20 : 0xFF);
                raw.write(ink ? 0x30 : 0xFF);
                raw.write(ink ? 0x90 : 0xFF);
            }
        }
        Deflater z = new Deflater();
        z.setInput(raw.toByteArray());
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}

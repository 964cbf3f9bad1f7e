// Stand-in server routes: SDK init and activation, accounts (registration, login, guests,
// Facebook/Google/LINE login), session keys, email codes, passwords and account binding, as the
// SDK's code calls them on the passport and account hosts. Kept in memory.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AccountRoutes {

    /** One account. Its own name and a member name bound to a guest both lead to it. */
    static final class Account {
        final String name;
        String password;
        String email;
        String member;
        String device;
        /** The kinds of login it has (LOGIN_TYPE_LIST): 1 member, 2 guest, 3 Facebook, 4 Google, 7 LINE. */
        final Set<Integer> types = new TreeSet<>();

        Account(String name, String password, int type) {
            this.name = name;
            this.password = password;
            types.add(type);
        }
    }

    static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
    /** "type:id" of a Facebook/Google/LINE user → account. */
    private static final Map<String, Account> BY_THIRD = new ConcurrentHashMap<>();
    private static final Map<String, Account> GUEST_BY_DEVICE = new ConcurrentHashMap<>();
    private static final Map<String, Account> SESSIONS = new ConcurrentHashMap<>();
    /** The mailbox: email → the last code sent to it. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(10000);
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Mailed codes: a fixed-seed sequence, so a run's n-th mail has the code an earlier run printed for it. */
    private static final Random MAIL_CODES = new Random(1215);

    private AccountRoutes() {
    }

    static void register() {
        route("/sdk/init", AccountRoutes::init);
        route("/muser/active", q -> ok(new JsonObject()));
        route("/muser/register", AccountRoutes::signUp);
        route("/muser/login", AccountRoutes::login);
        route("/muser/guest_register", AccountRoutes::guest);
        route("/muser/other_login", AccountRoutes::otherLogin);
        route("/rh/verify", AccountRoutes::lineVerify);
        route("/muser/change_password", AccountRoutes::changePassword);
        route("/muser/account_binding", AccountRoutes::bind);
        route("/api/bind_email_send", AccountRoutes::bindEmailSend);
        route("/api/bind_email_verify", AccountRoutes::bindEmailVerify);
        route("/api/email_reset_pwd_send", AccountRoutes::resetSend);
        route("/api/email_token_verify", AccountRoutes::resetVerify);
        route("/api/email_pwd_reset", AccountRoutes::reset);
    }

    /** The code last mailed to an address, read the way its owner reads the mail; null if none. */
    static String lastEmailCode(String email) {
        return CODES.get(email);
    }

    /** The init config of stubs/server-data.json, with the device code kept or issued. */
    private static StubServer.Reply init(StubServer.Req q) {
        JsonObject data = StubServer.data().getAsJsonObject("init").deepCopy();
        String device = q.s("device_code");
        data.addProperty("device_code", device.isEmpty() ? "dev" + SEQ.incrementAndGet() : device);
        return ok(data);
    }

    private static StubServer.Reply signUp(StubServer.Req q) {
        String name = q.s("login_account"), password = q.s("password");
        if (name.isEmpty() || password.isEmpty()) return fail(1001, "Account and password are required");
        Account a = new Account(name, password, 1);
        if (BY_NAME.putIfAbsent(name, a) != null) return fail(1002, "This account already exists");
        a.device = q.s("device_code");
        return ok(loginData(a));
    }

    private static StubServer.Reply login(StubServer.Req q) {
        Account a = BY_NAME.get(q.s("login_account"));
        if (a == null || !a.password.equals(q.s("password"))) return fail(1003, "Wrong account or password");
        return ok(loginData(a));
    }

    /** A guest account per device: made on the first call, the same one after. */
    private static StubServer.Reply guest(StubServer.Req q) {
        String device = q.s("device_code");
        if (device.isEmpty()) return fail(1001, "device_code is required");
        boolean[] made = {false};
        Account a = GUEST_BY_DEVICE.computeIfAbsent(device, d -> {
            made[0] = true;
            // 15 characters, as many as the SDK's account dialog shows of a guest's account.
            Account g = new Account(String.format("guest%010d", SEQ.incrementAndGet()), token(8), 2);
            g.device = d;
            BY_NAME.put(g.name, g);
            return g;
        });
        long now = System.currentTimeMillis();
        return ok(obj("LOGIN_ACCOUNT", a.name, "PASSWORD", a.password, "SESSION_KEY", session(a),
                "IS_REG", made[0], "DEVICE_CODE", device, "MG_ACCOUNT", a.member, "EMAIL", a.email,
                "NICK_NAME", a.name, "PACKAGE_ID", q.s("package_id"), "REGISTER_GAME", q.s("game_id"),
                "SDK_VERSION", q.s("sdk_version"), "STATE", 1, "CLASS_TYPE", 2,
                "REGISTER_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), "TIME_STAMP", (int) (now / 1000)));
    }

    /** Facebook (login_type 1), Google (3) or LINE (5) user: its account, made on first login. */
    private static StubServer.Reply otherLogin(StubServer.Req q) {
        int type = q.i("login_type", 0);
        int kind = type == 1 ? 3 : type == 3 ? 4 : type == 5 ? 7 : 0;
        if (kind == 0) return fail(1001, "Unknown login_type");
        if (q.s("openid").isEmpty() || q.s("token").isEmpty()) return fail(1001, "openid and token are required");
        return thirdLogin(q, kind, q.s("openid"));
    }

    /** LINE: the stand-in cannot ask LINE whose token it is, so the token stands for the LINE user. */
    private static StubServer.Reply lineVerify(StubServer.Req q) {
        if (q.s("access_token").isEmpty()) return fail(1001, "access_token is required");
        return thirdLogin(q, 7, q.s("access_token"));
    }

    private static StubServer.Reply thirdLogin(StubServer.Req q, int kind, String id) {
        boolean[] made = {false};
        Account a = BY_THIRD.computeIfAbsent(kind + ":" + id, k -> {
            made[0] = true;
            Account n = new Account("u" + SEQ.incrementAndGet(), token(8), kind);
            n.device = q.s("device_code");
            BY_NAME.put(n.name, n);
            return n;
        });
        JsonObject data = loginData(a);
        data.addProperty("isReg", made[0] ? "1" : "0");
        data.addProperty("DEVICE_CODE", q.s("device_code"));
        data.addProperty("RELATE_LOGIN_ACCOUNT", a.member);
        return ok(data);
    }

    /** password is the old password, repassword the new one. */
    private static StubServer.Reply changePassword(StubServer.Req q) {
        Account a = BY_NAME.get(q.s("login_account"));
        if (a == null || !a.password.equals(q.s("password"))) return fail(1003, "Wrong account or password");
        if (q.s("repassword").isEmpty()) return fail(1001, "The new password is required");
        a.password = q.s("repassword");
        return ok(obj("LOGIN_ACCOUNT", a.name));
    }

    /** bind_type 1: a member name and password for a guest or Facebook/Google/LINE user; 2 Facebook, 3 Google, 7 LINE. */
    private static StubServer.Reply bind(StubServer.Req q) {
        Account a = signedIn(q);
        if (a == null) return fail(1004, "Please log in again");
        int bindType = q.i("bind_type", 0);
        if (bindType == 1) {
            String name = q.s("bind_account"), password = q.s("password");
            if (name.isEmpty() || password.isEmpty()) return fail(1001, "Account and password are required");
            if (a.types.contains(1) || a.member != null) return fail(1005, "This account is already bound");
            if (BY_NAME.putIfAbsent(name, a) != null) return fail(1002, "This account already exists");
            a.member = name;
            a.password = password;
            a.types.add(1);
            return ok(obj("LOGIN_ACCOUNT", a.name, "bind_account", name));
        }
        int kind = bindType == 2 ? 3 : bindType == 3 ? 4 : bindType == 7 ? 7 : 0;
        String id = kind == 7 ? q.s("token") : q.s("openid");
        if (kind == 0) return fail(1001, "Unknown bind_type");
        if (id.isEmpty() || q.s("token").isEmpty()) return fail(1001, "openid and token are required");
        if (a.types.contains(kind)) return fail(1005, "This account is already bound");
        if (BY_THIRD.putIfAbsent(kind + ":" + id, a) != null) return fail(1006, "This user is bound to another account");
        a.types.add(kind);
        return ok(obj("LOGIN_ACCOUNT", a.name, "LOGIN_TYPE_LIST", a.types));
    }

    private static StubServer.Reply bindEmailSend(StubServer.Req q) {
        Account a = signedIn(q);
        if (a == null) return fail(1004, "Please log in again");
        String email = q.s("email");
        if (!email.contains("@")) return fail(1001, "Please enter a valid email");
        Account owner = byEmail(email);
        if (owner != null && owner != a) return fail(1010, "This email is bound to another account");
        mail(email);
        return ok(obj("email", email));
    }

    private static StubServer.Reply bindEmailVerify(StubServer.Req q) {
        Account a = signedIn(q);
        if (a == null) return fail(1004, "Please log in again");
        String email = q.s("email");
        if (!q.s("verify").equals(CODES.get(email))) return fail(1007, "Wrong verification code");
        Account owner = byEmail(email);
        if (owner != null && owner != a) return fail(1010, "This email is bound to another account");
        CODES.remove(email);
        a.email = email;
        return ok(obj("LOGIN_ACCOUNT", a.name, "email", email));
    }

    /** login_account is the email the user typed (or an account name with a bound email). */
    private static StubServer.Reply resetSend(StubServer.Req q) {
        Account a = forReset(q.s("login_account"));
        if (a == null) return fail(1009, "No account is bound to this email");
        mail(a.email);
        return ok(obj("email", a.email));
    }

    private static StubServer.Reply resetVerify(StubServer.Req q) {
        Account a = forReset(q.s("login_account"));
        if (a == null) return fail(1009, "No account is bound to this email");
        if (!q.s("code").equals(CODES.get(a.email))) return fail(1007, "Wrong verification code");
        return ok(obj("LOGIN_ACCOUNT", a.name));
    }

    private static StubServer.Reply reset(StubServer.Req q) {
        Account a = forReset(q.s("login_account"));
        if (a == null) return fail(1009, "No account is bound to this email");
        if (!q.s("code").equals(CODES.get(a.email))) return fail(1007, "Wrong verification code");
        String pwd = q.s("pwd");
        if (pwd.isEmpty()) return fail(1001, "The new password is required");
        if (!pwd.equals(q.s("rpwd"))) return fail(1008, "The two passwords differ");
        a.password = pwd;
        CODES.remove(a.email);
        return ok(obj("LOGIN_ACCOUNT", a.name));
    }

    // ---- helpers ----

    /** The account of login_account when session_id is a session issued to it, else null. */
    private static Account signedIn(StubServer.Req q) {
        Account a = BY_NAME.get(q.s("login_account"));
        return a != null && a == SESSIONS.get(q.s("session_id")) ? a : null;
    }

    private static JsonObject loginData(Account a) {
        return obj("LOGIN_ACCOUNT", a.name, "SESSION_KEY", session(a), "EMAIL", a.email,
                "LOGIN_TYPE_LIST", new ArrayList<>(a.types));
    }

    private static String session(Account a) {
        String key = token(32);
        SESSIONS.put(key, a);
        return key;
    }

    /** Sends a new six-digit code to the address (kept as its last mail). */
    private static String mail(String email) {
        String code = String.format("%06d", MAIL_CODES.nextInt(1000000));
        CODES.put(email, code);
        // Nothing is mailed: the code is only printed and kept in CODES, where lastEmailCode reads
        // it.
        StubServer.print("mail to " + email + ": code " + code);
        return code;
    }

    private static Account byEmail(String email) {
        for (Account a : BY_NAME.values()) if (email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    private static Account forReset(String typed) {
        Account a = byEmail(typed);
        if (a == null) a = BY_NAME.get(typed);
        return a != null && a.email != null ? a : null;
    }

    private static String token(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) b.append(Integer.toHexString(RANDOM.nextInt(16)));
        return b.toString();
    }
}

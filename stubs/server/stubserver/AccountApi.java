// Part of the stand-in API server: login (personal "interface" / institution "interfaceBranch"),
// Userinfo, registration with a code sent to a phone or e-mail (the code is printed to the server
// log), QR-code login of a browser session, password change and account deletion.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.str;

public final class AccountApi {

    private static final String PHONE = "1[3-9]\\d{9}";
    private static final String EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

    private final ApiServer s;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String[]> qr = new HashMap<>();

    AccountApi(ApiServer s) {
        this.s = s;
        s.on("api/login", this::login);
        s.on("api/Login/Userinfo", r -> ApiServer.loginRows(s.userByTgt(r.s("tgtID"))));
        s.on("api/Login/QRcodeScan", r -> qrStep(r, "scanned"));
        s.on("api/Login/QRcodeAuthorize", r -> qrStep(r, "authorized"));
        s.on("api/Login/QRcodeCancel", r -> qrStep(r, "cancelled"));
        s.on("api/register/sendPhoneMsg", this::sendCode);
        s.on("api/Register", this::register);
        s.on("api/member/UpdatePassword", this::updatePassword);
        s.on("api/member/DestroyUser", this::destroy);
    }

    void reset() {
        codes.clear();
        qr.clear();
    }

    /** Test hook: the last code sent to this phone number or e-mail address, or null. */
    public String lastCode(String to) {
        synchronized (s) {
            return codes.get(to);
        }
    }

    /** Test hook: a browser session shows a new QR code; returns the code text the app scans. */
    public String newQrCode() {
        String code = s.baseUrl() + "qrlogin?sid=" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        synchronized (s) {
            qr.put(code, new String[]{"waiting", null});
        }
        return code;
    }

    /** Test hook: waiting / scanned / authorized / cancelled, or null for an unknown code. */
    public String qrState(String code) {
        synchronized (s) {
            String[] st = qr.get(code);
            return st == null ? null : st[0];
        }
    }

    /** Test hook: the user name that scanned (and maybe authorized) the code, or null. */
    public String qrUser(String code) {
        synchronized (s) {
            String[] st = qr.get(code);
            return st == null ? null : st[1];
        }
    }

    private JsonObject login(ApiServer.Req r) {
        String name = r.s("userName");
        if (name.isEmpty()) throw fail("请输入用户名");
        JsonObject u = s.userByName(name);
        String plat = r.s("plat");
        if (u == null || (!plat.isEmpty() && !plat.equalsIgnoreCase(str(u, "UserType")))) throw fail("此账号不存在，请修改！");
        if (!r.s("password").equals(str(u, "Password"))) throw fail("密码错误，请修改！");
        return s.startSession(u);
    }

    /** Scan: a waiting (or cancelled) code becomes scanned by this user; authorize/cancel: only by the user who scanned it. */
    private JsonPrimitive qrStep(ApiServer.Req r, String next) {
        JsonObject u = s.userByTgt(r.s("tgtID"));
        String[] st = qr.get(r.s("code"));
        if (st == null) throw fail("二维码无效，请刷新后重试");
        if (next.equals("scanned")) {
            if (st[0].equals("authorized") || st[0].equals("scanned")) throw fail("二维码已被使用，请刷新后重试");
        } else if (!st[0].equals("scanned") || !str(u, "UserName").equals(st[1])) {
            throw fail("请先扫描二维码");
        }
        st[0] = next;
        st[1] = str(u, "UserName");
        return new JsonPrimitive(true);
    }

    private static void checkAddress(String type, String value) {
        if (type.equals("phone")) {
            if (!value.matches(PHONE)) throw fail("手机号不正确");
        } else if (type.equals("email")) {
            if (!value.matches(EMAIL)) throw fail("邮箱格式不正确");
        } else {
            throw fail("注册方式不正确");
        }
    }

    private void checkUnused(String type, String value) {
        for (JsonElement e : s.users()) {
            JsonObject u = e.getAsJsonObject();
            if (type.equals("phone") && str(u, "Mobile").equals(value)) throw fail("手机号已存在，请修改！");
            if (type.equals("email") && str(u, "Email").equalsIgnoreCase(value)) throw fail("邮箱已存在，请修改！");
        }
    }

    private JsonPrimitive sendCode(ApiServer.Req r) {
        String type = r.s("type");
        String to = r.s("fromto");
        checkAddress(type, to);
        checkUnused(type, to);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        System.out.println("[stub-api] verification code for " + to + ": " + code);
        return new JsonPrimitive(true);
    }

    private JsonObject register(ApiServer.Req r) {
        String type = r.s("type");
        String to = type.equals("phone") ? r.s("phoneNo") : r.s("email");
        checkAddress(type, to);
        if (r.s("code").isEmpty() || !r.s("code").equals(codes.get(to))) throw fail("验证码错误，请重新获取");
        String name = r.s("userName");
        if (!name.matches("[A-Za-z0-9_]{4,16}")) throw fail("用户名格式不正确");
        if (s.userByName(name) != null) throw fail("用户名已存在，请修改！");
        checkUnused(type, to);
        String password = r.s("password");
        if (password.length() < 6 || password.length() > 16) throw fail("密码长度应为6-16位");
        JsonObject u = new JsonObject();
        u.addProperty("UserID", String.valueOf(10100 + s.nextId()));
        u.addProperty("UserName", name);
        u.addProperty("Password", password);
        u.addProperty("UserType", "interface");
        u.addProperty("Mobile", type.equals("phone") ? to : "");
        u.addProperty("Email", type.equals("email") ? to : "");
        u.addProperty("LogoFile", s.baseUrl() + "img/avatar.png");
        s.users().add(u);
        codes.remove(to);
        return s.startSession(u);
    }

    /** The old password must match; the answer is a new login (the old TgtID stops working). */
    private JsonObject updatePassword(ApiServer.Req r) {
        JsonObject u = s.user(r);
        if (!r.s("oldPassword").equals(str(u, "Password"))) throw fail("密码错误，请修改！");
        String password = r.s("password");
        if (password.isEmpty()) throw fail("新密码不能为空");
        u.addProperty("Password", password);
        return s.startSession(u);
    }

    private JsonPrimitive destroy(ApiServer.Req r) {
        JsonObject u = s.user(r);
        if (!r.s("password").equals(str(u, "Password"))) throw fail("密码错误，请修改！");
        s.users().remove(u);
        return new JsonPrimitive(true);
    }
}

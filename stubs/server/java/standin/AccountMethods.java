/* Part of the stand-in backend (see stubs/server/README.md): accounts, login, registration, SMS
   codes, regions and roles (backend.md 1.1 "Account / session" and 1.2 SmzshSer). Tables: users
   (USERID, LOG, PWD, USERNAME, MOBILE, IDCARD, AREAID, COMPANY, USERTYPE, YZ, IMAGE, OUTIDS
   ";id;id;"), roles (ID, USERID, USERTYPENAME, AREAID ("" = the user's), AREANAME2, flag), areas
   (AREAID, AREANAME, PID, OLDAREAID), sms. */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountMethods {
    private AccountMethods() {}

    static final String NON_REAL_NAME = "非实名制用户";

    static void register() {
        StandInServer.soap("FindUserNew", p -> {
            Map<String, String> u = Store.get().one("users", "LOG", p.get("UserName"));
            if (u != null && u.get("PWD").equals(p.get("Password"))) return login(u);
            // A third-party id bound to a real-name user (JoinSMZUsers) logs in as that user.
            for (Map<String, String> b : Store.get().table("users"))
                if (!p.get("UserName").isEmpty() && b.getOrDefault("OUTIDS", "").contains(";" + p.get("UserName") + ";")) return login(b);
            return Json.s("1", "用户名或密码错误");
        });
        StandInServer.soap("RegisterUser", p -> register(p, "", "注册成功"));
        StandInServer.soap("SmzshSer/RegisterUser", p -> {
            String r = register(p, "", null);
            return r.startsWith("{") ? r : Json.o("RESPONSECODE", "0", "RESPONSEDESC", "注册成功", "USERID", r);
        });
        StandInServer.soap("RegisterUserNew", p -> {
            if (!p.get("areaid").isEmpty() && Store.get().one("areas", "AREAID", p.get("areaid")) == null) return Json.s("1", "地区不存在");
            return register(p, p.get("areaid"), "注册成功");
        });
        StandInServer.soap("GetYZM", p -> {
            String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
            Store.get().sms(p.get("phone"), "您的验证码是" + code, code);
            Map<String, String> bound = p.get("phone").isEmpty() ? null : Store.get().one("users", "MOBILE", p.get("phone"));
            return Json.o("RESPONSECODE", "0", "RESPONSEDESC", code, "TIPS", bound == null ? "0" : "1", "USERNAME", bound == null ? "" : bound.get("USERNAME"));
        });
        StandInServer.soap("GetXZAreaList", p -> children(p.get("pid")));
        StandInServer.soap("GetAreaList", p -> children(p.get("pid")));
        StandInServer.soap("UpdateUser", p -> {
            Map<String, String> u = Store.get().one("users", "USERID", p.get("userid"));
            // CompleteUserDataActivity2 sends no area (it has no area request): the user's area stays.
            if (u == null || !p.get("areaid").isEmpty() && Store.get().one("areas", "AREAID", p.get("areaid")) == null) return Json.s("1", "完善资料失败");
            if (!p.get("areaid").isEmpty()) u.put("AREAID", p.get("areaid"));
            if (!p.get("mobile").isEmpty()) u.put("MOBILE", p.get("mobile"));
            u.put("YZ", "0");
            return Json.s("0", "完善资料成功");
        });
        StandInServer.soap("JoinSMZUsers", p -> {
            for (Map<String, String> u : Store.get().all("users", "MOBILE", p.get("mobile")))
                if (!NON_REAL_NAME.equals(u.get("USERTYPE")) && p.get("idcard").length() == 6 && u.get("IDCARD").toUpperCase().endsWith(p.get("idcard").toUpperCase())) {
                    u.put("OUTIDS", (u.getOrDefault("OUTIDS", "").isEmpty() ? ";" : u.get("OUTIDS")) + p.get("outid") + ";");
                    return login(u);
                }
            return Json.o("RESPONSECODE", "1", "RESPONSEDESC", "未找到匹配的实名用户", "url", Store.get().setting("realNameUrl"));
        });
        StandInServer.soap("GetBackPassWord", p -> {
            for (Map<String, String> u : Store.get().all("users", "MOBILE", p.get("mobile")))
                if (p.get("username").equals(u.get("LOG")) || p.get("username").equals(u.get("USERNAME"))) {
                    Store.get().sms(u.get("MOBILE"), "您的登录密码是" + u.get("PWD"), "");
                    return Json.s("0", "密码已发送到手机" + u.get("MOBILE"));
                }
            return Json.s("1", "用户名与手机号码不匹配");
        });
        StandInServer.soap("ChangePassWord", p -> {
            Map<String, String> u = Store.get().one("users", "USERID", p.get("userid"));
            if (u == null || !u.get("PWD").equals(p.get("oldpwd"))) return Json.s("1", "原密码错误");
            if (p.get("newpwd").isEmpty()) return Json.s("1", "新密码不能为空");
            u.put("PWD", p.get("newpwd"));
            return Json.s("0", "密码修改成功");
        });
        StandInServer.soap("AddUserImage", p -> {
            Map<String, String> u = Store.get().one("users", "USERID", p.get("userid"));
            byte[] pic = Base64.getMimeDecoder().decode(p.get("pic"));
            if (u == null || pic.length == 0) return Json.s("1", "上传头像失败");
            String path = "/head/" + p.get("picname").replaceAll("[^0-9A-Za-z_]", "") + "." + p.get("lastname").replaceAll("[^0-9A-Za-z]", "");
            Store.get().putFile(path, pic);
            u.put("IMAGE", "http://files.example" + path);
            return Json.s("0", "头像上传成功");
        });
        StandInServer.soap("FindUserRoles", p -> {
            Map<String, String> u = Store.get().one("users", "USERID", p.get("userid"));
            List<String> l = new ArrayList<>();
            if (u != null)
                for (Map<String, String> r : Store.get().all("roles", "USERID", u.get("USERID"))) {
                    Map<String, String> a = area(roleArea(r, u));
                    l.add(Json.o("ID", r.get("ID"), "USERTYPENAME", r.get("USERTYPENAME"), "FULLAREANAME", fullName(a.get("AREAID")), "AREANAME2", r.get("AREANAME2"),
                            "AREAID", a.get("AREAID"), "OLDAREAID", a.get("OLDAREAID"), "flag", r.get("flag")));
                }
            return Json.l(l);
        });
        StandInServer.soap("GetUserInfo", p -> {
            Map<String, String> u = Store.get().one("users", "USERID", p.get("UserId"));
            return u == null ? "" : Json.o("USERID", u.get("USERID"), "USERNAME", u.get("USERNAME"), "FULLAREANAME", fullName(u.get("AREAID")));
        });
    }

    /** Creates a self-registered (non-real-name) user; returns its USERID, or an S reply on refusal or when ok is given. */
    private static String register(Params p, String areaId, String ok) {
        Store s = Store.get();
        if (p.get("logname").isEmpty() || p.get("Password").isEmpty()) return Json.s("1", "登录名和密码不能为空");
        if (s.one("users", "LOG", p.get("logname")) != null) return Json.s("1", "该登录名已被注册");
        if (!p.get("mobile").isEmpty() && s.one("users", "MOBILE", p.get("mobile")) != null) return Json.s("1", "该手机号码已被注册");
        String id = s.next();
        s.add("users", "USERID", id, "LOG", p.get("logname"), "PWD", p.get("Password"), "USERNAME", p.get("username"), "MOBILE", p.get("mobile"),
                "IDCARD", "", "AREAID", areaId, "COMPANY", "", "USERTYPE", NON_REAL_NAME, "YZ", areaId.isEmpty() || p.get("mobile").isEmpty() ? "1" : "0",
                "IMAGE", s.setting("defaultImage"), "OUTIDS", "", "SOURCE", p.get("sourse"));
        s.add("roles", "ID", s.next(), "USERID", id, "USERTYPENAME", NON_REAL_NAME, "AREAID", "", "AREANAME2", "", "flag", "0");
        ChatEndpoints.account(id);
        return ok == null ? id : Json.s("0", ok);
    }

    /** The login object of FindUserNew and JoinSMZUsers. */
    static String login(Map<String, String> u) {
        Store s = Store.get();
        List<Map<String, String>> roles = s.all("roles", "USERID", u.get("USERID"));
        Map<String, String> role = roles.isEmpty() ? new HashMap<>() : roles.get(0), a = area(u.get("AREAID"));
        int in = 0, out = 0;
        for (Map<String, String> m : s.all("inbox", "USERID", u.get("USERID"))) if (!"1".equals(m.get("DEL"))) in++;
        for (Map<String, String> m : s.all("mails", "FROMID", u.get("USERID"))) if (!"1".equals(m.get("DEL"))) out++;
        String areaId = u.get("AREAID");
        return Json.o("USERID", u.get("USERID"), "URID", role.get("ID"), "LOG", u.get("LOG"), "USERNAME", u.get("USERNAME"), "FULLAREANAME", fullName(areaId),
                "AREAID", areaId, "OLDAREAID", a.get("OLDAREAID"), "AREANAME", a.get("AREANAME"), "COMPANY", u.get("COMPANY"), "FLAG", role.get("flag"),
                "ImageUrl", u.get("IMAGE"), "NYAREAID", areaId, "LYAREAID", areaId, "YYAREAID", areaId, "SLAREAID", areaId, "inmailnum", String.valueOf(in),
                "outmailnum", String.valueOf(out), "USERTYPE", u.get("USERTYPE"), "mob", u.get("MOBILE"), "YZ", u.get("YZ"));
    }

    /** Shape L of the sub-areas {AREAID, AREANAME}; empty (E) at a leaf. */
    static String children(String pid) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> a : Store.get().all("areas", "PID", pid)) l.add(Json.pick(a, "AREAID", "AREANAME"));
        return Json.l(l);
    }

    static Map<String, String> area(String id) {
        Map<String, String> a = id == null ? null : Store.get().one("areas", "AREAID", id);
        return a == null ? new HashMap<>() : a;
    }

    /** The names from the root down to the area, e.g. 浙江省杭州市西湖区. */
    static String fullName(String id) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> a = id == null ? null : Store.get().one("areas", "AREAID", id); a != null; a = Store.get().one("areas", "AREAID", a.get("PID")))
            b.insert(0, a.get("AREANAME"));
        return b.toString();
    }

    /** Whether the area is id or lies under it. */
    static boolean within(String areaId, String id) {
        for (Map<String, String> a = area(areaId); a.get("AREAID") != null; a = area(a.get("PID"))) if (a.get("AREAID").equals(id)) return true;
        return false;
    }

    static String roleArea(Map<String, String> role, Map<String, String> user) {
        return role.get("AREAID").isEmpty() ? user.get("AREAID") : role.get("AREAID");
    }
}

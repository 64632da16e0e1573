/* Part of the stand-in backend (see stubs/server/README.md): the farmer mail (backend.md 1.1 "Mail")
   and the user lists used to address it (GetUserList, GetZJUserList). A recipient is named by an
   identity code, the role ID (USERINFO). Tables: mails (MID, FROMID, FROMURID, FROMNAME, TITLE,
   CONTENT, SENDTIME (a future time delays delivery), RNAMES, FJIDS, FJNAMES, FJPATHS, DEL), inbox
   (MID, USERID, URID, READTIME, DEL), favs (MID, USERID, SFTIME), atts (ID, USERID, FILENAME, PATH);
   attachment files are served from /infomail/. */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MailMethods {
    private MailMethods() {}

    static void register() {
        StandInServer.soap("GetWDMailCount", p -> Json.o("COUNT", String.valueOf(inbox(p.get("userid")).stream().filter(r -> r.get("READTIME").isEmpty()).count())));
        StandInServer.soap("GetMailListNoCacheNew", p -> {
            List<String> l = new ArrayList<>();
            for (Map<String, String> r : mails(p, inbox(p.get("userid")))) {
                Map<String, String> m = mail(r.get("MID"));
                l.add(Json.o("MID", m.get("MID"), "SENDNAME", m.get("FROMNAME"), "MTITLE", m.get("TITLE"), "RECEIVETIME", m.get("SENDTIME"),
                        "READTIME", r.get("READTIME"), "ATTACH", m.get("FJIDS").isEmpty() ? "0" : "1"));
            }
            return Json.l(l);
        });
        StandInServer.soap("GetMailSendListNoCacheNew", p -> {
            List<Map<String, String>> sent = new ArrayList<>();
            for (Map<String, String> m : Store.get().all("mails", "FROMID", p.get("userid"))) if (!"1".equals(m.get("DEL"))) sent.add(m);
            List<String> l = new ArrayList<>();
            for (Map<String, String> m : mails(p, sent)) l.add(Json.o("MID", m.get("MID"), "RECEIVENAME", m.get("RNAMES"), "MTITLE", m.get("TITLE"), "SENDTIME", m.get("SENDTIME")));
            return Json.l(l);
        });
        StandInServer.soap("GetMailScListNoCacheNew", p -> {
            List<String> l = new ArrayList<>();
            for (Map<String, String> f : mails(p, Store.get().all("favs", "USERID", p.get("userid")))) {
                Map<String, String> m = mail(f.get("MID"));
                l.add(Json.o("MID", m.get("MID"), "USERNAME", m.get("FROMNAME"), "MTITLE", m.get("TITLE"), "SFTIME", f.get("SFTIME")));
            }
            return Json.l(l);
        });
        StandInServer.soap("GetReMailDetailNew", MailMethods::detail);
        StandInServer.soap("GetMailDetailNoCacheNew", MailMethods::detail);
        StandInServer.soap("DelMailNew", p -> {
            for (Map<String, String> r : inbox(p.get("userid")))
                if (r.get("MID").equals(p.get("mid"))) {
                    r.put("DEL", "1");
                    return Json.s("0", "删除成功");
                }
            Map<String, String> m = Store.get().one("mails", "MID", p.get("mid"), "FROMID", p.get("userid"));
            if (m == null || "1".equals(m.get("DEL"))) return Json.s("1", "信件不存在");
            m.put("DEL", "1");
            return Json.s("0", "删除成功");
        });
        StandInServer.soap("GeScMailNew", p -> {
            if (!canRead(p.get("userid"), p.get("mid"))) return Json.s("1", "信件不存在");
            if (Store.get().one("favs", "MID", p.get("mid"), "USERID", p.get("userid")) != null) return Json.s("1", "该信件已收藏");
            Store.get().add("favs", "MID", p.get("mid"), "USERID", p.get("userid"), "SFTIME", Store.now());
            return Json.s("0", "收藏成功");
        });
        StandInServer.soap("UnScMailNew", p -> Store.get().table("favs").removeIf(f -> f.get("MID").equals(p.get("mid")) && f.get("USERID").equals(p.get("userid")))
                ? Json.s("0", "取消收藏成功") : Json.s("1", "该信件未收藏"));
        StandInServer.soap("AddMailAtt", p -> {
            byte[] data = Base64.getMimeDecoder().decode(p.get("mybyte"));
            if (data.length == 0) return Json.s("1", "附件为空");
            String id = Store.get().next(), path = id + "." + p.get("lastname").replaceAll("[^0-9A-Za-z]", "");
            Store.get().putFile("/infomail/" + path, data);
            Store.get().add("atts", "ID", id, "USERID", p.get("userid"), "FILENAME", p.get("filename"), "PATH", path);
            return Json.o("RESPONSECODE", "0", "RESPONSEDESC", "上传成功", "ID", id);
        });
        StandInServer.soap("SendMailNewNovel", p -> send(p, "1".equals(p.get("issms")), p.get("senddt")));
        StandInServer.soap("ReplayMailNewNovel", p -> send(p, false, ""));
        StandInServer.soap("GetSendUserInfo", p -> {
            Map<String, String> role = Store.get().one("roles", "ID", p.get("userinfoid"));
            Map<String, String> u = role == null ? null : Store.get().one("users", "USERID", role.get("USERID"));
            return u == null ? Json.s("1", "用户不存在") : Json.o("USERID", u.get("USERID"), "USERNAME", u.get("USERNAME"), "USERTYPENAME", role.get("USERTYPENAME"),
                    "FULLAREANAME", AccountMethods.fullName(AccountMethods.roleArea(role, u)), "MOBILE", u.get("MOBILE"));
        });
        // Identities in the area; with a search text, those in the area or below whose name holds it.
        StandInServer.soap("GetUserList", p -> {
            List<String> found = new ArrayList<>();
            for (Map<String, String> r : Store.get().table("roles")) {
                Map<String, String> u = Store.get().one("users", "USERID", r.get("USERID"));
                String a = AccountMethods.roleArea(r, u);
                if (p.get("username").isEmpty() ? a.equals(p.get("areaid")) : AccountMethods.within(a, p.get("areaid")) && u.get("USERNAME").contains(p.get("username")))
                    found.add(Json.o("USERID", u.get("USERID"), "USERNAME", u.get("USERNAME"), "GROUPID", "", "USERINFO", r.get("ID"), "MOBILE", u.get("MOBILE")));
            }
            return Json.l(Lists.page(p, found));
        });
        // The identities the user wrote to, most recent first.
        StandInServer.soap("GetZJUserList", p -> {
            Map<String, String> seen = new LinkedHashMap<>();
            List<Map<String, String>> sent = Store.get().all("mails", "FROMID", p.get("userid"));
            for (int i = sent.size() - 1; i >= 0; i--)
                for (Map<String, String> r : Store.get().all("inbox", "MID", sent.get(i).get("MID"))) seen.putIfAbsent(r.get("URID"), r.get("USERID"));
            List<String> l = new ArrayList<>();
            for (Map.Entry<String, String> e : seen.entrySet())
                if (l.size() < p.num("PageSize", 10))
                    l.add(Json.o("userid", e.getValue(), "SENDCONMC", Store.get().one("users", "USERID", e.getValue()).get("USERNAME"), "SENDCON", e.getKey()));
            return Json.l(l);
        });
    }

    /** Delivers a new mail to each identity of rlist ("name[code];..."); smsToo also texts each recipient. */
    private static String send(Params p, boolean smsToo, String sendAt) throws Exception {
        Store s = Store.get();
        Map<String, String> from = s.one("users", "USERID", p.get("userid"));
        if (from == null) return Json.s("1", "发信人不存在");
        List<Map<String, String>> to = new ArrayList<>();
        Matcher m = Pattern.compile("\\[([^\\]]*)\\]").matcher(p.get("rlist"));
        while (m.find()) {
            Map<String, String> role = s.one("roles", "ID", m.group(1));
            if (role == null && s.one("users", "USERID", m.group(1)) != null) role = s.all("roles", "USERID", m.group(1)).get(0);
            if (role == null) return Json.s("1", "收件人" + m.group(1) + "不存在");
            to.add(role);
        }
        if (to.isEmpty()) return Json.s("1", "请选择收件人");
        String time = Store.now();
        if (!sendAt.isEmpty()) {
            String at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(sendAt.trim()));
            if (at.compareTo(time) > 0) time = at;
        }
        List<String> ids = new ArrayList<>(), names = new ArrayList<>(), paths = new ArrayList<>();
        String[] fjNames = p.get("fjnames").split(";");
        int i = 0;
        for (String id : p.get("fjids").split(";")) {
            if (id.trim().isEmpty()) continue;
            Map<String, String> att = s.one("atts", "ID", id.trim());
            if (att == null) return Json.s("1", "附件" + id + "不存在");
            ids.add(att.get("ID"));
            names.add(i < fjNames.length && !fjNames[i].isEmpty() ? fjNames[i] : att.get("FILENAME"));
            paths.add(att.get("PATH"));
            i++;
        }
        String mid = s.next();
        s.add("mails", "MID", mid, "FROMID", from.get("USERID"), "FROMURID", p.get("urid"), "FROMNAME", from.get("USERNAME"), "TITLE", p.get("title"),
                "CONTENT", p.get("content"), "SENDTIME", time, "RNAMES", p.get("rids").replaceAll(";$", ""), "FJIDS", String.join(";", ids),
                "FJNAMES", String.join(";", names), "FJPATHS", String.join(";", paths), "DEL", "0");
        for (Map<String, String> role : to) {
            s.add("inbox", "MID", mid, "USERID", role.get("USERID"), "URID", role.get("ID"), "READTIME", "", "DEL", "0");
            String mobile = s.one("users", "USERID", role.get("USERID")).get("MOBILE");
            if (smsToo && !mobile.isEmpty()) s.sms(mobile, from.get("USERNAME") + "给您发了一封信件：" + p.get("title"), "");
        }
        return Json.s("0", "发送成功");
    }

    /** GetReMailDetailNew / GetMailDetailNoCacheNew; reading a received mail marks it read. */
    private static String detail(Params p) {
        Map<String, String> m = mail(p.get("mid"));
        if (m.get("MID") == null || !canRead(p.get("userid"), p.get("mid"))) return Json.s("1", "读取信件信息失败");
        for (Map<String, String> r : Store.get().all("inbox", "MID", m.get("MID"), "USERID", p.get("userid")))
            if (r.get("READTIME").isEmpty()) r.put("READTIME", Store.now());
        return Json.o("发信人", m.get("FROMNAME"), "发信人身份编码", m.get("FROMURID"), "收件人", m.get("RNAMES"), "内容", m.get("CONTENT"), "标题", m.get("TITLE"),
                "发信时间", m.get("SENDTIME"), "附件名称", m.get("FJNAMES"), "附件地址", m.get("FJPATHS"), "附件编码", m.get("FJIDS"),
                "是否已收藏", Store.get().one("favs", "MID", m.get("MID"), "USERID", p.get("userid")) == null ? "否" : "是");
    }

    private static boolean canRead(String userId, String mid) {
        Map<String, String> m = mail(mid);
        return m.get("MID") != null && (userId.equals(m.get("FROMID")) || inbox(userId).stream().anyMatch(r -> r.get("MID").equals(mid)));
    }

    private static Map<String, String> mail(String mid) {
        Map<String, String> m = Store.get().one("mails", "MID", mid);
        return m == null ? Map.of() : m;
    }

    /** The user's delivered, undeleted inbox rows. */
    private static List<Map<String, String>> inbox(String userId) {
        List<Map<String, String>> l = new ArrayList<>();
        String now = Store.now();
        for (Map<String, String> r : Store.get().all("inbox", "USERID", userId, "DEL", "0"))
            if (mail(r.get("MID")).getOrDefault("SENDTIME", "").compareTo(now) <= 0) l.add(r);
        return l;
    }

    /** Rows of mails, newest first (by insertion), whose title holds the keyword, one page. */
    private static List<Map<String, String>> mails(Params p, List<Map<String, String>> rows) {
        List<Map<String, String>> l = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--)
            if (mail(rows.get(i).get("MID")).getOrDefault("TITLE", "").contains(p.get("title"))) l.add(rows.get(i));
        return Lists.page(p, l);
    }
}

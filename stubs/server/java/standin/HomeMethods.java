/* Part of the stand-in backend (see stubs/server/README.md): the update check, the main frame's
   start-up data and the home screen (backend.md 1.1 "Home / subscription / region"). Tables:
   portals (TYPE = a role's USERTYPENAME or "" for all, NAME, URL), subtypes (ID, NAME), goodsbig
   (INFOID, INFONAME), goodssmall (INFOID, INFONAME, PID), banners (NAME), mryz (AREAID,
   SMSCONTENT, SENDTIME), signs (USERID, DATE), subs (USERID, TYPE = a subtype ID, INFO = the
   "|id|id|" list the app stores, "" not kept), weather (CITY, DAY = days from today, CODE, TXT, MIN,
   MAX, QLTY = air quality); settings version, force, notes, apkUrl. */
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeMethods {
    private HomeMethods() {}

    static void register() {
        StandInServer.soap("GetBB", p -> {
            Store s = Store.get();
            return Json.o("版本名", s.setting("version"), "是否强制更新", s.setting("force"), "更新特性描述", s.setting("notes"), "BBURL", s.setting("apkUrl"));
        });
        StandInServer.soap("GetSecondProtal", p -> {
            Map<String, String> role = Store.get().one("roles", "ID", p.get("urid"));
            List<String> l = new ArrayList<>();
            for (Map<String, String> r : Store.get().table("portals"))
                if (r.get("TYPE").isEmpty() || role != null && r.get("TYPE").equals(role.get("USERTYPENAME"))) l.add(Json.pick(r, "NAME", "URL"));
            return Json.l(l);
        });
        StandInServer.soap("SubType", p -> list("subtypes", "ID", "NAME"));
        StandInServer.soap("SubGoodsBigType", p -> list("goodsbig", "INFOID", "INFONAME"));
        StandInServer.soap("SubGoodsSmallType", p -> {
            List<String> l = new ArrayList<>();
            for (Map<String, String> r : Store.get().all("goodssmall", "PID", p.get("pid"))) l.add(Json.pick(r, "INFOID", "INFONAME"));
            return Json.l(l);
        });
        // The areas under the user's (old-coded) area, or that area itself at a leaf.
        StandInServer.soap("GetSubArea", p -> {
            Map<String, String> a = Store.get().one("areas", "OLDAREAID", p.get("oldareaid"));
            if (a == null) return "";
            String l = AccountMethods.children(a.get("AREAID"));
            return l.isEmpty() ? Json.pick(a, "AREAID", "AREANAME") : l;
        });
        // The forecast of the located city (common.WeatherFetcher), in the shape of a HeWeather-style v5
        // "weather" reply: basic.city, aqi.city.qlty, now.cond.code, daily_forecast[date, cond, tmp] from today.
        StandInServer.http("/v5/weather", r -> {
            List<Map<String, String>> days = new ArrayList<>(Store.get().all("weather", "CITY", r.form().get("city")));
            days.sort((x, y) -> Integer.parseInt(x.get("DAY")) - Integer.parseInt(y.get("DAY")));
            List<String> l = new ArrayList<>();
            for (Map<String, String> d : days)
                l.add("{\"date\":" + Json.q(LocalDate.now().plusDays(Long.parseLong(d.get("DAY"))).toString()) + ",\"cond\":" + Json.o("code_d", d.get("CODE"), "txt_d", d.get("TXT"))
                        + ",\"tmp\":" + Json.o("max", d.get("MAX"), "min", d.get("MIN")) + "}");
            String body = days.isEmpty() ? Json.o("status", "unknown city") : "{\"status\":\"ok\",\"basic\":" + Json.o("city", days.get(0).get("CITY")) + ",\"aqi\":{\"city\":"
                    + Json.o("qlty", days.get(0).get("QLTY")) + "},\"now\":{\"cond\":" + Json.o("code", days.get(0).get("CODE"), "txt", days.get(0).get("TXT")) + "},\"daily_forecast\":" + Json.a(l) + "}";
            return StandInServer.Reply.text(200, "application/json; charset=utf-8", "{\"HeWeather5\":[" + body + "]}");
        });
        StandInServer.soap("GetImgList", p -> list("banners", "NAME"));
        // The newest message of the area or of the nearest area above it.
        StandInServer.soap("GetMryzInfo", p -> {
            for (Map<String, String> a = AccountMethods.area(p.get("areaid")); a.get("AREAID") != null; a = AccountMethods.area(a.get("PID"))) {
                List<Map<String, String>> l = Store.get().all("mryz", "AREAID", a.get("AREAID"));
                if (!l.isEmpty()) return Json.o("MRYZ", newest(l).get(0).get("SMSCONTENT"));
            }
            return Json.o("MRYZ", "");
        });
        // The archive of the area and the areas under it, newest first, items startIndex..endIndex-1 (1-based).
        StandInServer.soap("GetMryzList", p -> {
            List<Map<String, String>> all = new ArrayList<>();
            for (Map<String, String> r : Store.get().table("mryz")) if (AccountMethods.within(r.get("AREAID"), p.get("areaid"))) all.add(r);
            List<String> l = new ArrayList<>();
            all = newest(all);
            for (int i = Math.max(p.num("startIndex", 1), 1); i < p.num("endIndex", 11) && i <= all.size(); i++) l.add(Json.pick(all.get(i - 1), "SMSCONTENT", "SENDTIME"));
            return Json.l(l);
        });
        StandInServer.soap("Sign", p -> {
            String day = Store.now().substring(0, 10);
            if (Store.get().one("users", "USERID", p.get("userid")) == null) return Json.s("1", "用户不存在");
            if (Store.get().one("signs", "USERID", p.get("userid"), "DATE", day) != null) return Json.s("1", "今天已经签到过了");
            Store.get().add("signs", "USERID", p.get("userid"), "URID", p.get("urid"), "DATE", day);
            return Json.s("0", "签到成功，本月已签到" + Store.get().all("signs", "USERID", p.get("userid")).stream().filter(r -> r.get("DATE").startsWith(day.substring(0, 7))).count() + "天");
        });
        // Subscriptions: what UpdateSubInfoNew saves for (user, type) is what GetSubInfoNew returns as INFODROIT.
        StandInServer.soap("GetSubInfoNew", p -> Lists.l(Store.get().all("subs", "USERID", p.get("userid")), r -> Json.o("INFOID", r.get("TYPE"), "INFODROIT", r.get("INFO"))));
        StandInServer.soap("UpdateSubInfoNew", p -> {
            if (Store.get().one("users", "USERID", p.get("userid")) == null || Store.get().one("subtypes", "ID", p.get("type")) == null) return Json.s("1", "订阅信息提交失败");
            Store.get().table("subs").removeIf(r -> r.get("USERID").equals(p.get("userid")) && r.get("TYPE").equals(p.get("type")));
            if (p.get("info").length() > 1) Store.get().add("subs", "USERID", p.get("userid"), "TYPE", p.get("type"), "INFO", p.get("info"));
            return Json.s("0", "订阅信息提交成功");
        });
        StandInServer.soap("SubAllNew", p -> {
            if (Store.get().one("users", "USERID", p.get("userid")) == null) return Json.s("1", "订阅失败");
            Store.get().table("subs").removeIf(r -> r.get("USERID").equals(p.get("userid")));
            return Json.s("0", "已订阅全部信息");
        });
    }

    /** Shape L of a whole table's given columns. */
    static String list(String table, String... keys) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> r : Store.get().table(table)) l.add(Json.pick(r, keys));
        return Json.l(l);
    }

    /** The rows sorted by SENDTIME, newest first (the time format sorts as text). */
    static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        List<Map<String, String>> l = new ArrayList<>(rows);
        l.sort((x, y) -> y.get("SENDTIME").compareTo(x.get("SENDTIME")));
        return l;
    }
}

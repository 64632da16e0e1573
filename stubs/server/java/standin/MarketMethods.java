/* Part of the stand-in backend (see stubs/server/README.md): the buy/sell market (backend.md 1.4
   HSSer). A post sent waits for approval (ManageMethods) before it is listed. Goods types are the
   subscription tables goodsbig (INFOID, INFONAME) and goodssmall (INFOID, INFONAME, PID). Table
   mminfo (MID, TYPE 1 buy / 2 sell, BIGID, SMALLID, MTITLE, UNIT, USERID, USERNAME, PRICE, PRICE2
   (99999999 = negotiable), AMOUNT, SDATE, EDATE, ADDR, AREAID, LXR, PHONE, MOBILE, CONTENT, DAYS,
   URID, PIC, SENDTIME, STATE 0 pending / 1 approved); pictures are served from /mminfo/. */
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class MarketMethods {
    private MarketMethods() {}

    static void register() {
        StandInServer.soap("GetMMInfoListNewNovel", MarketMethods::list);
        StandInServer.soap("GetMMInfoListNew", MarketMethods::list);
        StandInServer.soap("GetCity", p -> "{\"rows\":" + Json.a(pick(Store.get().all("areas", "PID", "33"), "AREAID", "AREAID", "AREANAME", "AREANAME")) + "}");
        StandInServer.soap("GetGoodsTypeList", p -> Lists.l(Store.get().table("goodsbig"), r -> Json.pick(r, "INFOID", "INFONAME")));
        StandInServer.soap("GetMMinfoBigType", p -> {
            List<String> l = pick(Store.get().table("goodsbig"), "CODE", "INFOID", "INFONAME", "INFONAME");
            return "{\"total\":" + Json.q(String.valueOf(l.size())) + ",\"rows\":" + Json.a(l) + "}";
        });
        // INDEXID is "<small id>-<big id>": the app keeps the part before the "-".
        StandInServer.soap("GetMMinfoSmallType", p -> "{\"rows\":" + Json.a(Store.get().all("goodssmall", "PID", p.get("pid")).stream()
                .map(r -> Json.o("INDEXID", r.get("INFOID") + "-" + r.get("PID"), "INFONAME", r.get("INFONAME"))).toList()) + "}");
        StandInServer.soap("GetMMInfoDetailNew", p -> {
            Map<String, String> m = Store.get().one("mminfo", "MID", p.get("mid"));
            if (m == null) return "";
            String zero = "0*(\\.0*)?", price = "99999999".equals(m.get("PRICE2")) ? "面议" : (m.get("PRICE").matches(zero) ? m.get("PRICE2")
                    : m.get("PRICE") + (m.get("PRICE2").matches(zero) ? "" : "-" + m.get("PRICE2"))) + "元/" + m.get("UNIT");
            return Json.o("title", m.get("MTITLE"), "sh_username", m.get("USERNAME"), "countnum", m.get("AMOUNT") + m.get("UNIT"), "price", price,
                    "datetime", m.get("SDATE") + "至" + m.get("EDATE"), "commusername", m.get("LXR"), "phone", m.get("PHONE"), "mobile", m.get("MOBILE"),
                    "detail", m.get("CONTENT").replace("\n", "&nbsp;"));
        });
        // A new post, pending approval; the reply is plain text.
        StandInServer.soap("SendMMinfoNew", p -> {
            Store s = Store.get();
            Map<String, String> u = s.one("users", "USERID", p.get("userid"));
            if (u == null) return "发送失败，用户不存在";
            if (p.get("title").isEmpty()) return "发送失败，标题不能为空";
            if (s.one("goodssmall", "INFOID", p.get("smallid"), "PID", p.get("bigid")) == null) return "发送失败，请选择信息类别";
            if (!p.get("type").equals("1") && !p.get("type").equals("2")) return "发送失败，请选择买卖方向";
            String mid = s.next(), pic = "";
            byte[] data = Base64.getMimeDecoder().decode(p.get("pic"));
            if (data.length > 0) s.putFile(pic = "/mminfo/" + mid + ".jpg", data);
            s.add("mminfo", "MID", mid, "TYPE", p.get("type"), "BIGID", p.get("bigid"), "SMALLID", p.get("smallid"), "MTITLE", p.get("title"), "UNIT", p.get("unit"),
                    "USERID", u.get("USERID"), "USERNAME", u.get("USERNAME"), "PRICE", p.get("price"), "PRICE2", p.get("price2"), "AMOUNT", p.get("amount"),
                    "SDATE", p.get("sdate"), "EDATE", p.get("edate"), "ADDR", p.get("addr"), "AREAID", p.get("areaid").isEmpty() ? u.get("AREAID") : p.get("areaid"),
                    "LXR", p.get("lxr"), "PHONE", p.get("phone"), "MOBILE", p.get("mobile"), "CONTENT", p.get("content"), "DAYS", p.get("days"), "URID", p.get("urid"),
                    "PIC", pic, "SENDTIME", Store.now(), "STATE", "0");
            return "发送成功，请等待审核";
        });
    }

    /** Approved posts of a direction in the area (or below) whose title holds the text, of a goods type unless goodsid is "0". */
    private static String list(Params p) {
        String goods = p.get("goodsid").equals("0") ? "" : p.get("goodsid");
        return Lists.rt(p, Lists.rows("mminfo", "SENDTIME", m -> m.get("STATE").equals("1") && Lists.eq(p.get("type"), m, "TYPE") && Lists.has(m.get("MTITLE"), p.get("title"))
                && (p.get("areaid").isEmpty() || AccountMethods.within(m.get("AREAID"), p.get("areaid"))) && (goods.isEmpty() || goods.equals(m.get("BIGID")) || goods.equals(m.get("SMALLID")))),
                MarketMethods::item);
    }

    /** A post as the lists show it. */
    static String item(Map<String, String> m) {
        Map<String, String> t = Store.get().one("goodssmall", "INFOID", m.get("SMALLID"));
        return Json.o("MID", m.get("MID"), "MTITLE", m.get("MTITLE"), "SENDNAME", m.get("USERNAME"), "SENDTIME", m.get("SENDTIME"), "MMFX", m.get("TYPE"),
                "INFONAME", t == null ? "" : t.get("INFONAME"));
    }

    /** The rows as objects of renamed columns (alternating new name, column). */
    private static List<String> pick(List<Map<String, String>> rows, String... names) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> r : rows) {
            String[] kv = names.clone();
            for (int i = 1; i < kv.length; i += 2) kv[i] = r.get(names[i]);
            l.add(Json.o(kv));
        }
        return l;
    }
}

/* Part of the stand-in backend (see stubs/server/README.md): approval of what waits for it
   (backend.md 1.3 ManageSer): government notices (NoticeMethods' table notices) and market posts
   (MarketMethods' table mminfo), pending (STATE 0) in the reviewer's area or below. Approving
   publishes (STATE 1) and so takes the item off the pending lists; deleting removes it. */
package standin;

import java.util.Map;

final class ManageMethods {
    private ManageMethods() {}

    static void register() {
        StandInServer.soap("GetAuditInfoListNoCacheNew", p -> Lists.l(Lists.page(p, pending("notices", p)),
                n -> Json.o("MID", n.get("MID"), "MTITLE", n.get("MTITLE"), "SENDNAME", n.get("SENDNAME"), "SENDTIME", n.get("SENDTIME"), "PERSHOW", "待审核")));
        StandInServer.soap("GetAuditMMinfoNoCacheNew", p -> Lists.l(Lists.page(p, pending("mminfo", p)), MarketMethods::item));
        for (String m : new String[] {"AuditGGXXListNew", "AuditGGXXNew"}) StandInServer.soap(m, p -> act("notices", p, true));
        for (String m : new String[] {"DeleteGGXXListNew", "DelGGXXNew"}) StandInServer.soap(m, p -> act("notices", p, false));
        for (String m : new String[] {"AuditMMinfoListNew", "AuditMMinfoNew"}) StandInServer.soap(m, p -> act("mminfo", p, true));
        for (String m : new String[] {"DeleteMMinfoListNew", "DeleteMMinfoNew"}) StandInServer.soap(m, p -> act("mminfo", p, false));
    }

    private static java.util.List<Map<String, String>> pending(String table, Params p) {
        return Lists.rows(table, "SENDTIME", r -> r.get("STATE").equals("0") && AccountMethods.within(r.get("AREAID"), p.get("areaid"))
                && Lists.has(r.get("MTITLE"), p.get("title")));
    }

    /** Approves or deletes each of the items mid names ("id1,id2"); all of them must exist. */
    private static String act(String table, Params p, boolean approve) {
        if (Store.get().one("users", "USERID", p.get("userid")) == null || Lists.ids(p.get("mid")).isEmpty()) return Json.s("1", "操作失败");
        for (String id : Lists.ids(p.get("mid"))) if (Store.get().one(table, "MID", id) == null) return Json.s("1", "信息" + id + "不存在");
        for (String id : Lists.ids(p.get("mid"))) {
            Map<String, String> r = Store.get().one(table, "MID", id);
            if (approve) r.put("STATE", "1");
            else Store.get().table(table).remove(r);
        }
        return Json.s("0", approve ? "审核成功" : "删除成功");
    }
}

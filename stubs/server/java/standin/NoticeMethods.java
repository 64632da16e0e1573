/* Part of the stand-in backend (see stubs/server/README.md): the government notices (backend.md 1.9
   GgzwSer). A notice is listed once approved (ManageMethods). Table notices (MID, TYPEID (the tab
   codes 1, 4, 5, 8, 10..14), MTITLE, CONTENT, SENDNAME, FILECOM (unit), AREAID, SENDTIME, STATE 0
   pending / 1 approved, FJNAMES, FJPATHS, PICNAMES, PICPATHS (";"-joined names and full URLs)). */
package standin;

import java.util.List;
import java.util.Map;

final class NoticeMethods {
    private NoticeMethods() {}

    static void register() {
        // Approved notices of the type for the area: those of the area, above it and below it. Reply "[{..},{..},[total]".
        StandInServer.soap("GetInfoListNew", p -> {
            List<Map<String, String>> all = Lists.rows("notices", "SENDTIME", n -> n.get("STATE").equals("1") && Lists.eq(p.get("typeid"), n, "TYPEID")
                    && Lists.has(n.get("MTITLE"), p.get("title")) && (AccountMethods.within(p.get("areaid"), n.get("AREAID")) || AccountMethods.within(n.get("AREAID"), p.get("areaid"))));
            String l = Lists.l(Lists.page(p, all), n -> Json.pick(n, "MID", "MTITLE", "SENDNAME", "SENDTIME", "FILECOM"));
            return l.isEmpty() ? "" : "[" + l + ",[" + all.size() + "]";
        });
        StandInServer.soap("GetInfoDetailNew", p -> {
            Map<String, String> n = Store.get().one("notices", "MID", p.get("id"));
            return n == null ? "" : Json.o("标题", n.get("MTITLE"), "发布人", n.get("SENDNAME"), "发布单位", n.get("FILECOM"), "发布时间", n.get("SENDTIME"), "内容", n.get("CONTENT"),
                    "附件地址", n.get("FJPATHS"), "附件名称", n.get("FJNAMES"), "图片地址", n.get("PICPATHS"), "图片名称", n.get("PICNAMES"));
        });
    }
}

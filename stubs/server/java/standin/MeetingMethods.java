/* Part of the stand-in backend (see stubs/server/README.md): the meetings (backend.md 1.11 HwyServ).
   The list rows show TITLE and KSSJ; the detail pages show the meeting's fields, MEMBERS
   (USERNAME, MOBILE) and FILES (NAME). Table meetings (ID, TITLE, ADDRESS, KSSJ start, JSSJ end,
   AREA, HOST, CONTENT, MEMBERS ";userid;userid;", FILES "name|url;name|url"). */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MeetingMethods {
    private MeetingMethods() {}

    static final String[] LIST = {"ID", "TITLE", "ADDRESS", "KSSJ", "JSSJ", "AREA"};

    static void register() {
        // The user's meetings matching the filters (start not before kssj, end not after jssj), newest first: {"total","rows"}.
        StandInServer.soap("Getmtlist2", p -> {
            String from = p.get("kssj").replace('-', '/'), to = p.get("jssj").replace('-', '/');
            return Lists.rt(p, Lists.rows("meetings", "KSSJ", m -> m.get("MEMBERS").contains(";" + p.get("userid") + ";") && Lists.has(m.get("TITLE"), p.get("title"))
                    && Lists.has(m.get("ADDRESS"), p.get("address")) && Lists.has(m.get("AREA"), p.get("area")) && m.get("KSSJ").compareTo(from) >= 0
                    && (to.isEmpty() || m.get("JSSJ").compareTo(to) <= 0)), m -> Json.pick(m, LIST));
        });
        StandInServer.soap("GetHYDetail", p -> {
            Map<String, String> m = Store.get().one("meetings", "ID", p.get("id"));
            if (m == null) return "";
            List<String> members = new ArrayList<>(), files = new ArrayList<>();
            for (String id : Lists.ids(m.get("MEMBERS"))) {
                Map<String, String> u = Store.get().one("users", "USERID", id);
                if (u != null) members.add(Json.pick(u, "USERID", "USERNAME", "MOBILE"));
            }
            for (String f : m.get("FILES").split(";")) if (f.contains("|")) files.add(Json.o("NAME", f.split("\\|")[0], "URL", f.split("\\|")[1]));
            String o = Json.pick(m, "ID", "TITLE", "ADDRESS", "KSSJ", "JSSJ", "AREA", "HOST", "CONTENT");
            return o.substring(0, o.length() - 1) + ",\"MEMBERS\":" + Json.a(members) + ",\"FILES\":" + Json.a(files) + "}";
        });
    }
}

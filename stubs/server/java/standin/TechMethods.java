/* Part of the stand-in backend (see stubs/server/README.md): the knowledge base (backend.md 1.8
   TechSer). Tables: artclass (LIST cata / kind / type, ID, NAME, ORDERBY, PID), articles (ID,
   TITLE, CATAID, KINDID, TYPEID, USERNAME, CREATEDATE, CONTENT). */
package standin;

import java.util.List;
import java.util.Map;

/**
 * Registers the knowledge-base SOAP methods with StandInServer: three category lists, a filtered
 * and paged article list, and the content of one article. Each handler reads the artclass and
 * articles tables from the shared Store on every call, so it sees the seed data and any later
 * changes.
 */
final class TechMethods {
    private TechMethods() {}

    static void register() {
        // One loop makes GetArticleCataList, GetArticleKindList and GetArticleTypeList. Each one
        // selects artclass rows whose LIST is the lower-cased name, so "Kind" matches "kind".
        for (String list : new String[] {"Cata", "Kind", "Type"})
            StandInServer.soap("GetArticle" + list + "List", p -> {
                List<Map<String, String>> l = Store.get().all("artclass", "LIST", list.toLowerCase());
                // Sorts in ascending ORDERBY order. Store.all returns a new list, so the table
                // itself keeps its order.
                l.sort((x, y) -> Integer.parseInt(x.get("ORDERBY")) - Integer.parseInt(y.get("ORDERBY")));
                return Lists.l(l, r -> Json.pick(r, "ID", "NAME", "ORDERBY", "PID"));
            });
        StandInServer.soap("GetArticlesList", p -> Lists.l(Lists.page(p, Lists.rows("articles", "CREATEDATE", a -> Lists.eq(p.get("kindid"), a, "KINDID")
                && Lists.eq(p.get("cataid"), a, "CATAID") && Lists.eq(p.get("typeid"), a, "TYPEID") && Lists.has(a.get("TITLE"), p.get("title")))), a -> {
            // The type name comes from artclass rows with LIST "type"; an unknown TYPEID gives an
            // empty TYPENAME.
            Map<String, String> t = Store.get().one("artclass", "LIST", "type", "ID", a.get("TYPEID"));
            return Json.o("ID", a.get("ID"), "TITLE", a.get("TITLE"), "TYPENAME", t == null ? "" : t.get("NAME"), "CREATEDATE", a.get("CREATEDATE"));
        }));
        StandInServer.soap("GetContent", p -> {
            Map<String, String> a = Store.get().one("articles", "ID", p.get("id"));
            // An unknown id returns an empty string rather than a JSON object.
            return a == null ? "" : Json.o("Title", a.get("TITLE"), "UserName", a.get("USERNAME"), "CREATEDATE", a.get("CREATEDATE"), "Content", a.get("CONTENT"));
        });
    }
}

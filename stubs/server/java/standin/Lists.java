/* Part of the stand-in backend (see stubs/server/README.md): what the list methods of every
   service area share: filtering a table newest first, paging, and the reply shapes L and RT. */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class Lists {
    private Lists() {}

    /** The rows of the table that pass the filter: newest first by the time column (last added first among equal times), or in table order. */
    static List<Map<String, String>> rows(String table, String time, Predicate<Map<String, String>> filter) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : Store.get().table(table)) if (filter.test(r)) l.add(time == null ? l.size() : 0, r);
        if (time != null) l.sort((x, y) -> y.getOrDefault(time, "").compareTo(x.getOrDefault(time, "")));
        return l;
    }

    /** One page: size from PageSize or intpagesize (10), 1-based index from PageIndex, intpageindex or CurrentPageIndex (1). */
    static <T> List<T> page(Params p, List<T> l) {
        int size = Math.max(num(p, 10, "PageSize", "intpagesize"), 1), from = (Math.max(num(p, 1, "PageIndex", "intpageindex", "CurrentPageIndex"), 1) - 1) * size;
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size));
    }

    private static int num(Params p, int def, String... names) {
        for (String n : names) if (p.has(n)) return p.num(n, def);
        return def;
    }

    /** Shape L of the rows as f writes them ("" (E) when none). */
    static String l(List<Map<String, String>> rows, Function<Map<String, String>, String> f) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> r : rows) l.add(f.apply(r));
        return Json.l(l);
    }

    /** Shape RT: {"total":"n","rows":[...]} of one page of the rows. */
    static String rt(Params p, List<Map<String, String>> rows, Function<Map<String, String>, String> f) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> r : page(p, rows)) l.add(f.apply(r));
        return "{\"total\":" + Json.q(String.valueOf(rows.size())) + ",\"rows\":" + Json.a(l) + "}";
    }

    /** Whether the text holds the keyword (an empty keyword matches everything). */
    static boolean has(String text, String keyword) {
        return keyword.isEmpty() || text != null && text.contains(keyword);
    }

    /** Whether the filter value is empty or equals the column. */
    static boolean eq(String value, Map<String, String> row, String col) {
        return value.isEmpty() || value.equals(row.get(col));
    }

    /** The ids of a list written with , ; or | between them. */
    static List<String> ids(String s) {
        List<String> l = new ArrayList<>(Arrays.asList(s.trim().split("\\s*[,;|]+\\s*")));
        l.removeIf(String::isEmpty);
        return l;
    }

    /** Adds one to a counter column and returns the new value. */
    static String inc(Map<String, String> row, String col) {
        row.put(col, String.valueOf(Integer.parseInt(row.getOrDefault(col, "0").isEmpty() ? "0" : row.get(col)) + 1));
        return row.get(col);
    }
}

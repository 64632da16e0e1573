/* Part of the stand-in backend (see stubs/server/README.md): the parameters of one SOAP call (the
   children of the Body's first element) or of an HTTP form, read case-insensitively. */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Params {
    /** The service of the URL path without ".asmx" (e.g. "SmzshSer"), the method, and the request host. */
    public final String service, method, host;
    private final List<String[]> items = new ArrayList<>();

    public Params(String service, String method, String host) {
        this.service = service;
        this.method = method;
        this.host = host;
    }

    public Params add(String name, String value) {
        items.add(new String[] {name, value});
        return this;
    }

    public boolean has(String name) {
        for (String[] i : items) if (i[0].equalsIgnoreCase(name)) return true;
        return false;
    }

    /** The first value of the name, trimmed; "" when absent or null. */
    public String get(String name) {
        for (String[] i : items) if (i[0].equalsIgnoreCase(name)) return i[1] == null ? "" : i[1].trim();
        return "";
    }

    /** The value as an int, or def when absent or not a number. */
    public int num(String name, int def) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(service + "/" + method + "(");
        for (String[] i : items) b.append(i[0]).append('=').append(i[1] == null || i[1].length() < 80 ? i[1] : i[1].length() + " chars").append(' ');
        return b.append(')').toString();
    }
}

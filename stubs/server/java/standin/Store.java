/* Part of the stand-in backend (see stubs/server/README.md): its in-memory store, seeded from
   stubs/server/seed.json. Tables are lists of rows (String -> String maps), plus settings and
   served files. All of it is made of JDK types and kept in one JVM-wide place, so code loaded by
   another class loader (e.g. a Robolectric sandbox) sees the same data through its own Store. */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public final class Store {
    /** A string literal is one object JVM-wide, so every class loader's copy locks the same monitor. */
    static final Object LOCK = "standin.lock";
    private final Map<String, Object> root;

    private Store(Map<String, Object> root) {
        this.root = root;
    }

    public static Store get() {
        synchronized (LOCK) {
            Object o = System.getProperties().get("standin.store");
            if (o == null) {
                o = new HashMap<String, Object>();
                System.getProperties().put("standin.store", o);
                new Store((Map<String, Object>) o).reset();
            }
            return new Store((Map<String, Object>) o);
        }
    }

    /** Empties everything and loads the seed file again. */
    public void reset() {
        synchronized (LOCK) {
            root.clear();
            root.put("tables", new HashMap<String, List<Map<String, String>>>());
            root.put("settings", new HashMap<String, String>());
            root.put("files", new HashMap<String, byte[]>());
            root.put("seq", new long[] {100000}); // new ids stay clear of the seed's
            try {
                Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(find("standin.seed", "seed.json").toPath()), StandardCharsets.UTF_8));
                for (Map.Entry<String, Object> e : seed.entrySet()) {
                    if (e.getValue() instanceof Map)
                        ((Map<String, String>) root.get("settings")).putAll((Map<String, String>) e.getValue());
                    else
                        for (Object row : (List<Object>) e.getValue()) table(e.getKey()).add(new LinkedHashMap<>((Map<String, String>) row));
                }
                // Pictures the seed names (banners, default avatar) are drawn here: plain colour fields.
                for (Map<String, String> img : table("images")) {
                    BufferedImage bi = new BufferedImage(480, 200, BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics g = bi.getGraphics();
                    g.setColor(new Color(Integer.parseInt(img.get("color"), 16)));
                    g.fillRect(0, 0, 480, 200);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(bi, "jpg", out);
                    putFile(img.get("path"), out.toByteArray());
                }
            } catch (IOException e) {
                throw new IllegalStateException("stand-in seed", e);
            }
        }
    }

    /** A file under stubs/server/, or the path the system property names. */
    static File find(String property, String name) {
        if (System.getProperty(property) != null) return new File(System.getProperty(property));
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile())
            if (new File(d, "stubs/server/" + name).exists()) return new File(d, "stubs/server/" + name);
        return new File(name);
    }

    public List<Map<String, String>> table(String name) {
        return ((Map<String, List<Map<String, String>>>) root.get("tables")).computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of the table whose columns equal the given values (alternating column, value). */
    public List<Map<String, String>> all(String table, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        next:
        for (Map<String, String> r : table(table)) {
            for (int i = 0; i + 1 < kv.length; i += 2) if (!java.util.Objects.equals(kv[i + 1], r.get(kv[i]))) continue next;
            out.add(r);
        }
        return out;
    }

    /** The first matching row, or null. */
    public Map<String, String> one(String table, String... kv) {
        List<Map<String, String>> l = all(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends a row made of the given columns and values; returns it for further puts. */
    public Map<String, String> add(String table, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        table(table).add(r);
        return r;
    }

    public String setting(String key) {
        return ((Map<String, String>) root.get("settings")).get(key);
    }

    public void set(String key, String value) {
        ((Map<String, String>) root.get("settings")).put(key, value);
    }

    /** A new numeric id, unique within the store. */
    public String next() {
        return String.valueOf(++((long[]) root.get("seq"))[0]);
    }

    /** Stores a file served at that path on every host (e.g. "/head/1.jpg"). */
    public void putFile(String path, byte[] data) {
        ((Map<String, byte[]>) root.get("files")).put(path, data);
    }

    public byte[] file(String path) {
        return ((Map<String, byte[]>) root.get("files")).get(path);
    }

    /** Records an SMS "sent" to the mobile (TEXT, and CODE for verification codes). */
    public Map<String, String> sms(String mobile, String text, String code) {
        return add("sms", "MOBILE", mobile, "TEXT", text, "CODE", code, "TIME", now());
    }

    /** The last SMS sent to the mobile (columns MOBILE, TEXT, CODE, TIME), or null. */
    public Map<String, String> lastSms(String mobile) {
        List<Map<String, String>> l = all("sms", "MOBILE", mobile);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}

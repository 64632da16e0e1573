/* Part of the stand-in backend (see stubs/server/README.md): the chat SDK's HTTP services
   (backend.md 2): the adapter's configuration and port requests, the history service "hms" (read
   from the log the stand-in chat server writes, see stubs/prosody/README.md) and the file upload
   "pafs"; and chat accounts for app users, made with stubs/prosody/register.sh. System properties:
   standin.xmpp.domain (the prosody domain, default localhost), standin.xmpp.host (the host the SDK
   dials, which it also takes as the domain; default the domain), standin.xmpp.port (c2s, 15222),
   standin.xmpp.password (the app's IM password), standin.xmpp.history (the log), standin.xmpp.register. */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

final class ChatEndpoints {
    private ChatEndpoints() {}

    static final String HMS = "hms.chat-service.example", PAFS = "pafs.chat-service.example";

    static String domain() {
        return System.getProperty("standin.xmpp.domain", "localhost");
    }

    static void register() {
        StandInServer.http("/imadapter/client/params", r -> json(Json.o("activate", appKey().equalsIgnoreCase(r.form().get("appkey")) ? "1" : "0",
                "cmcc-im-service-mrs", System.getProperty("standin.xmpp.host", domain()) + ":" + Integer.getInteger("standin.xmpp.port", 15222),
                "cmcc-im-service-hms", HMS, "cmcc-im-service-pafs", PAFS)));
        StandInServer.http("/imadapter/client/ofport", r -> StandInServer.Reply.text(200, "text/plain", String.valueOf(Integer.getInteger("standin.xmpp.port", 15222))));
        for (String kind : new String[] {"selectchat", "selectgroup", "selectreceived"}) StandInServer.http("/hms/manage/" + kind, r -> history(kind, r));
        StandInServer.http("/pafs/rest/uploadservices/uploadbynewimagetype", ChatEndpoints::upload);
        StandInServer.http("/pafs/rest/uploadservices/uploadfile", ChatEndpoints::upload);
    }

    private static StandInServer.Reply json(String text) {
        return StandInServer.Reply.text(200, "application/json; charset=utf-8", text);
    }

    private static String appKey() {
        return Store.get().setting("chatAppKey");
    }

    /** Messages between the asker ("from") and a peer ("to"), of a group ("group"), or read acks sent to the asker, as a JSON array of
        stanzas: guids after "begin" ascending, or with direction "1" before it descending ("includebegin" "1" takes begin too), up to "limit". */
    @SuppressWarnings("unchecked")
    private static StandInServer.Reply history(String kind, StandInServer.Req r) throws Exception {
        Map<String, Object> q = (Map<String, Object>) Json.parse(r.text());
        String me = node(q.get("from")), peer = node(q.get("to")), group = node(q.get("group"));
        long begin = num(q.get("begin")), end = num(q.get("end"));
        boolean back = "1".equals(q.get("direction")), include = "1".equals(q.get("includebegin"));
        File log = new File(System.getProperty("standin.xmpp.history", System.getenv().getOrDefault("STANDIN_PROSODY_DIR", "/tmp/standin-prosody-" + Integer.getInteger("standin.xmpp.port", 15222)) + "/history.jsonl"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (String line : log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : List.<String>of()) {
            if (line.isBlank()) continue;
            Map<String, Object> e = (Map<String, Object>) Json.parse(line);
            String from = node(e.get("from")), to = node(e.get("to"));
            long g = num(e.get("guid"));
            boolean match = kind.equals("selectchat") ? "chat".equals(e.get("type")) && (from.equals(me) && to.equals(peer) || from.equals(peer) && to.equals(me))
                    : kind.equals("selectgroup") ? "groupchat".equals(e.get("type")) && node(e.get("group")).equals(group)
                    : "ack".equals(e.get("type")) && to.equals(me) && (peer.isEmpty() || from.equals(peer));
            if (match && (begin <= 0 || (back ? g < begin : g > begin) || include && g == begin) && (end <= 0 || (back ? g > end : g < end))) found.add(e);
        }
        found.sort((x, y) -> Long.compare(num(x.get("guid")), num(y.get("guid"))) * (back ? -1 : 1));
        List<String> out = new ArrayList<>();
        for (Map<String, Object> e : found) if (kind.equals("selectreceived") || out.size() < Math.max(num(q.get("limit")), 1)) out.add(Json.q((String) e.get("xml")));
        return json(Json.a(out));
    }

    /** The lower-case node of a name or JID ("" for none). */
    private static String node(Object o) {
        return o == null ? "" : o.toString().replaceAll("[@/].*", "").toLowerCase();
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores the uploaded file and answers its links: original (and original/real, which the SDK derives), small and middle. */
    private static StandInServer.Reply upload(StandInServer.Req r) throws Exception {
        StandInServer.Part file = null;
        for (StandInServer.Part part : r.parts()) if (part.filename != null) file = part;
        if (file == null || file.data.length == 0) return StandInServer.Reply.text(400, "text/plain", "no file");
        int dot = file.filename.lastIndexOf('.');
        String name = Store.get().next() + (dot < 0 ? "" : file.filename.substring(dot).replaceAll("[^.0-9A-Za-z]", ""));
        for (String dir : new String[] {"original", "original/real", "small", "middle"}) Store.get().putFile("/pafs/" + dir + "/" + name, file.data);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.data));
        String base = "http://" + PAFS + "/pafs/";
        return json(Json.o("original_link", base + "original/" + name, "small_link", base + "small/" + name, "middle_link", base + "middle/" + name,
                "measure", img == null ? "" : "v_" + img.getWidth() + "_" + img.getHeight() + "|"));
    }

    /** Creates (or resets) the chat account of an app user with the app's IM password; a missing chat server is no error. */
    static void account(String userId) {
        File script = Store.find("standin.xmpp.register", "../prosody/register.sh");
        if (!script.exists()) return;
        try {
            ProcessBuilder pb = new ProcessBuilder(script.getPath(), userId + "#" + appKey().toLowerCase(), System.getProperty("standin.xmpp.password", "<IM_PASSWORD>"));
            pb.environment().put("STANDIN_XMPP_DOMAIN", domain());
            pb.environment().put("STANDIN_XMPP_PORT", String.valueOf(Integer.getInteger("standin.xmpp.port", 15222)));
            Process pr = pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (!pr.waitFor(30, TimeUnit.SECONDS)) pr.destroy();
        } catch (Exception e) {
            if (Boolean.getBoolean("standin.log")) System.err.println("standin: chat account " + userId + ": " + e);
        }
    }
}

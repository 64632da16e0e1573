/* Stand-in for the app's backend servers (the SOAP .asmx services and plain HTTP endpoints of
   notes/backend.md), which can't be had. One socket on 127.0.0.1 that the app's JVM uses as its
   HTTP(S) proxy: proxy-form requests, CONNECT tunnels answered with TLS under this server's own
   certificate (stubs/server/standin.p12), and origin-form requests. SOAP calls are dispatched on
   the Body's first element to the methods the *Methods classes register; everything is answered
   from the Store (seeded from stubs/server/seed.json). See stubs/server/README.md. */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class StandInServer {
    /** A SOAP method: returns the Result text (JSON or plain); "" or null gives an empty Result. */
    public interface Method {
        String call(Params p) throws Exception;
    }

    /** A plain HTTP endpoint. */
    public interface Endpoint {
        Reply call(Req r) throws Exception;
    }

    static final Map<String, Method> SOAP = new HashMap<>();
    static final Map<String, Endpoint> HTTP = new HashMap<>();

    static {
        // One line per service area.
        AccountMethods.register();
        HomeMethods.register();
        MailMethods.register();
        ContactMethods.register();
        QaMethods.register();
        CytdMethods.register();
        ManageMethods.register();
        MarketMethods.register();
        NoticeMethods.register();
        TechMethods.register();
        WorkLogMethods.register();
        MeetingMethods.register();
        ChatEndpoints.register();
        PortalPages.register();
    }

    /** Registers a SOAP method under its name, or "Service/Name" where two services share a name. */
    public static void soap(String name, Method m) {
        SOAP.put(name, m);
    }

    /** Registers an HTTP endpoint under its path (on every host). */
    public static void http(String path, Endpoint e) {
        HTTP.put(path, e);
    }

    public static Store store() {
        return Store.get();
    }

    /** Starts the server once per JVM (port from -Dstandin.port, default 18080) and returns its port. */
    public static int start() throws IOException {
        synchronized (Store.LOCK) {
            String running = System.getProperty("standin.running");
            if (running != null) return Integer.parseInt(running);
            Store.get();
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.getInteger("standin.port", 18080)));
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = ss.accept();
                        Thread c = new Thread(() -> serve(s, null), "standin-conn");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "standin");
            t.setDaemon(true);
            t.start();
            // The seed's users get their chat accounts in the background.
            List<String> users = new ArrayList<>();
            for (Map<String, String> u : Store.get().table("users")) users.add(u.get("USERID"));
            Thread chat = new Thread(() -> users.forEach(ChatEndpoints::account), "standin-chat-accounts");
            chat.setDaemon(true);
            chat.start();
            System.setProperty("standin.running", String.valueOf(ss.getLocalPort()));
            return ss.getLocalPort();
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + start());
        Thread.currentThread().join();
    }

    public static final class Req {
        public String method, host, path, query;
        /** Header names are lower-case. */
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String header(String name) {
            return headers.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Query fields plus url-encoded or multipart text fields of the body. */
        public Params form() {
            Params p = new Params("", path, host);
            String ct = header("content-type") == null ? "" : header("content-type");
            for (String q : new String[] {query, ct.startsWith("application/x-www-form-urlencoded") ? text() : null})
                if (q != null && !q.isEmpty())
                    for (String kv : q.split("&")) {
                        int e = kv.indexOf('=');
                        p.add(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
                    }
            for (Part part : parts()) if (part.filename == null) p.add(part.name, new String(part.data, StandardCharsets.UTF_8));
            return p;
        }

        /** The parts of a multipart/form-data body. */
        public List<Part> parts() {
            List<Part> l = new ArrayList<>();
            String ct = header("content-type");
            int b = ct == null ? -1 : ct.indexOf("boundary=");
            if (b < 0) return l;
            byte[] delim = ("--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
                int start = pos + delim.length + 2, next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                Part part = new Part();
                for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    if (h.toLowerCase().startsWith("content-disposition")) {
                        part.name = attr(h, "name");
                        part.filename = attr(h, "filename");
                    } else if (h.toLowerCase().startsWith("content-type")) part.type = h.substring(h.indexOf(':') + 1).trim();
                }
                part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                l.add(part);
                pos = next;
            }
            return l;
        }

        private static String attr(String header, String name) {
            Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }
    }

    public static final class Part {
        public String name, filename, type;
        public byte[] data;
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static SSLContext tls;

    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] pw = System.getProperty("standin.storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(Store.find("standin.keystore", "standin.p12"))) {
                ks.load(in, pw);
            }
            // The JDK's own providers, whatever else (e.g. Conscrypt under Robolectric) is installed.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
            c.init(kmf.getKeyManagers(), null, null);
            tls = c;
        }
        return tls;
    }

    /** Serves one connection: HTTP/1.1 requests with keep-alive; tunnel is the CONNECT host inside TLS. */
    private static void serve(Socket sock, String tunnel) {
        try (Socket s = sock) {
            s.setSoTimeout(120000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                String[] rl = line.split(" ");
                Req r = new Req();
                r.method = rl[0];
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                if (r.method.equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    byte[] early = in.readNBytes(in.available());
                    serve(tls().getSocketFactory().createSocket(s, new ByteArrayInputStream(early), true), rl[1].split(":")[0]);
                    return;
                }
                String target = rl[1], host = r.header("host");
                int p = target.indexOf("://");
                if (p > 0) {
                    int sl = target.indexOf('/', p + 3);
                    host = target.substring(p + 3, sl < 0 ? target.length() : sl);
                    target = sl < 0 ? "/" : target.substring(sl);
                }
                r.host = host == null ? tunnel : host.replaceFirst(":\\d+$", "");
                int q = target.indexOf('?');
                r.path = q < 0 ? target : target.substring(0, q);
                r.query = q < 0 ? null : target.substring(q + 1);
                if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                r.body = readBody(in, r);
                Reply rep = handle(r);
                boolean close = "close".equalsIgnoreCase(r.header("connection"))
                        || (rl.length > 2 && rl[2].equals("HTTP/1.0") && !"keep-alive".equalsIgnoreCase(r.header("connection")));
                out.write(("HTTP/1.1 " + rep.status + (rep.status == 200 ? " OK" : rep.status == 404 ? " Not Found" : " Error")
                        + "\r\nContent-Type: " + rep.type + "\r\nContent-Length: " + rep.body.length
                        + (close ? "\r\nConnection: close" : "") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!r.method.equals("HEAD")) out.write(rep.body);
                out.flush();
                if (close) break;
            }
        } catch (Exception e) {
            if (Boolean.getBoolean("standin.log")) System.err.println("standin: " + e);
        }
    }

    static Reply handle(Req r) {
        if (Boolean.getBoolean("standin.log")) System.err.println("standin: " + r.method + " " + r.host + r.path);
        try {
            synchronized (Store.LOCK) {
                if (r.method.equals("POST") && r.path.toLowerCase().endsWith(".asmx")) return soap(r);
                Endpoint e = HTTP.get(r.path);
                if (e != null) return e.call(r);
                byte[] f = Store.get().file(dec(r.path));
                if (f != null) return new Reply(200, r.path.matches("(?i).*\\.(jpe?g|png|gif)$") ? "image/" + r.path.replaceAll(".*\\.", "").toLowerCase().replace("jpg", "jpeg") : "application/octet-stream", f);
                return Reply.text(404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.text(500, "text/plain", String.valueOf(e));
        }
    }

    private static Reply soap(Req r) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
        f.setNamespaceAware(true);
        Element call = null;
        for (Node n = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body)).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            if ("Body".equals(n.getLocalName()))
                for (Node c = n.getFirstChild(); c != null && call == null; c = c.getNextSibling())
                    if (c instanceof Element) call = (Element) c;
        if (call == null) return fault("soap:Client", "no call in the Body");
        String service = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("(?i)\\.asmx$", ""), name = call.getLocalName();
        Params p = new Params(service, name, r.host);
        for (Node c = call.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element)) continue;
            boolean nil = false;
            NamedNodeMap at = c.getAttributes();
            for (int i = 0; i < at.getLength(); i++)
                nil |= (("null".equals(at.item(i).getLocalName()) || "nil".equals(at.item(i).getLocalName())) && "true".equals(at.item(i).getNodeValue()));
            p.add(c.getLocalName(), nil ? null : c.getTextContent());
        }
        if (Boolean.getBoolean("standin.log")) System.err.println("standin: " + p);
        // The method is found only from the URL's service name and the Body's first element, and
        // the SOAPAction header is never read, whereas ASP.NET .asmx services route a call on its
        // SOAPAction header by default.
        Method m = SOAP.containsKey(service + "/" + name) ? SOAP.get(service + "/" + name) : SOAP.get(name);
        if (m == null) return fault("soap:Client", "unknown method " + service + "/" + name);
        String result;
        try {
            result = m.call(p);
        } catch (Exception e) {
            e.printStackTrace();
            return fault("soap:Server", String.valueOf(e));
        }
        String ns = call.getNamespaceURI() == null ? "http://tempuri.org/" : call.getNamespaceURI();
        return envelope(200, "<" + name + "Response xmlns=\"" + esc(ns).replace("\"", "&quot;") + "\">" + (result == null || result.isEmpty() ? "<" + name + "Result />"
                : "<" + name + "Result>" + esc(result) + "</" + name + "Result>") + "</" + name + "Response>");
    }

    private static Reply fault(String code, String text) {
        return envelope(500, "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(text) + "</faultstring></soap:Fault>");
    }

    private static Reply envelope(int status, String body) {
        return Reply.text(status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String dec(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Req r) throws IOException {
        String te = r.header("transfer-encoding");
        if (te != null && te.toLowerCase().contains("chunked")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
            for (String t; (t = readLine(in)) != null && !t.isEmpty(); ) { }
            return b.toByteArray();
        }
        String cl = r.header("content-length");
        return cl == null ? new byte[0] : in.readNBytes(Integer.parseInt(cl.trim()));
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}

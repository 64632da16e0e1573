/* Part of the stand-in backend (see stubs/server/README.md): the farmers' web portal that FarmerHomeActivity
   opens in its WebView (backend.md "Other HTTP": webtest.example:33765/zsnjl/index.php?from=nmxx&sign=&ts=).
   The page is served only to a request signed as the app signs it, sign = md5(salt + ts) in lower-case hex,
   with the app's placeholder salt; it lists the newest market posts. */
package standin;

import java.security.MessageDigest;
import java.util.Map;

final class PortalPages {
    private PortalPages() {}

    static final String SALT = "YOUR_SIGN_SALT";

    static void register() {
        StandInServer.http("/zsnjl/index.php", r -> {
            Params q = r.form();
            if (!q.get("sign").equals(md5(SALT + q.get("ts"))))
                return StandInServer.Reply.text(403, "text/html; charset=utf-8", "<html><head><title>签名错误</title></head><body>签名错误</body></html>");
            StringBuilder items = new StringBuilder();
            for (Map<String, String> m : Lists.rows("mminfo", "SENDTIME", m -> m.get("STATE").equals("1")))
                items.append("<li>").append(m.get("MTITLE")).append("</li>");
            return StandInServer.Reply.text(200, "text/html; charset=utf-8", "<html><head><title>农民之家</title></head><body><ul>" + items + "</ul></body></html>");
        });
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}

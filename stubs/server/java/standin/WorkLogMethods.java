/* Part of the stand-in backend (see stubs/server/README.md): the work log (backend.md 1.10
   WorkGroupService). Who sees a post: its author, and by TYPE 1 the members of the author's
   address-book groups (ContactMethods), 2 the members of the groups GROUPIDS names, 4 the
   identities (or users) SELUSERS names, 3 nobody else. A reply goes to PUSERID's new replies until
   GetUserReplayList shows them. Tables: blogs (ID, USERID, URID, USERNAME, CONTENT, CREATEDATE,
   TYPE, GROUPIDS, SELUSERS, IMGS "host/path|host/path"), replies (ID, BLOGID, USERID, USERNAME,
   URID, CONTENT, CREATEDATE, PUSERID, PUSERNAME, READ); pictures are served from /worklog/. */
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class WorkLogMethods {
    private WorkLogMethods() {}

    static void register() {
        StandInServer.soap("GetFriendBlogList", p -> Lists.l(Lists.page(p, Lists.rows("blogs", "CREATEDATE", b -> canSee(b, p.get("userid")))), b -> {
            Map<String, String> u = Store.get().one("users", "USERID", b.get("USERID"));
            return Json.o("ID", b.get("ID"), "USERID", b.get("USERID"), "USERNAME", b.get("USERNAME"), "URID", b.get("URID"), "CONTENT", b.get("CONTENT"),
                    "CREATEDATE", b.get("CREATEDATE"), "REPLAYCOUNT", String.valueOf(Store.get().all("replies", "BLOGID", b.get("ID")).size()),
                    "TouXiang", u == null ? "" : u.get("IMAGE").replaceFirst("^https?://", ""), "ImgURL", b.get("IMGS"));
        }));
        StandInServer.soap("GetReplayCount", p -> String.valueOf(Store.get().all("replies", "PUSERID", p.get("userid"), "READ", "0").size()));
        // The user's new replies, newest first; showing them marks them read.
        StandInServer.soap("GetUserReplayList", p -> {
            List<Map<String, String>> l = Lists.rows("replies", "CREATEDATE", r -> r.get("PUSERID").equals(p.get("userid")) && r.get("READ").equals("0"));
            String out = Lists.l(l, r -> Json.o("PUSERNAME", r.get("USERNAME"), "CONTENT", r.get("CONTENT"), "CREATEDATE", r.get("CREATEDATE")));
            for (Map<String, String> r : l) r.put("READ", "1");
            return out;
        });
        StandInServer.soap("GetReplayList", p -> Lists.l(Lists.page(p, Store.get().all("replies", "BLOGID", p.get("id"))), r -> Json.pick(r, "USERID", "USERNAME", "CONTENT", "CREATEDATE")));
        StandInServer.soap("AddReplay", p -> {
            if (Store.get().one("blogs", "ID", p.get("blogid")) == null || Store.get().one("users", "USERID", p.get("userid")) == null) return Json.s("1", "评论失败");
            if (p.get("content").isEmpty()) return Json.s("1", "评论内容不能为空");
            Store.get().add("replies", "ID", Store.get().next(), "BLOGID", p.get("blogid"), "USERID", p.get("userid"), "USERNAME", p.get("username"), "URID", p.get("urid"),
                    "CONTENT", p.get("content"), "CREATEDATE", Store.now(), "PUSERID", p.get("puserid"), "PUSERNAME", p.get("pusername"), "READ", "0");
            return Json.s("0", "评论成功");
        });
        // No userid is sent: the author is the identity's user.
        StandInServer.soap("UserBlogAdd", p -> {
            Map<String, String> role = Store.get().one("roles", "ID", p.get("urid"));
            if (role == null) return Json.s("1", "发布失败，身份不存在");
            if (!p.get("type").matches("[1-4]")) return Json.s("1", "请选择可见范围");
            if (p.get("content").isEmpty()) return Json.s("1", "发布内容不能为空");
            String id = Store.get().next();
            Store.get().add("blogs", "ID", id, "USERID", role.get("USERID"), "URID", role.get("ID"), "USERNAME", Store.get().one("users", "USERID", role.get("USERID")).get("USERNAME"),
                    "CONTENT", p.get("content"), "CREATEDATE", Store.now(), "TYPE", p.get("type"), "GROUPIDS", p.get("groupid"), "SELUSERS", p.get("selusers"), "IMGS", "");
            return Json.o("RESPONSECODE", "0", "RESPONSEDESC", "发布成功", "TOKEN", id);
        });
        StandInServer.soap("AddAttachment", p -> {
            Map<String, String> b = Store.get().one("blogs", "ID", p.get("blogid"));
            byte[] data = Base64.getMimeDecoder().decode(p.get("mybyte"));
            if (b == null || data.length == 0) return Json.s("1", "图片上传失败");
            String path = "/worklog/" + Store.get().next() + "." + p.get("lastname").replaceAll("[^0-9A-Za-z]", "");
            Store.get().putFile(path, data);
            b.put("IMGS", (b.get("IMGS").isEmpty() ? "" : b.get("IMGS") + "|") + "files.example" + path);
            return Json.s("0", "图片上传成功");
        });
    }

    static boolean canSee(Map<String, String> b, String reader) {
        if (b.get("USERID").equals(reader)) return true;
        List<String> groups = new ArrayList<>();
        if (b.get("TYPE").equals("1")) for (Map<String, String> g : Store.get().all("friendgroups", "USERID", b.get("USERID"))) groups.add(g.get("GROUPID"));
        if (b.get("TYPE").equals("2")) groups = Lists.ids(b.get("GROUPIDS"));
        List<String> chosen = b.get("TYPE").equals("4") ? Lists.ids(b.get("SELUSERS")) : List.of();
        for (Map<String, String> r : Store.get().all("roles", "USERID", reader)) {
            if (chosen.contains(r.get("ID")) || chosen.contains(reader)) return true;
            for (String g : groups) if (Store.get().one("friends", "GROUPID", g, "URID", r.get("ID")) != null) return true;
        }
        return false;
    }
}

/* Part of the stand-in backend (see stubs/server/README.md): the address books (backend.md 1.1
   "Contacts": GetFriendBookList(New), GetFriendList(New)) and the departments' phone book
   (AppServ GetAddressBook). Tables: friendgroups (GROUPID, USERID owner, GROUPNAME), friends
   (GROUPID, URID member identity), phonebook (TYPE 1..4, AREAID, 用户编码, 用户名, 手机, 办公电话,
   手机2, 手机3, 传真, 家庭电话). */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ContactMethods {
    private ContactMethods() {}

    static final String[] BOOK = {"用户编码", "用户名", "手机", "办公电话", "手机2", "手机3", "传真", "家庭电话"};

    static void register() {
        StandInServer.soap("GetFriendBookList", ContactMethods::groups);
        StandInServer.soap("GetFriendBookListNew", ContactMethods::groups);
        StandInServer.soap("GetFriendList", ContactMethods::members);
        StandInServer.soap("GetFriendListNew", ContactMethods::members);
        // The users of the area (or, with a search text, those in it or below whose name holds it) and its sub-areas.
        StandInServer.soap("GetAddressBook", p -> {
            List<String> users = new ArrayList<>(), areas = new ArrayList<>();
            for (Map<String, String> r : Store.get().all("phonebook", "TYPE", p.get("type")))
                if (p.get("username").isEmpty() ? r.get("AREAID").equals(p.get("areaid")) : AccountMethods.within(r.get("AREAID"), p.get("areaid")) && r.get("用户名").contains(p.get("username")))
                    users.add(Json.pick(r, BOOK));
            if (p.get("username").isEmpty())
                for (Map<String, String> a : Store.get().all("areas", "PID", p.get("areaid"))) areas.add(Json.o("areaid", a.get("AREAID"), "areaname", a.get("AREANAME")));
            return users.isEmpty() && areas.isEmpty() ? "" : "{\"areas\":" + Json.a(areas) + ",\"users\":" + Json.a(users) + "}";
        });
    }

    private static String groups(Params p) {
        return Lists.l(Store.get().all("friendgroups", "USERID", p.get("userid")), r -> Json.pick(r, "GROUPID", "GROUPNAME"));
    }

    /** The identities in one of the user's groups, as GetUserList writes them. */
    private static String members(Params p) {
        if (Store.get().one("friendgroups", "GROUPID", p.get("groupid"), "USERID", p.get("userid")) == null) return "";
        return Lists.l(Lists.page(p, Store.get().all("friends", "GROUPID", p.get("groupid"))), f -> {
            Map<String, String> role = Store.get().one("roles", "ID", f.get("URID")), u = Store.get().one("users", "USERID", role.get("USERID"));
            return Json.o("USERID", u.get("USERID"), "USERNAME", u.get("USERNAME"), "GROUPID", f.get("GROUPID"), "USERINFO", role.get("ID"), "MOBILE", u.get("MOBILE"));
        });
    }
}

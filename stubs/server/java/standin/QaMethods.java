/* Part of the stand-in backend (see stubs/server/README.md): the farming questions and answers,
   one store behind three services (backend.md 1.1 "Farming Q&A", 1.6 TeamService's question feed
   WtzlListNoCache, 1.7 QaService; CytdSer asks into it too, see CytdMethods). Tables: qtypes (ID,
   NAME, AREAID ("" = every area)), questions (ID, TITLE, CONTENT, TYPEID, AREAID, USERID, USERNAME,
   ADDTIME, STATE 1 open / 2 rejected / 3 solved / 4 closed, TEAMID, GROUPID, EXPERTID, VIEWCOUNT,
   ISSMS (text the asker on each answer), ISNM (anonymous)), answers (ID, QID, USERID, USERNAME,
   CONTENT, ADDTIME, ISADDITION, AGREECOUNT). */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QaMethods {
    private QaMethods() {}

    static void register() {
        StandInServer.soap("GetNYZXType", p -> Lists.l(Store.get().table("qtypes"), r -> Json.pick(r, "ID", "NAME")));
        // The categories of the area: those of every area and those of the area or one above it.
        StandInServer.soap("GetNYZXTypeNew", p -> Lists.l(Lists.rows("qtypes", null, r -> r.get("AREAID").isEmpty() || AccountMethods.within(p.get("areaid"), r.get("AREAID"))),
                r -> Json.pick(r, "ID", "NAME")));
        // The user's area and the areas above it, the user's first.
        StandInServer.soap("GetNYZXAreaid", p -> {
            List<Map<String, String>> l = new ArrayList<>();
            Map<String, String> a = Store.get().one("areas", "OLDAREAID", p.get("oldareaid"));
            for (; a != null; a = Store.get().one("areas", "AREAID", a.get("PID"))) l.add(a);
            return Lists.l(l, r -> Json.pick(r, "AREAID", "AREANAME"));
        });
        StandInServer.soap("GetQuestionListNoCache", p -> topics(p, q -> Lists.eq(p.get("typeid"), q, "TYPEID")));
        StandInServer.soap("GetMyQuestionList", p -> topics(p, q -> q.get("USERID").equals(p.get("userid")) && Lists.eq(p.get("typeid"), q, "TYPEID")));
        StandInServer.soap("MyQuestionListNew", p -> topics(p, q -> q.get("USERID").equals(p.get("UserID"))));
        // The questions put to the expert teams.
        StandInServer.soap("WtzlListNoCache", p -> topics(p, q -> !q.get("TEAMID").isEmpty() && Lists.eq(p.get("Teamid"), q, "TEAMID")
                && Lists.eq(p.get("Groupid"), q, "GROUPID") && Lists.eq(p.get("Kind"), q, "TYPEID") && Lists.has(q.get("TITLE"), p.get("Search"))));
        StandInServer.soap("GetQuestionDetail", p -> detail(p.get("qid")));
        StandInServer.soap("QuestionContentNew", p -> detail(p.get("QuestionID")));
        StandInServer.soap("GetAnswerList", p -> Lists.l(Lists.page(p, answers(p.get("qid"))), a -> answer(a, "USERNAME")));
        StandInServer.soap("AnswerContentListNew", p -> Lists.l(answers(p.get("QuestionID")), a -> answer(a, "UserName")));
        // AddAnswer's and AddQuestion's success code is "1".
        StandInServer.soap("AddAnswer", p -> {
            String r = answer(p.get("qid"), p.get("userid"), p.get("content"), p.get("isAddition"));
            return r == null ? Json.s("1", "回答成功") : Json.s("0", r);
        });
        StandInServer.soap("AnswerAPINew", p -> {
            String r = answer(p.get("QuestionID"), p.get("UserID"), p.get("Content"), p.get("isAddition"));
            return r == null ? "回答成功" : r;
        });
        StandInServer.soap("UpAgree", p -> {
            Map<String, String> a = Store.get().one("answers", "ID", p.get("AnswerID"));
            return a == null ? Json.s("1", "回答不存在") : Json.s("0", Lists.inc(a, "AGREECOUNT"));
        });
        StandInServer.soap("UpAnswerAgree", p -> {
            Map<String, String> a = Store.get().one("answers", "ID", p.get("AnswerID"));
            return a == null ? "0" : Lists.inc(a, "AGREECOUNT");
        });
        StandInServer.soap("AddQuestion", p -> {
            Map<String, String> u = Store.get().one("users", "USERID", p.get("userid"));
            if (u == null || p.get("title").isEmpty() || Store.get().one("qtypes", "ID", p.get("typeid")) == null) return Json.s("0", "提问失败");
            ask(u, p.get("title"), p.get("content"), p.get("typeid"), p.get("areaid"), "", "", "", p.get("isSMS"), p.get("isnm"));
            return Json.s("1", "提问成功");
        });
    }

    /** Adds a question (state open); returns its ID. */
    static String ask(Map<String, String> u, String title, String content, String type, String area, String team, String group, String expert, String sms, String anonymous) {
        String id = Store.get().next();
        Store.get().add("questions", "ID", id, "TITLE", title, "CONTENT", content, "TYPEID", type, "AREAID", area.isEmpty() ? u.get("AREAID") : area,
                "USERID", u.get("USERID"), "USERNAME", u.get("USERNAME"), "ADDTIME", Store.now(), "STATE", "1", "TEAMID", team, "GROUPID", group,
                "EXPERTID", expert, "VIEWCOUNT", "0", "ISSMS", "1".equals(sms) ? "1" : "0", "ISNM", "1".equals(anonymous) ? "1" : "0");
        return id;
    }

    /** One page of the questions passing the filter (and the state and title filters the lists share), newest first. */
    private static String topics(Params p, java.util.function.Predicate<Map<String, String>> f) {
        String state = p.has("state") ? p.get("state") : "";
        return Lists.l(Lists.page(p, Lists.rows("questions", "ADDTIME", q -> f.test(q) && Lists.eq(state, q, "STATE") && Lists.has(q.get("TITLE"), p.get("title")))),
                q -> Json.o("ID", q.get("ID"), "TITLE", q.get("TITLE"), "ADDTIME", q.get("ADDTIME"), "REPLAYCOUNT", String.valueOf(answers(q.get("ID")).size()),
                        "TEAMNAME", team(q), "VIEWCOUNT", q.get("VIEWCOUNT")));
    }

    /** A question's details; each reading counts as a view. */
    private static String detail(String id) {
        Map<String, String> q = Store.get().one("questions", "ID", id);
        if (q == null) return "";
        Lists.inc(q, "VIEWCOUNT");
        return Json.o("Title", q.get("TITLE"), "State", q.get("STATE"), "AddTime", q.get("ADDTIME"), "USERNAME", "1".equals(q.get("ISNM")) ? "匿名用户" : q.get("USERNAME"),
                "TeamID", team(q), "Content", q.get("CONTENT"));
    }

    private static String team(Map<String, String> q) {
        Map<String, String> t = Store.get().one("teams", "ID", q.get("TEAMID"));
        return t == null ? "" : t.get("NAME");
    }

    /** The question's answers, oldest first. */
    private static List<Map<String, String>> answers(String qid) {
        return Store.get().all("answers", "QID", qid);
    }

    /** An answer, with its author's name under nameKey and the author's answer and solved counts. */
    private static String answer(Map<String, String> a, String nameKey) {
        int all = 0, solved = 0;
        for (Map<String, String> b : Store.get().all("answers", "USERID", a.get("USERID"), "ISADDITION", "0")) {
            all++;
            Map<String, String> q = Store.get().one("questions", "ID", b.get("QID"));
            if (q != null && "3".equals(q.get("STATE"))) solved++;
        }
        return Json.o("ID", a.get("ID"), "ISADDITION", a.get("ISADDITION"), nameKey, a.get("USERNAME"), "AGREECOUNT", a.get("AGREECOUNT"), "CONTENT", a.get("CONTENT"),
                "ADDTIME", a.get("ADDTIME"), "UserAnswerCount", String.valueOf(all), "UserResolveCount", String.valueOf(solved));
    }

    /** Adds an answer (or, isAddition "1", a follow-up); null when done, else why not. Texts the asker when asked to. */
    static String answer(String qid, String userId, String content, String addition) {
        Map<String, String> q = Store.get().one("questions", "ID", qid), u = Store.get().one("users", "USERID", userId);
        if (q == null || u == null) return "问题或用户不存在";
        if (content.isEmpty()) return "回答内容不能为空";
        Store.get().add("answers", "ID", Store.get().next(), "QID", qid, "USERID", userId, "USERNAME", u.get("USERNAME"), "CONTENT", content, "ADDTIME", Store.now(),
                "ISADDITION", "1".equals(addition) ? "1" : "0", "AGREECOUNT", "0");
        Map<String, String> asker = Store.get().one("users", "USERID", q.get("USERID"));
        if ("1".equals(q.get("ISSMS")) && asker != null && !asker.get("MOBILE").isEmpty() && !userId.equals(asker.get("USERID")))
            Store.get().sms(asker.get("MOBILE"), "您的提问“" + q.get("TITLE") + "”有了新的回答", "");
        return null;
    }
}

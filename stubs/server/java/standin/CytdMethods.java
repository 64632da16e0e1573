/* Part of the stand-in backend (see stubs/server/README.md): the expert teams (backend.md 1.5
   CytdSer, and FindCytd of 1.6 TeamService, which answers alike). Questions put to a team go to
   QaMethods' store. Tables: teams (ID, NAME, AREAID: serves that area and those below), tgroups
   (groupid, Groupname, TEAMID), experts (USERID, USERNAME, TEAMID, GROUPID, Zhicheng, Userrole,
   PHOTO "../path" (served at /path), SProfession, STypeName, SZW, SUnit, SArticleCount,
   SViewCount, SRemark). */
package standin;

import java.util.Map;

final class CytdMethods {
    private CytdMethods() {}

    static void register() {
        StandInServer.soap("FindCytd", p -> Lists.l(Lists.rows("teams", null, t -> AccountMethods.within(p.get("Areaid"), t.get("AREAID"))), t -> Json.pick(t, "ID", "NAME")));
        StandInServer.soap("FindCpz", p -> Lists.l(Store.get().all("tgroups", "TEAMID", p.get("Teamid")), g -> Json.pick(g, "groupid", "Groupname")));
        StandInServer.soap("FindZjlb", p -> Lists.l(experts(p), e -> Json.pick(e, "USERID", "USERNAME")));
        StandInServer.soap("FindZjlbNew", p -> Lists.l(experts(p), e -> Json.pick(e, "USERID", "USERNAME", "Zhicheng", "Userrole", "PHOTO")));
        // An expert's card; each reading counts as a view, answers and solved questions are counted from the store.
        StandInServer.soap("SpecialistInformationNew", p -> {
            Map<String, String> e = Store.get().one("experts", "USERID", p.get("SpecialistID"));
            if (e == null) return "";
            int answers = 0, solved = 0;
            for (Map<String, String> a : Store.get().all("answers", "USERID", e.get("USERID"), "ISADDITION", "0")) {
                answers++;
                if (Store.get().one("questions", "ID", a.get("QID"), "STATE", "3") != null) solved++;
            }
            return Json.o("SName", e.get("USERNAME"), "SProfession", e.get("SProfession"), "STypeName", e.get("STypeName"), "SZW", e.get("SZW"), "SUnit", e.get("SUnit"),
                    "SImg", e.get("PHOTO"), "SArticleCount", e.get("SArticleCount"), "SAnswerCount", String.valueOf(answers), "SViewCount", Lists.inc(e, "SViewCount"),
                    "SResolveCount", String.valueOf(solved), "SRemark", e.get("SRemark"));
        });
        // A question for a team, optionally for one of its groups or experts.
        StandInServer.soap("QuestionApi", p -> {
            Map<String, String> u = Store.get().one("users", "USERID", p.get("UserID")), team = Store.get().one("teams", "ID", p.get("CATEGORYID"));
            if (u == null || team == null) return "提问失败，请选择专家团队";
            if (p.get("Title").isEmpty()) return "提问失败，问题不能为空";
            String expert = "1".equals(p.get("isExpert")) ? p.get("expertID") : "";
            if (!expert.isEmpty() && Store.get().one("experts", "USERID", expert, "TEAMID", team.get("ID")) == null) return "提问失败，该专家不在所选团队";
            QaMethods.ask(u, p.get("Title"), p.get("Content"), p.get("KINDID"), "", team.get("ID"), p.get("GroupID"), expert, p.get("isSMS"), p.get("isnm"));
            return "提问成功";
        });
    }

    /** The experts of a team, or of one of its groups. */
    private static java.util.List<Map<String, String>> experts(Params p) {
        return Lists.rows("experts", null, e -> e.get("TEAMID").equals(p.get("Teamid")) && Lists.eq(p.get("Groupid"), e, "GROUPID"));
    }
}

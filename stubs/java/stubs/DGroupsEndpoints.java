// Stand-in back end for tests and the start command, not part of the app: the vendor's D-Group endpoints.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The stand-in endpoints of the dgroups area (vendor /api/v2/dgroups/...), all for the signed-in user:
 * group types, languages, courses, highlights, sessions and resources; each person's D-Groups profile;
 * groups with their members, invitations and meetings, and per meeting the answers, attendance,
 * highlights and notes. Data under the seed's "dgroups" key.
 */
final class DGroupsEndpoints {
    private static final String DB = "yyyy-MM-dd HH:mm:ss";

    private interface Work { Reply run(Call c, JsonObject dg, int me) throws Exception; }

    static void register(StubServer s) {
        State st = s.state();
        on(s, st, "read/common/status", (c, dg, me) -> {
            int mine = 0, active = 0, waiting = 0;
            for (JsonElement g : dg.getAsJsonArray("groups")) {
                if (in(g, "members", me)) mine++;
                if (g.getAsJsonObject().get("started").getAsBoolean()) active++;
            }
            for (JsonElement p : dg.getAsJsonArray("persons")) if (p.getAsJsonObject().get("onWaitingList").getAsInt() > 0) waiting++;
            JsonArray statuses = new JsonArray();
            statuses.add(status(mine, "My groups"));
            statuses.add(status(active, "Active groups"));
            statuses.add(status(waiting, "Waiting"));
            JsonObject bundle = new JsonObject();
            bundle.add("statuses", statuses);
            bundle.add("groupTypes", dg.get("types"));
            bundle.add("languages", dg.get("languages"));
            return Reply.portal(bundle);
        });
        on(s, st, "read/group/types", (c, dg, me) -> Reply.portal(dg.get("types")));
        on(s, st, "read/person/details", (c, dg, me) -> Reply.portal(person(st, dg, me)));
        on(s, st, "read/person/waiting", (c, dg, me) -> {
            JsonObject group = find(dg, "groups", id(c));
            JsonArray waiting = new JsonArray();
            for (JsonElement p : dg.getAsJsonArray("persons")) {
                JsonObject o = p.getAsJsonObject();
                if (o.get("onWaitingList").getAsInt() > 0 && o.get("waitingListID").equals(group.get("typeID"))
                        && !in(group, "members", o.get("id").getAsInt())) waiting.add(person(st, dg, o.get("id").getAsInt()));
            }
            return Reply.portal(waiting);
        });
        on(s, st, "write/person/language", (c, dg, me) -> ok(person(st, dg, me), "languageID", id(c)));
        on(s, st, "write/person/waiting", (c, dg, me) -> {
            JsonObject p = person(st, dg, me), post = c.payload().getAsJsonObject();
            p.add("onWaitingList", post.get("onWaitingList"));
            return ok(p, "waitingListID", post.get("waitingListID").getAsInt());
        });
        on(s, st, "write/person/availability", (c, dg, me) -> {
            person(st, dg, me).add("availability", c.payload());
            return Reply.portal("");
        });
        on(s, st, "read/course/list", (c, dg, me) -> {
            JsonArray courses = new JsonArray();
            for (JsonElement e : dg.getAsJsonArray("courses"))
                if (id(c) == 0 || e.getAsJsonObject().get("typeID").getAsInt() == id(c)) courses.add(e);
            return Reply.portal(courses);
        });
        on(s, st, "read/resource/list", (c, dg, me) -> {
            JsonArray resources = new JsonArray();
            for (JsonElement e : dg.getAsJsonArray("resources"))
                if (id(c) == 0 || e.getAsJsonObject().get("courseID").getAsInt() == id(c)) resources.add(e);
            return Reply.portal(resources);
        });

        on(s, st, "read/group/list", (c, dg, me) -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : dg.getAsJsonArray("groups"))
                if (in(g, "members", me) || in(g, "invited", me)) groups.add(group(st, dg, g.getAsJsonObject(), me));
            return Reply.portal(groups);
        });
        on(s, st, "read/group/details", (c, dg, me) -> {
            for (JsonElement g : dg.getAsJsonArray("groups"))
                if (g.getAsJsonObject().get("code").getAsString().equals(String.valueOf(id(c)))) return Reply.portal(group(st, dg, g.getAsJsonObject(), me));
            return Reply.portalError(404, "No group has this code");
        });
        on(s, st, "write/group/join", (c, dg, me) -> {
            JsonObject g = find(dg, "groups", id(c));
            if (g == null || !g.get("code").getAsString().equals(text(c))) return Reply.portalError(403, "Wrong group code");
            return join(g, me);
        });
        on(s, st, "write/group/create", (c, dg, me) -> {
            JsonObject post = c.payload().getAsJsonObject(), g = new JsonObject();
            int id = next(dg, "groups");
            g.addProperty("id", id);
            g.addProperty("name", name(st, me) + "'s " + find(dg, "types", post.get("typeID").getAsInt()).get("title").getAsString());
            g.add("description", post.get("description"));
            g.add("typeID", post.get("typeID"));
            g.add("courseID", post.get("courseID"));
            g.addProperty("code", String.valueOf(1000 + id));
            g.addProperty("started", false);
            for (String k : new String[] {"leaders", "members", "invited"}) g.add(k, new JsonArray());
            g.getAsJsonArray("leaders").add(me);
            g.getAsJsonArray("members").add(me);
            JsonArray meetings = new JsonArray();
            Calendar when = Calendar.getInstance();
            for (JsonElement e : dg.getAsJsonArray("sessions")) {
                if (!e.getAsJsonObject().get("courseID").equals(post.get("courseID"))) continue;
                when.add(Calendar.DAY_OF_MONTH, 7);
                JsonObject m = new JsonObject();
                m.addProperty("id", id * 100 + meetings.size() + 1);
                m.add("sessionID", e.getAsJsonObject().get("id"));
                m.addProperty("complete", false);
                m.addProperty("date", new SimpleDateFormat("yyyy-MM-dd 19:00:00", Locale.US).format(when.getTime()));
                m.addProperty("location", "");
                m.add("absent", new JsonArray());
                meetings.add(m);
            }
            g.add("meetings", meetings);
            dg.getAsJsonArray("groups").add(g);
            return Reply.portal(String.valueOf(id));
        });
        on(s, st, "write/group/start", (c, dg, me) -> {
            JsonObject g = find(dg, "groups", id(c));
            if (!in(g, "leaders", me)) return Reply.portalError(403, "Only a leader starts the group");
            return ok(g, "started", true);
        });
        on(s, st, "write/group/accept", (c, dg, me) -> {
            JsonObject g = find(dg, "groups", id(c));
            if (!g.getAsJsonArray("invited").remove(new JsonPrimitive(me))) return Reply.portalError(403, "Not invited");
            return text(c).equals("1") ? join(g, me) : Reply.portal("");
        });
        on(s, st, "write/group/invite", (c, dg, me) -> {
            JsonObject g = find(dg, "groups", id(c));
            if (!in(g, "leaders", me)) return Reply.portalError(403, "Only a leader invites");
            int person = Integer.parseInt(text(c));
            g.getAsJsonArray("invited").add(person);
            return ok(person(st, dg, person), "onWaitingList", 0);
        });
        on(s, st, "write/member/drop", (c, dg, me) -> {
            JsonObject post = c.payload().getAsJsonObject(), g = find(dg, "groups", post.get("groupID").getAsInt());
            if (!in(g, "leaders", me)) return Reply.portalError(403, "Only a leader drops a member");
            g.getAsJsonArray("members").remove(post.get("personID"));
            return Reply.portal("");
        });

        on(s, st, "write/meeting/details", (c, dg, me) -> {
            JsonObject post = c.payload().getAsJsonObject(), m = meeting(dg, post.get("meetingID").getAsInt());
            m.add("date", post.get("date"));
            m.add("location", post.get("location"));
            return Reply.portal("");
        });
        on(s, st, "write/meeting/complete", (c, dg, me) -> ok(meeting(dg, id(c)), "complete", true));
        on(s, st, "read/meeting/attendance", (c, dg, me) -> {
            JsonObject m = meeting(dg, id(c)), g = groupOf(dg, id(c));
            JsonArray members = new JsonArray();
            for (JsonElement p : g.getAsJsonArray("members")) {
                JsonObject member = member(st, g, p.getAsInt());
                member.addProperty("isAbsent", m.getAsJsonArray("absent").contains(p));
                members.add(member);
            }
            return Reply.portal(members);
        });
        on(s, st, "write/meeting/attendance", (c, dg, me) -> {
            meeting(dg, id(c)).add("absent", c.payload());
            return Reply.portal("");
        });
        on(s, st, "write/meeting/answer", (c, dg, me) -> {
            JsonObject post = c.payload().getAsJsonObject(), answer = find(dg, "answers", post.get("id").getAsInt());
            if (answer == null) {
                answer = post;
                answer.addProperty("id", next(dg, "answers"));
                dg.getAsJsonArray("answers").add(answer);
            }
            answer.add("text", post.get("text"));
            return Reply.portal(answer.get("id").getAsString());
        });
        on(s, st, "delete/meeting/answer", (c, dg, me) -> {
            JsonObject answer = find(dg, "answers", id(c));
            if (answer == null) return Reply.portalError(404, "No answer");
            dg.getAsJsonArray("answers").remove(answer);
            return Reply.portal("");
        });
        on(s, st, "write/meeting/highlight", (c, dg, me) -> {
            JsonObject post = c.payload().getAsJsonObject();
            post.addProperty("personID", me);
            JsonArray marks = dg.getAsJsonArray("highlighted");
            marks.remove(mark(dg, post.get("meetingID").getAsInt(), post.get("entryID").getAsInt(), me));
            marks.add(post);
            return Reply.portal("");
        });
        on(s, st, "read/meeting/notes", (c, dg, me) -> {
            JsonElement notes = dg.getAsJsonObject("notes").get(me + "/" + id(c));
            return Reply.portal(notes == null ? "" : notes.getAsString());
        });
        on(s, st, "write/meeting/notes", (c, dg, me) -> {
            dg.getAsJsonObject("notes").addProperty(me + "/" + id(c), text(c));
            return Reply.portal("");
        });
    }

    /** Registers a D-Groups endpoint that only answers the signed-in user. */
    private static void on(StubServer s, State st, String path, Work w) {
        s.vendor("/api/v2/dgroups/" + path, c -> {
            JsonObject user = c.user();
            if (user == null) return Reply.portalError(401, "Not signed in");
            return w.run(c, st.seed().getAsJsonObject("dgroups"), user.get("peopleID").getAsInt());
        });
    }

    private static int id(Call c) { return c.data().get("id").getAsInt(); }

    private static String text(Call c) { return c.data().get("data").getAsString(); }

    /** Sets a field and answers an empty success. */
    private static Reply ok(JsonObject o, String key, Object value) {
        o.add(key, Reply.GSON.toJsonTree(value));
        return Reply.portal("");
    }

    private static JsonObject find(JsonObject dg, String list, int id) {
        for (JsonElement e : dg.getAsJsonArray(list)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static int next(JsonObject dg, String list) {
        int max = 0;
        for (JsonElement e : dg.getAsJsonArray(list)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    private static boolean in(JsonElement group, String list, int person) {
        return group.getAsJsonObject().getAsJsonArray(list).contains(new JsonPrimitive(person));
    }

    private static Reply join(JsonObject group, int person) {
        if (!in(group, "members", person)) group.getAsJsonArray("members").add(person);
        return Reply.portal("");
    }

    private static JsonObject status(int number, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("number", String.valueOf(number));
        o.addProperty("title", title);
        return o;
    }

    private static String name(State st, int person) {
        JsonObject p = st.find("people", "id", person);
        return p.get("goesBy").getAsString() + " " + p.get("last").getAsString();
    }

    /** The D-Groups profile of a person of the church, made when first asked for. */
    private static JsonObject person(State st, JsonObject dg, int id) {
        JsonObject p = find(dg, "persons", id);
        if (p == null) {
            p = JsonParser.parseString("{onWaitingList: 0, waitingListID: 0, languageID: 1, canCreateGroup: true, availability: []}").getAsJsonObject();
            p.addProperty("id", id);
            dg.getAsJsonArray("persons").add(p);
        }
        p.addProperty("name", name(st, id));
        return p;
    }

    private static JsonObject member(State st, JsonObject group, int person) {
        JsonObject o = new JsonObject();
        o.add("groupID", group.get("id"));
        o.addProperty("personID", person);
        o.addProperty("touchPointPeopleID", person);
        o.addProperty("name", name(st, person));
        JsonElement mobile = st.find("people", "id", person).get("mobilePhone");
        o.addProperty("mobileNumber", mobile == null || mobile.isJsonNull() ? "" : mobile.getAsString());
        o.addProperty("isLeader", in(group, "leaders", person));
        return o;
    }

    private static JsonObject groupOf(JsonObject dg, int meetingID) {
        for (JsonElement g : dg.getAsJsonArray("groups"))
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("meetings"))
                if (m.getAsJsonObject().get("id").getAsInt() == meetingID) return g.getAsJsonObject();
        return null;
    }

    private static JsonObject meeting(JsonObject dg, int meetingID) {
        for (JsonElement m : groupOf(dg, meetingID).getAsJsonArray("meetings"))
            if (m.getAsJsonObject().get("id").getAsInt() == meetingID) return m.getAsJsonObject();
        return null;
    }

    private static JsonObject mark(JsonObject dg, int meetingID, int entryID, int person) {
        for (JsonElement e : dg.getAsJsonArray("highlighted")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("meetingID").getAsInt() == meetingID && o.get("entryID").getAsInt() == entryID && o.get("personID").getAsInt() == person) return o;
        }
        return null;
    }

    /** A group as the person sees it: role flags, members, meetings with their guide, highlights. */
    private static JsonObject group(State st, JsonObject dg, JsonObject g, int me) throws Exception {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "description", "code"}) o.add(k, g.get(k));
        boolean leader = in(g, "leaders", me), started = g.get("started").getAsBoolean();
        o.addProperty("isLeader", leader ? 1 : 0);
        o.addProperty("isStarted", started ? 1 : 0);
        o.addProperty("isInvited", in(g, "invited", me) ? 1 : 0);
        o.addProperty("canStartGroup", leader && !started ? 1 : 0);
        o.addProperty("canInviteMembers", leader ? 1 : 0);
        JsonArray members = new JsonArray(), meetings = new JsonArray();
        for (JsonElement p : g.getAsJsonArray("members")) members.add(member(st, g, p.getAsInt()));
        for (JsonElement e : g.getAsJsonArray("meetings")) meetings.add(meeting(dg, g, e.getAsJsonObject(), me));
        o.add("members", members);
        o.add("meetings", meetings);
        o.add("highlights", dg.get("highlights"));
        return o;
    }

    private static JsonObject meeting(JsonObject dg, JsonObject g, JsonObject m, int me) throws Exception {
        Calendar when = Calendar.getInstance();
        when.setTime(new SimpleDateFormat(DB, Locale.US).parse(m.get("date").getAsString()));
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("isComplete", m.get("complete"));
        o.addProperty("dateTime", new SimpleDateFormat("EEE, MMM d, h:mm a", Locale.US).format(when.getTime()));
        o.add("location", m.get("location"));
        o.add("course", find(dg, "courses", g.get("courseID").getAsInt()).get("title"));
        o.addProperty("month", when.get(Calendar.MONTH) + 1);
        o.addProperty("day", when.get(Calendar.DAY_OF_MONTH));
        o.addProperty("year", when.get(Calendar.YEAR));
        o.addProperty("hour", when.get(Calendar.HOUR_OF_DAY));
        o.addProperty("minute", when.get(Calendar.MINUTE));
        JsonObject session = find(dg, "sessions", m.get("sessionID").getAsInt()).deepCopy();
        for (JsonElement e : session.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            JsonArray answers = new JsonArray();
            for (JsonElement a : dg.getAsJsonArray("answers"))
                if (a.getAsJsonObject().get("meetingID").equals(m.get("id")) && a.getAsJsonObject().get("entryID").equals(entry.get("id"))) answers.add(a);
            entry.add("answers", answers);
            JsonObject mark = mark(dg, m.get("id").getAsInt(), entry.get("id").getAsInt(), me);
            if (mark != null) entry.addProperty("highlightColor", color(find(dg, "highlights", mark.get("highlightID").getAsInt())));
        }
        o.add("session", session);
        return o;
    }

    /** A highlight's "#RRGGBB" as the opaque colour int the app paints. */
    private static int color(JsonObject highlight) {
        return 0xFF000000 | Integer.parseInt(highlight.get("color").getAsString().substring(1), 16);
    }
}

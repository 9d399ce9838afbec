// Stand-in back end for tests and the start command, not part of the app: the church server's task and task-note endpoints.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in endpoints of the tasks area, on the signed-in user's view of the seed:
 * legacy tasks ("tasks": /MobileAPIv2/FetchTasks, AcceptTask, DeclineTask, CompleteTask, FetchCompleteWithContactLink,
 * FetchCompletedContactLink) and task notes ("taskNotes": /MobileTouchpoints/Mobile*: roles, keywords with their extra
 * questions, person search, the paged list and its count, create, edit, accept, decline, complete).
 * Legacy status: 10 open, 30 completed, 40 completed with a contact, 50 awaiting acceptance, 70 declined.
 * Task-note status: 1 note, 2 pending, 3 accepted, 4 completed, 5 declined.
 */
final class TasksEndpoints {
    private static final String MT = "/MobileTouchpoints/";

    static void register(StubServer s) {
        State st = s.state();

        // Legacy tasks
        s.church("/MobileAPIv2/FetchTasks", c -> {
            Integer me = me(c);
            if (me == null) return Reply.mobileError(1, "Not signed in");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                int type = type(t, me);
                if (type < 0) continue;
                int status = t.get("statusID").getAsInt(), delegated = t.get("delegatedID").getAsInt();
                t.addProperty("type", type);
                t.addProperty("statusText", status == 10 ? "Open" : status == 30 ? "Completed" : status == 40 ? "Completed with contact"
                        : status == 50 ? "Awaiting acceptance" : "Declined");
                t.addProperty("about", name(st, t.get("aboutID").getAsInt()));
                t.addProperty("owner", name(st, t.get("ownerID").getAsInt()));
                if (delegated > 0) t.addProperty("delegated", name(st, delegated));
                out.add(t);
            }
            return Reply.mobile(out);
        });
        s.church("/MobileAPIv2/AcceptTask", task(st, (t, c, type) -> {
            if (type != 0) return Reply.mobileError(1, "The task is not waiting for you to accept it");
            t.addProperty("statusID", 10);
            t.addProperty("declineReason", "");
            return Reply.mobile("");
        }));
        s.church("/MobileAPIv2/DeclineTask", task(st, (t, c, type) -> {
            if (type != 0) return Reply.mobileError(1, "The task is not waiting for you to accept it");
            t.addProperty("statusID", 70);
            t.addProperty("declineReason", c.data().get("argString").getAsString());
            return Reply.mobile("");
        }));
        s.church("/MobileAPIv2/CompleteTask", task(st, (t, c, type) -> {
            if (type != 1 || t.get("completeWithContact").getAsBoolean()) return Reply.mobileError(1, "The task cannot be completed here");
            t.addProperty("statusID", 30);
            return Reply.mobile("");
        }));
        // The contact is recorded when its link is handed out; the link is the contact's page.
        s.church("/MobileAPIv2/FetchCompleteWithContactLink", task(st, (t, c, type) -> {
            if (type != 1 || !t.get("completeWithContact").getAsBoolean()) return Reply.mobileError(1, "The task needs no contact");
            int contact = 0;
            for (JsonElement e : st.list("tasks")) contact = Math.max(contact, e.getAsJsonObject().get("contactID").getAsInt());
            t.addProperty("contactID", contact + 1);
            t.addProperty("statusID", 40);
            return Reply.mobile("https://" + c.host + "/Contact/" + (contact + 1));
        }));
        s.church("/MobileAPIv2/FetchCompletedContactLink", task(st, (t, c, type) ->
                t.get("statusID").getAsInt() != 40 ? Reply.mobileError(1, "No contact was recorded")
                        : Reply.mobile("https://" + c.host + "/Contact/" + t.get("contactID").getAsInt())));

        // Task notes
        s.church(MT + "MobileGetRolesList", c -> me(c) == null ? Reply.status(401) : Reply.json(tn(st).get("roles")));
        s.church(MT + "MobileGetKeywordsList", c -> {
            if (me(c) == null) return Reply.status(401);
            JsonArray out = new JsonArray();
            for (JsonElement e : tn(st).getAsJsonArray("keywords")) {
                JsonObject k = e.getAsJsonObject(), o = item(k.get("id").getAsInt(), k.get("text").getAsString());
                o.addProperty("hasExtraQuestions", k.getAsJsonArray("questions").size() > 0);
                out.add(o);
            }
            return Reply.json(out);
        });
        s.church(MT + "MobilePersonSearch", c -> {
            if (me(c) == null) return Reply.status(401);
            String q = c.query.getOrDefault("searchInput", "").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("people")) {
                JsonObject p = e.getAsJsonObject();
                String name = name(st, p.get("id").getAsInt());
                if (q.isEmpty() || !(name + " " + p.get("first").getAsString()).toLowerCase().contains(q)) continue;
                out.add(item(p.get("id").getAsInt(), name + " (" + p.get("age").getAsInt() + ", "
                        + p.getAsJsonObject("familyAddress").get("city").getAsString() + ")"));
            }
            return Reply.json(out);
        });
        s.church(MT + "MobileGetTasksNotes", c -> {
            Integer me = me(c);
            if (me == null) return Reply.status(401);
            JsonObject f = filter(c);
            int size = f.get("numOfTaskNotes").getAsInt(), page = f.has("pageNum") && !f.get("pageNum").isJsonNull() ? f.get("pageNum").getAsInt() : 1;
            List<JsonObject> mine = mine(st, me, f);
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(mine.size(), page * size); i++) out.add(view(st, mine.get(i)));
            return Reply.json(out);
        });
        s.church(MT + "MobileGetTaskNoteCount", c -> {
            Integer me = me(c);
            return me == null ? Reply.status(401) : Reply.text("application/json", String.valueOf(mine(st, me, filter(c)).size()));
        });
        s.church(MT + "MobileGetExtraQuestions", c -> {
            JsonObject n = note(st, c, c.query.get("taskNoteId"));
            return n == null ? Reply.status(404) : Reply.json(n.get("questions"));
        });
        s.church(MT + "MobileGetExtraQuestionsByKeywords", c -> {
            if (me(c) == null) return Reply.status(401);
            JsonArray out = new JsonArray();
            for (JsonElement id : c.json().getAsJsonArray()) out.addAll(keyword(st, id.getAsInt()).getAsJsonArray("questions"));
            return Reply.json(out);
        });
        s.church(MT + "MobileCreateNewTaskNote", c -> {
            Integer me = me(c);
            if (me == null) return Reply.status(401);
            JsonObject b = c.json().getAsJsonObject();
            JsonArray about = b.getAsJsonArray("NewAboutPerson");
            if (about == null || about.size() == 0 || st.person(about.get(0).getAsJsonObject().get("id").getAsInt()) == null) return Reply.status(400);
            boolean isNote = b.has("NewIsNote") && b.get("NewIsNote").getAsBoolean();
            JsonArray notes = tn(st).getAsJsonArray("notes");
            int id = 0, q = 0;
            for (JsonElement e : notes) {
                id = Math.max(id, e.getAsJsonObject().get("taskNoteId").getAsInt());
                for (JsonElement x : e.getAsJsonObject().getAsJsonArray("questions")) q = Math.max(q, x.getAsJsonObject().get("taskNoteExtraValueId").getAsInt());
            }
            JsonObject n = new JsonObject();
            n.addProperty("taskNoteId", ++id);
            n.addProperty("isNote", isNote);
            n.addProperty("statusId", isNote ? 1 : 2);
            n.addProperty("instructions", text(b, "NewInstructions"));
            n.addProperty("notes", text(b, "NewNotes"));
            if (!text(b, "NewDueDate").isEmpty()) n.addProperty("dueDate", text(b, "NewDueDate") + "T00:00:00");
            n.addProperty("aboutID", about.get(0).getAsJsonObject().get("id").getAsInt());
            n.addProperty("ownerID", me);
            n.addProperty("assigneeID", itemId(b.get("NewAssignee")));
            n.addProperty("roleID", itemId(b.get("NewRole")));
            JsonArray keywords = new JsonArray(), questions = new JsonArray();
            for (JsonElement k : b.getAsJsonArray("NewKeywords")) {
                int kid = itemId(k);
                keywords.add(kid);
                for (JsonElement x : keyword(st, kid).getAsJsonArray("questions")) {
                    JsonObject qo = x.getAsJsonObject().deepCopy();
                    qo.addProperty("taskNoteExtraValueId", ++q);
                    questions.add(qo);
                }
            }
            n.add("keywordIDs", keywords);
            n.add("questions", questions);
            notes.add(n);
            return Reply.text("text/plain", String.valueOf(id));
        });
        s.church(MT + "MobileEditTaskNote", c -> {
            JsonObject b = c.json().getAsJsonObject(), n = note(st, c, b.get("TaskNoteId").getAsString());
            if (n == null || n.get("ownerID").getAsInt() != me(c)) return Reply.status(404);
            n.addProperty("notes", text(b, "Notes"));
            n.addProperty("instructions", text(b, "Instructions"));
            if (!text(b, "DueDate").isEmpty()) n.addProperty("dueDate", text(b, "DueDate").split("T")[0] + "T00:00:00");
            n.addProperty("assigneeID", itemId(b.get("Assignee")));
            n.addProperty("roleID", itemId(b.get("Role")));
            answer(n, b.getAsJsonArray("extraQuestions"));
            return Reply.text("text/plain", n.get("taskNoteId").getAsString());
        });
        s.church(MT + "MobileAcceptTask", change(st, 2, (n, c) -> n.addProperty("statusId", 3)));
        s.church(MT + "MobileDeclineTask", change(st, 2, (n, c) -> {
            n.addProperty("statusId", 5);
            n.addProperty("declineReason", c.query.getOrDefault("reason", ""));
        }));
        s.church(MT + "MobileCompleteTask", change(st, 3, (n, c) -> {
            n.addProperty("statusId", 4);
            n.addProperty("completionNotes", text(c.json().getAsJsonObject(), "notes"));
            answer(n, c.json().getAsJsonObject().getAsJsonArray("extraQuestions"));
        }));
    }

    interface TaskChange { Reply apply(JsonObject task, Call c, int type) throws Exception; }

    interface NoteChange { void apply(JsonObject note, Call c); }

    /** A legacy task action on the task argInt names, seen by the signed-in user as type 0..3. */
    private static Handler task(State st, TaskChange change) {
        return c -> {
            Integer me = me(c);
            if (me == null) return Reply.mobileError(1, "Not signed in");
            JsonObject t = st.find("tasks", "id", c.data().get("argInt").getAsInt());
            return t == null || type(t, me) < 0 ? Reply.mobileError(1, "No such task") : change.apply(t, c, type(t, me));
        };
    }

    /** 0 waiting for me to accept, 1 mine to do, 2 delegated by me, 3 completed; -1 not mine. */
    private static int type(JsonObject t, int me) {
        int owner = t.get("ownerID").getAsInt(), delegated = t.get("delegatedID").getAsInt(), status = t.get("statusID").getAsInt();
        if (owner != me && delegated != me) return -1;
        if (status == 30 || status == 40) return 3;
        if (delegated == me && (status == 50 || status == 70)) return 0;
        return delegated == me || delegated == 0 ? 1 : 2;
    }

    /** A task-note action of the assignee (taskNoteId in the query, else in the JSON body) from the given status. */
    private static Handler change(State st, int from, NoteChange change) {
        return c -> {
            String id = c.query.containsKey("taskNoteId") ? c.query.get("taskNoteId") : c.json().getAsJsonObject().get("taskNoteId").getAsString();
            JsonObject n = note(st, c, id);
            if (n == null || n.get("assigneeID").getAsInt() != me(c) || n.get("statusId").getAsInt() != from) return Reply.status(400);
            change.apply(n, c);
            return Reply.text("text/plain", id);
        };
    }

    private static Integer me(Call c) {
        JsonObject u = c.user();
        return u == null ? null : u.get("peopleID").getAsInt();
    }

    private static JsonObject tn(State st) { return st.seed().getAsJsonObject("taskNotes"); }

    private static String name(State st, int peopleID) {
        JsonObject p = st.person(peopleID);
        return p == null ? "" : p.get("goesBy").getAsString() + " " + p.get("last").getAsString();
    }

    private static JsonObject item(int id, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("text", text);
        return o;
    }

    private static int itemId(JsonElement e) {
        return e == null || e.isJsonNull() || !e.getAsJsonObject().has("id") ? 0 : e.getAsJsonObject().get("id").getAsInt();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject keyword(State st, int id) {
        for (JsonElement e : tn(st).getAsJsonArray("keywords")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        JsonObject none = new JsonObject();
        none.add("questions", new JsonArray());
        return none;
    }

    /** A note the signed-in user owns or is assigned, or null. */
    private static JsonObject note(State st, Call c, String id) {
        Integer me = me(c);
        for (JsonElement e : tn(st).getAsJsonArray("notes")) {
            JsonObject n = e.getAsJsonObject();
            if (me != null && n.get("taskNoteId").getAsString().equals(id) && (n.get("ownerID").getAsInt() == me || n.get("assigneeID").getAsInt() == me)) return n;
        }
        return null;
    }

    /** The list filter: the JSON body (GetTasksNotes) or, for the older GET form, the query. */
    private static JsonObject filter(Call c) {
        if (c.json() != null) return c.json().getAsJsonObject();
        JsonObject f = new JsonObject();
        for (Map.Entry<String, String> q : c.query.entrySet()) f.add(q.getKey(), new JsonPrimitive(q.getValue()));
        return f;
    }

    /** The user's tasks (assigned to them) or notes (written by them) matching the filter, newest first. */
    private static List<JsonObject> mine(State st, int me, JsonObject f) {
        List<Integer> statuses = new ArrayList<>(List.of(2, 3));
        if (f.has("statusArr")) {
            statuses.clear();
            for (JsonElement e : f.getAsJsonArray("statusArr")) statuses.add(e.getAsInt());
        }
        boolean notesOnly = f.has("notesOnly") && !f.get("notesOnly").isJsonNull() && f.get("notesOnly").getAsBoolean();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tn(st).getAsJsonArray("notes")) {
            JsonObject n = e.getAsJsonObject();
            boolean isNote = n.get("isNote").getAsBoolean();
            if ((isNote ? n.get("ownerID") : n.get("assigneeID")).getAsInt() == me && (!notesOnly || isNote)
                    && (statuses.contains(n.get("statusId").getAsInt()) || notesOnly)) out.add(0, n);
        }
        return out;
    }

    /** A note as MainTaskNote reads it. */
    private static JsonObject view(State st, JsonObject n) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"taskNoteId", "statusId", "instructions", "notes", "dueDate", "isNote"}) if (n.has(k)) v.add(k, n.get(k));
        v.add("aboutPerson", item(n.get("aboutID").getAsInt(), name(st, n.get("aboutID").getAsInt())));
        v.addProperty("aboutPersonImageUrl", "");
        v.add("owner", item(n.get("ownerID").getAsInt(), name(st, n.get("ownerID").getAsInt())));
        v.add("assignee", item(n.get("assigneeID").getAsInt(), name(st, n.get("assigneeID").getAsInt())));
        JsonElement role = JsonNull.INSTANCE;
        for (JsonElement r : tn(st).getAsJsonArray("roles")) if (r.getAsJsonObject().get("id").getAsInt() == n.get("roleID").getAsInt()) role = r;
        v.add("role", role);
        JsonArray keywords = new JsonArray();
        for (JsonElement k : n.getAsJsonArray("keywordIDs")) keywords.add(item(k.getAsInt(), text(keyword(st, k.getAsInt()), "text")));
        v.add("keywords", keywords);
        v.add("incomingKeywords", keywords);
        v.add("extraQuestions", n.get("questions"));
        v.addProperty("creatorName", name(st, n.get("ownerID").getAsInt()));
        return v;
    }

    /** Copies the answers of the sent questions onto the note's questions of the same taskNoteExtraValueId. */
    private static void answer(JsonObject n, JsonArray sent) {
        if (sent == null) return;
        for (JsonElement e : sent) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("taskNoteExtraValueId")) continue;
            for (JsonElement q : n.getAsJsonArray("questions")) {
                JsonObject qo = q.getAsJsonObject();
                if (qo.get("taskNoteExtraValueId").getAsInt() != a.get("taskNoteExtraValueId").getAsInt()) continue;
                for (String k : new String[]{"response", "boolResponse", "dropdownResponse", "checkboxesList"}) if (a.has(k)) qo.add(k, a.get(k));
            }
        }
    }
}

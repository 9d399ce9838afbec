// Stand-in back end for tests and the start command, not part of the app: the vendor's sermon-note endpoints.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in endpoints of the sermon area (vendor /api/v2/design/.../notes/...): series, sermons with
 * their outlines, and each app instance's answers to the blanks and free-form notes (the calls carry no
 * sign-in, so the instance id of the message is the owner). Data under the seed's "sermon" key.
 */
final class SermonEndpoints {
    private static final String API = "/api/v2/design/";

    static void register(StubServer s) {
        State st = s.state();
        s.vendor(API + "read/notes/groups", c -> Reply.mobile(sermon(st).get("series")));
        s.vendor(API + "read/notes/list", c -> {
            JsonArray notes = new JsonArray();
            for (JsonElement e : sermon(st).getAsJsonArray("sermons")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("groupID").getAsInt() == id(c)) notes.add(details(n));
            }
            return Reply.mobile(notes);
        });
        s.vendor(API + "read/notes/entries", c -> {
            JsonObject n = null;
            for (JsonElement e : sermon(st).getAsJsonArray("sermons"))
                if (e.getAsJsonObject().get("id").getAsInt() == id(c)) n = e.getAsJsonObject();
            if (n == null) return Reply.mobileError(404, "No sermon");
            JsonObject reply = new JsonObject(), mine = owned(st, c, "answers");
            JsonArray answers = new JsonArray();
            for (JsonElement e : n.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                if (mine.has(a.get("id").getAsString())) a.add("user", mine.get(a.get("id").getAsString()));
                answers.add(a);
            }
            reply.add("details", details(n));
            reply.add("entries", n.get("entries"));
            reply.add("answers", answers);
            return Reply.mobile(reply);
        });
        s.vendor(API + "write/notes/answer", c -> keep(st, c, "answers", "answer"));
        s.vendor(API + "delete/notes/answer", c -> keep(st, c, "answers", null));
        s.vendor(API + "read/notes/note", c -> {
            JsonElement note = owned(st, c, "notes").get(String.valueOf(id(c)));
            return Reply.mobile(note == null ? "" : note.getAsString());
        });
        s.vendor(API + "write/notes/note", c -> keep(st, c, "notes", "note"));
        s.vendor(API + "delete/notes/note", c -> keep(st, c, "notes", null));
    }

    private static JsonObject sermon(State st) { return st.seed().getAsJsonObject("sermon"); }

    private static int id(Call c) { return c.data().get("id").getAsInt(); }

    /** A sermon without its outline. */
    private static JsonObject details(JsonObject sermon) {
        JsonObject o = sermon.deepCopy();
        o.remove("entries");
        o.remove("answers");
        return o;
    }

    /** The answers or notes of the calling app instance, by id. */
    private static JsonObject owned(State st, Call c, String kind) {
        JsonObject all = sermon(st).getAsJsonObject(kind);
        String instance = c.data().get("instance").getAsString();
        if (!all.has(instance)) all.add(instance, new JsonObject());
        return all.getAsJsonObject(instance);
    }

    /** Stores the posted {id, field} for the calling instance, or deletes it when field is null. */
    private static Reply keep(State st, Call c, String kind, String field) {
        JsonObject post = c.payload().getAsJsonObject();
        String id = post.get("id").getAsString();
        if (field == null) owned(st, c, kind).remove(id);
        else owned(st, c, kind).add(id, post.get(field));
        return Reply.mobile("");
    }
}

// Stand-in back end for tests and the start command, not part of the app: the in-memory state, seeded from stubs/seed.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The stand-in's in-memory data, seeded from stubs/seed.json (system property stubs.seed overrides the path). */
public final class State {
    private JsonObject seed;

    State() { reset(); }

    /** Throws the current data away and reads the seed file again. */
    public synchronized void reset() {
        try {
            String file = System.getProperty("stubs.seed", "stubs/seed.json");
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs: cannot read the seed file", e);
        }
    }

    /** The whole data, mutable. */
    public JsonObject seed() { return seed; }

    /** The array under a top-level key (created empty when missing). */
    public JsonArray list(String key) {
        if (!seed.has(key)) seed.add(key, new JsonArray());
        return seed.getAsJsonArray(key);
    }

    /** The first object of list(key) whose field equals value (compared as text), or null. */
    public JsonObject find(String key, String field, Object value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equalsIgnoreCase(String.valueOf(value))) return o;
        }
        return null;
    }

    /** One more than the largest value of field in list(key). */
    public int nextId(String key, String field) {
        int max = 0;
        for (JsonElement e : list(key)) if (e.getAsJsonObject().has(field)) max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    public JsonObject person(int peopleID) { return find("people", "id", peopleID); }

    public JsonObject userNamed(String userName) { return find("users", "userName", userName); }

    /** The people of one family. */
    public JsonArray family(int familyID) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list("people")) if (e.getAsJsonObject().get("familyID").getAsInt() == familyID) a.add(e);
        return a;
    }
}

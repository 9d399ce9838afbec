// Stand-in back end for tests and the start command, not part of the app: the start-up and sign-in endpoints of both hosts.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;

/**
 * The stand-in endpoints of the start area: portal settings, instance ids, the server check, sign-in with
 * password or PIN, setting the device PIN, and quick sign-in by a code "sent" to an e-mail or phone
 * (the message lands in the seed's "outbox"; the codes are kept in "quickCodes").
 */
final class StartEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        State st = s.state();
        s.vendor("/api/settings", c -> Reply.mobile(st.seed().get("settings")));
        s.vendor("/api/instance", c -> {
            JsonObject instance = new JsonObject();
            instance.addProperty("id", "instance-" + (st.list("instances").size() + 1));
            instance.addProperty("uuid", c.data().get("argString").getAsString());
            st.list("instances").add(instance);
            return Reply.mobile(instance.get("id").getAsString());
        });
        s.church("/MobileAPIv2/Exists", c -> Reply.text("text/plain", serves(st, c) ? "1" : "0"));
        s.church("/MobileAPIv2/Authenticate", c -> {
            JsonObject u = c.user();
            return u == null ? Reply.mobileError(1, "Wrong username, password or PIN") : Reply.mobile(user(st, u));
        });
        s.church("/MobileAPIv2/SetDevicePIN", c -> {
            int userID = c.data().get("argInt").getAsInt();
            JsonObject u = c.user();
            JsonArray quick = quickPeople(st, c);
            if (userID > 0) u = st.find("users", "userID", userID);
            boolean allowed = u != null && (c.user() == u || quick != null && quick.contains(u.get("peopleID")));
            if (!allowed) return Reply.mobileError(1, "Not signed in");
            u.addProperty("pinHash", c.data().get("argString").getAsString());
            return Reply.mobile(user(st, u));
        });
        s.church("/MobileAPIv2/QuickSignIn", c -> {
            String value = c.data().get("argString").getAsString().trim();
            JsonArray ids = new JsonArray();
            for (JsonElement e : st.list("people")) {
                JsonObject p = e.getAsJsonObject();
                if (!value.isEmpty() && (value.equalsIgnoreCase(text(p, "primaryEmail")) || value.equals(text(p, "mobilePhone"))))
                    ids.add(p.get("id"));
            }
            if (ids.size() > 0) {
                JsonObject code = new JsonObject();
                code.addProperty("code", newCode());
                code.addProperty("to", value);
                code.add("peopleIDs", ids);
                st.list("quickCodes").add(code);
                st.list("outbox").add(code);
            }
            return Reply.mobile(ids);
        });
        s.church("/MobileAPIv2/QuickSignInUsers", c -> {
            JsonArray ids = quickPeople(st, c);
            if (ids == null) return Reply.mobileError(1, "Unknown code");
            JsonArray users = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject p = st.find("people", "id", id.getAsInt()), u = st.find("users", "peopleID", id.getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("peopleID", id.getAsInt());
                row.addProperty("userID", u == null ? 0 : u.get("userID").getAsInt());
                row.addProperty("user", u == null ? "" : u.get("userName").getAsString());
                row.addProperty("name", text(p, "goesBy") + " " + text(p, "last"));
                users.add(row);
            }
            return Reply.mobile(users);
        });
        s.church("/MobileAPIv2/QuickSignInCreateUser", c -> {
            JsonArray ids = quickPeople(st, c);
            JsonElement peopleID = c.data().get("argInt");
            if (ids == null || !ids.contains(peopleID)) return Reply.mobileError(1, "Unknown code");
            JsonObject u = st.find("users", "peopleID", peopleID.getAsInt());
            if (u == null) {
                JsonObject p = st.find("people", "id", peopleID.getAsInt());
                u = new JsonObject();
                u.addProperty("userID", st.nextId("users", "userID"));
                u.add("peopleID", peopleID);
                u.addProperty("userName", (text(p, "first").charAt(0) + text(p, "last")).toLowerCase() + peopleID);
                u.addProperty("password", "");
                u.addProperty("pinHash", "");
                u.add("roles", new JsonArray());
                st.list("users").add(u);
            }
            JsonObject reply = new JsonObject();
            reply.add("user", u.get("userName"));
            reply.add("userID", u.get("userID"));
            return Reply.mobile(reply);
        });
    }

    /** Whether the church host asked for is one of the seeded servers. */
    private static boolean serves(State st, Call c) {
        for (JsonElement e : st.list("servers")) if (c.host.equalsIgnoreCase(e.getAsString() + ".server.example")) return true;
        return false;
    }

    /** The user as the app's User class reads it. */
    private static JsonObject user(State st, JsonObject u) {
        JsonObject p = st.find("people", "id", u.get("peopleID").getAsInt());
        JsonObject o = new JsonObject();
        o.add("userID", u.get("userID"));
        o.add("peopleID", u.get("peopleID"));
        o.add("userName", u.get("userName"));
        o.addProperty("campusID", p == null ? 0 : p.get("campusID").getAsInt());
        o.add("roles", u.get("roles"));
        return o;
    }

    /** The people ids of the "Quick <code>" the call carries, or null. */
    private static JsonArray quickPeople(State st, Call c) {
        JsonObject code = c.quickCode() == null ? null : st.find("quickCodes", "code", c.quickCode());
        return code == null ? null : code.getAsJsonArray("peopleIDs");
    }

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(letters.charAt(RANDOM.nextInt(letters.length())));
        return b.toString();
    }
}

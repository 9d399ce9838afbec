// Stand-in back end for tests and the start command, not part of the app: the person, system-list and forgot-password endpoints of the church server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The church server's person record of the signed-in user, its system lists, and the forgot-password page. */
final class CoreEndpoints {
    static void register(StubServer s) {
        State st = s.state();
        s.church("/MobileAPIv2/FetchPersonExtended", c -> {
            if (c.user() == null) return Reply.mobileError(1, "Not signed in");
            JsonObject p = st.person(c.data().get("argInt").getAsInt());
            if (p == null) return Reply.mobileError(1, "No such person");
            JsonObject x = p.deepCopy(), u = st.find("users", "peopleID", p.get("id").getAsInt());
            JsonArray family = new JsonArray();
            for (JsonElement e : st.family(p.get("familyID").getAsInt())) {
                JsonObject f = e.getAsJsonObject(), m = new JsonObject();
                m.add("id", f.get("id"));
                m.addProperty("name", text(f, "first") + " " + text(f, "last"));
                m.addProperty("position", text(f, "position"));
                m.addProperty("memberStatus", text(f, "statusText"));
                m.addProperty("gender", text(f, "genderText"));
                m.add("age", f.get("age"));
                family.add(m);
            }
            x.add("familyMembers", family);
            x.add("roles", u == null ? new JsonArray() : u.get("roles"));
            return Reply.mobile(x);
        });
        s.church("/MobileAPIv2/SystemLists", c -> {
            if (c.user() == null) return Reply.mobileError(1, "Not signed in");
            JsonObject lists = st.seed().getAsJsonObject("lists").deepCopy();
            lists.add("campuses", st.list("campuses"));
            return Reply.mobile(lists);
        });
        s.church("/Account/ForgotPassword", c -> {
            String email = c.form.getOrDefault("email", c.query.getOrDefault("email", "")).trim();
            JsonObject p = email.isEmpty() ? null : st.find("people", "primaryEmail", email);
            if (c.method.equals("POST") && p != null && st.find("users", "peopleID", p.get("id").getAsInt()) != null) {
                JsonObject mail = new JsonObject();
                mail.addProperty("to", email);
                mail.addProperty("text", "Password reset link");
                st.list("outbox").add(mail);
            }
            return Reply.text("text/html; charset=utf-8", "<html><body><h1>Forgot password</h1>" + (c.method.equals("POST")
                    ? "<p>If that address belongs to an account, a reset link is on its way.</p>"
                    : "<form method=\"post\"><input name=\"email\" type=\"email\"><button>Send reset link</button></form>") + "</body></html>");
        });
    }

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}

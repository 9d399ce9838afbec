// Stand-in back end for tests and the start command, not part of the app: the church server's people, registration and prayer-request endpoints.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDateTime;
import java.util.UUID;

/**
 * The stand-in endpoints of the people area: people search and records over the seeded "people" (/MobileAPIv2/FetchPeople,
 * FetchPerson, AddPerson) with "peopleDetails" (birthday, status flags, relatives by people id), open registrations
 * ("registrations": FetchRegistrations, OneTimeRegisterLink, the link's /Registration/ page) and prayer requests
 * ("prayer": GetUsePrayerFeedSetting, PrayerRequest).
 */
final class PeopleEndpoints {
    static void register(StubServer s) {
        State st = s.state();

        // Every field given must match: name words in first, last or goes-by name; phone digits or e-mail; address text.
        s.church("/MobileAPIv2/FetchPeople", c -> {
            if (!access(c)) return Reply.mobileError(1, "Not allowed to search people");
            JsonObject q = c.payload().getAsJsonObject();
            String name = text(q, "name").toLowerCase(), comm = text(q, "comm").toLowerCase(), addr = text(q, "addr").toLowerCase();
            JsonArray out = new JsonArray();
            if (name.isEmpty() && comm.isEmpty() && addr.isEmpty()) return Reply.mobile(out);
            for (JsonElement e : st.list("people")) {
                JsonObject p = e.getAsJsonObject();
                String names = (text(p, "first") + " " + text(p, "last") + " " + text(p, "goesBy")).toLowerCase();
                boolean ok = true;
                for (String word : name.split("\\s+")) ok &= names.contains(word);
                String digits = comm.replaceAll("\\D", "");
                ok &= comm.isEmpty() || text(p, "primaryEmail").toLowerCase().contains(comm)
                        || !digits.isEmpty() && (text(p, "mobilePhone") + " " + text(p, "homePhone")).contains(digits);
                ok &= addr.isEmpty() || address(p.getAsJsonObject("familyAddress")).toLowerCase().contains(addr);
                if (ok) out.add(person(st, p));
            }
            return Reply.mobile(out);
        });

        s.church("/MobileAPIv2/FetchPerson", c -> {
            if (!access(c)) return Reply.mobileError(1, "Not allowed to see people");
            JsonObject p = st.person(c.data().get("argInt").getAsInt());
            return p == null ? Reply.mobileError(1, "No such person") : Reply.mobile(person(st, p));
        });

        // A new person, into an existing family (familyID) or a new family at the address given; replies the new id.
        s.church("/MobileAPIv2/AddPerson", c -> {
            if (!access(c)) return Reply.mobileError(1, "Not allowed to add people");
            JsonObject a = c.payload().getAsJsonObject(), p = new JsonObject();
            int familyID = a.has("familyID") ? a.get("familyID").getAsInt() : 0;
            JsonArray family = st.family(familyID);
            if (text(a, "firstName").isEmpty() || text(a, "lastName").isEmpty() || familyID > 0 && family.size() == 0)
                return Reply.mobileError(1, "Person refused");
            int id = st.nextId("people", "id"), gender = a.has("genderID") ? a.get("genderID").getAsInt() : 0;
            p.addProperty("id", id);
            p.addProperty("familyID", familyID > 0 ? familyID : st.nextId("people", "familyID"));
            p.add("first", a.get("firstName"));
            p.add("goesBy", a.get("firstName"));
            p.add("last", a.get("lastName"));
            p.addProperty("genderID", gender);
            p.addProperty("genderText", gender == 1 ? "Male" : gender == 2 ? "Female" : "Unknown");
            p.addProperty("age", 0);
            p.addProperty("statusText", "Guest");
            p.addProperty("position", familyID > 0 ? "Child" : "Primary Adult");
            p.addProperty("primaryEmail", text(a, "primaryEmail"));
            p.addProperty("mobilePhone", text(a, "mobilePhone"));
            JsonObject home = new JsonObject();
            if (familyID > 0) home = family.get(0).getAsJsonObject().getAsJsonObject("familyAddress").deepCopy();
            else for (String[] k : new String[][]{{"address", "address1"}, {"city", "city"}, {"state", "state"}, {"zipCode", "zip"}})
                home.addProperty(k[1], text(a, k[0]));
            p.add("familyAddress", home);
            st.list("people").add(p);
            return Reply.mobile(String.valueOf(id));
        });

        // Groups of open registrations: current once registration has started, else upcoming.
        s.church("/MobileAPIv2/FetchRegistrations", c -> {
            JsonArray groups = new JsonArray();
            String now = LocalDateTime.now().toString();
            for (JsonElement e : st.list("registrations")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (!text(r, "RegEnd").isEmpty() && text(r, "RegEnd").compareTo(now) < 0) continue;
                boolean current = text(r, "RegStart").compareTo(now) <= 0;
                JsonObject group = null;
                for (JsonElement g : groups)
                    if (text(g.getAsJsonObject(), "Title").equals(text(r, "group")) && g.getAsJsonObject().get("Current").getAsBoolean() == current)
                        group = g.getAsJsonObject();
                if (group == null) {
                    group = new JsonObject();
                    group.add("Title", r.get("group"));
                    group.addProperty("Current", current);
                    group.add("Registrations", new JsonArray());
                    groups.add(group);
                }
                r.remove("group");
                group.getAsJsonArray("Registrations").add(r);
            }
            return Reply.mobile(groups);
        });

        s.church("/MobileAPIv2/OneTimeRegisterLink", c -> {
            JsonObject user = c.user(), r = st.find("registrations", "OrgId", c.data().get("argInt").getAsInt());
            String now = LocalDateTime.now().toString();
            if (r == null || text(r, "RegStart").compareTo(now) > 0 || !text(r, "RegEnd").isEmpty() && text(r, "RegEnd").compareTo(now) < 0)
                return Reply.mobileError(1, "Registration is not open");
            JsonObject link = new JsonObject();
            link.addProperty("token", UUID.randomUUID().toString());
            link.add("OrgId", r.get("OrgId"));
            link.add("peopleID", user == null ? new JsonPrimitive(0) : user.get("peopleID"));
            st.list("registrationLinks").add(link);
            return Reply.mobile("https://" + c.host + "/Registration/" + text(r, "OrgId") + "?token=" + text(link, "token"));
        });

        s.church("/Registration/*", c -> {
            JsonObject link = st.find("registrationLinks", "token", c.query.getOrDefault("token", ""));
            JsonObject r = link == null ? null : st.find("registrations", "OrgId", text(link, "OrgId"));
            if (r == null || !c.path.endsWith("/" + text(r, "OrgId"))) return Reply.status(404);
            return Reply.text("text/html; charset=utf-8", "<html><body><h1>" + text(r, "Name") + "</h1><p>Registering "
                    + (link.get("peopleID").getAsInt() > 0 ? AttendEndpoints.name(st, link.get("peopleID").getAsInt()) : "a guest") + "</p></body></html>");
        });

        s.church("/MobileAPIv2/GetUsePrayerFeedSetting", c -> {
            JsonObject settings = new JsonObject();
            settings.add("usePrayerFeed", st.seed().getAsJsonObject("prayer").get("usePrayerFeed"));
            return Reply.mobile(settings);
        });

        s.church("/MobileAPIv2/PrayerRequest", c -> {
            JsonObject request = c.payload().getAsJsonObject(), user = c.user();
            if (text(request, "prayerRequest").trim().isEmpty()) return Reply.mobileError(1, "The request is empty");
            request.add("peopleID", user == null ? new JsonPrimitive(0) : user.get("peopleID"));
            if (!st.seed().getAsJsonObject("prayer").get("usePrayerFeed").getAsBoolean()) request.addProperty("includeInPrayerFeed", false);
            st.seed().getAsJsonObject("prayer").getAsJsonArray("requests").add(request);
            return Reply.mobile("");
        });
    }

    private static boolean access(Call c) {
        JsonObject user = c.user();
        return user != null && user.getAsJsonArray("roles").contains(new JsonPrimitive("Access"));
    }

    /** A seeded person as the app's people.objects.Person. */
    private static JsonObject person(State st, JsonObject p) {
        JsonObject o = new JsonObject(), details = st.seed().getAsJsonObject("peopleDetails").getAsJsonObject(text(p, "id"));
        for (String k : new String[]{"id", "familyID", "first", "last", "suffix", "age", "statusText", "pictureUrl"}) if (p.has(k)) o.add(k, p.get(k));
        o.add("gender", p.get("genderText"));
        if (p.has("isDeceased")) o.add("deceased", p.get("isDeceased"));
        o.addProperty("birthday", details != null && details.has("birthday") ? text(details, "birthday") : "No Birthday Set");
        o.add("statusFlags", details != null && details.has("statusFlags") ? details.get("statusFlags") : new JsonArray());
        o.add("relatives", details != null && details.has("relatives") ? details.get("relatives") : new JsonObject());
        o.addProperty("primaryAddress", "Family");
        JsonObject addresses = new JsonObject(), family = new JsonObject();
        if (p.has("familyAddress")) addresses.add("Family", p.get("familyAddress"));
        if (p.has("personalAddress")) addresses.add("Personal", p.get("personalAddress"));
        o.add("addresses", addresses);
        JsonArray contacts = new JsonArray();
        for (String[] k : new String[][]{{"1", "Cell", "mobilePhone"}, {"1", "Home", "homePhone"}, {"2", "EMail1", "primaryEmail"}}) {
            if (text(p, k[2]).isEmpty()) continue;
            JsonObject contact = new JsonObject();
            contact.addProperty("type", Integer.parseInt(k[0]));
            contact.addProperty("label", k[1]);
            contact.addProperty("info", text(p, k[2]));
            contacts.add(contact);
        }
        o.add("emailPhone", contacts);
        for (JsonElement e : st.family(p.get("familyID").getAsInt())) {
            JsonObject f = e.getAsJsonObject(), m = new JsonObject();
            if (f.get("id").equals(p.get("id"))) continue;
            m.addProperty("id", text(f, "id"));
            m.addProperty("name", text(f, "first") + " " + text(f, "last"));
            m.addProperty("position", text(f, "position"));
            family.add(text(f, "id"), m);
        }
        o.add("family", family);
        return o;
    }

    private static String address(JsonObject a) {
        if (a == null) return "";
        return String.join(" ", text(a, "address1"), text(a, "address2"), text(a, "city"), text(a, "state"), text(a, "zip"));
    }

    private static String text(JsonObject o, String key) { return AttendEndpoints.text(o, key); }
}

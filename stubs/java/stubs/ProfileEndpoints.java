// Stand-in back end for tests and the start command, not part of the app: the church server's profile, giving, account and involvement endpoints.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * The stand-in endpoints of the profile area: editing a person (UpdatePerson), quick account creation,
 * giving history, summary and statement computed from the seeded gifts, and the involvement calls
 * (involvements, member directory, member details and privacy). Data under the seed's "profile" key;
 * people and users under "people" and "users".
 */
final class ProfileEndpoints {
    /** The person field of each PersonEditField.Type id (1..65); "+" marks numbers, "*" dates, "family."/"personal." addresses. */
    private static final String[] FIELDS = {"", "title", "first", "middle", "last", "suffix", "goesBy", "alt", "former",
            "+genderID", "+maritalStatusID", "*birthdayDate", "*weddingDate", "*deceasedDate", "family.primary", "family.address1",
            "family.address2", "family.city", "family.state", "family.zip", "family.country", "personal.primary", "personal.address1",
            "personal.address2", "personal.city", "personal.state", "personal.zip", "personal.country", "primaryEmail",
            "+primaryEmailActive", "altEmail", "+altEmailActive", "homePhone", "workPhone", "mobilePhone", "+doNotCall", "+doNotMail",
            "+doNotVisit", "+doNotPublishPhones", "regFatherName", "regMotherName", "regShirtSize", "regEmergencyName",
            "regEmergencyPhone", "+regCoaching", "+regCustodyIssue", "+regTransport", "+regMemberHere", "+regActiveAnotherChurch",
            "regDoctor", "regDoctorPhone", "regHealthInsurance", "regPolicyNumber", "regAllergies", "+regTylenol", "+regAdvil",
            "+regRobitussin", "+regMaalox", "employer", "occupation", "school", "grade", "+electronicStatement", "+statementType",
            "+envelopeOption", "+campusID"};
    private static final String DEFAULT = "PersonDefault", INVOLVEMENT = "PersonInvolvementPrivacySetting";

    static void register(StubServer s) {
        State st = s.state();

        s.church("/MobileAPIv2/UpdatePerson", c -> {
            JsonObject user = c.user();
            if (user == null) return Reply.mobileError(401, "Not signed in");
            JsonObject person = person(st, c.data().get("id").getAsInt());
            if (person == null || person.get("familyID").getAsInt() != person(st, user.get("peopleID").getAsInt()).get("familyID").getAsInt())
                return Reply.mobileError(403, "{\"person\":\"You can only change your own family\"}");
            Map<String, String> errors = new LinkedHashMap<>();
            for (JsonElement e : c.payload().getAsJsonArray()) {
                int type = e.getAsJsonObject().get("type").getAsInt();
                String value = e.getAsJsonObject().get("value").getAsString().trim();
                if ((type == 2 || type == 4) && value.isEmpty()) errors.put(FIELDS[type], "The name cannot be empty");
                if ((type == 28 || type == 30) && !value.isEmpty() && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.put(FIELDS[type], "Not an email address: " + value);
            }
            if (!errors.isEmpty()) return Reply.mobileError(400, Reply.GSON.toJson(errors));
            for (JsonElement e : c.payload().getAsJsonArray())
                set(st, person, e.getAsJsonObject().get("type").getAsInt(), e.getAsJsonObject().get("value").getAsString().trim());
            return Reply.mobile("");
        });

        s.church("/MobileAPIv2/QuickCreateUser", c -> {
            JsonObject post = c.payload().getAsJsonObject();
            String first = text(post, "first"), last = text(post, "last"), email = text(post, "email"), phone = text(post, "phone");
            Map<String, String> errors = new LinkedHashMap<>();
            if (first.isEmpty()) errors.put("first", "Please enter your first name");
            if (last.isEmpty()) errors.put("last", "Please enter your last name");
            if (email.isEmpty() && phone.isEmpty()) errors.put("email", "Please enter an email address or a phone number");
            if (!email.isEmpty() && st.find("people", "primaryEmail", email) != null) errors.put("email", "An account already uses " + email);
            if (!errors.isEmpty()) return Reply.mobileError(400, Reply.GSON.toJson(errors));
            int id = st.nextId("people", "id");
            JsonObject person = new JsonObject();
            person.addProperty("id", id);
            person.addProperty("familyID", st.nextId("people", "familyID"));
            person.addProperty("first", first);
            person.addProperty("last", last);
            person.addProperty("goesBy", first);
            person.addProperty("primaryEmail", email);
            person.addProperty("mobilePhone", phone.replaceAll("\\D", ""));
            if (!text(post, "dob").isEmpty()) {
                person.addProperty("hasBirthday", 1);
                person.addProperty("birthdayDate", iso(text(post, "dob")));
            }
            st.list("people").add(person);
            String userName = (first + last).toLowerCase().replaceAll("[^a-z]", "");
            for (int n = 2; st.userNamed(userName) != null; n++) userName = (first + last).toLowerCase().replaceAll("[^a-z]", "") + n;
            JsonObject user = new JsonObject();
            user.addProperty("userID", st.nextId("users", "userID"));
            user.addProperty("peopleID", id);
            user.addProperty("userName", userName);
            user.add("roles", new JsonArray());
            st.list("users").add(user);
            // the verification code goes by text message when a phone was given, else by email
            JsonObject reply = Reply.GSON.fromJson(Reply.mobile(userName).body, JsonObject.class);
            reply.addProperty("argString", phone.isEmpty() ? "email" : "");
            return Reply.json(reply);
        });

        s.church("/MobileAPIv2/FetchGivingHistory", c -> {
            JsonObject user = c.user();
            if (user == null) return Reply.mobileError(401, "Not signed in");
            int year = c.data().get("argInt").getAsInt(), total = 0;
            JsonArray entries = new JsonArray();
            for (JsonObject gift : gifts(st, user, year)) {
                JsonObject entry = new JsonObject();
                String date = gift.get("date").getAsString();
                entry.addProperty("date", date.substring(5, 7) + "/" + date.substring(8, 10) + "/" + date.substring(0, 4));
                entry.addProperty("fund", fund(st, gift.get("fundID").getAsInt()));
                entry.addProperty("amount", gift.get("amount").getAsInt());
                entries.add(entry);
                total += gift.get("amount").getAsInt();
            }
            JsonObject history = new JsonObject();
            history.addProperty("thisYear", year);
            history.addProperty("yearToDate", total);
            history.add("entries", entries);
            return Reply.mobile(history);
        });

        s.church("/MobileAPIv2/FetchGivingSummary", c -> {
            JsonObject user = c.user();
            if (user == null) return Reply.mobileError(401, "Not signed in");
            int year = c.data().get("argInt").getAsInt();
            TreeSet<Integer> years = new TreeSet<>();
            years.add(year);
            for (JsonElement e : profile(st).getAsJsonArray("gifts"))
                if (e.getAsJsonObject().get("peopleID").getAsInt() == user.get("peopleID").getAsInt())
                    years.add(Integer.parseInt(e.getAsJsonObject().get("date").getAsString().substring(0, 4)));
            JsonArray summaries = new JsonArray(), funds = new JsonArray(), pledges = new JsonArray();
            for (int y : years) summaries.add(line("year", String.valueOf(y), "total", money(sum(st, user, y, 0))));
            Map<Integer, Integer> byFund = new LinkedHashMap<>();
            for (JsonObject gift : gifts(st, user, year)) byFund.merge(gift.get("fundID").getAsInt(), gift.get("amount").getAsInt(), Integer::sum);
            byFund.forEach((fund, amount) -> funds.add(line("fund", fund(st, fund), "amount", money(amount))));
            for (JsonElement e : profile(st).getAsJsonArray("pledges")) {
                JsonObject pledge = e.getAsJsonObject();
                if (pledge.get("peopleID").getAsInt() != user.get("peopleID").getAsInt() || pledge.get("year").getAsInt() != year) continue;
                JsonObject row = line("fund", fund(st, pledge.get("fundID").getAsInt()), "amount", money(sum(st, user, year, pledge.get("fundID").getAsInt())));
                row.addProperty("pledged", money(pledge.get("amount").getAsInt()));
                pledges.add(row);
            }
            JsonObject summary = new JsonObject();
            summary.add("summaries", summaries);
            summary.add("funds", funds);
            summary.add("pledges", pledges);
            return Reply.mobile(summary);
        });

        // The contribution statement, opened through an AuthenticatedLink token (see HomeEndpoints).
        s.church("/Person2/ContributionStatement/*", c -> {
            JsonElement user = st.seed().getAsJsonObject("home").getAsJsonObject("tokens").get(c.query.getOrDefault("otltoken", ""));
            if (user == null) return Reply.status(401);
            int year = Integer.parseInt(c.path.substring(c.path.lastIndexOf('/') + 1));
            StringBuilder html = new StringBuilder("<html><body><h1>Contribution statement " + year + "</h1><table>");
            for (JsonObject gift : gifts(st, user.getAsJsonObject(), year))
                html.append("<tr><td>").append(gift.get("date").getAsString()).append("</td><td>").append(fund(st, gift.get("fundID").getAsInt()))
                        .append("</td><td>").append(money(gift.get("amount").getAsInt())).append("</td></tr>");
            return Reply.text("text/html; charset=utf-8", html + "</table><p>Total " + money(sum(st, user.getAsJsonObject(), year, 0)) + "</p></body></html>");
        });

        s.church("/MobileTouchpoints/MobileGetInvolvement", c -> {
            JsonObject user = c.user();
            if (user == null) return Reply.status(401);
            JsonArray list = new JsonArray();
            for (JsonElement e : profile(st).getAsJsonArray("involvements")) {
                JsonObject member = member(e.getAsJsonObject(), user.get("peopleID").getAsInt());
                if (member == null) continue;
                JsonObject involvement = e.getAsJsonObject().deepCopy();
                involvement.remove("members");
                involvement.add("role", member.get("role"));
                involvement.add("isLeader", member.get("isLeader"));
                involvement.add("enrolledDate", member.get("enrolledDate"));
                list.add(involvement);
            }
            return Reply.json(list);
        });

        s.church("/MobileTouchpoints/MobileGetInvolvementPeople", c -> {
            JsonObject involvement = involvement(st, c.user(), Integer.parseInt(c.query.get("meetingId")));
            if (involvement == null) return Reply.status(403);
            JsonArray attendees = new JsonArray();
            for (JsonElement e : involvement.getAsJsonArray("members")) {
                JsonObject person = person(st, e.getAsJsonObject().get("peopleID").getAsInt()), member = new JsonObject();
                member.add("id", person.get("id"));
                member.addProperty("name", person.get("last").getAsString() + ", " + person.get("first").getAsString());
                member.addProperty("orgMember", true);
                member.addProperty("memberType", e.getAsJsonObject().get("role").getAsString());
                attendees.add(member);
            }
            JsonObject roll = new JsonObject();
            roll.add("meetingID", involvement.get("id"));
            roll.add("attendees", attendees);
            return Reply.json(roll);
        });

        s.church("/MobileTouchpoints/MobileGetInvolvementPersonDetails", c -> {
            int involvementID = Integer.parseInt(c.query.get("involvementId")), peopleID = Integer.parseInt(c.query.get("personId"));
            JsonObject involvement = involvement(st, c.user(), involvementID);
            if (involvement == null || member(involvement, peopleID) == null) return Reply.status(403);
            JsonObject person = person(st, peopleID), details = new JsonObject();
            for (String key : new String[]{"id", "familyID", "first", "last", "suffix", "age", "statusText", "pictureUrl"})
                if (person.has(key)) details.add(key, person.get(key));
            details.addProperty("gender", text(person, "genderText"));
            JsonArray contacts = new JsonArray();
            if (shows(st, peopleID, involvementID, 2)) {
                contacts.add(line("label", "Cell", "info", text(person, "mobilePhone")));
                contacts.add(line("label", "Home", "info", text(person, "homePhone")));
                for (JsonElement phone : contacts) phone.getAsJsonObject().addProperty("type", 1);
            }
            if (shows(st, peopleID, involvementID, 1)) {
                JsonObject email = line("label", "EMail1", "info", text(person, "primaryEmail"));
                email.addProperty("type", 2);
                contacts.add(email);
            }
            details.add("emailPhone", contacts);
            JsonObject addresses = new JsonObject(), family = new JsonObject();
            if (shows(st, peopleID, involvementID, 3) && person.has("familyAddress")) addresses.add("Home", person.get("familyAddress"));
            if (shows(st, peopleID, involvementID, 4))
                for (JsonElement e : st.list("people")) {
                    JsonObject relative = e.getAsJsonObject();
                    if (relative.get("familyID").equals(person.get("familyID")) && relative.get("id").getAsInt() != peopleID)
                        family.add(relative.get("id").getAsString(), line("id", relative.get("id").getAsString(), "name",
                                text(relative, "first") + " " + text(relative, "last")));
                }
            details.add("addresses", addresses);
            details.add("family", family);
            JsonArray reply = new JsonArray();
            reply.add(details);
            return Reply.json(reply);
        });

        s.church("/MobileTouchpoints/MobileGetInvolvementPersonPrivacy", c -> {
            JsonObject user = c.user();
            int involvementID = Integer.parseInt(c.query.get("involvementId"));
            if (involvement(st, user, involvementID) == null) return Reply.status(403);
            return Reply.json(privacy(st, user.get("peopleID").getAsInt(), involvementID));
        });

        s.church("/MobileTouchpoints/MobilePatchInvolvementPrivacyOptions", c -> {
            JsonObject user = c.user();
            if (user == null || !c.method.equals("PATCH")) return Reply.status(user == null ? 401 : 405);
            int peopleID = user.get("peopleID").getAsInt(), involvementID = 0;
            for (JsonElement e : c.json().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                boolean personal = DEFAULT.equals(text(item, "privacyPageType"));
                if (!personal) involvementID = item.get("involvementId").getAsInt();
                JsonObject stored = setting(st, peopleID, personal ? 0 : item.get("involvementId").getAsInt(), item.get("settingId").getAsInt());
                stored.add("value", item.get("settingValue"));
                stored.add("overridden", item.get("isPersonInvolvementOverridden"));
            }
            return Reply.json(privacy(st, peopleID, involvementID));
        });
    }

    private static JsonObject profile(State st) { return st.seed().getAsJsonObject("profile"); }

    private static JsonObject person(State st, int id) { return st.find("people", "id", id); }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject line(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    /** MM/dd/yyyy (the app's form) to the stored ISO form. */
    private static String iso(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new SimpleDateFormat("MM/dd/yyyy").parse(date));
    }

    /** Applies one edited field; family address, statement and envelope fields are shared by the whole family. */
    private static void set(State st, JsonObject person, int type, String value) throws Exception {
        String field = FIELDS[type];
        boolean shared = field.startsWith("family.") || (type >= 62 && type <= 64);
        for (JsonElement e : shared ? st.family(person.get("familyID").getAsInt()) : single(person)) {
            JsonObject target = e.getAsJsonObject();
            if (field.contains(".")) {
                String key = field.startsWith("family.") ? "familyAddress" : "personalAddress";
                if (!target.has(key)) target.add(key, new JsonObject());
                if (field.endsWith("primary")) target.getAsJsonObject(key).addProperty("primary", value.equals("1"));
                else target.getAsJsonObject(key).addProperty(field.substring(field.indexOf('.') + 1), value);
            } else if (field.startsWith("+")) {
                target.addProperty(field.substring(1), Integer.parseInt(value));
            } else if (field.startsWith("*")) {
                target.addProperty(field.substring(1), iso(value));
                target.addProperty(type == 11 ? "hasBirthday" : type == 12 ? "hasWeddingDate" : "isDeceased", 1);
            } else {
                target.addProperty(field, value);
            }
        }
        if (type == 9) person.addProperty("genderText", value.equals("1") ? "Male" : value.equals("2") ? "Female" : "Unknown");
        if (type == 10) {
            JsonElement status = null;
            for (JsonElement e : st.seed().getAsJsonObject("lists").getAsJsonArray("maritalStatuses"))
                if (e.getAsJsonObject().get("value").getAsString().equals(value)) status = e.getAsJsonObject().get("description");
            person.add("maritalStatusText", status);
        }
    }

    private static JsonArray single(JsonObject person) {
        JsonArray a = new JsonArray();
        a.add(person);
        return a;
    }

    /** The user's gifts of one year, oldest first as seeded. */
    private static Iterable<JsonObject> gifts(State st, JsonObject user, int year) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : profile(st).getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("peopleID").getAsInt() == user.get("peopleID").getAsInt() && gift.get("date").getAsString().startsWith(year + "-")) list.add(gift);
        }
        return list;
    }

    /** The cents given in one year, to one fund (or to all when fund is 0). */
    private static int sum(State st, JsonObject user, int year, int fund) {
        int total = 0;
        for (JsonObject gift : gifts(st, user, year)) if (fund == 0 || gift.get("fundID").getAsInt() == fund) total += gift.get("amount").getAsInt();
        return total;
    }

    private static String fund(State st, int id) { return profile(st).getAsJsonObject("funds").get(String.valueOf(id)).getAsString(); }

    private static String money(int cents) { return String.format("$%,.2f", cents / 100.0); }

    private static JsonObject member(JsonObject involvement, int peopleID) {
        for (JsonElement e : involvement.getAsJsonArray("members"))
            if (e.getAsJsonObject().get("peopleID").getAsInt() == peopleID) return e.getAsJsonObject();
        return null;
    }

    /** The involvement, if the user is one of its members. */
    private static JsonObject involvement(State st, JsonObject user, int id) {
        if (user == null) return null;
        for (JsonElement e : profile(st).getAsJsonArray("involvements"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return member(e.getAsJsonObject(), user.get("peopleID").getAsInt()) == null ? null : e.getAsJsonObject();
        return null;
    }

    /** The stored value of one privacy setting of a person, for an involvement (0 = the person's default). */
    private static JsonObject setting(State st, int peopleID, int involvementID, int settingID) {
        for (JsonElement e : profile(st).getAsJsonArray("privacyValues")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("peopleID").getAsInt() == peopleID && o.get("involvementID").getAsInt() == involvementID && o.get("settingID").getAsInt() == settingID) return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("peopleID", peopleID);
        o.addProperty("involvementID", involvementID);
        o.addProperty("settingID", settingID);
        o.addProperty("value", true);
        o.addProperty("overridden", false);
        profile(st).getAsJsonArray("privacyValues").add(o);
        return o;
    }

    /** Whether a member shows a setting to an involvement: its own value when overridden there, else the default's. */
    private static boolean shows(State st, int peopleID, int involvementID, int settingID) {
        JsonObject own = setting(st, peopleID, involvementID, settingID);
        return (own.get("overridden").getAsBoolean() ? own : setting(st, peopleID, 0, settingID)).get("value").getAsBoolean();
    }

    private static JsonArray privacy(State st, int peopleID, int involvementID) {
        JsonArray list = new JsonArray();
        for (String page : new String[]{DEFAULT, INVOLVEMENT})
            for (JsonElement e : profile(st).getAsJsonArray("privacySettings")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                JsonObject stored = setting(st, peopleID, page.equals(DEFAULT) ? 0 : involvementID, item.get("settingId").getAsInt());
                item.addProperty("privacyPageType", page);
                item.addProperty("involvementId", involvementID);
                item.add("settingValue", stored.get("value"));
                item.add("isPersonInvolvementOverridden", stored.get("overridden"));
                list.add(item);
            }
        return list;
    }
}

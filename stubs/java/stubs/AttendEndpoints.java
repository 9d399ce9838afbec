// Stand-in back end for tests and the start command, not part of the app: the attendance and check-in endpoints of the church server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import javax.imageio.ImageIO;

/**
 * The stand-in endpoints of the attend area, on "attend" (organizations with their leaders, members, registered
 * people and meeting settings; meetings with headcount, category and who was present; seat tickets) and "checkin"
 * (each family's pending check-ins): attendance (/MobileAPIv2/FetchOrgs, FetchOrgRollList, RecordAttend,
 * RecordHeadcount, RecordMeetingCategory, JoinOrg), self check-in (FetchFamily, /CheckinAPIv2/GetPendingCheckIn,
 * UpdatePendingCheckIn, GetQRCodeForPerson, GetPersonForQRCode) and ticketing (ScanSeatTicket).
 * A person's check-in QR code holds "CHECKIN:" and the people id.
 */
final class AttendEndpoints {
    static final String QR = "CHECKIN:";

    static void register(StubServer s) {
        State st = s.state();

        s.church("/MobileAPIv2/FetchOrgs", c -> {
            JsonObject user = c.user();
            if (user == null) return Reply.mobileError(1, "Not signed in");
            JsonArray out = new JsonArray();
            for (JsonElement e : attend(st).getAsJsonArray("orgs")) {
                JsonObject org = e.getAsJsonObject();
                if (!has(org, "leaders", user.get("peopleID"))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "datetime"}) o.add(k, org.get(k));
                out.add(o);
            }
            return Reply.mobile(out);
        });

        s.church("/MobileAPIv2/FetchOrgRollList", c -> {
            JsonObject org = led(st, c, c.data().get("argInt").getAsInt());
            if (org == null) return Reply.mobileError(1, "Not a leader of this organization");
            JsonObject meeting = meeting(st, org, c.data().get("argString").getAsString()), roll = new JsonObject();
            JsonArray attendees = new JsonArray(), people = org.getAsJsonArray("members").deepCopy();
            for (JsonElement id : meeting.getAsJsonArray("present")) if (!people.contains(id)) people.add(id);
            for (JsonElement id : people) {
                JsonObject p = st.person(id.getAsInt()), a = new JsonObject();
                a.add("id", id);
                a.addProperty("name", text(p, "last") + ", " + text(p, "first"));
                a.addProperty("alt", text(p, "goesBy").equals(text(p, "first")) ? "" : text(p, "goesBy"));
                a.addProperty("member", text(p, "statusText").equals("Member"));
                a.addProperty("orgMember", has(org, "members", id));
                a.addProperty("attended", has(meeting, "present", id));
                attendees.add(a);
            }
            roll.add("meetingID", meeting.get("id"));
            roll.add("headcountEnabled", org.get("headcountEnabled"));
            roll.add("headcount", meeting.get("headcount"));
            roll.add("categoriesEnabled", org.get("categoriesEnabled"));
            roll.add("categories", org.get("categories"));
            roll.addProperty("category", "");
            for (JsonElement cat : org.getAsJsonArray("categories"))
                if (cat.getAsJsonObject().get("id").equals(meeting.get("categoryID"))) roll.add("category", cat.getAsJsonObject().get("category"));
            roll.add("attendees", attendees);
            return Reply.mobile(roll);
        });

        // Members, guests and QR scans; a scan (scanned) is refused as the device's rules ask: 305 not a member,
        // 306 not registered, 308 already present.
        s.church("/MobileAPIv2/RecordAttend", c -> {
            JsonObject a = c.payload().getAsJsonObject(), org = led(st, c, a.get("orgID").getAsInt());
            if (org == null) return Reply.mobileError(1, "Not a leader of this organization");
            JsonElement id = a.get("peopleID");
            if (st.person(id.getAsInt()) == null) return Reply.mobileError(1, "No such person");
            JsonArray present = meeting(st, org, a.get("datetime").getAsString()).getAsJsonArray("present");
            if (a.has("scanned") && a.get("scanned").getAsBoolean()) {
                if (present.contains(id)) return Reply.mobileError(308, "Already scanned");
                if (a.get("requireOrgMember").getAsBoolean() && !has(org, "members", id)) return Reply.mobileError(305, "Not a member");
                if (a.get("requireRegistration").getAsBoolean() && !has(org, "registered", id)) return Reply.mobileError(306, "Not registered");
            }
            present.remove(id);
            if (a.get("present").getAsBoolean()) present.add(id);
            return Reply.mobile("");
        });

        s.church("/MobileAPIv2/RecordHeadcount", c -> {
            JsonObject a = c.payload().getAsJsonObject(), org = led(st, c, a.get("orgID").getAsInt());
            if (org == null || a.get("headcount").getAsInt() < 0) return Reply.mobileError(1, "Headcount refused");
            meeting(st, org, a.get("datetime").getAsString()).add("headcount", a.get("headcount"));
            return Reply.mobile("");
        });

        s.church("/MobileAPIv2/RecordMeetingCategory", c -> {
            JsonObject meeting = find(attend(st).getAsJsonArray("meetings"), "id", c.data().get("id"));
            JsonObject org = meeting == null ? null : led(st, c, meeting.get("orgID").getAsInt());
            if (org == null || find(org.getAsJsonArray("categories"), "id", c.data().get("argInt")) == null)
                return Reply.mobileError(1, "Category refused");
            meeting.add("categoryID", c.data().get("argInt"));
            return Reply.mobile("");
        });

        s.church("/MobileAPIv2/JoinOrg", c -> {
            JsonObject a = c.payload().getAsJsonObject(), org = led(st, c, a.get("orgID").getAsInt());
            if (org == null || st.person(a.get("peopleID").getAsInt()) == null) return Reply.mobileError(1, "Join refused");
            org.getAsJsonArray("members").remove(a.get("peopleID"));
            if (a.get("join").getAsBoolean()) org.getAsJsonArray("members").add(a.get("peopleID"));
            return Reply.mobile("");
        });

        // The signed-in user's family, each member with the meetings of their organizations.
        s.church("/MobileAPIv2/FetchFamily", c -> {
            JsonObject user = c.user();
            if (user == null) return Reply.mobileError(1, "Not signed in");
            JsonObject me = st.person(user.get("peopleID").getAsInt()), family = new JsonObject();
            JsonArray members = new JsonArray();
            for (JsonElement e : st.family(me.get("familyID").getAsInt())) {
                JsonObject p = e.getAsJsonObject(), m = new JsonObject();
                JsonArray groups = new JsonArray();
                for (JsonElement o : attend(st).getAsJsonArray("orgs")) {
                    JsonObject org = o.getAsJsonObject();
                    if (!has(org, "members", p.get("id"))) continue;
                    JsonObject g = new JsonObject();
                    for (String k : new String[]{"id", "name", "location"}) g.add(k, org.get(k));
                    g.add("roomName", org.get("location"));
                    g.add("date", org.get("datetime"));
                    g.addProperty("leaderName", name(st, org.getAsJsonArray("leaders").get(0).getAsInt()));
                    g.addProperty("member", true);
                    g.addProperty("checkedIn", has(meeting(st, org, org.get("datetime").getAsString()), "present", p.get("id")));
                    groups.add(g);
                }
                m.add("id", p.get("id"));
                m.add("age", p.get("age"));
                m.add("genderID", p.get("genderID"));
                m.addProperty("position", text(p, "position").startsWith("Primary") ? 10 : text(p, "position").startsWith("Secondary") ? 20 : 30);
                m.addProperty("name", name(st, p.get("id").getAsInt()));
                m.add("groups", groups);
                members.add(m);
            }
            family.add("id", me.get("familyID"));
            family.add("name", me.get("last"));
            family.add("members", members);
            return Reply.mobile(family);
        });

        s.church("/CheckinAPIv2/GetPendingCheckIn", c -> {
            JsonElement family = c.data().get("argInt");
            if (!ownFamily(st, c, family.getAsInt())) return Reply.mobileError(1, "Not your family");
            JsonElement pending = pending(st).get(family.getAsString());
            return Reply.mobile(pending == null ? new JsonArray() : pending);
        });

        // Replaces the family's pending check-ins with the selection sent, keeping only its own members.
        s.church("/CheckinAPIv2/UpdatePendingCheckIn", c -> {
            int family = c.data().get("id").getAsInt();
            if (!ownFamily(st, c, family)) return Reply.mobileError(1, "Not your family");
            JsonArray keep = new JsonArray();
            for (JsonElement e : c.payload().getAsJsonArray()) {
                JsonObject p = st.person(e.getAsJsonObject().get("PeopleId").getAsInt());
                if (p != null && p.get("familyID").getAsInt() == family) keep.add(e);
            }
            pending(st).add(String.valueOf(family), keep);
            return Reply.mobile("");
        });

        // The QR code (Base64 PNG) of the user or one of their family.
        s.church("/CheckinAPIv2/GetQRCodeForPerson", c -> {
            JsonObject user = c.user(), p = st.person(c.data().get("id").getAsInt());
            if (user == null || p == null || !ownFamily(st, c, p.get("familyID").getAsInt())) return Reply.mobileError(1, "Not your family");
            int size = Math.max(c.data().get("argInt").getAsInt(), 21);
            BitMatrix m = new QRCodeWriter().encode(QR + p.get("id").getAsInt(), BarcodeFormat.QR_CODE, size, size);
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Reply.mobile(Base64.getEncoder().encodeToString(png.toByteArray()));
        });

        s.church("/CheckinAPIv2/GetPersonForQRCode", c -> {
            if (c.user() == null) return Reply.mobileError(1, "Not signed in");
            String code = c.data().get("argString").getAsString();
            JsonObject p = code.matches(QR + "\\d+") ? st.person(Integer.parseInt(code.substring(QR.length()))) : null;
            if (p == null) return Reply.mobileError(100, "Invalid QR code format");
            JsonObject person = new JsonObject();
            person.add("id", p.get("id"));
            person.add("firstName", p.get("first"));
            person.add("lastName", p.get("last"));
            person.add("goesBy", p.get("goesBy"));
            person.add("familyID", p.get("familyID"));
            person.add("genderID", p.get("genderID"));
            return Reply.mobile(person);
        });

        // A seat ticket: -1 no ticketing role, 400 unknown ticket, 301 no meeting, 309 no meeting date, 401 scanned
        // already, 402 ticket for another date, 403 buyer unknown; else the buyer is marked present.
        s.church("/MobileAPIv2/ScanSeatTicket", c -> {
            JsonObject user = c.user();
            if (user == null || !user.getAsJsonArray("roles").contains(new JsonPrimitive("Admin"))) return Reply.mobileError(-1, "Role not found");
            JsonObject ticket = find(attend(st).getAsJsonArray("tickets"), "code", c.data().get("argString"));
            if (ticket == null) return Reply.mobileError(400, "Unknown ticket");
            JsonObject org = find(attend(st).getAsJsonArray("orgs"), "id", ticket.get("orgID"));
            if (org == null) return Reply.mobileError(301, "Meeting not found");
            String datetime = text(org, "datetime");
            if (datetime.isEmpty()) return Reply.mobileError(309, "Meeting date missing");
            if (ticket.get("scanned").getAsBoolean()) return Reply.mobileError(401, "Already scanned");
            if (!datetime.startsWith(text(ticket, "date"))) return Reply.mobileError(402, "Wrong date");
            if (st.person(ticket.get("buyer").getAsInt()) == null) return Reply.mobileError(403, "Buyer not found");
            ticket.addProperty("scanned", true);
            JsonArray present = meeting(st, org, datetime).getAsJsonArray("present");
            if (!present.contains(ticket.get("buyer"))) present.add(ticket.get("buyer"));
            return Reply.mobile("");
        });
    }

    private static JsonObject attend(State st) { return st.seed().getAsJsonObject("attend"); }

    private static JsonObject pending(State st) { return st.seed().getAsJsonObject("checkin").getAsJsonObject("pending"); }

    /** The organization id when the signed-in user leads it, else null. */
    private static JsonObject led(State st, Call c, int id) {
        JsonObject user = c.user(), org = find(attend(st).getAsJsonArray("orgs"), "id", new JsonPrimitive(id));
        return user == null || org == null || !has(org, "leaders", user.get("peopleID")) ? null : org;
    }

    /** The meeting of org at datetime, made on first use. */
    private static JsonObject meeting(State st, JsonObject org, String datetime) {
        JsonArray meetings = attend(st).getAsJsonArray("meetings");
        for (JsonElement e : meetings) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("orgID").equals(org.get("id")) && text(m, "datetime").equals(datetime)) return m;
        }
        JsonObject m = new JsonObject();
        int id = 9000;
        for (JsonElement e : meetings) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        m.addProperty("id", id + 1);
        m.add("orgID", org.get("id"));
        m.addProperty("datetime", datetime);
        m.addProperty("headcount", 0);
        m.addProperty("categoryID", 0);
        m.add("present", new JsonArray());
        meetings.add(m);
        return m;
    }

    private static boolean ownFamily(State st, Call c, int familyID) {
        JsonObject user = c.user();
        return user != null && st.person(user.get("peopleID").getAsInt()).get("familyID").getAsInt() == familyID;
    }

    private static boolean has(JsonObject o, String list, JsonElement value) {
        for (JsonElement e : o.getAsJsonArray(list)) if (e.getAsInt() == value.getAsInt()) return true;
        return false;
    }

    private static JsonObject find(JsonArray list, String field, JsonElement value) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get(field).getAsString().equals(value.getAsString())) return e.getAsJsonObject();
        return null;
    }

    static String name(State st, int peopleID) {
        JsonObject p = st.person(peopleID);
        return p == null ? "" : text(p, "first") + " " + text(p, "last");
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}

// Stand-in back end for tests and the start command, not part of the app: the vendor's home-screen, location, message, option, map and content endpoints, and the church server's links, giving pages, calendars and pictures.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The stand-in endpoints of the home area: the vendor's home screen (headers, actions, messages, options),
 * locations, maps and content, and the church's authenticated links, giving links and pages, pictures and
 * calendar feeds. Data under the seed's "home" key; locations under "locations".
 */
final class HomeEndpoints {
    private static final String DB = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        State st = s.state();
        s.vendor("/api/headers", c -> {
            int location = payloadLocation(c);
            JsonObject reply = new JsonObject();
            reply.add("home", at(home(st).getAsJsonObject("headers").getAsJsonArray("home"), location));
            reply.add("media", at(home(st).getAsJsonObject("headers").getAsJsonArray("media"), location));
            return Reply.mobile(reply);
        });
        s.vendor("/api/actions", c -> Reply.mobile(at(home(st).getAsJsonArray("actions"), payloadLocation(c))));
        s.vendor("/api/messages", c -> Reply.mobile(at(home(st).getAsJsonArray("messages"), c.data().get("argInt").getAsInt())));
        s.vendor("/api/options", c -> Reply.mobile(at(home(st).getAsJsonArray("options"), c.data().get("argInt").getAsInt())));
        s.vendor("/api/locations", c -> Reply.mobile(st.list("locations")));
        // The images the seed points to: a small bitmap of the colour seeded under its name.
        s.vendor("/images/*", c -> {
            JsonElement colour = home(st).getAsJsonObject("images").get(c.path.substring(8).replace(".bmp", ""));
            return colour == null ? Reply.status(404) : Reply.text("image/bmp", bitmap(Integer.parseInt(colour.getAsString(), 16)));
        });
        s.vendor("/api/v2/design/read/maps/list", c -> Reply.portal(at(home(st).getAsJsonArray("maps"), c.data().get("location").getAsInt())));
        s.vendor("/api/v2/design/read/content/details", c -> {
            String hash = c.data().get("data").getAsString();
            for (JsonElement e : home(st).getAsJsonArray("content"))
                if (e.getAsJsonObject().get("hash").getAsString().equals(hash)) return Reply.portal(e);
            return Reply.portalError(404, "No content " + hash);
        });

        // Signed-in links: a one-time token that the church's pages accept in place of a sign-in.
        s.church("/MobileAPIv2/AuthenticatedLink", c -> link(st, c, c.data().get("argString").getAsString()));
        s.church("/MobileAPIv2/GivingLink", c -> link(st, c, "/OnlineReg/" + home(st).getAsJsonObject("giving").get("recurring").getAsInt()));
        // argBool asks for the recurring gift's page instead of the one-time gift's.
        s.church("/MobileAPIv2/OneTimeGivingLink", c -> c.data().has("argBool") && c.data().get("argBool").getAsBoolean()
                ? link(st, c, "/OnlineReg/" + home(st).getAsJsonObject("giving").get("recurring").getAsInt())
                : link(st, c, "/OnePageGiving/" + home(st).getAsJsonObject("giving").get("oneTime").getAsInt()));
        Handler page = c -> {
            JsonObject who = c.query.containsKey("otltoken") ? home(st).getAsJsonObject("tokens").getAsJsonObject(c.query.get("otltoken")) : null;
            String fund = c.path.substring(c.path.lastIndexOf('/') + 1);
            JsonElement name = home(st).getAsJsonObject("funds").get(fund);
            if (name == null) return Reply.status(404);
            return Reply.text("text/html; charset=utf-8", "<html><body><h1>" + name.getAsString() + "</h1><p>"
                    + (who == null ? "Guest" : "Signed in as " + who.get("userName").getAsString()) + "</p></body></html>");
        };
        s.church("/OnlineReg/*", page);
        s.church("/OnePageGiving/*", page);
        s.church("/give/*", page);

        s.church("/MobileAPIv2/FetchImage", c -> {
            if (c.user() == null) return Reply.mobileError(401, "Not signed in");
            JsonElement picture = home(st).getAsJsonObject("pictures").get(c.data().get("argInt").getAsString());
            return picture == null ? Reply.mobileError(404, "No picture") : Reply.mobile(picture.getAsString());
        });
        s.church("/MobileAPIv2/SaveImage", c -> {
            JsonObject user = c.user();
            int person = c.data().get("argInt").getAsInt();
            if (user == null || user.get("peopleID").getAsInt() != person) return Reply.mobileError(403, "Only your own picture");
            String picture = c.data().get("argString").getAsString();
            home(st).getAsJsonObject("pictures").addProperty(String.valueOf(person), picture);
            return Reply.mobile(picture);
        });

        // Calendar feeds of three formats, made from the seeded events of the feed the request names.
        s.church("/wp-json/tribe/events/v1/events", c -> feed(st, c, "events", (e, o) -> {
            o.addProperty("title", e.get("title").getAsString());
            o.addProperty("description", e.get("description").getAsString());
            o.addProperty("url", e.get("url").getAsString());
            o.addProperty("start_date", e.get("start").getAsString());
            o.addProperty("end_date", e.get("end").getAsString());
            JsonObject venue = new JsonObject();
            venue.addProperty("venue", e.get("location").getAsString());
            o.add("venue", venue);
        }));
        s.church("/calendar/v3/calendars/*", c -> feed(st, c, "items", (e, o) -> {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            o.addProperty("summary", e.get("title").getAsString());
            o.addProperty("description", e.get("description").getAsString());
            o.addProperty("location", e.get("location").getAsString());
            o.addProperty("htmlLink", e.get("url").getAsString());
            for (String k : new String[] {"start", "end"}) {
                JsonObject t = new JsonObject();
                t.addProperty("dateTime", iso.format(date(e.get(k).getAsString())));
                o.add(k, t);
            }
        }));
        s.church("/eventon/events.json", c -> feed(st, c, "events", (e, o) -> {
            o.addProperty("name", e.get("title").getAsString());
            o.addProperty("details", e.get("description").getAsString());
            o.addProperty("location_name", e.get("location").getAsString());
            o.addProperty("permalink", e.get("url").getAsString());
            o.addProperty("start", date(e.get("start").getAsString()).getTime() / 1000);
            o.addProperty("end", date(e.get("end").getAsString()).getTime() / 1000);
        }));
    }

    private static JsonObject home(State st) { return st.seed().getAsJsonObject("home"); }

    /** The location a hero request names in its payload {"date", "host", "location"}. */
    private static int payloadLocation(Call c) {
        return Integer.parseInt(c.payload().getAsJsonObject().get("location").getAsString());
    }

    /** The items for every location (no "location", or 0) and those of this one. */
    private static JsonArray at(JsonArray items, int location) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            JsonElement l = e.getAsJsonObject().get("location");
            if (l == null || l.getAsInt() == 0 || l.getAsInt() == location) a.add(e);
        }
        return a;
    }

    /** The church page at path (or full URL) with a new one-time token for the signed-in user. */
    private static Reply link(State st, Call c, String path) throws Exception {
        JsonObject user = c.user();
        if (user == null) return Reply.mobileError(401, "Not signed in");
        String token = UUID.randomUUID().toString();
        home(st).getAsJsonObject("tokens").add(token, user);
        String url = path.startsWith("http") ? path : "https://" + c.host + URLDecoder.decode(path, StandardCharsets.UTF_8);
        return Reply.mobile(url + (url.contains("?") ? "&" : "?") + "otltoken=" + token);
    }

    private interface Shape { void fill(JsonObject event, JsonObject out); }

    /** The events seeded under the feed's address (host and path, such as a Google calendar's id in its path). */
    private static Reply feed(State st, Call c, String key, Shape shape) {
        JsonArray list = new JsonArray();
        for (JsonElement e : home(st).getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (!event.get("feed").getAsString().equals(c.host + c.path)) continue;
            JsonObject o = new JsonObject();
            shape.fill(event, o);
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add(key, list);
        return Reply.json(reply);
    }

    /** A 2x2 24-bit BMP; every byte stays below 0x80 (channels are halved), so the text reply carries it unchanged. */
    private static String bitmap(int rgb) {
        int[] head = {'B', 'M', 70, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 16, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        StringBuilder b = new StringBuilder();
        for (int h : head) b.append((char) h);
        char[] pixel = {(char) ((rgb & 0xFF) >> 1), (char) ((rgb >> 8 & 0xFF) >> 1), (char) ((rgb >> 16 & 0xFF) >> 1)};
        for (int row = 0; row < 2; row++) b.append(pixel).append(pixel).append("\0\0");
        return b.toString();
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat(DB, Locale.US).parse(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}

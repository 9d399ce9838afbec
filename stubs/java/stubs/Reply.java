// Stand-in back end for tests and the start command, not part of the app: a reply, framed as MobileMessage, PortalResponse or plain JSON.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Collection;

/** A reply of the stand-in, framed as the app parses it (core/message/MobileMessage, PortalResponse). */
public final class Reply {
    static final Gson GSON = new Gson();
    final int status;
    final String type;
    final String body;

    Reply(int status, String type, String body) { this.status = status; this.type = type; this.body = body; }

    /** MobileMessage framing: error 0, payload as a JSON string in data (a String goes in as it is). */
    public static Reply mobile(Object data) { return framed(mobileBase(0), data); }

    public static Reply mobileError(int code, String text) { return framed(mobileBase(code), text); }

    /** PortalResponse framing: {count, id, error, data}. */
    public static Reply portal(Object data) { return framed(base(0), data); }

    public static Reply portalError(int code, String text) { return framed(base(code), text); }

    /** A raw JSON body (Retrofit, MobileTouchpoints). */
    public static Reply json(Object body) { return text("application/json; charset=utf-8", GSON.toJson(body)); }

    public static Reply status(int code) { return new Reply(code, "text/plain", ""); }

    public static Reply text(String type, String body) { return new Reply(200, type, body); }

    private static JsonObject base(int error) {
        JsonObject o = new JsonObject();
        o.addProperty("count", 0);
        o.addProperty("id", 0);
        o.addProperty("error", error);
        return o;
    }

    private static JsonObject mobileBase(int error) {
        JsonObject o = base(error);
        o.addProperty("device", 2);
        o.addProperty("version", 10);
        o.addProperty("build", "2021.6.2");
        return o;
    }

    private static Reply framed(JsonObject o, Object data) {
        if (data instanceof Collection) o.addProperty("count", ((Collection<?>) data).size());
        if (data instanceof JsonArray) o.addProperty("count", ((JsonArray) data).size());
        o.addProperty("data", data == null ? "" : data instanceof String ? (String) data : GSON.toJson(data));
        return json(o);
    }
}

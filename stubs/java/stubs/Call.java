// Stand-in back end for tests and the start command, not part of the app: one request to the stand-in back ends, as the app framed it.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** One request to the stand-in: host, path, headers, query, form and the app's message framing. */
public final class Call {
    public final String host, path, method, body;
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, String> query, form;
    private final State state;

    Call(State state, String host, String path, String method, String rawQuery, Map<String, String> headers, String body) {
        this.state = state;
        this.host = host;
        this.path = path;
        this.method = method;
        this.body = body;
        this.headers.putAll(headers);
        this.query = decode(rawQuery);
        String type = this.headers.getOrDefault("Content-Type", "");
        this.form = type.contains("x-www-form-urlencoded") ? decode(body) : new LinkedHashMap<>();
    }

    /** The parsed form field "data": a MobileMessage or PortalMessage. */
    public JsonObject data() {
        String d = form.get("data");
        return d == null || d.isEmpty() ? new JsonObject() : JsonParser.parseString(d).getAsJsonObject();
    }

    /** The message's own "data" string parsed as JSON (null when absent or empty). */
    public JsonElement payload() {
        JsonElement d = data().get("data");
        return d == null || d.isJsonNull() || d.getAsString().isEmpty() ? null : JsonParser.parseString(d.getAsString());
    }

    /** A raw JSON body (Retrofit / MobileTouchpoints). */
    public JsonElement json() {
        return body.isEmpty() ? null : JsonParser.parseString(body);
    }

    /** The seeded user the Authorization header authenticates (Basic user:password or PIN user:hash), or null. */
    public JsonObject user() {
        String auth = headers.getOrDefault("Authorization", "");
        int sp = auth.indexOf(' ');
        if (sp < 0) return null;
        String scheme = auth.substring(0, sp);
        if (!scheme.equals("Basic") && !scheme.equals("PIN")) return null;
        String plain;
        try {
            plain = new String(Base64.getMimeDecoder().decode(auth.substring(sp + 1).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = plain.indexOf(':');
        if (colon < 0) return null;
        JsonObject u = state.userNamed(plain.substring(0, colon));
        String secret = plain.substring(colon + 1);
        String field = scheme.equals("Basic") ? "password" : "pinHash";
        return u != null && !secret.isEmpty() && u.has(field) && secret.equals(u.get(field).getAsString()) ? u : null;
    }

    /** The code of a "Quick <code>" Authorization header, or null. */
    public String quickCode() {
        String auth = headers.getOrDefault("Authorization", "");
        return auth.startsWith("Quick ") ? auth.substring(6).trim() : null;
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}

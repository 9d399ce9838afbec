// Stand-in back end for tests and the start command, not part of the app: the vendor's media endpoints and their audio and stream files.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in endpoints of the media area: the vendor's playlists with their tracks (seed key "media"),
 * and the media files their addresses name: silent WAV audio and live HLS playlists.
 */
final class MediaEndpoints {
    static void register(StubServer s) {
        State st = s.state();
        // the playlists of the app's location (and those of every location)
        s.vendor("/api/media", c -> {
            String location = c.payload().getAsJsonObject().get("location").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : st.list("media")) {
                JsonElement at = e.getAsJsonObject().get("location");
                if (at == null || at.getAsString().equals("0") || at.getAsString().equals(location)) list.add(e);
            }
            return Reply.mobile(list);
        });
        s.vendor("/media/*", c -> {
            String name = c.path.substring(c.path.lastIndexOf('/') + 1);
            // the digits of a live segment's name (stream number and time) outgrow an int
            if (name.endsWith(".wav")) return Reply.text("audio/wav", silence((int) (Long.parseLong(name.replaceAll("\\D", "")) % 2 + 1)));
            if (!name.endsWith(".m3u8")) return Reply.status(404);
            // a live playlist: the sequence follows the clock, one one-second segment at a time
            long now = System.currentTimeMillis() / 1000;
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:" + now + "\n");
            for (int i = 0; i < 3; i++) m3u8.append("#EXTINF:1.0,\n").append(name.replace(".m3u8", "")).append('-').append(now + i).append(".wav\n");
            return Reply.text("application/vnd.apple.mpegurl", m3u8.toString());
        });
    }

    /** Silent 16-bit mono WAV at 7936 Hz (one or two seconds); every byte stays below 0x80, so it travels unchanged as text. */
    private static String silence(int seconds) {
        int data = seconds * 15872;
        StringBuilder b = new StringBuilder("RIFF").append(le(36 + data)).append("WAVEfmt ").append(le(16))
                .append((char) 1).append((char) 0).append((char) 1).append((char) 0).append(le(7936)).append(le(15872))
                .append((char) 2).append((char) 0).append((char) 16).append((char) 0).append("data").append(le(data));
        for (int i = 0; i < data; i++) b.append((char) 0);
        return b.toString();
    }

    private static String le(int v) {
        return "" + (char) (v & 0xFF) + (char) (v >> 8 & 0xFF) + (char) (v >> 16 & 0xFF) + (char) (v >> 24 & 0xFF);
    }
}

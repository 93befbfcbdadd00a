/*
 * Stand-in for the app's cloud server (TSP): the music endpoints (categories, song pages, search, lyrics,
 * favourites) from the catalogue in data/music.json, and the songs' audio (WAV, with Range) and pictures.
 */
package tspstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


class MusicApi {

    /** Samples per second of the served audio (8-bit mono WAV). */
    private static final int RATE = 8000;

    static void register() {
        TspServer.post("/tsp/music/categoryList", MusicApi::categoryList);
        TspServer.post("/tsp/music/songList", call -> page(call, songs(call.need("catalogId"), null)));
        TspServer.post("/tsp/music/search", call -> page(call, songs(null, call.need("key"))));
        TspServer.post("/tsp/music/lyric", MusicApi::lyric);
        TspServer.post("/tsp/music/fav", MusicApi::fav);
        TspServer.post("/tsp/music/getFavList", call -> songList(Store.list(TspServer.str(call.user(), "userName"), "musicFav"), call));
        TspServer.route("/tsp/music/audio", MusicApi::audio);
        TspServer.route("/tsp/music/picture", MusicApi::picture);
    }

    /** {} -> {catalogList:[{catalogId, catalogName, catalogSmallLogo, catalogBigLogo, songNumber}]} */
    private static Object categoryList(TspServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : TspServer.data("music").getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            String id = TspServer.str(c, "catalogId");
            item.addProperty("catalogId", id);
            item.addProperty("catalogName", TspServer.str(c, "catalogName"));
            item.addProperty("catalogSmallLogo", base(call.exchange) + "/tsp/music/picture?catalogId=" + id);
            item.addProperty("catalogBigLogo", base(call.exchange) + "/tsp/music/picture?catalogId=" + id);
            item.addProperty("songNumber", String.valueOf(songs(id, null).size()));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("catalogList", list);
        return body;
    }

    /** {pageSize, pageIndex (1-based)} -> {songList:[song]}: that page of the songs. */
    private static Object page(TspServer.Call call, List<JsonObject> songs) throws TspServer.Fail {
        int size;
        int index;
        try {
            size = Integer.parseInt(call.need("pageSize"));
            index = Integer.parseInt(call.need("pageIndex"));
        } catch (NumberFormatException e) {
            throw new TspServer.Fail(TspServer.BAD_REQUEST, "pageSize and pageIndex must be numbers");
        }
        int from = Math.min(songs.size(), Math.max(0, (index - 1) * size));
        return songList(songs.subList(from, Math.min(songs.size(), from + size)), call);
    }

    /** {songId} -> {lyric}: timed lines "[mm:ss.xx]text", one a second of the song. */
    private static Object lyric(TspServer.Call call) throws TspServer.Fail {
        JsonObject song = song(call.need("songId"));
        StringBuilder lrc = new StringBuilder();
        for (int s = 0; s < song.get("seconds").getAsInt(); s++) {
            lrc.append(String.format("[00:%02d.00]%s %d\n", s, TspServer.str(song, "songName"), s + 1));
        }
        JsonObject body = new JsonObject();
        body.addProperty("lyric", lrc.toString());
        return body;
    }

    /** {operaType "1" add / "2" cancel, songList:[{songId}]} -> {}: changes the user's favourites. */
    private static Object fav(TspServer.Call call) throws TspServer.Fail {
        List<JsonObject> favs = Store.list(TspServer.str(call.user(), "userName"), "musicFav");
        String type = call.need("operaType");
        JsonElement list = call.body.get("songList");
        if (!(list instanceof JsonArray) || !("1".equals(type) || "2".equals(type))) {
            throw new TspServer.Fail(TspServer.BAD_REQUEST, "operaType or songList missing");
        }
        synchronized (favs) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject song = song(TspServer.str(e.getAsJsonObject(), "songId"));
                favs.removeIf(f -> f.get("songId").equals(song.get("songId")));
                if ("1".equals(type)) {
                    favs.add(song);
                }
            }
        }
        return null;
    }

    /** GET ?songId=: the song as WAV (silence as long as the song); a Range "bytes=N-[M]" is answered with 206, paced. */
    private static void audio(HttpExchange exchange) throws IOException {
        JsonObject song = byQuery(exchange, "songId", "songs");
        if (song == null) {
            TspServer.send(exchange, 404, "text/plain; charset=UTF-8", new byte[0]);
            return;
        }
        int samples = song.get("seconds").getAsInt() * RATE;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        Arrays.fill(wav.array(), 44, wav.capacity(), (byte) 128);
        byte[] bytes = wav.array();
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m == null || !m.matches()) {
            TspServer.send(exchange, 200, "audio/wav", bytes);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(m.group(2)));
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            TspServer.send(exchange, 416, "text/plain; charset=UTF-8", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        TspServer.log("audio " + TspServer.str(song, "songId") + " " + range);
        // At the pace of a phone's network: 8 KB each 50 ms.
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(206, to + 1 - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i <= to; i += 8192) {
                out.write(bytes, i, Math.min(8192, to + 1 - i));
                out.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** GET ?catalogId= or ?songId=: a PNG in the category's colour. */
    private static void picture(HttpExchange exchange) throws IOException {
        JsonObject song = byQuery(exchange, "songId", "songs");
        JsonObject category = byQuery(exchange, "catalogId", "categories");
        if (category == null && song != null) {
            category = find("categories", "catalogId", TspServer.str(song, "catalogId"));
        }
        if (category == null) {
            TspServer.send(exchange, 404, "text/plain; charset=UTF-8", new byte[0]);
            return;
        }
        TspServer.send(exchange, 200, "image/png", TspServer.png(64, 64, TspServer.str(category, "color")));
    }

    /** {songList:[{songId, songName, singer, fileSize, urlDownload, urlOnline, singerPicUrl}]} */
    private static Object songList(List<JsonObject> songs, TspServer.Call call) {
        JsonArray list = new JsonArray();
        String base = base(call.exchange);
        synchronized (songs) {
            for (JsonObject s : songs) {
                JsonObject item = new JsonObject();
                String id = TspServer.str(s, "songId");
                item.addProperty("songId", id);
                item.addProperty("songName", TspServer.str(s, "songName"));
                item.addProperty("singer", TspServer.str(s, "singer"));
                item.addProperty("fileSize", String.format("%.2f", (44 + s.get("seconds").getAsInt() * RATE) / 1048576.0));
                item.addProperty("urlDownload", base + "/tsp/music/audio?songId=" + id);
                item.addProperty("urlOnline", base + "/tsp/music/audio?songId=" + id);
                item.addProperty("singerPicUrl", base + "/tsp/music/picture?songId=" + id);
                list.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("songList", list);
        return body;
    }

    /** The songs of a category, or those whose name or singer holds key. */
    private static List<JsonObject> songs(String catalogId, String key) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : TspServer.data("music").getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            if (catalogId != null ? catalogId.equals(TspServer.str(s, "catalogId"))
                    : TspServer.str(s, "songName").contains(key) || TspServer.str(s, "singer").contains(key)) {
                found.add(s);
            }
        }
        return found;
    }

    private static JsonObject song(String songId) throws TspServer.Fail {
        JsonObject song = find("songs", "songId", songId);
        if (song == null) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "no song " + songId);
        }
        return song;
    }

    private static JsonObject find(String kind, String field, String value) {
        for (JsonElement e : TspServer.data("music").getAsJsonArray(kind)) {
            if (TspServer.str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byQuery(HttpExchange exchange, String field, String kind) {
        String query = exchange.getRequestURI().getQuery();
        String prefix = field + "=";
        return query == null || !query.startsWith(prefix) ? null : find(kind, field, query.substring(prefix.length()));
    }

    /** This server's address as the caller named it. */
    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }
}

/*
 * Stand-in for the app's cloud server (TSP): the home page's endpoints (weather, version update,
 * advertisements, the web pages of the service items and adverts), answered from data/home.json.
 */
package tspstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;


class HomeApi {

    static void register() {
        TspServer.post("/tsp/weather/real", HomeApi::weatherReal);
        TspServer.post("/tsp/weather/index", HomeApi::weatherIndex);
        TspServer.post("/tsp/version/update", HomeApi::versionUpdate);
        TspServer.post("/tsp/advertisement/startupInfo", call -> advList("1"));
        TspServer.post("/tsp/advertisement/homeInfo", call -> advList("2"));
        TspServer.route("/tsp/advertisement/startupImg", exchange -> advPicture(exchange, "1"));
        TspServer.route("/tsp/advertisement/homeImg", exchange -> advPicture(exchange, "2"));
        for (JsonElement e : TspServer.data("home").getAsJsonArray("webPages")) {
            JsonObject page = e.getAsJsonObject();
            TspServer.route("/tsp/web/" + TspServer.str(page, "page") + ".html", exchange -> webPage(exchange, page));
        }
    }

    /** {cityList:[{cityId}]} -> {weatherInfo:[{cityId, cityName, weather, weatherCode, temperature, ..., releaseTime}]} */
    private static Object weatherReal(TspServer.Call call) throws TspServer.Fail {
        JsonArray found = new JsonArray();
        String releaseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        for (JsonElement e : cityList(call)) {
            JsonObject city = city(TspServer.str(e.getAsJsonObject(), "cityId"));
            if (city != null) {
                JsonObject info = city.deepCopy();
                info.remove("indexes");
                info.addProperty("releaseTime", releaseTime);
                found.add(info);
            }
        }
        if (found.size() == 0) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "no weather for these cities");
        }
        JsonObject body = new JsonObject();
        body.add("weatherInfo", found);
        return body;
    }

    /**
     * {cityList:[{cityId, weatherIndexs:[{indexCode}]}]} -> {cityList:[{cityId, weatherIndexInfo:[{indexCode, indexContent}]}]}
     * (no weatherIndexs: every index of the city)
     */
    private static Object weatherIndex(TspServer.Call call) throws TspServer.Fail {
        JsonArray found = new JsonArray();
        for (JsonElement e : cityList(call)) {
            JsonObject req = e.getAsJsonObject();
            JsonObject city = city(TspServer.str(req, "cityId"));
            if (city == null) {
                continue;
            }
            JsonArray indexes = new JsonArray();
            for (JsonElement index : city.getAsJsonArray("indexes")) {
                if (!req.has("weatherIndexs") || wants(req.getAsJsonArray("weatherIndexs"),
                        TspServer.str(index.getAsJsonObject(), "indexCode"))) {
                    indexes.add(index);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("cityId", TspServer.str(city, "cityId"));
            info.add("weatherIndexInfo", indexes);
            found.add(info);
        }
        if (found.size() == 0) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "no weather index for these cities");
        }
        JsonObject body = new JsonObject();
        body.add("cityList", found);
        return body;
    }

    /** {appType, packageName} -> {version, updateContent, downloadUrl} of the latest release. */
    private static Object versionUpdate(TspServer.Call call) throws TspServer.Fail {
        String appType = call.need("appType");
        String packageName = call.need("packageName");
        for (JsonElement e : TspServer.data("home").getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (appType.equals(TspServer.str(v, "appType")) && packageName.equals(TspServer.str(v, "packageName"))) {
                JsonObject body = new JsonObject();
                body.add("version", v.get("version"));
                body.add("updateContent", v.get("updateContent"));
                body.add("downloadUrl", v.get("downloadUrl"));
                return body;
            }
        }
        throw new TspServer.Fail(TspServer.NOT_FOUND, "no release of " + packageName);
    }

    /** advType "1" startup, "2" home page: {} -> {advList:[{advId, linkUrl, picId}]}, in display order. */
    private static Object advList(String advType) {
        JsonArray list = new JsonArray();
        for (JsonObject adv : advs(advType)) {
            JsonObject item = new JsonObject();
            item.add("advId", adv.get("advId"));
            item.add("linkUrl", adv.get("linkUrl"));
            item.add("picId", adv.get("picId"));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("advList", list);
        return body;
    }

    /** {"body":{picId}} -> the advert's picture as PNG, drawn in the colour and size the data file gives; 404 if unknown. */
    private static void advPicture(HttpExchange exchange, String advType) throws IOException {
        String picId = null;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            picId = TspServer.str(TspServer.obj(request, "body"), "picId");
        } catch (RuntimeException e) {
            // not JSON: no picture
        }
        for (JsonObject adv : advs(advType)) {
            if (TspServer.str(adv, "picId").equals(picId)) {
                byte[] png = TspServer.png(adv.get("width").getAsInt(), adv.get("height").getAsInt(), TspServer.str(adv, "color"));
                TspServer.log("advertisement picture " + picId);
                TspServer.send(exchange, 200, "image/png", png);
                return;
            }
        }
        TspServer.log("advertisement picture " + picId + " -> 404");
        TspServer.send(exchange, 404, "text/plain; charset=UTF-8", new byte[0]);
    }

    /** GET /tsp/web/PAGE.html: a small page of the service or advert, with its phone number as a tel: link. */
    private static void webPage(HttpExchange exchange, JsonObject page) throws IOException {
        String title = TspServer.str(page, "title");
        String tel = TspServer.str(page, "tel");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + TspServer.str(page, "text") + "</p><a href=\"tel:" + tel + "\">" + tel + "</a></body></html>";
        TspServer.log("GET " + exchange.getRequestURI().getPath());
        TspServer.send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static List<JsonObject> advs(String advType) {
        List<JsonObject> advs = new ArrayList<JsonObject>();
        for (JsonElement e : TspServer.data("home").getAsJsonArray("advertisements")) {
            if (advType.equals(TspServer.str(e.getAsJsonObject(), "advType"))) {
                advs.add(e.getAsJsonObject());
            }
        }
        return advs;
    }

    private static JsonArray cityList(TspServer.Call call) throws TspServer.Fail {
        JsonElement list = call.body.get("cityList");
        if (!(list instanceof JsonArray) || list.getAsJsonArray().size() == 0) {
            throw new TspServer.Fail(TspServer.BAD_REQUEST, "cityList missing");
        }
        return list.getAsJsonArray();
    }

    private static JsonObject city(String cityId) {
        for (JsonElement e : TspServer.data("home").getAsJsonArray("weather")) {
            if (TspServer.str(e.getAsJsonObject(), "cityId").equals(cityId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean wants(JsonArray codes, String code) {
        for (JsonElement c : codes) {
            if (c.isJsonObject() && code.equals(TspServer.str(c.getAsJsonObject(), "indexCode"))) {
                return true;
            }
        }
        return false;
    }
}

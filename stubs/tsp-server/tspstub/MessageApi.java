/*
 * Stand-in for the app's cloud server (TSP): the messages' endpoints. A road-traffic report (a
 * condition someone shared) is kept by its messageId with its pictures by roadPicId; the data
 * file's reports (data/messages.json, pictures drawn in the colour and size it gives) are there
 * from the start, and the sharing endpoints add theirs to the same maps.
 */
package tspstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


class MessageApi {

    /** messageId -> {sendMobile, currentPosition, lon, lat, roadType, roadPicNameArrsy:[{roadPicId}], roadPicId}. */
    static final Map<String, JsonObject> ROAD_REPORTS = new ConcurrentHashMap<String, JsonObject>();
    /** roadPicId -> the picture's bytes (PNG or JPEG). */
    static final Map<String, byte[]> ROAD_PICTURES = new ConcurrentHashMap<String, byte[]>();

    static void register() {
        for (JsonElement e : TspServer.data("messages").getAsJsonArray("roadReports")) {
            JsonObject report = e.getAsJsonObject().deepCopy();
            JsonArray pics = new JsonArray();
            for (JsonElement p : report.getAsJsonArray("pictures")) {
                JsonObject pic = p.getAsJsonObject();
                ROAD_PICTURES.put(TspServer.str(pic, "roadPicId"),
                        TspServer.png(pic.get("width").getAsInt(), pic.get("height").getAsInt(), TspServer.str(pic, "color")));
                JsonObject id = new JsonObject();
                id.add("roadPicId", pic.get("roadPicId"));
                pics.add(id);
            }
            report.remove("pictures");
            report.add("roadPicNameArrsy", pics);
            ROAD_REPORTS.put(TspServer.str(report, "messageId"), report);
        }
        TspServer.post("/tsp/message/roadTrafficInfo", MessageApi::roadTrafficInfo);
        TspServer.route("/tsp/message/roadTrafficInfoPic", MessageApi::roadTrafficInfoPic);
    }

    /** {"body":{roadPicId}} -> the picture; 404 if unknown. */
    private static void roadTrafficInfoPic(HttpExchange exchange) throws IOException {
        String picId = null;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            picId = TspServer.str(TspServer.obj(request, "body"), "roadPicId");
        } catch (RuntimeException e) {
            // not JSON: no picture
        }
        byte[] picture = picId == null ? null : ROAD_PICTURES.get(picId);
        TspServer.log("road traffic picture " + picId + (picture == null ? " -> 404" : ""));
        TspServer.send(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
    }

    /** {messageId} -> the report, for a logged-in user. */
    private static Object roadTrafficInfo(TspServer.Call call) throws TspServer.Fail {
        call.user();
        JsonObject report = ROAD_REPORTS.get(call.need("messageId"));
        if (report == null) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "no road traffic report " + call.need("messageId"));
        }
        JsonObject body = report.deepCopy();
        body.remove("messageId");
        return body;
    }

}

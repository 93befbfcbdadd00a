/*
 * Stand-in for the app's cloud server (TSP): the map's endpoints, answered from data/lbs.json: the traffic
 * cameras (global eyes) of a city and the picture of a POI of the around search, with the picture itself.
 */
package tspstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


class LbsApi {

    static void register() {
        TspServer.post("/tsp/globaleyes/getList", LbsApi::cameras);
        TspServer.post("/tsp/lbs/getPoiPic", LbsApi::poiPicture);
        for (JsonElement e : TspServer.data("lbs").getAsJsonArray("poiPictures")) {
            JsonObject pic = e.getAsJsonObject();
            TspServer.route(path(pic), exchange -> {
                TspServer.log("GET " + path(pic));
                TspServer.send(exchange, 200, "image/png", TspServer.png(160, 120, TspServer.str(pic, "color")));
            });
        }
    }

    /** {cityCode, plid, deviceType} -> {geyeList:[{cameraId, cameraType, cameraName, latitudeSecond128, longitudeSecond128}]} of the city. */
    private static Object cameras(TspServer.Call call) throws TspServer.Fail {
        String cityCode = call.need("cityCode");
        call.need("plid");
        call.need("deviceType");
        JsonArray list = new JsonArray();
        for (JsonElement e : TspServer.data("lbs").getAsJsonArray("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (cityCode.equals(TspServer.str(c, "cityCode"))) {
                JsonObject camera = new JsonObject();
                camera.add("cameraId", c.get("cameraId"));
                camera.add("cameraType", c.get("cameraType"));
                camera.add("cameraName", c.get("cameraName"));
                // degrees -> 1/128 arc seconds
                camera.addProperty("latitudeSecond128", Math.round(c.get("lat").getAsDouble() * 3600 * 128));
                camera.addProperty("longitudeSecond128", Math.round(c.get("lon").getAsDouble() * 3600 * 128));
                list.add(camera);
            }
        }
        JsonObject body = new JsonObject();
        body.add("geyeList", list);
        return body;
    }

    /** {uid} -> {uid, picUrl}: the address where this server serves the POI's picture; -300 for a POI without one. */
    private static Object poiPicture(TspServer.Call call) throws TspServer.Fail {
        String uid = call.need("uid");
        for (JsonElement e : TspServer.data("lbs").getAsJsonArray("poiPictures")) {
            if (uid.equals(TspServer.str(e.getAsJsonObject(), "uid"))) {
                JsonObject body = new JsonObject();
                body.addProperty("uid", uid);
                body.addProperty("picUrl", "http://127.0.0.1:" + TspServer.PORT + path(e.getAsJsonObject()));
                return body;
            }
        }
        throw new TspServer.Fail(TspServer.NOT_FOUND, "no picture of POI " + uid);
    }

    private static String path(JsonObject pic) {
        return "/tsp/lbs/poiPic/" + TspServer.str(pic, "uid") + ".png";
    }
}

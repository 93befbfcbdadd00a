/*
 * Stand-in for the app's cloud server (TSP): sharing. A position or a road condition goes to the
 * chosen recipients: a bound car of the sender takes it, a number of a registered user gets it as
 * a pushed message (point share commandType 8, road condition 2), any other number comes back in
 * unSendPhonList with the text (messageContent) for the phone to send as an SMS. The pictures of a
 * condition are uploaded before it, one at a time; the condition and its pictures go where the
 * message area's endpoints read them (MessageApi), and each is given a web address (roadShareUrl).
 * Each share is kept in the sender's list "shares".
 */
package tspstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

class ShareApi {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    static void register() {
        TspServer.post("/tsp/share/position", ShareApi::position);
        TspServer.post("/tsp/share/conditionUpload", ShareApi::condition);
        TspServer.route("/tsp/share/picUpload", ShareApi::picture);
    }

    /** {addr, coordinateFormat, lat, lon, shareObjectList} -> {messageContent, unSendPhonList}. */
    private static Object position(TspServer.Call call) throws TspServer.Fail {
        String addr = call.need("addr");
        JsonObject push = message(call, 8);
        push.addProperty("address", addr);
        push.addProperty("addressName", addr);
        push.addProperty("latitude", Double.parseDouble(call.need("lat")));
        push.addProperty("longitude", Double.parseDouble(call.need("lon")));
        return send(call, push, TspServer.str(push, "promoter") + "分享了位置给您：" + addr, new JsonObject());
    }

    /** {currentPosition, lat, lon, roadType, roadPicList?, shareObjectList?} -> {messageId, roadShareUrl, messageContent, unSendPhonList}. */
    private static Object condition(TspServer.Call call) throws TspServer.Fail {
        String id = "R" + NEXT_ID.getAndIncrement();
        JsonObject push = message(call, 2);
        push.addProperty("roadMsgId", id);
        JsonObject report = new JsonObject();
        report.addProperty("sendMobile", TspServer.str(push, "promoter"));
        for (String name : new String[] {"currentPosition", "lat", "lon", "roadType"}) {
            report.addProperty(name, call.need(name));
        }
        JsonArray pics = array(call.body, "roadPicList");
        report.add("roadPicNameArrsy", pics);
        report.addProperty("roadPicId", pics.size() == 0 ? "" : TspServer.str(pics.get(0).getAsJsonObject(), "roadPicId"));
        report.addProperty("messageId", id);
        MessageApi.ROAD_REPORTS.put(id, report);
        String url = "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/tsp/share/road?messageId=" + id;
        JsonObject body = new JsonObject();
        body.addProperty("messageId", id);
        body.addProperty("roadShareUrl", url);
        return send(call, push, TspServer.str(push, "promoter") + "分享了路况给您：" + call.need("roadType") + "，"
                + call.need("currentPosition") + " " + url, body);
    }

    private static JsonObject message(TspServer.Call call, int commandType) throws TspServer.Fail {
        JsonObject user = call.user();
        String mobile = TspServer.str(user, "mobile");
        JsonObject push = new JsonObject();
        push.addProperty("commandType", commandType);
        push.addProperty("time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        push.addProperty("promoter", mobile.isEmpty() ? TspServer.str(user, "userName") : mobile);
        return push;
    }

    /** Delivers the push to each recipient: cars (objectType "1") and users take it, the other numbers are left to SMS. */
    private static JsonObject send(TspServer.Call call, JsonObject push, String content, JsonObject body) throws TspServer.Fail {
        JsonArray unsent = new JsonArray();
        for (JsonElement e : array(call.body, "shareObjectList")) {
            String number = TspServer.str(e.getAsJsonObject(), "shareNumber");
            JsonObject user = Store.find(number);
            if ("1".equals(TspServer.str(e.getAsJsonObject(), "objectType"))) {
                TspServer.log("shared to car " + number);
            } else if (user != null && number.equals(TspServer.str(user, "mobile"))) {
                TspServer.push(TspServer.str(user, "userName"), TspServer.GSON.toJson(push));
            } else {
                JsonObject item = new JsonObject();
                item.addProperty("phoneNumber", number);
                unsent.add(item);
            }
        }
        body.addProperty("messageContent", content);
        body.add("unSendPhonList", unsent);
        JsonObject share = call.body.deepCopy();
        share.add("reply", body.deepCopy());
        Store.list(TspServer.str(call.user(), "userName"), "shares").add(share);
        return body;
    }

    /** An array member of o (the app sends null for none). */
    private static JsonArray array(JsonObject o, String name) {
        return o.get(name) instanceof JsonArray ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** Multipart: part "request" ({body:{index}}) and part "file" -> {roadPicId}. */
    private static void picture(HttpExchange exchange) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int from = part < 0 ? -1 : text.indexOf("\r\n\r\n", part) + 4;
        int to = type == null || from < 4 ? -1 : text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), from);
        JsonObject reply = new JsonObject();
        JsonObject head = new JsonObject();
        JsonObject body = new JsonObject();
        String code = Store.byToken(exchange.getRequestHeaders().getFirst("accessToken")) == null ? TspServer.TOKEN_INVALID
                : to < 0 ? TspServer.BAD_REQUEST : "0";
        if ("0".equals(code)) {
            String id = "P" + NEXT_ID.getAndIncrement();
            MessageApi.ROAD_PICTURES.put(id, Arrays.copyOfRange(data, from, to));
            body.addProperty("roadPicId", id);
        }
        head.addProperty("resCode", code);
        head.addProperty("resMessage", "0".equals(code) ? "" : "no picture or not logged in");
        reply.add("head", head);
        reply.add("body", body);
        TspServer.log("POST /tsp/share/picUpload (" + data.length + " bytes) -> " + reply);
        TspServer.send(exchange, 200, "application/json; charset=UTF-8", TspServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }
}

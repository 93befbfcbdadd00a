/*
 * Stand-in for the app's cloud server (TSP). It listens where R.string.url_tsp_local points
 * (src/main/res/values/urls.xml) and answers the JSON envelope the app reads:
 * request {"head":{...},"body":{...}}, reply {"head":{"resCode":"0","resMessage":""},"body":{...}}.
 */
package tspstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class TspServer {

    /** The port that url_tsp_local names. */
    public static final int PORT = 18230;

    /** resCode of a reply whose request lacks or mangles what the endpoint needs. */
    public static final String BAD_REQUEST = "-100";
    /** resCode of a reply to a call whose accessToken header names no logged-in user. */
    public static final String TOKEN_INVALID = "-401";
    /** resCode of a reply to a request for something the server does not have. */
    public static final String NOT_FOUND = "-300";

    /** An envelope endpoint: the body it returns goes under "body" (null gives {}). */
    public interface Api {
        Object handle(Call call) throws Fail;
    }

    /** A refused request: the reply carries this resCode and message. */
    public static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One envelope request. */
    public static class Call {
        public final HttpExchange exchange;
        public final JsonObject body;
        public final String token;

        Call(HttpExchange exchange, JsonObject body) {
            this.exchange = exchange;
            this.body = body;
            this.token = exchange.getRequestHeaders().getFirst("accessToken");
        }

        /** The account that the accessToken header names. */
        public JsonObject user() throws Fail {
            JsonObject user = Store.byToken(token);
            if (user == null) {
                throw new Fail(TOKEN_INVALID, "accessToken invalid");
            }
            return user;
        }

        /** A string field of the body; a missing or empty one refuses the request. */
        public String need(String name) throws Fail {
            String value = str(body, name);
            if (value == null || value.isEmpty()) {
                throw new Fail(BAD_REQUEST, name + " missing");
            }
            return value;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<String, HttpHandler>();
    private static boolean sRunning;

    /** Starts the one instance of this JVM; a port already bound by another instance counts as running. */
    public static synchronized void start() {
        if (sRunning) {
            return;
        }
        // One line per area: each registers its own paths.
        HomeApi.register();
        PushChannel.register();
        SyncApi.register();
        MyCarApi.register();
        MessageApi.register();
        LoginApi.register();
        LbsApi.register();
        ShareApi.register();
        MusicApi.register();
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", TspServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "tsp-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so its dispatcher thread is a daemon too and never
            // keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            log("listening on http://127.0.0.1:" + PORT);
        } catch (BindException e) {
            log("port " + PORT + " already bound: taken as running");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        sRunning = true;
    }

    /** Queues a message (one JSON object) for a user, named by user name or token, and pushes it to the open channels. */
    public static void push(String userNameOrToken, String json) {
        PushChannel.push(userNameOrToken, json);
    }

    /** Serves path with an envelope endpoint. */
    public static void post(String path, Api api) {
        ROUTES.put(path, exchange -> envelope(exchange, api));
    }

    /** Serves path with a raw handler. */
    public static void route(String path, HttpHandler handler) {
        ROUTES.put(path, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = ROUTES.get(path);
        try {
            if (handler == null) {
                log(exchange.getRequestMethod() + " " + path + " -> 404");
                send(exchange, 404, "text/plain; charset=UTF-8", "no such path".getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void envelope(HttpExchange exchange, Api api) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject head = new JsonObject();
        String code = "0";
        String message = "";
        Object body = null;
        try {
            JsonObject request;
            try {
                request = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(BAD_REQUEST, "request is not a JSON object");
            }
            body = api.handle(new Call(exchange, obj(request, "body")));
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        } catch (RuntimeException e) {
            // A body of the wrong shape (a string where an object belongs, ...).
            e.printStackTrace();
            code = BAD_REQUEST;
            message = "bad request: " + e;
        }
        head.addProperty("resCode", code);
        head.addProperty("resMessage", message);
        JsonObject reply = new JsonObject();
        reply.add("head", head);
        reply.add("body", body == null ? new JsonObject() : GSON.toJsonTree(body));
        String out = GSON.toJson(reply);
        log("POST " + path + " " + text + " -> " + out);
        send(exchange, 200, "application/json; charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads data/NAME.json from the folder the system property tsp.data names, else stubs/tsp-server/data. */
    public static JsonObject data(String name) {
        Path file = Paths.get(System.getProperty("tsp.data", "stubs/tsp-server/data"), name + ".json");
        try (Reader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("tsp data " + file.toAbsolutePath(), e);
        }
    }

    /** A string member of o, or null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object member of o, or an empty object. */
    public static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e instanceof JsonObject ? (JsonObject) e : new JsonObject();
    }

    /** A PNG picture of width x height in one solid colour (#rrggbb), as the stand-in serves its pictures. */
    public static byte[] png(int width, int height, String color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    public static void log(String line) {
        System.out.println("[tsp-server] " + line);
    }
}

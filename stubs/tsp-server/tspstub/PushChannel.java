/*
 * Stand-in for the app's cloud server (TSP): the push channel (url_message_channel). The client
 * GETs it with the headers accessToken, appId, appSecret and encode; the reply is a chunked
 * text/plain stream in the charset encode names, one JSON message per line, an empty line as a
 * keep-alive. Messages for a user wait in a queue until a channel of that user is open.
 */
package tspstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class PushChannel {

    /** Seconds between keep-alive lines. */
    private static final int KEEP_ALIVE = 10;

    /** Open channels per user name, each with its own outgoing queue. */
    private static final Map<String, List<BlockingQueue<String>>> OPEN = new HashMap<String, List<BlockingQueue<String>>>();
    /** Messages for users with no open channel. */
    private static final Map<String, List<String>> PENDING = new HashMap<String, List<String>>();
    /** Users who got the data file's messages already. */
    private static final Set<String> GREETED = new HashSet<String>();

    static void register() {
        TspServer.route("/tsp/message/channel", PushChannel::channel);
    }

    static synchronized void push(String userNameOrToken, String json) {
        JsonObject account = Store.byToken(userNameOrToken);
        String user = account == null ? userNameOrToken : TspServer.str(account, "userName");
        List<BlockingQueue<String>> open = OPEN.get(user);
        if (open == null || open.isEmpty()) {
            PENDING.computeIfAbsent(user, k -> new ArrayList<String>()).add(json);
        } else {
            for (BlockingQueue<String> q : open) {
                q.add(json);
            }
        }
        TspServer.log("push to " + user + (open == null || open.isEmpty() ? " (queued)" : "") + ": " + json);
    }

    private static void channel(HttpExchange exchange) throws IOException {
        Headers h = exchange.getRequestHeaders();
        JsonObject data = TspServer.data("messages");
        JsonObject account = Store.byToken(h.getFirst("accessToken"));
        int status = !"GET".equals(exchange.getRequestMethod()) ? 405
                : account == null ? 401
                : !TspServer.str(data, "appId").equals(h.getFirst("appId"))
                        || !TspServer.str(data, "appSecret").equals(h.getFirst("appSecret")) ? 403 : 200;
        Charset charset;
        try {
            charset = Charset.forName(h.getFirst("encode") == null ? "UTF-8" : h.getFirst("encode"));
        } catch (RuntimeException e) {
            charset = null;
            status = status == 200 ? 400 : status;
        }
        if (status != 200) {
            TspServer.log("channel refused: " + status);
            TspServer.send(exchange, status, "text/plain; charset=UTF-8", new byte[0]);
            return;
        }
        String user = TspServer.str(account, "userName");
        BlockingQueue<String> queue = open(user, data);
        TspServer.log("channel open for " + user);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset.name());
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        String message = null;
        try {
            // Ends when the client goes away: a write fails.
            for (;;) {
                message = queue.poll(KEEP_ALIVE, TimeUnit.SECONDS);
                out.write(((message == null ? "" : message) + "\n").getBytes(charset));
                out.flush();
                message = null;
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the channel
        } finally {
            close(user, message, queue);
            TspServer.log("channel closed for " + user);
        }
    }

    private static synchronized BlockingQueue<String> open(String user, JsonObject data) {
        BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
        if (GREETED.add(user)) {
            // The data file's messages go to each user once, at the first connect, sent now.
            String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            for (JsonElement e : data.getAsJsonArray("onConnect")) {
                JsonObject message = e.getAsJsonObject().deepCopy();
                if (!message.has("time")) {
                    message.addProperty("time", now);
                }
                queue.add(TspServer.GSON.toJson(message));
            }
        }
        List<String> pending = PENDING.remove(user);
        if (pending != null) {
            queue.addAll(pending);
        }
        OPEN.computeIfAbsent(user, k -> new ArrayList<BlockingQueue<String>>()).add(queue);
        return queue;
    }

    private static synchronized void close(String user, String unsent, BlockingQueue<String> queue) {
        OPEN.get(user).remove(queue);
        // Messages not written yet wait for the next channel.
        List<String> pending = PENDING.computeIfAbsent(user, k -> new ArrayList<String>());
        if (unsent != null) {
            pending.add(unsent);
        }
        pending.addAll(queue);
    }
}
